/*
 * Exposes each keystore file under the configured roots whose name ends in a configured suffix as
 * a DeviceFile. BouncyCastle is registered when the class loads, so every KeyStore.getInstance
 * call here can name it as the provider. Creating a device checks the license, maps the type to a
 * suffix, resolves a file under the root for the chosen position and writes an empty or imported
 * keystore. Deletion removes the label's file with every suffix of its type under every root.
 * ROOT_PATH is a mutable static read by both this class and ProviderConfigFile when they build
 * paths.
 */
package com.tellafen.crypto.imp.file;

import android.content.Context;

import com.tellafen.crypto.Device;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.config.ProviderConfig;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.imp.LICENSE;
import com.tellafen.crypto.imp.ProviderBase;
import com.tellafen.crypto.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org2.bouncycastle.jce.provider.BouncyCastleProvider;

public class ProviderFile extends ProviderBase {
	public final static String KEYSTORE_PASSWORD = "123456";
	public final static String SECRETKEY_PASSWORD = "123456";

	
	/**
	 * Shared by all instances; changing it affects only paths built afterwards, not roots already
	 * cached in a config's list.
	 */
	public static String ROOT_PATH = "/tellafen";
	
	
	private ProviderConfigFile config;
	private static final String BC = BouncyCastleProvider.PROVIDER_NAME;
	/**
	 * Set only through setContext; path building uses the config's own context, not this one.
	 */
	private Context context;
	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	public ProviderFile() {
		this.config = new ProviderConfigFile();
	}

	public ProviderFile(ProviderConfigFile config) {
		this.config = config;
	}

