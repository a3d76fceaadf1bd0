// Stand-in for the identity SDK's toast helper.
package com.tellafen.identity.corp.common;

import android.content.Context;
import android.widget.Toast;

public class PalUtils {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
