/*
 * Reads and writes the seal, time-stamp, signing, public-device and screen settings as strings in
 * the local key-value store of a ConfigManager built from the Context given to the constructor.
 * Each getter reads one key, and each setter writes the same key, so a value set here comes back
 * from the matching getter. Flags are stored as "1" or "0", and a getter answers true only for
 * "1". Numbers are stored as decimal text. The two colour settings are stored as hex with the
 * alpha byte removed. Nothing is fetched from a server.
 */
package com.quasadex.pdf.seal.config;

import android.content.Context;

import com.quasadex.base.ConfigManager;
import com.quasadex.pdf.seal.IPDFConfig;
import com.quasadex.pdf.seal.PDFException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no cached values of its own, so every call goes back to the ConfigManager and sees the
 * latest stored string.
 */
public class PDFConfigSingle implements IPDFConfig {

	private Context mContext;
	private ConfigManager mConfig =null;
	private Map<String,String> mConfigStoreMap=new HashMap<String,String>();
	
	public PDFConfigSingle(Context context) {
		this.mContext=context;
		mConfig=new ConfigManager(mContext);
	}
	
	@Override
	public int getSealEdition() {
				// Only the exact string "1" selects edition 1; any other stored text, such as "2"
				// or "3", selects edition 2.
				if(mConfig.getLocalKeyValue("android.seal.edition").equals("1"))
				{	return 1;	}
				else
				{	return 2;	}
	}
	
	@Override
	public void setSealEdition(int edition) {
		// The edition is stored as decimal text, so setSealEdition(3) stores "3", which
		// getSealEdition then reports as 2.
		mConfig.setLocalKeyValue("android.seal.edition", ""+edition);
	}

	@Override
	public String getSealVersion() {
		return mConfig.getLocalKeyValue("android.seal.version");
	}

	@Override
	public String getAPPName() {
		return mConfig.getLocalKeyValue("android.seal.app.name");
	}

	@Override
	public String getAPPVersion() {
		return mConfig.getLocalKeyValue("android.seal.app.version");
	}
	
	@Override
	public boolean isVerifySealEndDate() {
		// Dates are checked only when the stored value is exactly "1"; "0", "true" or any other
		// text turns the check off.
		if(mConfig.getLocalKeyValue("seal.IsVerifyValidDate").equals("1"))
		{return true;}
		return false;
	}
	
	@Override
	public String getSealServerURL() {
		return mConfig.getLocalKeyValue("android.seal.net.server.url");
	}
	
	@Override
	public void setSealServerURL(String url) {
		mConfig.setLocalKeyValue("android.seal.net.server.url", url);
	}
		
	@Override
	public String getSingleSealServerURL() {
		return mConfig.getLocalKeyValue("android.seal.register.server.url");
	}

	@Override
	public void setSingleSealServerURL(String url) {
		mConfig.setLocalKeyValue("android.seal.register.server.url", url);
	}
	
	@Override
	public void loadServerConfig() throws PDFException {
		// Server settings are not fetched here, so this returns at once and never throws; the URLs
		// come only from the local keys.
		return;
	}
	
	@Override
	public boolean isTimeStampEnableCustom() {
		// Always true, so callers may always let the user change the time-stamp setting.
		return true;
	}

	@Override
	public boolean getTimeStampEnable() {
		if(mConfig.getLocalKeyValue("base.timeStamp.enable").equals("1"))
		{return true;}
		return false;
	}

	@Override
	public void setTimeStampEnable(boolean enable) {
		String strEnable="0";
		// The flag is written as "1" or "0", which getTimeStampEnable reads back.
		if(true==enable)
		{strEnable="1";}
		mConfig.setLocalKeyValue("base.timeStamp.enable", strEnable);
	}

	@Override
	public String getTimeStampURL() {
		return mConfig.getLocalKeyValue("base.timeStamp.url");
	}

	@Override
	public void setTimeStampURL(String timeStampURL) {
		mConfig.setLocalKeyValue("base.timeStamp.url", timeStampURL);
	}

	

