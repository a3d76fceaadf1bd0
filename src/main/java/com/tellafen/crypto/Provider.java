package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.config.ProviderConfig;

import java.util.List;

/**
 * description: 证书设备提供者, 由 crypto.xml 中的 provider 元素创建
 */
public interface Provider {
	ProviderConfig getConfig();

	Context getContext();

	void setContext(Context context);

	List<? extends Device> listDevices();
}
