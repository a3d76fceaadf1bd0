/*
 * Holds three strings fixed at construction and exposes them through getters. Nothing checks them,
 * so null or empty values reach callers unchanged.
 */
package com.tellafen.crypto;

/**
 * description: 设备信息. label 为设备标签(文件设备即文件名), subType 为密钥库类型, deviceName 为设备类型名称
 */
public class DeviceInfo {
	private final String label;
	private final String subType;
	private final String deviceName;

	public DeviceInfo(String label, String subType, String deviceName) {
		this.label = label;
		this.subType = subType;
		this.deviceName = deviceName;
	}

	public String getLabel() {
		return label;
	}

	public String getSubType() {
		return subType;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