	@Override
	public boolean getSVSVerifyEnable() {
		if(mConfig.getLocalKeyValue("android.seal.verify.svs.enable").equals("1"))
		{return true;}
		return false;
	}

	@Override
	public void setSVSVerifyEnable(boolean enable) {
		String strEnable="0";
		if(true==enable)
		{strEnable="1";}
		mConfig.setLocalKeyValue("android.seal.verify.svs.enable", strEnable);
	}

	@Override
	public String getSVSVerifyURL() {
		return mConfig.getLocalKeyValue("android.seal.verify.svs.url");
	}

	@Override
	public void setSVSVerifyURL(String svsURL) {
		mConfig.setLocalKeyValue("android.seal.verify.svs.url", svsURL);
	}

	@Override
	public boolean isTimeShowEnableCustom() {
		return true;
	}

	@Override
	public boolean getTimeShowEnable() {
		if(mConfig.getLocalKeyValue("base.seal.showTime").equals("1"))
		{return true;}
		return false;
	}

	@Override
	public void setTimeShowEnable(boolean enable) {
		String strEnable="0";
		if(true==enable)
		{strEnable="1";}
		mConfig.setLocalKeyValue("base.seal.showTime", strEnable);
		
	}

	@Override
	public boolean getHandWriteEnable() {
		if(mConfig.getLocalKeyValue("base.seal.handwrite.enable").equals("1"))
		{return true;}
		return false;
	}

	@Override
	public void setHandWriteEnable(boolean enable) {
		String strEnable="0";
		if(true==enable)
		{strEnable="1";}
		mConfig.setLocalKeyValue("base.seal.handwrite.enable", strEnable);
	}

	@Override
	public int getTimeShowFormat() {
		// The value is parsed as decimal text, so a stored "2" gives 2; text that is not a whole
		// number makes parseInt throw NumberFormatException.
		return Integer.parseInt(mConfig.getLocalKeyValue("base.seal.time.format"));
	}

	@Override
	public void setTimeShowFormat(int format) {
		mConfig.setLocalKeyValue("base.seal.time.format", ""+format);
		
	}

	@Override
	public String getTimeShowFontName() {
		return mConfig.getLocalKeyValue("base.seal.time.fontName");
	}

	@Override
	public void setTimeShowFontName(String fontName) {
		mConfig.setLocalKeyValue("base.seal.time.fontName", fontName);
	}

	@Override
	public int getTimeShowFontSize() {
		return Integer.parseInt(mConfig.getLocalKeyValue("base.seal.time.fontSize"));
	}

	@Override
	public void setTimeShowFontSize(int fontSize) {
		mConfig.setLocalKeyValue("base.seal.time.fontSize", ""+fontSize);
	}

	@Override
	public int getTimeShowFontColor() {
		// Parsed as hex with no alpha, so the stored "ff0000" gives 0xFF0000 and "ff00" gives
		// 0x00FF00.
		return Integer.parseInt(mConfig.getLocalKeyValue("base.seal.time.color"),16);
	}

	@Override
	public void setTimeShowFontColor(int color) {
		// Stored as RGB like the default "000000": the alpha byte is dropped, so the getter stays in
		// int range. toHexString writes lowercase with no leading zeros, so 0xFF00FF00 is stored
		// as "ff00".
		String hex=Integer.toHexString(color & 0xFFFFFF);
		mConfig.setLocalKeyValue("base.seal.time.color", hex);
	}

	@Override
	public String getTimeShowPosition() {
		return mConfig.getLocalKeyValue("base.seal.time.position");
	}

	@Override
	public void setTimeShowPosition(String position) {
		mConfig.setLocalKeyValue("base.seal.time.position", position);
		
	}

	@Override
	public int getSignEnable() {
		return Integer.parseInt(mConfig.getLocalKeyValue("android.seal.sign.enable"));
	}

	@Override
	public void setSignEnable(int enable) {
		mConfig.setLocalKeyValue("android.seal.sign.enable", ""+enable);
	}

	@Override
	public int getSignWidth() {
		return Integer.parseInt(mConfig.getLocalKeyValue("android.seal.sign.width"));
	}

