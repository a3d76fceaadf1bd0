/*
 * Reports seal creation as either the server's JSON text or a failure message.
 */
package com.pelverix.pdf.reader.interf;

/**
 * description: 制作印章的结果(在工作线程回调)
 */
public interface ISealCreateListener {
    void onSealCreateSuccess(String json);

    void onSealCreateFailed(String msg);
}
