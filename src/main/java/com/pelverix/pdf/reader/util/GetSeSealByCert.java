/*
 * Looks up, on a new background thread, the seal parsers that SealManager finds for a certificate
 * at the seal server URL from resources, and hands them to the listener. The list lives in the
 * iSealParserList field, which each call clears and then replaces with the lookup result. When
 * turn is false, the returned list is reversed in place before it is delivered.
 */
package com.pelverix.pdf.reader.util;

import android.app.Activity;

import com.tellafen.crypto.Cert;
import com.quasadex.base.SealManager;
import com.quasadex.seseal.ISealParser;
import com.pelverix.pdf.reader.R;
import com.pelverix.pdf.reader.interf.ISealListListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetSeSealByCert {
    Activity context;


    List<ISealParser> iSealParserList = new ArrayList<>();

    public GetSeSealByCert(Activity context) {
        this.context = context;
    }

    /**
     * 根据证书获取印章列表
     *
     * @param cert CERT
     * @param turn 为 false 时反转列表顺序
     * @param listener 接口
     */
    public void CreateSeal(final Cert cert, final boolean turn, final ISealListListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SealManager sealManager = new SealManager(context);
                iSealParserList.clear();
                try {
                    if (turn) {
                        iSealParserList = sealManager.getSealParserListByCert(cert, context.getString(R.string.BaseSEALURL));
                    } else {
                        iSealParserList = sealManager.getSealParserListByCert(cert, context.getString(R.string.BaseSEALURL));
                        Collections.reverse(iSealParserList);
                    }
                    // Both callbacks run on the worker thread, not the UI thread; any exception
                    // from the lookup ends in onSealListFailed with no detail.
                    listener.onSealListSuccess(iSealParserList);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onSealListFailed();
                }
            }
        }).start();
    }

}
