/*
 * Keeps one shared factory, ignoring getInstance's context. create parses the XML stream with the
 * platform DOM parser. Each provider child of the root becomes a file-provider configuration,
 * built with the caller's context, and all of them are collected in document order into a
 * CryptoConfig.
 */
package com.tellafen.crypto.config;

import android.content.Context;

import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.imp.config.ConfigUtil;
import com.tellafen.crypto.imp.file.ProviderConfigFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * description: 读取中间件配置(assets/crypto.xml):
 * &lt;crypto&gt;&lt;provider type="file" name=".." deviceName=".." version=".." [rootPath=".."]&gt;
 * [&lt;fileTypes&gt;&lt;fileType type="bks|pkcs12" fileSuffix=".."/&gt;&lt;/fileTypes&gt;]&lt;/provider&gt;&lt;/crypto&gt;
 */
public class CryptoConfigFactory {
	private static CryptoConfigFactory instance;

	public static synchronized CryptoConfigFactory getInstance(Context context) {
		if (instance == null)
			instance = new CryptoConfigFactory();
		return instance;
	}

	public CryptoConfig create(Context context, InputStream in) throws CryptoConfigException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new CryptoConfigException(e);
		}
		List<ProviderConfig> configs = new ArrayList<ProviderConfig>();
		for (Element providerElem : ConfigUtil.childElements(root, "provider")) {
			String type = ConfigUtil.getAttribute(providerElem, "type");
			// A single provider of another type fails the whole load; it is not skipped.
			if (!type.equals("file"))
				throw new CryptoConfigException("unknown provider type " + type);
			configs.add(ProviderConfigFile.create(providerElem, context));
		}
		return new CryptoConfig(configs);
	}
}
