package com.quasadex.seseal;

/**
 * Converts seal signature objects to and from string or byte form. The signer instance supplies
 * the signature during serialisation.
 */
public interface ISESignatureUtil {

	/**
	 * 功能：将签章并签名数据对象序列化表示为字符串
	 * @param sesealsignature 签章并签名数据对象
	 * @param signer 签名接口实例
	 * @return 签章数据字符串
	 * @throws Exception
	 */
	String SESignatureToBase64(Signature sesealsignature, IDoSign signer) throws Exception;

	/**
	 * 功能：将签章数据对象序列化表示为字节数组
	 * @param sesignatureData 签章数据对象
	 * @param signer 签名接口实例
	 * @return 签章数据字节数组
	 * @throws Exception
	 */
	byte[] SESignatureToBytes(Signature sesignatureData, IDoSign signer) throws Exception;

	/**
	 * 功能：将签章数据对象序列化表示的字符串反序列化为签章数据对象
	 * @param bseseal 签章并签名数据对象序列化表示的字符串
	 * @return 签章并签名数据对象
	 */
	Signature parseSignature(String bseseal);

}
