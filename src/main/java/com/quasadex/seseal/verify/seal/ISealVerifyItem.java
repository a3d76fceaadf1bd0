package com.quasadex.seseal.verify.seal;

import com.quasadex.seseal.ISealParser;

/**
 * description: 印章的一项验证; needVerify 判断该项是否适用于这枚印章(verifyIgn 为要忽略的验证项)
 */
public interface ISealVerifyItem {
    boolean needVerify(ISealParser sealParser, int[] verifyIgn);
}
