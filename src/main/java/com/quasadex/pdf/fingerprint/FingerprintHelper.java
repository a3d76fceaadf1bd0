package com.quasadex.pdf.fingerprint;

/**
 * description: 指纹验证; 中断签章时置 cancle, 正在进行的指纹验证随之结束
 */
public class FingerprintHelper {
	public static boolean cancle = false;
}
