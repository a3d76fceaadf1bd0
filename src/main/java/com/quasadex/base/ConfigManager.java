/*
 * Reads and writes the seal settings from three layers: a properties file in app-private storage
 * that falls back to the same-named bundled asset, a map fetched from the seal server, and the
 * ConfigConstant defaults. The constructor stores the Context that every file and server access
 * uses, so an instance must be created before any static getter is called. Edition 1 reads only
 * the local properties. Edition 2 makes the seal-time and timestamp getters read the server map,
 * which is loaded lazily and cached in a static field, unless the server marks a flag "2", meaning
 * local. Writes go only to the private file.
 */
package com.quasadex.base;

import android.content.Context;

import com.quasadex.base.server.ServerManager;
import com.quasadex.base.server.request.GetSealConfigRequest;
import com.quasadex.base.server.response.GetSealConfigResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 设置文件管理类
 * 
 */
public class ConfigManager {
	/**
	 * Shared by all static methods and null until the constructor runs, so getProperty cannot open
	 * either file before then.
	 */
	private static Context context;
	private static final String CONFIG_PROPERTIES_FILE = "sealConfig.property";
	/**
	 * Several getters assign it, but every call rereads the file, so it holds only the latest read
	 * and caches nothing.
	 */
	private static Properties props;
	/**
	 * Null until loadServerConfig succeeds; getServerConfigMap loads it on first use.
	 */
	private static Map<String, String> serverConfigMap;
	// 属性名称
	public static final String BASE_SEAL_EDITION = "android.seal.edition"; // 印章系统版本
	public static final String BASE_SEAL_VERSION = "android.seal.version"; // 印章系统版本
	public static final String BASE_SEAL_APP_NAME = "android.seal.app.name"; // 印章系统名称
	public static final String BASE_SEAL_APP_VERSION = "android.seal.app.version"; // 印章系统应用版本
	
	//验证印章是否过期
	public static final String SEAL_IS_VERIFY_END_DATE = "seal.IsVerifyValidDate";
	
	// 印章系统服务器地址
	public static final String SEAL_SERVER_NET_URL = "android.seal.net.server.url";
	// 印章注册服务器地址
	public static final String SEAL_SERVER_SINGLE_URL = "android.seal.register.server.url";
	// 印章系统获取配置项属性
	public static final String SEAL_TIME_SHOW_ENABLE = "base.seal.showTime"; // 印章时间
	public static final String SEAL_TIME_FORMAT = "base.seal.time.format"; // 印章时间格式
	public static final String SEAL_TIME_POSITION = "base.seal.time.position"; // 印章时间位置
	public static final String SEAL_TIME_FONT_NAME = "base.seal.time.fontName"; // 印章时间字体
	public static final String SEAL_TIME_FONT_COLOR = "base.seal.time.color"; // 印章时间字体颜色
	public static final String SEAL_TIME_FONT_SIZE = "base.seal.time.fontSize"; // 印章时间字体大小
	public static final String SEAL_TIME_STAMP_ENABLE = "base.timeStamp.enable"; // 是否使用时间戳
	public static final String SEAL_TIME_STAMP_URL = "base.timeStamp.url"; // 时间戳地址
	public static final String SEAL_VERIFY_SVS_ENABLE = "android.seal.verify.svs.enable";//是否使用SVS服务验签
	public static final String SEAL_VERIFY_SVS_URL = "android.seal.verify.svs.url";//SVS服务地址
	public static final String SEAL_VERIFY_SVS_GET_WAY = "base.timeStamp.getWay"; //获取时间戳方式
	
	public static final String SEAL_TIME_FONT_ENABLE = "android.seal.time.font.enable";

	public static final String PUBLIC_EQUIPMENT_CERTUNIQUE = "public.equipment.certUnique"; // 媒介证书ID
	public static final String PUBLIC_EQUIPMENT_ENABLE = "public.equipment.enable";  //媒介证书状态
	public static final String PUBLIC_EQUIPMENT_PASSWORD = "public.equipment.password"; //媒介证书密码