	@Override
	public ProviderConfig getConfig() {
		return config;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	private List<DeviceFile> listDevices(File directory, FileTypeConfig fileType) {
		List<DeviceFile> deviceList = new ArrayList<DeviceFile>();
		// list() returns null when the directory cannot be read, which is treated as no devices.
		String[] files = directory.list(new KeyStoreFileFilter(fileType.getFileSuffix()));
		if (files == null || files.length == 0)
			return deviceList;

		for (int i = 0; i < files.length; i++) {
			LogUtil.debug(getConfig().getName(),"find file keystore: " + directory.getPath() + File.separator + files[i]);
			// The last argument is false for scanned files and true for files created by
			// createFileDevice.
			deviceList.add(new DeviceFile(this, directory.getPath() + File.separator + files[i], fileType, false));
		}

		return deviceList;
	}

	@Override
	public List<? extends Device> listDevices() {
		List<Device> deviceList = new ArrayList<Device>();
		
		List<String> rootPathList = config.getRootPath();
		for(int j=0;j<rootPathList.size();j++){
			File rootPath = new File(rootPathList.get(j));
			
			// A missing root is skipped; the scan goes on with the later roots.
			if (!rootPath.exists()) {
				LogUtil.error(getConfig().getName(),"root path " + rootPath.getPath() + " not exist");
				continue;
			}
			
			// Called once per root but returns the same cached array each time.
			FileTypeConfig[] fileTypeList = ((ProviderConfigFile) getConfig()).getFileType();
			for (FileTypeConfig fileType : fileTypeList) {
				deviceList.addAll(listDevices(rootPath, fileType));
			}
		}
		LogUtil.debug(getConfig().getName(),"find device count " + deviceList.size());
		return deviceList;
	}
	
	public DeviceFile createFileDevice(String label,FileType ftype,ProviderManager.FileDevicePosition position) throws DeviceException {
		// A result of 0 rejects the call, and the license message becomes the exception detail.
		LICENSE.CheckLicenseResult checkLicenseResult = LICENSE.getInstance().checkLicense();
        if (checkLicenseResult.getResult() == 0) {
        	DeviceException e = new DeviceException();
            e.setDetailMessage(checkLicenseResult.getMessage());  
            throw e;
        }
        
		FileTypeConfig fileType;
		if(ftype.equals(FileType.BKS))
			fileType = new FileTypeConfig(".keystore", ftype);
		else if(ftype.equals(FileType.PKCS12))
			fileType = new FileTypeConfig(".p12", ftype);
		else
		{
			DeviceException e = new DeviceException();
            e.setDetailMessage("不支持的文件类型");  
            throw e;
		}

		File file = null;
		try {
			File rootPath=new File(config.getRootPath(position)); 
			// Only the last directory level is created; if its parent is missing, opening the
			// output stream fails and surfaces as a DeviceException.
			if (!rootPath.exists()&&!rootPath.isDirectory()) 
				rootPath.mkdir();

			// Rejects labels that resolve outside the root, such as "../x".
			file = resolveDeviceFile(config.getRootPath(position), label, fileType.getFileSuffix());
			if(file.exists()){
				DeviceException e = new DeviceException();
                e.setDetailMessage("设备已存在！");  
                throw e;
			}

			KeyStore store = null;
			store = KeyStore.getInstance(ftype.name(), BC);
			// Loading from null creates an empty store, which is then written under
			// KEYSTORE_PASSWORD.
			store.load(null, KEYSTORE_PASSWORD.toCharArray());

			OutputStream fop = new FileOutputStream(file);
			store.store(fop, KEYSTORE_PASSWORD.toCharArray());
			fop.close();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
			throw new DeviceException(e);
		}
		catch(DeviceException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new DeviceException(e);
		}
		return new DeviceFile(this, file.getPath(), fileType, true);
	}
	
	public void deleteFileDevice(Device device) throws DeviceException{
		String label = device.getDeviceInfo().getLabel();
		String deviceType = device.getDeviceInfo().getSubType();
		String[] suffixes = null;
		// Matches the sub-type string exactly; a label is removed from every root, and File.delete
		// returning false for an absent file is ignored, so missing files are not errors.
		if(deviceType.equals("BKS"))
			suffixes = new String[]{".keystore"};
		else if(deviceType.equals("PKCS12"))
			suffixes = new String[]{".p12",".pfx"};
		else
		{
			DeviceException e = new DeviceException();
            e.setDetailMessage("不支持的文件类型");  
            throw e;
		}
		
		List<String> rootPathList = config.getRootPath();
		for(int j=0;j<rootPathList.size();j++){
			for(int i = 0;i<suffixes.length;i++){
				File file = resolveDeviceFile(rootPathList.get(j), label, suffixes[i]);
				file.delete();
			}			
		}
	}

	public DeviceFile createFileDeviceWithPKCS12(String label,FileType ftype,byte[] pkcs12,String pin,ProviderManager.FileDevicePosition position) throws DeviceException {
		LICENSE.CheckLicenseResult checkLicenseResult = LICENSE.getInstance().checkLicense();
        if (checkLicenseResult.getResult() == 0) {
        	DeviceException e = new DeviceException();
            e.setDetailMessage(checkLicenseResult.getMessage());  
            throw e;
        }
        
		FileTypeConfig fileType;
		if(ftype.equals(FileType.BKS))
			fileType = new FileTypeConfig(".keystore", ftype);
		else if(ftype.equals(FileType.PKCS12))
			fileType = new FileTypeConfig(".p12", ftype);
		else
		{
			DeviceException e = new DeviceException();
            e.setDetailMessage("不支持的文件类型");  
            throw e;
		}
		
		try {
			ByteArrayInputStream fis;
			OutputStream fop;
			// For a non-PKCS12 target the input is still parsed as PKCS12, and only key entries
			// are copied; certificate-only entries are dropped. Each key keeps the pin as its
			// entry password while the file itself uses KEYSTORE_PASSWORD.
			if(!ftype.equals(FileType.PKCS12))
			{
					KeyStore store = KeyStore.getInstance("PKCS12", BC);
					fis = new ByteArrayInputStream(pkcs12);
					store.load(fis, pin.toCharArray());
					
					KeyStore newStore = null;
					newStore = KeyStore.getInstance(ftype.name(), BC);
					newStore.load(null, KEYSTORE_PASSWORD.toCharArray());
					Enumeration<String> aliases = store.aliases();
					while(aliases.hasMoreElements()) {
						String alias = aliases.nextElement();
						if(store.isKeyEntry(alias)) {
							Key  key  =  store.getKey(alias,  pin.toCharArray());
							Certificate[] chain = store.getCertificateChain(alias);
							newStore.setKeyEntry(alias, key,  pin.toCharArray(),chain);
						}
					}
				    // There is no existence check here, and FileOutputStream truncates, so an
				    // existing file with this name is replaced.
				    fop = new FileOutputStream(resolveDeviceFile(config.getRootPath(position), label, fileType.getFileSuffix()));
					newStore.store(fop, KEYSTORE_PASSWORD.toCharArray());
					fis.close();
					fop.close();
					// Both branches return null rather than a DeviceFile.
					return null;
			}
			else
			{
				KeyStore store = null;
				store = KeyStore.getInstance(ftype.name(), BC);
				
			    fis = new ByteArrayInputStream(pkcs12);
				// In the PKCS12 branch the input is loaded with the pin and then re-stored under it.
				store.load(fis, pin.toCharArray());
				File file = resolveDeviceFile(config.getRootPath(position), label, fileType.getFileSuffix());
				fop = new FileOutputStream(file);
				store.store(fop, pin.toCharArray());
				fis.close();
				fop.close();
				return null;
			}
			
		} catch (Exception e) {
			// Every failure, including the invalid-name DeviceException from resolveDeviceFile, is
			// wrapped in a new DeviceException.
			throw new DeviceException(e);
		}
	}

	/**
	 * Example: root "/data/files/tellafen", label "a", suffix ".p12" gives "/data/files/tellafen/a.p12".
	 */
	private static File resolveDeviceFile(String rootPath, String label, String suffix) throws DeviceException {
		File file = new File(rootPath + File.separator + label + suffix);
		try {
			// getCanonicalPath resolves ".." and symbolic links, so label "../x" under root
			// "/data/files/tellafen" becomes "/data/files/x" and fails the prefix test below.
			String basePath = new File(rootPath + File.separator).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/files/tellafen2" from passing the
			// prefix test.
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				DeviceException e = new DeviceException();
				e.setDetailMessage("无效的设备名称");
				throw e;
			}
		} catch (IOException e) {
			throw new DeviceException(e);
		}
		return file;
	}

	public void setFileDevicePosition(String path) throws DeviceException {
		// Paths built afterwards by getRootPath(position) and by the default root fill use the new
		// value; roots already cached keep the old one.
		ROOT_PATH = path;
	}
}
