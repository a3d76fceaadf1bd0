/*
 * Binds a device and a key alias to the key's algorithm type, so signing and envelope code can
 * choose a cipher by type and fetch the private key from the device only when needed. Loading the
 * class registers the Bouncy Castle provider under the name held in BC.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.LoginException;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;

import org2.bouncycastle.jce.provider.BouncyCastleProvider;
import org3.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org3.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org3.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org3.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * description: 密钥容器: 设备中的一个密钥对(以别名区分)及其算法类型 "RSA" 或 "SM2"
 */
public class Container {
	static final String BC = BouncyCastleProvider.PROVIDER_NAME;
	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	private final Device device;
	private final String alias;
	private final String type;

	public Container(Device device, String alias, PublicKey publicKey) {
		this.device = device;
		this.alias = alias;
		// The type comes from the DER public key rather than from getAlgorithm(). An RSA key with
		// the rsaEncryption OID gives "RSA". An EC key whose parameters name the sm2p256v1 curve
		// gives "SM2". Any other key keeps whatever its getAlgorithm() reports.
		AlgorithmIdentifier algorithm = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()).getAlgorithm();
		if (algorithm.getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption))
			this.type = "RSA";
		else if (GMObjectIdentifiers.sm2p256v1.equals(algorithm.getParameters()))
			this.type = "SM2";
		else
			this.type = publicKey.getAlgorithm();
	}

	public Device getDevice() {
		return device;
	}

	public String getType() {
		return type;
	}

	/**
	 * Package-private, so only classes in this package, such as Signer and Pkcs7, reach the key.
	 * The device's LoginException or DeviceException passes through unchanged.
	 */
	PrivateKey getPrivateKey() throws LoginException, DeviceException {
		return device.getPrivateKey(alias);
	}
}
