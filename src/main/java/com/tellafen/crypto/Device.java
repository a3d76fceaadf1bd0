package com.tellafen.crypto;

import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.ConnectionException;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DataException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.LoginException;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * description: 证书设备: 存放密钥对、证书和数据对象. 私钥受 PIN 保护, 使用前需 login
 */
public interface Device {
	String getName();

	DeviceInfo getDeviceInfo();

	void open() throws DeviceException;

	void login(String pin) throws LoginException, ConnectionException;

	boolean isLogined();

	/**
	 * 清空设备中的密钥、证书和数据对象, 以 pin 登录, 并记下新标签
	 */
	void format(String pin, String label) throws DeviceException;

	String[] enumData() throws DataException;

	byte[] readData(String name) throws DataException;

	/**
	 * isPrivate 为 true 时数据对象受 PIN 保护, 读写都需先登录
	 */
	void writeData(String name, byte[] data, boolean isPrivate) throws DataException;

	void deleteData(String name) throws DataException;

	/** 设备中的全部证书(签名证书与加密证书) */
	List<Cert> getCerts() throws DeviceException;

	Cert getSignCert(int index) throws DeviceException;

	SymCrypter createSymCrypter(String alg, boolean encrypt, SKey key) throws CryptoException;

	/** 在设备中生成一个待安装证书的密钥对, type 为 "RSA" 或 "SM2" */
	KeyPair generateKeyPair(String type) throws CryptoException;

	/** 与待安装密钥对匹配的证书作为签名/加密证书写入, 其余作为信任的 CA 证书写入 */
	void installCert(X509Certificate cert) throws CertException, LoginException, DeviceException;

	PrivateKey getPrivateKey(String alias) throws LoginException, DeviceException;
}