	public static final String SIGN_FINGERPRINT_ENABLE = "sign.fingerprint.enable"; // 签章加指纹
	public static final String SIGN_FINGERPRINT_TIMES = "sign.fingerprint.times"; // 签章指纹次数

	
	public static final String SCREEN_ORIENTATION = "android.screen.orientation"; // 屏幕方向
	public static final String WRITE_FULLSCREEN_TYPE = "android.writescreen.type"; // 书写全屏
	public static final String SEAL_HAND_WRITE_ENABLE = "base.seal.handwrite.enable";//手写签章开关
	
	public static final String SEAL_SIGN_ENABLE = "android.seal.sign.enable"; //手写签名开关
	public static final String SEAL_SIGN_COLOR = "android.seal.sign.color"; //手写签名默认使用颜色
	public static final String SEAL_SIGN_WIDTH = "android.seal.sign.width"; //手写签名画笔宽度
	public static final String SEAL_SIGN_USEABLECOLOR = "android.seal.sign.useablecolor"; //可选颜色

	public static final String ZXQ_CUSTOM_MADE = "zxq.custom.made";
	public static final String ZXQ_RECORD_VOICE = "zxq.record.voice";
	public static final String ZXQ_SEAL_PICTURE_MAX_SIZE = "zxq.seal.picture.max.size";
	public static final String ZXQ_SEAL_PORT_MAIN = "zxq.seal.port.main";
	public static final String ZXQ_SEAL_SCREEN_SHARE_SCREENSHOT = "zxq.seal.screen.share.screenshot";
	public static final String ZXQ_VERIFY_TYPE = "zxq.verify.type";
	
	public ConfigManager(Context context) {
		ConfigManager.context = context;
	}

