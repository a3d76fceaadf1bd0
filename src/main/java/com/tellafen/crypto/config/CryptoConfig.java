/*
 * Holds the provider configurations read from XML. Each file-type configuration becomes a new
 * ProviderFile, in list order, and configurations of any other class produce no provider. Every
 * call creates fresh provider objects.
 */
package com.tellafen.crypto.config;

import com.tellafen.crypto.Provider;
import com.tellafen.crypto.imp.file.ProviderConfigFile;
import com.tellafen.crypto.imp.file.ProviderFile;

import java.util.ArrayList;
import java.util.List;

/**
 * description: crypto.xml 读出的全部提供者配置
 */
public class CryptoConfig {
	private final List<ProviderConfig> providerConfigs;

	public CryptoConfig(List<ProviderConfig> providerConfigs) {
		this.providerConfigs = providerConfigs;
	}

	public List<Provider> createProviders() {
		List<Provider> providers = new ArrayList<Provider>();
		for (ProviderConfig config : providerConfigs) {
			if (config instanceof ProviderConfigFile)
				providers.add(new ProviderFile((ProviderConfigFile) config));
		}
		return providers;
	}
}
