// Stand-in for the Bigkoo AlertView library: the AlertView was dismissed.
package com.bigkoo.alertview;

public interface OnDismissListener {

    void onDismiss(Object o);
}
