/*
 * Declares getters and setters for the seal SDK's settings, grouped by concern: seal edition and
 * server URLs, timestamp and server-side verification, time display styling, handwritten signature
 * options, shared-device credentials, fingerprint use and screen orientation. The nested Factory
 * builds a PDFConfigSingle on first request and returns that same object on every later call until
 * reset clears it.
 */
package com.quasadex.pdf.seal;

import android.content.Context;

import com.quasadex.pdf.seal.config.PDFConfigSingle;

/**
 * description: 签章 SDK 配置(印章版本、服务器地址、时间显示、手写签名等), 读写 sealConfig.property
 */
public interface IPDFConfig {
	int getSealEdition();
	void setSealEdition(int edition);
	String getSealVersion();
	String getAPPName();
	String getAPPVersion();
	boolean isVerifySealEndDate();
	String getSealServerURL();
	void setSealServerURL(String url);
	String getSingleSealServerURL();
	void setSingleSealServerURL(String url);
	/**
	 * This is the only member here declared to throw PDFException, so callers of it must handle
	 * failure where the plain getters and setters need not.
	 */
	void loadServerConfig() throws PDFException;
	boolean isTimeStampEnableCustom();
	boolean getTimeStampEnable();
	void setTimeStampEnable(boolean enable);
	String getTimeStampURL();
	void setTimeStampURL(String timeStampURL);
	boolean getSVSVerifyEnable();
	void setSVSVerifyEnable(boolean enable);
	String getSVSVerifyURL();
	void setSVSVerifyURL(String svsURL);
	boolean isTimeShowEnableCustom();
	boolean getTimeShowEnable();
	void setTimeShowEnable(boolean enable);
	boolean getHandWriteEnable();
	void setHandWriteEnable(boolean enable);
	int getTimeShowFormat();
	void setTimeShowFormat(int format);
	String getTimeShowFontName();
	void setTimeShowFontName(String fontName);
	int getTimeShowFontSize();
	void setTimeShowFontSize(int fontSize);
	int getTimeShowFontColor();
	void setTimeShowFontColor(int color);
	String getTimeShowPosition();
	void setTimeShowPosition(String position);
	int getSignEnable();
	void setSignEnable(int enable);
	int getSignWidth();
	void setSignWidth(int signWidth);
	int getSignColor();
	void setSignColor(int signColor);
	int[] getSignUseableColor();
	void setSignUseableColor(int[] signUseableColor);
	boolean isPublicEquipment();
	void setPublicEquipment(boolean isPublicEquipment);
	String getPublicCertUnique();
	void setPublicCertUnique(String certUnique);
	String getPublicPassword();
	void setPublicPassword(String password);
	boolean isFingerprint();
	void setFingerprint(boolean enable);
	int getFingerprintTimes();
	void setFingerprintTimes(int maxTimes);
	String getScreenOrientation();
	void setScreenOrientation(String direction);

	/**
	 * Process-wide holder for a single IPDFConfig instance.
	 */
	class Factory {
		private static IPDFConfig instance;

		/**
		 * Synchronized, so two threads calling it for the first time at once still create only one
		 * instance; the context given on any later call is ignored.
		 */
		public static synchronized IPDFConfig getInstance(Context context) {
			if (instance == null) {
				// Only the application context reaches PDFConfigSingle, so an Activity passed in
				// here is not held by the long-lived instance.
				instance = new PDFConfigSingle(context.getApplicationContext());
			}
			return instance;
		}

		/**
		 * Drops the cached instance so the next getInstance builds a fresh PDFConfigSingle;
		 * references already handed out still point at the old one.
		 */
		public static synchronized void reset() {
			instance = null;
		}
	}
}
