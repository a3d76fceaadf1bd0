/*
 * Holds the settings of a file-backed keystore provider: the root directories to scan and the
 * mapping from file suffix to keystore type. Roots come from the constructor, or, when none was
 * given, are filled in on the first getRootPath() call from app-private storage and the device's
 * storage volumes, creating each directory as it goes. That lazy fill reads context, so it relies
 * on the constructor that sets it. File types fall back to the full default set when unset. The
 * static create builds the same settings from an XML provider element.
 */
package com.tellafen.crypto.imp.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.tellafen.crypto.FileType;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.Version;
import com.tellafen.crypto.config.ProviderConfig;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.imp.config.ConfigUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ProviderConfigFile extends ProviderConfig {
	/**
	 * Kept in insertion order, which is the order the provider scans roots in; addRootPath does
	 * not skip duplicates.
	 */
	private List<String> rootPath = new ArrayList<String>();
	private FileTypeConfig[] fileType;
	private Context context;

	public ProviderConfigFile() {
		super("file", "示例数字证书设备-FILE",Version.UNKNOWN);
	}

	public ProviderConfigFile(String name, String deviceName, Version version, String rootPath) {
		super(name, deviceName,version);
		this.rootPath.add(rootPath);
	}

	public ProviderConfigFile(String name, String deviceName, Version version, String rootPath, FileTypeConfig[] fileType,Context context) {
		super(name, deviceName,version);
		// A null or empty path leaves the list empty, so getRootPath() later computes the default
		// roots.
		if (rootPath != null && !rootPath.equals("")) {
			if (!this.rootPath.contains(rootPath)) {
				File file = new File(rootPath);
                if (!file.exists())  
                	file.mkdir();
				this.rootPath.add(rootPath);
			}
		}
		this.fileType = fileType;
		this.context = context;
	}

	@SuppressLint("NewApi")
	public List<String> getRootPath() {
		if (rootPath.isEmpty()) {
			// Build.VERSION.SDK is a string, so it is parsed before comparing with FROYO (API 8);
			// older systems add the mounted SD card first, then the internal files directory.
			if(Integer.parseInt(Build.VERSION.SDK)<=Build.VERSION_CODES.FROYO)
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	        	{    		
	        		File sdCardDir = Environment.getExternalStorageDirectory();
	        		addRootPath(sdCardDir.getPath() + ProviderFile.ROOT_PATH);
	        	}
				File filesDir = context.getFilesDir();
	    		addRootPath(filesDir.getPath() + ProviderFile.ROOT_PATH);
			}
			else
	    	{
	    		File filesDir = context.getFilesDir();
	    		addRootPath(filesDir.getPath() + ProviderFile.ROOT_PATH);
				// Newer systems add the internal files directory first, then one root per storage
				// volume.
				StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE); 
		        try {
		            // getVolumePaths is not public API, so it is called by reflection
		            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
		            // Any failure here, such as the hidden method being absent, falls to the
		            // catch, which adds only the primary external storage when it is mounted.
		            String[] paths = (String[])getVolumePaths.invoke(storageManager);
		 
		           for(int i=0;i<paths.length;i++){
		            	addRootPath(paths[i] + ProviderFile.ROOT_PATH);
		            }
		            
		        } catch (Exception e) {
		   	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		        	{    		
		        		File sdCardDir = Environment.getExternalStorageDirectory();
		        		addRootPath(sdCardDir.getPath() + ProviderFile.ROOT_PATH);
		        	}
		        }
	    	}	
		}
		return rootPath;
	}
	
	/**
	 * Memory gives the files directory and SDCard the primary external storage, each with
	 * ROOT_PATH appended; any other position yields an empty string.
	 */
	public String getRootPath(ProviderManager.FileDevicePosition position){
		String result = "";
		if(position.equals(ProviderManager.FileDevicePosition.Memory))
			result = context.getFilesDir().getPath()+ ProviderFile.ROOT_PATH;
		else if(position.equals(ProviderManager.FileDevicePosition.SDCard))
			result = Environment.getExternalStorageDirectory().getPath() + ProviderFile.ROOT_PATH;
		return result;
	}

	/**
	 * mkdir creates only the last path component, so a root whose parent is missing is not created
	 * and, failing the exists check, is not added.
	 */
	public void addRootPath(String rootPath) {
		File file = new File(rootPath);
        if (!file.exists())  
        	file.mkdir();
        if(file.exists()){
        	this.rootPath.add(rootPath);
        }
	}

	/**
	 * Caches the defaults on first call, so later calls return the same array until setFileType
	 * replaces it.
	 */
	public FileTypeConfig[] getFileType() {
		if (fileType == null)
			fileType = getAllFileTypes();
		return fileType;
	}
	
	public void setFileType(FileTypeConfig[] fileType) {
		this.fileType = fileType;
	}
	
	/**
	 * BKS maps to one suffix and PKCS12 to two; other types are skipped silently. For example,
	 * {PKCS12, BKS} gives .pfx, .p12, .keystore in that order.
	 */
	public void setFileType(FileType[] fileType){
		List<FileTypeConfig> list = new ArrayList<FileTypeConfig>();
		
		for(FileType type : fileType){
			if(type == FileType.BKS){
				list.add(new FileTypeConfig(".keystore", FileType.BKS));
			}else if(type == FileType.PKCS12){
				list.add(new FileTypeConfig(".pfx", FileType.PKCS12));
				list.add(new FileTypeConfig(".p12", FileType.PKCS12));
			}
		}
		this.fileType = list.toArray(new FileTypeConfig[0]);
	}

	public static FileTypeConfig[] getAllFileTypes() {
		return new FileTypeConfig[] { new FileTypeConfig(".keystore", FileType.BKS),
				new FileTypeConfig(".pfx", FileType.PKCS12), new FileTypeConfig(".p12", FileType.PKCS12), };
	}

	/**
	 * The type attribute is matched case-insensitively and an unknown type throws. Without a
	 * fileTypes element the default types apply.
	 */
	public static ProviderConfigFile create(Element providerElem, Context context) throws CryptoConfigException {
		String name = ConfigUtil.getAttribute(providerElem, "name");
		String deviceName = ConfigUtil.getAttribute(providerElem, "deviceName");
		Version version = Version.parse(ConfigUtil.getAttribute(providerElem, "version"));
		String rootPath = ConfigUtil.getOptionalAttribute(providerElem, "rootPath");
		Element fileTypes = ConfigUtil.childElement(providerElem, "fileTypes");
		if (fileTypes != null) {
			List<Element> fileTypeList = ConfigUtil.childElements(fileTypes, "fileType");
			// Entries are filled by element position, and an unknown type aborts the whole parse,
			// so no partial array is returned.
			FileTypeConfig[] config = new FileTypeConfig[fileTypeList.size()];
			for (int i = 0; i < fileTypeList.size(); i++) {
				Element fileTypeElem = fileTypeList.get(i);
				String type = ConfigUtil.getAttribute(fileTypeElem, "type");
				String fileSuffix = ConfigUtil.getAttribute(fileTypeElem, "fileSuffix");
				if (type.toLowerCase().equals("bks")) {
					config[i] = new FileTypeConfig(fileSuffix, FileType.BKS);
				} else if (type.toLowerCase().equals("pkcs12")) {
					config[i] = new FileTypeConfig(fileSuffix, FileType.PKCS12);
				} else {
					CryptoConfigException e = new CryptoConfigException();
					e.setDetailMessage("illegal fileType " + type);
					throw e;
				}
			}
			return new ProviderConfigFile(name, deviceName, version, rootPath, config,context);
		} else {
			// A null array here makes getFileType() supply the defaults on first use.
			return new ProviderConfigFile(name, deviceName, version, rootPath, null, context);
		}
	}

}
