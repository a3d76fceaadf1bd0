/*
 * Supplies the built-in fallback strings for ConfigManager's keys, used when neither property file
 * holds a key. The values sit in a static map filled once when the class loads, and getValue only
 * reads from it.
 */
package com.quasadex.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件默认值
 * 
 */
@SuppressWarnings("serial")
public class ConfigConstant {
	/**
	 * The double-brace block builds an anonymous HashMap subclass, which is why the class
	 * suppresses the serial warning.
	 */
	private static Map<String, String> mDefaultConfigMap = new HashMap<String, String>() {
		{
			put(ConfigManager.BASE_SEAL_EDITION, "1");
			put(ConfigManager.BASE_SEAL_VERSION, "1.0");
			put(ConfigManager.BASE_SEAL_APP_NAME, "AndroidPDF");
			put(ConfigManager.BASE_SEAL_APP_VERSION, "1.0");
			put(ConfigManager.SEAL_IS_VERIFY_END_DATE, "1"); // 印章是否检查结束时间
			put(ConfigManager.SEAL_SERVER_NET_URL,
					"http://203.0.113.71:389/WYSealService/interface");
			put(ConfigManager.SEAL_SERVER_SINGLE_URL,
					"http://192.168.4.90:8080/TXSealRegister/interface"); // 印章注册
			put(ConfigManager.SEAL_TIME_SHOW_ENABLE, "0"); // 默认不显示印章时间
			put(ConfigManager.SEAL_TIME_FORMAT, "0"); // 日期格式
			put(ConfigManager.SEAL_TIME_POSITION, "居下"); // 日期位置
			put(ConfigManager.SEAL_TIME_FONT_NAME, "宋体"); // 印章时间字体类型
			put(ConfigManager.SEAL_TIME_FONT_COLOR, "000000"); // 印章时间字体颜色
			put(ConfigManager.SEAL_TIME_FONT_SIZE, "8"); // 印章时间字体大小
			put(ConfigManager.SEAL_TIME_STAMP_ENABLE, "0"); // 默认不使用时间戳
			put(ConfigManager.SEAL_TIME_STAMP_URL,
					"http://192.168.3.112:8080/tsa/service"); // 时间戳地址
			put(ConfigManager.SEAL_VERIFY_SVS_ENABLE, "0");//是否使用SVS服务验签
			put(ConfigManager.SEAL_VERIFY_SVS_URL,"0.0.0.0");//SVS服务地址
			put(ConfigManager.WRITE_FULLSCREEN_TYPE, "0"); //书写全屏类型
			put(ConfigManager.SEAL_SIGN_ENABLE, "1"); //电子签名默认开启
			put(ConfigManager.SEAL_SIGN_COLOR, "0"); //电子签名默认颜色
			put(ConfigManager.SEAL_SIGN_WIDTH, "60");//电子签名默认画笔大小60
			// Semicolon-separated list: the entry "0" followed by six-digit hex colors, with a
			// trailing semicolon.
			put(ConfigManager.SEAL_SIGN_USEABLECOLOR, 
					"0;FF0000;00FF00;0000FF;FFFF00;00FFFF;FF00FF;808000;008080;800080;");//电子签名可选颜色
		}
	};

	/**
	 * 获取默认字符串
	 */
	public static String getValue(String key) {
		// Returns null for any key not put above, for example ConfigManager.SEAL_TIME_FONT_ENABLE,
		// so callers must handle null.
		return mDefaultConfigMap.get(key);
	}
}
