/*
 * Immutable settings shared by every provider: a name, a device-type name and a parsed Version.
 * ProviderManager logs scan errors under getName.
 */
package com.tellafen.crypto.config;

import com.tellafen.crypto.Version;

/**
 * description: 一个提供者的配置: 名称、设备类型名称和版本
 */
public class ProviderConfig {
	private final String name;
	private final String deviceName;
	private final Version version;

	public ProviderConfig(String name, String deviceName, Version version) {
		this.name = name;
		this.deviceName = deviceName;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
