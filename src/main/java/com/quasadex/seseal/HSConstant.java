/*
 * Holds constants for sealing and verification: negative HSR_ result codes each declared with a
 * message, seal data types 0 TX, 1 GM and 2 PKCS7 that SESignatureParseFactory dispatches on,
 * certificate identifier kinds, seal statuses, versions and VT_ verification flags. The VT_ values
 * are distinct single bits, so they combine with OR and are tested with AND; VT_SEAL_SIGNATURE |
 * VT_SEAL_DATE is 0x9. SEAL_USER_TYPE_1 and SEAL_USER_TYPE_2 are 0 and 1, one below their
 * suffixes, while each CERT_UNIQUE_TYPE_n equals n. Seal statuses run 1 to 4, so 0 is not a
 * status, and VERIFY_SUCCESS is 0.
 */
package com.quasadex.seseal;

import java.io.Serializable;

public class HSConstant implements Serializable {
	
	public static final String CONFIG_FILENAME_PATH = "/seseal.properties";
	public static final String AES_KEY = "hebcasealservice";
	
	// 无效的签章证书绑定
	public static final int HSR_INVALID_SEAL_BINDING = -2146500526; 
	/**
	 * Each HSR_ int is followed by its _MSG text under the same prefix.
	 */
	public static final String HSR_INVALID_SEAL_BINDING_MSG = "无效的签章证书绑定";
	// 时间戳签名验证失败
	public static final int HSR_TS_VERIFY_SIGNATURE = -2146500553;
	public static final String HSR_TS_VERIFY_SIGNATURE_MSG = "时间戳签名验证失败";
	// 电子签名验证失败
	public static final int HSR_VERIFY_SIGNATURE = -2146500580;
	public static final String HSR_VERIFY_SIGNATURE_MSG = "电子签名验证失败";
	// 电子签名摘要错误
	public static final int HSR_VERIFY_SIGNATURE_DIGEST = -2146500515;
	/**
	 * Same text as HSR_SEAL_SIGNATURE_DIGEST_MSG, so only the int code tells these two digest
	 * failures apart.
	 */
	public static final String HSR_VERIFY_SIGNATURE_DIGEST_MSG = "签名摘要错误";
	// 证书验证错误
	public static final int HSR_CERT_VERIFY_ERROR = -2146697208;
	public static final String HSR_CERT_VERIFY_ERROR_MSG = "证书验证失败";
	// 证书验证过期错误
	public static final int HSR_CERT_VERIFY_DATE_INVALID = -2146697214;
	/**
	 * One code covers both an expired and a not-yet-valid certificate, as its message says;
	 * HSR_SEAL_INVALID_DATE does the same for seals.
	 */
	public static final String HSR_CERT_VERIFY_DATE_INVALID_MSG = "证书已过期或未生效";
	// 证书状态错误
	public static final int HSR_CERT_VERIFY_STATUS = -2146697209;
	public static final String HSR_CERT_VERIFY_STATUS_MSG = "证书状态无效";
	// 连接验证服务器失败
	public static final int HSR_CERT_VERIFY_SERVER_CONNECT = -2146631681;
	public static final String HSR_CERT_VERIFY_SERVER_CONNECT_MSG = "连接验证服务器失败";
	// 不是合法的证书
	public static final int HSR_CERT_VERIFY_CHAIN = -2146697212;
	public static final String HSR_CERT_VERIFY_CHAIN_MSG = "不是合法的证书";
	
	// 时间戳状态无效
	public static final int HSR_TS_STATUS = -2146500559;
	public static final String HSR_TS_STATUS_MSG = "时间戳状态无效";
	// 摘要数据与时间戳不匹配
	public static final int HSR_TS_DIGEST = -2146500558; 
	public static final String HSR_TS_DIGEST_MSG = "摘要数据与时间戳不匹配";
	//签名摘要错误
	public static final int HSR_SEAL_SIGNATURE_DIGEST = -2146500514;    
	public static final String HSR_SEAL_SIGNATURE_DIGEST_MSG = "签名摘要错误";
	// 时间戳没有签名
	public static final int HSR_TS_NO_SIGNED = -2146500567;    
	public static final String HSR_TS_NO_SIGNED_MSG = "时间戳没有签名";