	@Override
	public void setSignWidth(int signWidth) {
		mConfig.setLocalKeyValue("android.seal.sign.width", ""+signWidth);
	}

	@Override
	public int getSignColor() {
		// Unlike the time colour, this colour is stored and parsed as decimal text, so the value
		// from setSignColor comes back unchanged.
		return Integer.parseInt(mConfig.getLocalKeyValue("android.seal.sign.color"));
	}

	@Override
	public void setSignColor(int signColor) {
		mConfig.setLocalKeyValue("android.seal.sign.color", ""+signColor);
	}

	@Override
	public int[] getSignUseableColor() {
		String signColor=mConfig.getLocalKeyValue("android.seal.sign.useablecolor");
		List<Integer> colorList=new ArrayList<Integer>();
		// split drops trailing empty strings, so "ff0000;ff00;" gives two entries; an empty stored
		// value gives a single "" that the loop skips, which returns an empty array.
		String[] colors=signColor.split(";");
		for(String color:colors)
		{
			if(color.equals(""))
			{continue;}
			// 颜色以十六进制保存，强制不透明
			colorList.add( (int)( Long.parseLong(color.toUpperCase(), 16) | 0xFF000000));
		}
		// The list is copied into a primitive array because the interface returns int[].
		int[] colorArray=new int[colorList.size()];
		for(int i=0;i<colorList.size();i++)
		{
			colorArray[i]=colorList.get(i);
		}
		return colorArray;
	}

	@Override
	public void setSignUseableColor(int[] signUseableColor) {
		StringBuilder sbColor=new StringBuilder();
		for(int iColor:signUseableColor)
		{
			// The alpha byte is masked off and each colour is followed by ';', so {0xFFFF0000,
			// 0xFF00FF00} is stored as "ff0000;ff00;" and an empty array as "".
			sbColor.append(Integer.toHexString(iColor & 0xFFFFFF));
			sbColor.append(';');
		}
		mConfig.setLocalKeyValue("android.seal.sign.useablecolor", ""+sbColor.toString());
		return;
	}

	@Override
	public boolean isPublicEquipment() {
		if(mConfig.getLocalKeyValue("public.equipment.enable").equals("1"))
		{	return true;	}
		return false;
	}

	@Override
	public void setPublicEquipment(boolean isPublicEquipment) {
		String value="0";
		if(isPublicEquipment)
		{	value="1";	}
		mConfig.setLocalKeyValue("public.equipment.enable", value);
	}
	
	@Override
	public String getPublicCertUnique() {
		return mConfig.getLocalKeyValue("public.equipment.certUnique");
	}

	@Override
	public void setPublicCertUnique(String certUnique) {
		mConfig.setLocalKeyValue("public.equipment.certUnique", certUnique);
	}

	@Override
	public String getPublicPassword() {
		return mConfig.getLocalKeyValue("public.equipment.password");
	}

	@Override
	public void setPublicPassword(String password) {
		mConfig.setLocalKeyValue("public.equipment.password", password);
	}
	
	@Override
	public boolean isFingerprint() {
		String enable=mConfig.getLocalKeyValue("sign.fingerprint.enable");
		// A missing (null) value is treated as disabled.
		if(enable!=null&&enable.equals("1"))
		{return true;}
		return false;
	}

	@Override
	public void setFingerprint(boolean enable) {
		String value="0";
		if(enable)
		{value="1";}
		mConfig.setLocalKeyValue("sign.fingerprint.enable", value);
	}

	@Override
	public int getFingerprintTimes() {
		// Parsed as decimal text, so a value that is not a whole number makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(mConfig.getLocalKeyValue("sign.fingerprint.times"));
	}

	@Override
	public void setFingerprintTimes(int maxTimes) {
		mConfig.setLocalKeyValue("sign.fingerprint.times", ""+maxTimes);
	}

	@Override
	public String getScreenOrientation() {
		return mConfig.getLocalKeyValue("android.screen.orientation");
	}

	@Override
	public void setScreenOrientation(String direction) {
		mConfig.setLocalKeyValue("android.screen.orientation", direction);
	}


	
}
