/*
 * Delivers a parsed seal list on success, or a failure with no detail.
 */
package com.pelverix.pdf.reader.interf;

import com.quasadex.seseal.ISealParser;

import java.util.List;

/**
 * description: 证书的印章列表(在工作线程回调)
 */
public interface ISealListListener {
    void onSealListSuccess(List<ISealParser> seals);

    void onSealListFailed();
}
