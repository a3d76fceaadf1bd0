/*
 * Keeps one shared manager holding the configured providers plus a snapshot of their devices and
 * certificates. Providers are added first. Then initialize or reset asks each provider for its
 * devices and each device for its certificates. The count and index methods work only on that
 * snapshot, split into signing and encryption certificates. Adding a provider does not rescan, so
 * its devices appear only after the next reset.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.imp.LICENSE;
import com.tellafen.crypto.imp.file.ProviderFile;
import com.tellafen.crypto.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 中间件入口: 管理 crypto.xml 配置的提供者, 汇总其设备与证书.
 * initialize 后设备与证书被缓存, reset 重新扫描.
 */
public class ProviderManager {
	/** 文件设备的存放位置: 应用私有目录或外部存储 */
	public enum FileDevicePosition {
		Memory, SDCard
	}

	public static class Factory {
		private static ProviderManager instance;

		/**
		 * Each call with a non-null context replaces the stored context and passes it to the
		 * licence checker, so the latest caller's context wins. Unlike setContext, this does not
		 * update providers already added, and a null context keeps the previous one.
		 */
		public static synchronized ProviderManager getInstance(Context context) {
			if (instance == null)
				instance = new ProviderManager();
			if (context != null) {
				instance.context = context;
				LICENSE.getInstance().setContext(context);
			}
			return instance;
		}
	}

	private final List<Provider> providers = new ArrayList<Provider>();
	private List<Device> devices = new ArrayList<Device>();
	private List<Cert> certs = new ArrayList<Cert>();
	private boolean inited;
	private Context context;

	private ProviderManager() {
	}

	public boolean isInited() {
		return inited;
	}

	public void addProvider(Provider provider) {
		providers.add(provider);
		// A provider added before any context exists gets one later only through setContext.
		if (context != null)
			provider.setContext(context);
	}

	public void addProviders(List<Provider> providers) {
		for (Provider provider : providers)
			addProvider(provider);
	}

	public void setContext(Context context) {
		this.context = context;
		for (Provider provider : providers)
			provider.setContext(context);
	}

	/**
	 * inited is set only after reset returns, so a scan that throws leaves isInited false.
	 */
	public void initialize() {
		reset();
		inited = true;
	}

	/**
	 * 重新列出全部设备和证书
	 */
	public synchronized void reset() {
		// Both lists are built locally and assigned only at the end. A scan that throws part-way
		// therefore leaves the previous snapshot in place.
		List<Device> deviceList = new ArrayList<Device>();
		List<Cert> certList = new ArrayList<Cert>();
		for (Provider provider : providers) {
			for (Device device : provider.listDevices()) {
				deviceList.add(device);
				try {
					certList.addAll(device.getCerts());
				} catch (DeviceException e) {
					// 读不出的设备(如口令不同的 PKCS12)仍列出, 只是没有证书
					LogUtil.error(provider.getConfig().getName(), device.getName() + ": " + e.getMessage());
				}
			}
		}
		devices = deviceList;
		certs = certList;
	}

	public List<Device> listDevice() {
		// Returns a copy, so callers can't change the cached list, though the Device objects are
		// shared.
		return new ArrayList<Device>(devices);
	}

	public List<Cert> getCerts() {
		return new ArrayList<Cert>(certs);
	}

	public int getSignCertCount() {
		return getCerts(true).size();
	}

	public Cert getSignCert(int index) throws DeviceException {
		return getCert(getCerts(true), index);
	}

	public int getEncryptCertCount() {
		return getCerts(false).size();
	}

	public Cert getEncryptCert(int index) throws DeviceException {
		return getCert(getCerts(false), index);
	}

	public Device createFileDevice(String label, FileType type, FileDevicePosition position) throws DeviceException {
		return getProviderFile().createFileDevice(label, type, position);
	}

	public void createFileDeviceWithPKCS12(String label, FileType type, byte[] pkcs12, String pin, FileDevicePosition position) throws DeviceException {
		getProviderFile().createFileDeviceWithPKCS12(label, type, pkcs12, pin, position);
	}

	/**
	 * Uses the first ProviderFile in the order providers were added. File-device creation fails
	 * with DeviceException when none is configured.
	 */
	private ProviderFile getProviderFile() throws DeviceException {
		for (Provider provider : providers) {
			if (provider instanceof ProviderFile)
				return (ProviderFile) provider;
		}
		throw new DeviceException("没有配置文件设备提供者");
	}

	/**
	 * Filters on every call and keeps snapshot order. With cached [S0, E0, S1], where S means
	 * isSignCert is true, the sign list is [S0, S1]. So getSignCert(1) gives S1, and
	 * getEncryptCert(1) throws because only E0 exists.
	 */
	private List<Cert> getCerts(boolean sign) {
		List<Cert> result = new ArrayList<Cert>();
		for (Cert cert : certs) {
			if (cert.isSignCert() == sign)
				result.add(cert);
		}
		return result;
	}

	private static Cert getCert(List<Cert> list, int index) throws DeviceException {
		if (index < 0 || index >= list.size())
			throw new DeviceException("证书序号越界: " + index);
		return list.get(index);
	}
}