	// 签章结果格式错误
	public static final int HSR_SEAL_RESULT_FORMAT = -2146500520;    
	public static final String HSR_SEAL_RESULT_FORMAT_MSG = "签章结果格式错误";
	// 签章已被篡改
	public static final int HSR_SEAL_FALSIFIED_CODE = -2146500517;    
	/**
	 * Unlike its neighbours, the code ends in _CODE while the message name drops it, so this pair
	 * does not share one prefix plus _MSG.
	 */
	public static final String HSR_SEAL_FALSIFIED_MSG = "签章已被篡改";
	// 签章状态错误
	public static final int HSR_SEAL_STATUS = -2146500518;    
	public static final String HSR_SEAL_STATUS_MSG = "签章状态错误";
	// 签章已过期或未生效
	public static final int HSR_SEAL_INVALID_DATE = -2146500516; 
	public static final String HSR_SEAL_INVALID_DATE_MSG = "签章已过期或未生效";
	// 签章版本与应用程序版本不一致
	public static final int HSR_SEAL_VERSION_TYPE_ERROR = -2146500512; 
	public static final String HSR_SEAL_VERSION_TYPE_ERROR_MSG = "签章版本与应用程序版本不一致"; 

    // 签章数据类型：TX签名数据类型
    public static final int SEAL_DATA_TYPE_TX = 0;
    // 签章数据类型：国密加密签名数据类型
    public static final int SEAL_DATA_TYPE_GM = 1;
    // 签章数据类型：PKCS7证书数据类型
    public static final int SEAL_DATA_TYPE_PKCS7 = 2;
	

    /** 证书唯一性标识类型，为服务器证书ID时，为1 */
    public static final int CERT_UNIQUE_TYPE_1 = 1;
    /** 证书唯一性标识类型，为身份证号时，为2 */
    public static final int CERT_UNIQUE_TYPE_2 = 2;
    /** 证书唯一性标识类型，为营业执照号时，为3 */
    public static final int CERT_UNIQUE_TYPE_3 = 3;
    /** 证书唯一性标识类型，为社会统一信用代码时，为4 */
    public static final int CERT_UNIQUE_TYPE_4 = 4;

    /** 验证签名状态：成功 */
    public static final int VERIFY_SUCCESS = 0;

    /** 印章状态：正常 */
    public static final int SEAL_STATUS_INUSE = 1;
    /** 印章状态：冻结 */
    public static final int SEAL_STATUS_DISABLED = 2;
    /** 印章状态：吊销 */
    public static final int SEAL_STATUS_REPEALED = 3;
    /** 印章状态：未激活 */
    public static final int SEAL_STATUS_NONE = 4;

    /** 印章版本类型：离线版专用 */
    public static final int SEAL_USER_TYPE_1 = 0;
    /** 印章版本类型：离线版2.0 */
    public static final int SEAL_USER_TYPE_2 = 1;
    
    /** 电子签章版本：离线版 */
    public static final int SEAL_VERSION_OFFLINE = 1;
    /** 电子签章版本：在线版*/
    public static final int SEAL_VERSION_ONLINE = 2;

    /** 验证证书状态标识：是否验证了证书串*/
    public static final int VT_SEAL_ISSUER_CERT = 0x00000002;
    /** 验证证书状态标识：是否验证了印章状态*/
    public static final int VT_SEAL_STATUS = 0x00000004;
    /** 验证证书状态标识：是否验证了印章有效期*/
    public static final int VT_SEAL_DATE = 0x00000008;
    /** 验证证书状态标识：是否验证了签章信息签名*/
    public static final int VT_SEAL_SIGNATURE = 0x00000001;
    /** 验证证书状态标识：是否验证了签章信息的电子签名时间戳签名*/
    public static final int VT_TIMESTAMP_SIGNATURE = 0x00000020;
    /** 验证证书状态标识：是否验证了电子签名时间戳状态是否有效 */
    public static final int VT_TIMESTAMP_STATUS = 0x00000010;
    /** 验证证书状态标识：是否验证了电子签名时间戳证书串*/
    public static final int VT_TIMESTAMP_CERT = 0x00000040;
    /** 验证证书状态标识：是否验证了电子签名时间戳摘要*/
    public static final int VT_TIMESTAMP_DIGEST = 0x00000080;
    /** 验证证书状态标识：是否验证了电子签章版本和导出类型*/
    public static final int VT_SEAL_VERSION_TYPE = 0x00020000;
    
    /** 验证结果格式 **/
    public static final int VT_SEAL_RESULT_SIGNATURE = 0x00000100;
    /** 验证证书绑定 **/
    public static final int VT_SEAL_CERT_BINDING = 0x00000200;
    /** 验证结果镜像摘要 **/
    public static final int VT_SEAL_RESULT_SIGNATURE_DIGEST = 0x2000;
    /** 验证用户证书 **/
    public static final int VT_USER_CERT = 0x00001000;
    /** 验证签名摘要 **/
    public static final int VT_SEAL_SIGNATURE_DIGEST = 0x00010000;

    
    /**
     * Content encodings start at 1, so 0 matches neither plain nor Base64.
     */
    public static final int CONTENT_ENCODE_NONBASE64 = 1;
    public static final int CONTENT_ENCODE_BASE64 = 2;

}