	/**
	 * 获取印章系统版本
	 * @return 配置值为"1"时返回1，否则返回2
	 */
	public static int getSealEdition() {
		String sealEdition = null;
		Properties p = getProperty();
		if (null != p) {
			sealEdition = p.getProperty(BASE_SEAL_EDITION);
		}
		if (null == sealEdition) {
			sealEdition = ConfigConstant.getValue(BASE_SEAL_EDITION);
		}
		// With neither file setting the key, the default "1" gives 1; any other value, for example
		// "2" or "3", gives 2.
		if (sealEdition.equals("1")) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * 获取属性
	 */
	public String getLocalKeyValue(String key) {
		String ret = null;
		Properties p = getProperty();
		if (null != p) {
			ret = p.getProperty(key);
		}
		// Returns null when the key is in neither property file nor ConfigConstant.
		if (null == ret) {
			ret = ConfigConstant.getValue(key);
		}
		return ret;
	}

	/**
	 * 写属性
	 */
	public void setLocalKeyValue(String key, String value) {
		// Loads the full current set, from the private file or from the asset if no private file
		// exists yet, and writes all of it back. The first write therefore copies every asset
		// value into the private file, which from then on shadows the asset completely.
		Properties p = getProperty();
		p.setProperty(key, value);
		setProperty(p);
	}

	/**
	 * 读取property
	 */
	public static Properties getProperty() {
		Properties properties = new Properties();
		InputStream in = null;
		// Any failure with the private file, including its absence, falls back to the asset. If
		// the asset also fails, the IOException is printed and an empty Properties is returned,
		// which callers treat as every key missing.
		try {
			// 先试图读取程序设定的配置文件
			try {
				in = context.openFileInput(CONFIG_PROPERTIES_FILE);
				properties.load(in);
			} catch (Exception e) {
				// 读取默认的配置文件
				in = context.getAssets().open(CONFIG_PROPERTIES_FILE);
				properties.load(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (Exception e2) {
				}
			}
		}
		return properties;
	}

	/**
	 * 写property
	 */
	private static void setProperty(Properties p) {
		FileOutputStream fos = null;
		try {
			try {
				// MODE_PRIVATE replaces the file's contents, so the whole set must be passed, not
				// only the changed key. Failures are printed and swallowed, so callers cannot tell
				// that a write was lost.
				fos = context.openFileOutput(CONFIG_PROPERTIES_FILE,
						Context.MODE_PRIVATE);
				p.store(fos, null);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * 是否显示印章时间
	 */
	public static boolean getShowTime() {
		String show = null;
		// Edition 1 reads only local properties. Edition 2 takes the server value, where "2" means
		// use the local property file instead. A missing value falls back to ConfigConstant's default.
		if (1 == getSealEdition()) {
			show = getProperty().getProperty(ConfigManager.SEAL_TIME_SHOW_ENABLE);
		} else {
			show =  getServerConfigMap().get(ConfigManager.SEAL_TIME_SHOW_ENABLE);
			if ("2".equals(show)) {
				show = getProperty().getProperty(ConfigManager.SEAL_TIME_SHOW_ENABLE);
			}
		}
		if (null == show) {
			show = ConfigConstant.getValue(ConfigManager.SEAL_TIME_SHOW_ENABLE);
		}
		return !show.equals("0");
	}
	
	public static boolean getSealTimeFontEnable() {
		props = getProperty();
		String font = props.getProperty(ConfigManager.SEAL_TIME_FONT_ENABLE);
		// ConfigConstant has no entry for this key, so when the file lacks it too, font stays null
		// and the method returns true; only an explicit "0" disables it.
		if (null == font) {
			font = ConfigConstant.getValue(ConfigManager.SEAL_TIME_FONT_ENABLE);
		}
		return !"0".equals(font);
	}
	
	/**
	 * 获取印章系统服务器地址
	 */
	public static String getSealServerNetUrl() {
		// Local file only, with no ConfigConstant fallback, so this returns null when neither
		// property file has the key; loadServerConfig uses this address.
		props = getProperty();
		return props.getProperty(ConfigManager.SEAL_SERVER_NET_URL);
	}

	/**
	 * 印章时间字体颜色
	 */
	public static int getSealTimeFontColor() {
		props = getProperty();
		// Local when the edition is 1 or the server's show-time flag is "2". With edition 1 the ||
		// stops before getServerConfigMap, so no server fetch happens.
		if (1 == getSealEdition()
				|| "2".equals(getServerConfigMap().get(SEAL_TIME_SHOW_ENABLE))) {
			String value = getProperty().getProperty(ConfigManager.SEAL_TIME_FONT_COLOR);
			// The local value is read as hex, so "000000" gives 0 and "FF0000" gives 16711680,
			// while the server value is parsed as decimal. Neither path uses ConfigConstant, so a
			// missing value makes parseInt throw NumberFormatException.
			return Integer.parseInt(value, 16);
		}
		return Integer.parseInt(getServerConfigMap().get(SEAL_TIME_FONT_COLOR));
	}

	/**
	 * Like the font getters, this keys the local-or-server choice off SEAL_TIME_SHOW_ENABLE rather
	 * than a flag of its own, so a server "2" there switches format, position, font name, size and
	 * color to local together.
	 */
	public static int getSealTimeFormat() {
		return Integer.parseInt((1 == getSealEdition() || "2".equals(getServerConfigMap().get(SEAL_TIME_SHOW_ENABLE)) ? getProperty().getProperty(ConfigManager.SEAL_TIME_FORMAT)
						: getServerConfigMap().get(SEAL_TIME_FORMAT)));
	}

	public static String getSealTimePosition() {
		return (1 == getSealEdition() || "2".equals(getServerConfigMap().get(SEAL_TIME_SHOW_ENABLE))) ? getProperty().getProperty(ConfigManager.SEAL_TIME_POSITION)
				: getServerConfigMap().get(SEAL_TIME_POSITION);
	}

	public static String getSealTimeFontName() {
		return (1 == getSealEdition() || "2".equals(getServerConfigMap().get(SEAL_TIME_SHOW_ENABLE))) ? getProperty().getProperty(ConfigManager.SEAL_TIME_FONT_NAME)
				: getServerConfigMap().get(SEAL_TIME_FONT_NAME);
	}

	public static int getSealTimeFontSize() {
		String fontSize = (1 == getSealEdition() || "2".equals(getServerConfigMap().get(SEAL_TIME_SHOW_ENABLE))) ? getProperty().getProperty(ConfigManager.SEAL_TIME_FONT_SIZE)
				: getServerConfigMap().get(SEAL_TIME_FONT_SIZE);
		// "Auto" or "0", in any case, becomes 16: a server "auto" gives 16 and "12" gives 12. A
		// null value passes both tests unchanged and makes parseInt throw.
		if ("Auto".equalsIgnoreCase(fontSize) || "0".equalsIgnoreCase(fontSize)) {
			fontSize = "16";
		}
		return Integer.parseInt(fontSize);
	}
	

	public static String getBaseSealVersion() {
		String value = null;
		props = getProperty();
		value = props.getProperty(ConfigManager.BASE_SEAL_VERSION);
		// Local file, then the ConfigConstant default; the server is never consulted, whatever the
		// edition.
		if (null == value) {
			value = ConfigConstant.getValue(ConfigManager.BASE_SEAL_VERSION);
		}
		return value;
	}
	
	public static String getBaseSealAppName() {
		String value = null;
		props = getProperty();
		value = props.getProperty(ConfigManager.BASE_SEAL_APP_NAME);
		if (null == value) {
			value = ConfigConstant.getValue(ConfigManager.BASE_SEAL_APP_NAME);
		}
		return value;
	}
	
	public static String getBaseSealAppVersion() {
		String value = null;
		props = getProperty();
		value = props.getProperty(ConfigManager.BASE_SEAL_APP_VERSION);
		if (null == value) {
			value = ConfigConstant.getValue(ConfigManager.BASE_SEAL_APP_VERSION);
		}
		return value;
	}
	
	public static boolean getSealTimestampEnable() {
		String value = null;
		// Same three-step choice as getShowTime, applied to the timestamp flag.
		if (1 == getSealEdition()) {
			value = getProperty().getProperty(SEAL_TIME_STAMP_ENABLE);
		} else {
			value =  getServerConfigMap().get(SEAL_TIME_STAMP_ENABLE);
			if ("2".equals(value)) {
				value = getProperty().getProperty(SEAL_TIME_STAMP_ENABLE);
			}
		}
		if (null == value) {
			value = ConfigConstant.getValue(SEAL_TIME_STAMP_ENABLE);
		}
		// Any value other than "0" enables it, including a "2" stored in the local file.
		return !value.equals("0");
	}
	
	public static String getSealTimestampUrl() {
		// Here the local-or-server switch is the server's timestamp flag being "2", not the
		// show-time flag. No default applies, so the result can be null.
		return 1 == getSealEdition() ? getProperty().getProperty(ConfigManager.SEAL_TIME_STAMP_URL)
				: ("2".equals(getServerConfigMap().get(SEAL_TIME_STAMP_ENABLE)) ? getProperty()
						.getProperty(ConfigManager.SEAL_TIME_STAMP_URL)
						: getServerConfigMap().get(SEAL_TIME_STAMP_URL));
	}

	/**
	 * 加载服务器配置
	 */
	public static void loadServerConfig() throws Exception {
		// Requests nine settings: the eight seal-time and timestamp keys the getters read, plus
		// the end-date check.
		GetSealConfigRequest request = new GetSealConfigRequest();
		request.addItem(ConfigManager.SEAL_TIME_SHOW_ENABLE);
		request.addItem(ConfigManager.SEAL_TIME_FORMAT);
		request.addItem(ConfigManager.SEAL_TIME_POSITION);
		request.addItem(ConfigManager.SEAL_TIME_FONT_NAME);
		request.addItem(ConfigManager.SEAL_TIME_FONT_COLOR);
		request.addItem(ConfigManager.SEAL_TIME_FONT_SIZE);
		request.addItem(ConfigManager.SEAL_TIME_STAMP_ENABLE);
		request.addItem(ConfigManager.SEAL_TIME_STAMP_URL);
		request.addItem(ConfigManager.SEAL_IS_VERIFY_END_DATE);
		try {
			// The server address comes from the local property file through getSealServerNetUrl,
			// so the context must already be set.
			GetSealConfigResponse response = ServerManager
					.getManager(context, ConfigManager.getSealServerNetUrl())
					.getSealConfig(request);
			serverConfigMap = null;
			// A successful response replaces the whole cache. If the request throws, the exception
			// is rethrown and the earlier map is kept, which is null on the first try.
			serverConfigMap = response.getConfigMap();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 获取服务端的印章设置项
	 */
	public static Map<String, String> getServerConfigMap() {
		// A failed load is swallowed here and an empty map is returned. Each later call tries the
		// server again.
		if (serverConfigMap == null) {
			try {
				ConfigManager.loadServerConfig();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The cached map itself is returned, so caller changes alter the cache, while the empty
		// fallback is a fresh map each time. Its lookups give null, which getShowTime and
		// getSealTimestampEnable replace with defaults and the parsing getters pass to parseInt.
		return null == serverConfigMap ? new HashMap<String, String>() : serverConfigMap;
	}

}
