/*
 * Manages electronic seals bound to signing certificates, either stored on the certificate's
 * crypto device or fetched from a seal server, depending on ConfigManager.getSealEdition(). Public
 * methods first make sure the shared ProviderManager is initialised from the bundled crypto.xml
 * asset. They then read seals from device data objects (edition 1) or query the server by
 * certificate identity (any other edition). Server calls go through ServerManager.getManager with
 * either the single URL or the net URL from ConfigManager. Installing a seal or changing a
 * password rebuilds a PKCS12-backed file device after formatting the previous device for the same
 * certificate name. Parsed seal parsers are cached in a static list shared by all instances.
 */
package com.quasadex.base;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.exception.CertDetachedContainerException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.ConnectionException;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DataException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SignException;
import com.tellafen.crypto.util.SysInfo;
import com.quasadex.base.server.HttpException;
import com.quasadex.base.server.ResponseDataException;
import com.quasadex.base.server.ServerManager;
import com.quasadex.base.server.ServerResponseException;
import com.quasadex.base.server.request.GetInstallCodeRequest;
import com.quasadex.base.server.request.GetKeyAndSealRequest;
import com.quasadex.base.server.request.GetKeyRequest;
import com.quasadex.base.server.request.GetSealListRequest;
import com.quasadex.base.server.request.GetSealRequest;
import com.quasadex.base.server.request.GetSealStatusRequest;
import com.quasadex.base.server.request.InvalidSealRequest;
import com.quasadex.base.server.request.LogRequest;
import com.quasadex.base.server.request.ModifyPasswordRequest;
import com.quasadex.base.server.request.VerifySealRequest;
import com.quasadex.base.server.response.GetInvalidSealResponse;
import com.quasadex.base.server.response.GetKeyAndSealResponse;
import com.quasadex.base.server.response.GetKeyResponse;
import com.quasadex.base.server.response.GetSealResponse;
import com.quasadex.base.server.response.ModifyPasswordResponse;
import com.quasadex.base.server.response.SealListInfo;
import com.quasadex.base.server.response.VerifySealResponse;
import com.quasadex.seseal.AesUtils;
import com.quasadex.seseal.ISealParser;
import com.quasadex.seseal.SESealParseFactory;
import com.quasadex.seseal.SealInfo;
import com.quasadex.seseal.tx.seal.TXSealUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org3.bouncycastle.util.encoders.Base64;

public class SealManager {

	/**
	 * Used for ProviderManager lookup, asset access, the device id and every ServerManager lookup.
	 */
	private Context context;
	/**
	 * Built once per instance in the constructor; supplies the seal server URLs.
	 */
	private ConfigManager config;
	/**
	 * Storage location passed to createFileDeviceWithPKCS12 when a certificate is installed or
	 * rebuilt; the constructor falls back to Memory when external storage is not mounted.
	 */
	private ProviderManager.FileDevicePosition sealPosition = ProviderManager.FileDevicePosition.SDCard;
	
	/**
	 * Used as the key for AesUtils in both directions: to decrypt passwords returned by the server
	 * and to encrypt passwords sent to it.
	 */
	private final String PASSWORD_PRIVATE_KEY = "SEAL_SERVICE_KEY";
	
	public SealManager(Context context) {
		this.context = context;
		config = new ConfigManager(context);
		// Any external storage state other than MEDIA_MOUNTED, including read-only, switches new
		// file devices to Memory.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			sealPosition = ProviderManager.FileDevicePosition.Memory;
		}
	}
	
	/**
	 * Collects the seals of every signing certificate known to the provider. In edition 1 they
	 * come from data objects on each certificate's device; otherwise each certificate first logs
	 * in to the net-URL server and its active seals are downloaded. Failures from any certificate
	 * propagate and discard the partial result.
	 */
	public List<SealInfo> getSealList()throws CryptoException, IOException, ServerResponseException, ResponseDataException, HttpException {
		List<SealInfo> result = new ArrayList<SealInfo>();

		ProviderManager providerManager = ProviderManager.Factory.getInstance(context);
		// Lazy one-time setup of the shared provider: providers are loaded from crypto.xml, then
		// initialised, then given the context; later calls skip this once isInited() is true.
		if (!providerManager.isInited()) {
			providerManager.addProviders(CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders());
			providerManager.initialize();
			providerManager.setContext(context);
		}
		int certCount = providerManager.getSignCertCount();
		List<ISealParser> sealList = new ArrayList<ISealParser>();
		if(certCount != 0){
			for (int i = 0; i < certCount; i++) {
				Cert cert = providerManager.getSignCert(i);
				// Edition is read per certificate, but it comes from a static ConfigManager call,
				// so every certificate in one call takes the same branch.
				if (ConfigManager.getSealEdition() == 1) {
					Device device = cert.getContainer().getDevice();
					String[] dataNames = device.enumData();
					for(int j = 0; j < dataNames.length; j ++){
						// Only the part before the first dot is used as the data name, so an entry
						// listed as "abc.xyz" is read back as "abc"; a name with no dot is used
						// whole.
						String[] splitName = dataNames[j].split("\\.");
						
						// The soConfig object shares the device's data store but holds no seal, so
						// it is skipped; every other data object is expected to be UTF-8 seal text
						// that TXSealUtil can parse.
						if(! splitName[0].equals("soConfig") ){
							byte[] data = device.readData(splitName[0]);
							String sealInfoStr = new String(data, "utf-8");
							SealInfo sealInfo = new TXSealUtil().parseSeal(sealInfoStr);
							result.add(sealInfo);
						}
						
					}
				} else {

					// The login must precede getServerSealByCert, which talks to the same net URL
					// through ServerManager.
					loginService(cert, config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL));

					result.addAll(getServerSealByCert(cert));
				}
				
			}
		}
		return result;
	}
	
	/**
	 * Single-certificate form of getSealList. In the server branch it does not log in, so the
	 * caller must have called loginService for the net URL beforehand if the server requires a
	 * session.
	 */
	public List<SealInfo> getSealListByCert(Cert cert) throws CryptoException, IOException, ServerResponseException, ResponseDataException, HttpException {
		List<SealInfo> result = new ArrayList<SealInfo>();

		ProviderManager providerManager = ProviderManager.Factory.getInstance(context);
		if (!providerManager.isInited()) {
			providerManager.addProviders(CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders());
			providerManager.initialize();
			providerManager.setContext(context);
		}
        if (ConfigManager.getSealEdition() == 1) {
            Device device = cert.getContainer().getDevice();
            String[] dataNames = device.enumData();
            for(int i = 0; i < dataNames.length; i ++){
                String[] splitName = dataNames[i].split("\\.");
                
                if(! splitName[0].equals("soConfig") ){
                    byte[] data = device.readData(splitName[0]);
                    String sealInfoStr = new String(data, "utf-8");
                    SealInfo sealInfo = new TXSealUtil().parseSeal(sealInfoStr);
                    result.add(sealInfo);
                }
                
            }
        } else {

            result.addAll(getServerSealByCert(cert));
        }
		
		return result;
	}
	
	/**
	 * Same as the single-argument form, except the server branch queries the given url instead of
	 * the configured net URL; the device branch ignores url.
	 */
	public List<SealInfo> getSealListByCert(Cert cert,String url) throws CryptoException, IOException, ServerResponseException, ResponseDataException, HttpException {
		List<SealInfo> result = new ArrayList<SealInfo>();

		ProviderManager providerManager = ProviderManager.Factory.getInstance(context);
		if (!providerManager.isInited()) {
			providerManager.addProviders(CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders());
			providerManager.initialize();
			providerManager.setContext(context);
		}
        if (ConfigManager.getSealEdition() == 1) {
            Device device = cert.getContainer().getDevice();
            String[] dataNames = device.enumData();
            for(int i = 0; i < dataNames.length; i ++){
                String[] splitName = dataNames[i].split("\\.");
                
                if(! splitName[0].equals("soConfig") ){
                    byte[] data = device.readData(splitName[0]);
                    String sealInfoStr = new String(data, "utf-8");
                    SealInfo sealInfo = new TXSealUtil().parseSeal(sealInfoStr);
                    result.add(sealInfo);
                }
                
            }
        } else {

            result.addAll(getServerSealByCert(cert,url));
        }
		
		return result;
	}
	
	
	/**
	 * Returns parser objects instead of SealInfo. The edition 1 branch builds a parser from each
	 * device data object. The server branch goes through the cached lookup, so a seal serial
	 * number already seen by any SealManager instance is not downloaded again. The Log.e lines
	 * only record timestamps of the loading stages.
	 */
	public List<ISealParser> getSealParserListByCert(Cert cert) throws CryptoException, IOException, ServerResponseException, ResponseDataException, HttpException, Exception {
		List<ISealParser> result = new ArrayList<ISealParser>();

		Log.e("loading!!!!",""+getDate2String(new Date().getTime()));
		
		ProviderManager providerManager = ProviderManager.Factory.getInstance(context);
		if (!providerManager.isInited()) {
			providerManager.addProviders(CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders());
			providerManager.initialize();
			providerManager.setContext(context);
		}
        if (ConfigManager.getSealEdition() == 1) {
            Device device = cert.getContainer().getDevice();
            String[] dataNames = device.enumData();
            for(int i = 0; i < dataNames.length; i ++){
                String[] splitName = dataNames[i].split("\\.");
                
                if(! splitName[0].equals("soConfig") ){
                    byte[] data = device.readData(splitName[0]);
                    String sealInfoStr = new String(data, "utf-8");
                    
                    // SESealParseFactory picks the parser for the seal text; any exception it
                    // throws escapes, hence the broad throws clause.
                    ISealParser sealParser =
                    SESealParseFactory.getInstance(sealInfoStr);
                    result.add(sealParser);
                    
                }
                
            }
        } else {

            Log.e("loading@@@@",""+getDate2String(new Date().getTime()));
            
            result.addAll(getServerSealParserByCert(cert));
        }
		
		return result;
	}
	
	/**
	 * The url variant takes the uncached server path, so every active seal is downloaded and
	 * parsed again on each call and nothing is added to loadedSealParsers.
	 */
	public List<ISealParser> getSealParserListByCert(Cert cert, String url) throws CryptoException, IOException, ServerResponseException, ResponseDataException, HttpException, Exception {
		List<ISealParser> result = new ArrayList<ISealParser>();


		
		ProviderManager providerManager = ProviderManager.Factory.getInstance(context);
		if (!providerManager.isInited()) {
			providerManager.addProviders(CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders());
			providerManager.initialize();
			providerManager.setContext(context);
		}
        if (ConfigManager.getSealEdition() == 1) {
            Device device = cert.getContainer().getDevice();
            String[] dataNames = device.enumData();
            for(int i = 0; i < dataNames.length; i ++){
                String[] splitName = dataNames[i].split("\\.");
                
                if(! splitName[0].equals("soConfig") ){
                    byte[] data = device.readData(splitName[0]);
                    String sealInfoStr = new String(data, "utf-8");
                    
                    ISealParser sealParser =
                    SESealParseFactory.getInstance(sealInfoStr);
                    result.add(sealParser);
                    
                }
                
            }
        } else {


            
            result.addAll(getServerSealParserByCert(cert,url));
        }
		
		return result;
	}
	
	/**
	 * Asks the net-URL server for a seal's status at a moment given in milliseconds; the server's
	 * status text is returned as an int.
	 */
	public int getSealStatusInSealServer(String sealSN, long time) throws HttpException, ServerResponseException, ResponseDataException, IOException, Exception{
		
		GetSealStatusRequest request = new GetSealStatusRequest();
		request.setSealSN(sealSN);
		// The server expects whole seconds: 1500 ms becomes "1" and 999 ms becomes "0", because
		// integer division truncates.
		request.setTime(Long.toString(time/1000l));
    	ServerManager svr = ServerManager.getManager(context, config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL));
		// A non-numeric status makes Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(svr.getSealStatus(request).getStatus());	
		
	}
	
	/**
	 * Formats a millisecond timestamp in the device's default locale and time zone; a new
	 * SimpleDateFormat is made on each call, so nothing is shared between threads.
	 */
	public static String getDate2String(long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return format.format(date);
	}
	
	// Seal parsers already loaded from the server, reused by serial number
	private static ArrayList<ISealParser> loadedSealParsers = new ArrayList<ISealParser>();

	/**
	 * Lists the certificate's seals on the net-URL server and keeps only entries with status "1".
	 * For each one, it returns the cached parser whose getSerialNumber equals the seal SN.
	 * Otherwise it downloads the seal, parses it and appends it to the static cache. Cached
	 * entries are never removed, so a seal updated on the server with an unchanged serial number
	 * keeps its first parsed form.
	 */
	private List<ISealParser> getServerSealParserByCert(Cert cert) throws ServerResponseException, ResponseDataException, HttpException, IOException, Exception{
		
		boolean hasSealInTemp = false;
		ServerManager svr = ServerManager.getManager(context, config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL));
		Log.e("loading####",""+getDate2String(new Date().getTime()));
        //组装获取签章列表请求对象
        GetSealListRequest sealListRequest = new GetSealListRequest();
        String givenName = cert.getSubjectDN().getItem("GIVENNAME", 0);
        String cn = cert.getSubjectDN().getItem("CN", 0);
        // The certificate id sent to the server is the longer of GIVENNAME and CN. On equal length
        // CN wins, because the comparison is strict: GIVENNAME "ab" and CN "xy" give "xy".
        String certId = givenName.length() > cn.length() ? givenName : cn;
        sealListRequest.setCertId(certId);
        Log.e("loading$$$$",""+getDate2String(new Date().getTime()));
        //请求服务器获取签章
        List<SealListInfo> sealListInfos = svr.getSealList(sealListRequest).getSealList();
        List<ISealParser> sealList = new ArrayList<ISealParser>();
        for (int i = 0; i < sealListInfos.size(); i++) {
        	// Status is compared as the string "1"; every other status value is dropped from the
        	// result.
        	if (sealListInfos.get(i).getSealStatus().equals("1")) {
        		
        		// Linear search of the shared cache, so the cost grows with the number of seals
        		// ever loaded.
        		for(int m=0;m<loadedSealParsers.size();m++){
        			if((sealListInfos.get(i).getSealSN().equals(loadedSealParsers.get(m).getSerialNumber()))){
        				hasSealInTemp = true;
        				sealList.add(loadedSealParsers.get(m));
        				break;
        			}
        		}
        		
        		// Reached only when the cache has no parser for this serial number; the download
        		// goes to the same server that produced the list.
        		if(!hasSealInTemp){
					GetSealRequest getSealRequest = new GetSealRequest();
                    getSealRequest.setSealSN(sealListInfos.get(i).getSealSN());
                    //解析加载签章
                    GetSealResponse getSealResponse = svr.getSeal(getSealRequest);
					ISealParser sealParser =
							SESealParseFactory.getInstance(getSealResponse.getSealInfo());
					sealList.add(sealParser);
					// The new parser is appended to the static list, which every later call from
					// any instance will search.
					loadedSealParsers.add(sealParser);
				}
        		// Reset so the next list entry starts its own cache search.
        		hasSealInTemp = false;
			}
        }
        // Logs the stage timestamp and the sizes of the cache, the returned list and the server
        // list.
        Log.e("loading////",""+getDate2String(new Date().getTime())+"++"+loadedSealParsers.size()+"++"+sealList.size()+"++"+sealListInfos.size());
		return sealList;
	}
	
	/**
	 * Uncached counterpart for an explicit server url: every active ("1") seal is fetched and
	 * parsed each time, with the same CN/GIVENNAME choice of certificate id.
	 */
	private List<ISealParser> getServerSealParserByCert(Cert cert,String url) throws ServerResponseException, ResponseDataException, HttpException, IOException, Exception{
		ServerManager svr = ServerManager.getManager(context, url);
        //组装获取签章列表请求对象
        GetSealListRequest sealListRequest = new GetSealListRequest();
        String givenName = cert.getSubjectDN().getItem("GIVENNAME", 0);
        String cn = cert.getSubjectDN().getItem("CN", 0);
        String certId = givenName.length() > cn.length() ? givenName : cn;
        sealListRequest.setCertId(certId);
        //请求服务器获取签章
        List<SealListInfo> sealListInfos = svr.getSealList(sealListRequest).getSealList();
        List<ISealParser> sealList = new ArrayList<ISealParser>();
        for (int i = 0; i < sealListInfos.size(); i++) {
        	if (sealListInfos.get(i).getSealStatus().equals("1")) {
        		
        		GetSealRequest getSealRequest = new GetSealRequest();
                getSealRequest.setSealSN(sealListInfos.get(i).getSealSN());
                //解析加载签章
                GetSealResponse getSealResponse = svr.getSeal(getSealRequest);
				ISealParser sealParser =
						SESealParseFactory.getInstance(getSealResponse.getSealInfo());
				sealList.add(sealParser);}
        }
		return sealList;
	}
	
	/**
	 * Logs in to the server at url by first fetching a random string from it and passing it to
	 * login along with the certificate, so each login uses a fresh server value.
	 */
	public void loginService(Cert cert, String url) throws ServerResponseException, ResponseDataException, HttpException, CryptoException {
		ServerManager svr = ServerManager.getManager(context, url);
        svr.login(cert, svr.getRandom().getRandomString());
	}
	
	/**
	 * Sends a log record to the net-URL server; its outcome is reported only through the declared
	 * exceptions.
	 */
	public void logToSealServer(LogRequest request) throws HttpException, ServerResponseException, ResponseDataException {
		String url = config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL);
		ServerManager svr = ServerManager.getManager(context, url);
		svr.logToServer(request);
		
	}

    /**
     * Reports a verification result to the net-URL server; verifyResult is sent as its decimal
     * string as the request type.
     */
    public void verifySealInServer(String sealInfo,int verifyResult, Date date) throws ResponseDataException, HttpException, ServerResponseException {
    	
		String url = config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL);
		ServerManager svr = ServerManager.getManager(context, url);

    	VerifySealRequest request = new VerifySealRequest();
    	request.setSeal(sealInfo);
    	request.setType("" + verifyResult);
    	// The time field is always sent as "0"; the date argument is not placed in the request.
    	request.setTime("0");
    	VerifySealResponse response = svr.verifySeal(request);
		// Any code other than "0" is turned into a ResponseDataException carrying the server's
		// message.
		if (!response.getCode().equals("0")) {
			throw new ResponseDataException(response.getMsg());
		}
	}
	
	/**
	 * SealInfo counterpart of the server parser lookup against the configured net URL: the list is
	 * filtered to status "1", and each remaining seal is downloaded and parsed by TXSealUtil, with
	 * no caching.
	 */
	private List<SealInfo> getServerSealByCert(Cert cert) throws ServerResponseException, ResponseDataException, HttpException, IOException {
    	String url = config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL);
		ServerManager svr = ServerManager.getManager(context, url);
        //组装获取签章列表请求对象
        GetSealListRequest sealListRequest = new GetSealListRequest();
        String givenName = cert.getSubjectDN().getItem("GIVENNAME", 0);
        String cn = cert.getSubjectDN().getItem("CN", 0);
        // Same certificate id rule as the other list requests: the longer of GIVENNAME and CN,
        // with CN chosen on a tie.
        String certId = givenName.length() > cn.length() ? givenName : cn;
        sealListRequest.setCertId(certId);
        //请求服务器获取签章
        List<SealListInfo> sealListInfos = svr.getSealList(sealListRequest).getSealList();
        List<SealInfo> sealList = new ArrayList<SealInfo>();
        for (int i = 0; i < sealListInfos.size(); i++) {

            if (sealListInfos.get(i).getSealStatus().equals("1")) {
                GetSealRequest getSealRequest = new GetSealRequest();
                getSealRequest.setSealSN(sealListInfos.get(i).getSealSN());
                //解析加载签章
                GetSealResponse getSealResponse = svr.getSeal(getSealRequest);
                SealInfo sealInfo = new TXSealUtil().parseSeal(getSealResponse.getSealInfo());
                sealList.add(sealInfo);
            }
        }
		return sealList;
	}
	
	/**
	 * Asks the net-URL server to issue an install code for a phone number; the response is not
	 * returned, so the code reaches the user by some other channel.
	 */
	public void getInstallCode(String phone)throws ServerResponseException, ResponseDataException, HttpException, IOException{
		ServerManager svr = ServerManager.getManager(context, config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL));
		GetInstallCodeRequest request = new GetInstallCodeRequest();
		request.setPhone(phone);
		svr.getInstallCode(request);
	}
	
	/**
	 * Certificate-authenticated form: a fresh server random string is passed with the certificate
	 * and phone, and the install code comes back to the caller.
	 */
	public String getInstallCodeByCert(Cert cert, String phone) throws ServerResponseException, ResponseDataException, HttpException, IOException, LoginException, CertDetachedContainerException, ConnectionException, SignException, CertException{
		ServerManager svr = ServerManager.getManager(context, config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL));
		return svr.getInstallCode(cert, phone, svr.getRandom().getRandomString());
	}
	
	

	/**
	 * Same as the net-URL SealInfo lookup, but against the given url.
	 */
	private List<SealInfo> getServerSealByCert(Cert cert, String url) throws ServerResponseException, ResponseDataException, HttpException, IOException {
    	
    	ServerManager svr = ServerManager.getManager(context, url);
        //组装获取签章列表请求对象
        GetSealListRequest sealListRequest = new GetSealListRequest();
        String givenName = cert.getSubjectDN().getItem("GIVENNAME", 0);
        String cn = cert.getSubjectDN().getItem("CN", 0);
        String certId = givenName.length() > cn.length() ? givenName : cn;
        sealListRequest.setCertId(certId);
        //请求服务器获取签章
        List<SealListInfo> sealListInfos = svr.getSealList(sealListRequest).getSealList();
        List<SealInfo> sealList = new ArrayList<SealInfo>();
        for (int i = 0; i < sealListInfos.size(); i++) {
            if (sealListInfos.get(i).getSealStatus().equals("1")) {
                GetSealRequest getSealRequest = new GetSealRequest();
                getSealRequest.setSealSN(sealListInfos.get(i).getSealSN());
                //解析加载签章
                GetSealResponse getSealResponse = svr.getSeal(getSealRequest);
                SealInfo sealInfo = new TXSealUtil().parseSeal(getSealResponse.getSealInfo());
                sealList.add(sealInfo);
            }
        }
		return sealList;
	}

	/**
	 * Installs a certificate, and in edition 1 its seals as well, from an install code. The server
	 * returns a base64 PKCS12 key and an optionally AES-encrypted password. Any existing device
	 * for the same certificate name is formatted, a new BKS file device is created at
	 * sealPosition, and the new device is logged in with the password.
	 */
	public void installSeal(String code) throws ResponseDataException, HttpException, ServerResponseException, DeviceException, CryptoException, IOException {
		// Edition 1 registers against the single URL and every other edition against the net URL;
		// the same choice drives which request type is sent below.
		String registerUrl = ConfigManager.getSealEdition() == 1 ? config
				.getLocalKeyValue(ConfigManager.SEAL_SERVER_SINGLE_URL) : config
				.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL);
		ServerManager svr = ServerManager.getManager(context, registerUrl);
		ProviderManager providerManager = ProviderManager.Factory.getInstance(context);
		if (!providerManager.isInited()) {
			providerManager.addProviders(CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders());
			providerManager.initialize();
			providerManager.setContext(context);
		}
		// The ProviderManager must be initialised above before getCerts,
		// createFileDeviceWithPKCS12 and listDevice are used in either branch.
		if (ConfigManager.getSealEdition() == 1) {

			GetKeyAndSealRequest request = new GetKeyAndSealRequest();
			request.setCode(code);
			request.setDeviceID(SysInfo.getDeviceId(context));
			GetKeyAndSealResponse rst = svr.getKeyAndSeal(request);
			// Without a key or a certificate name there is nothing to install, so the call fails
			// before any local device is touched.
			if (rst.getKey().isEmpty() || rst.getCertCN().isEmpty()) {
				throw new ResponseDataException("服务器返回证书数据错误，无法安装签章");
			}
			// Used when the server sends an empty password; otherwise the server's value is
			// AES-decrypted with the shared key.
			String password = "123456";
			if(!rst.getPassword().isEmpty()){
				password = AesUtils.decrypttoStr(rst.getPassword(), PASSWORD_PRIVATE_KEY);
			}
			//清除旧证书
			List<Cert> certList = providerManager.getCerts();
			// Only the first signing certificate whose chosen name equals the returned certificate
			// name is handled.
			if(certList != null){
				for(Cert cert : certList){
					String cn = cert.getSubjectDN().getItem("CN", 0);
					String givenName = cert.getSubjectDN().getItem("GIVENNAME", 0);

					// Note the tie rule here is the reverse of the list requests: on equal length
					// GIVENNAME is chosen over CN.
					String name = cn.length() > givenName.length() ? cn : givenName;
		        	if(cert.isSignCert()){
		        		if(name.equals(rst.getCertCN())){
		        			// Formatting clears the old device so that the PKCS12 container
		        			// created next under the same name starts from an empty store.
		        			cert.getContainer().getDevice().format("123456", rst.getCertCN());
		        			break;
		        		}
		        	}
		        }
			}
			
			
			
			// The key text is base64-decoded from its UTF-8 bytes, then loaded as a BKS file
			// device named after the certificate.
			providerManager.createFileDeviceWithPKCS12(rst.getCertCN(), FileType.BKS, Base64.decode(rst.getKey().getBytes("utf-8")), password, sealPosition);
			List<Device> deviceList = providerManager.listDevice();
			for (Device device : deviceList) {
				Log.e("tempsssssss",device.getName()+"cccccc"+rst.getSeal());
				// Devices are matched by name against the certificate name used at creation; if
				// none matches, the method returns without logging in or writing seals.
				if (device.getName().equals(rst.getCertCN())) {
					device.login(password);
					// A null or empty seal field means only the certificate is installed.
					if(rst.getSeal() != null &&  !"".equals(rst.getSeal())){
						// Each comma-separated entry is parsed and stored separately, so a single
						// seal's text cannot itself contain a comma.
						String[] seals = rst.getSeal().split(",");
						for(int i = 0; i <seals.length; i++){
					        SealInfo sealInfo = new TXSealUtil().parseSeal(seals[i]);
							// Each seal is stored as UTF-8 bytes under its seal identifier, the
							// same name uninstallSeal later deletes; parsing first also rejects
							// malformed seal text before it is written.
							device.writeData(sealInfo.getSealIdentifier(),seals[i].getBytes("utf-8"),false);
						}
					}
					
					// Returns after the first matching device so seals are written only once.
					return;
				}
			}

		} else {

			// Non-edition-1 path: only key material is fetched, seals stay on the server, and
			// unlike edition 1 the response fields are not checked for emptiness.
			GetKeyRequest request = new GetKeyRequest();
			request.setCode(code);
			request.setDevice(SysInfo.getDeviceId(context));
	    	GetKeyResponse rst = svr.getKey(request);
			// Same password fallback as edition 1: used when the server's password field is empty.
			String password = "123456";
			if(!rst.getPassword().isEmpty()){
				password = AesUtils.decrypttoStr(rst.getPassword(), PASSWORD_PRIVATE_KEY);
			}
			//清除旧证书
			List<Cert> certList = providerManager.getCerts();
			if(certList != null){
				for(Cert cert : certList){
					String cn = cert.getSubjectDN().getItem("CN", 0);
					String givenName = cert.getSubjectDN().getItem("GIVENNAME", 0);

					// Same name rule as above: on equal length GIVENNAME is chosen.
					String name = cn.length() > givenName.length() ? cn : givenName;
		        	if(cert.isSignCert()){
		        		if(name.equals(rst.getCertCN())){
		        			// The old device is formatted with the same fixed password and name
		        			// before the replacement container is created.
		        			cert.getContainer().getDevice().format("123456", rst.getCertCN());
		        			break;
		        		}
		        	}
		        }
			}
			
	        // Recreates the certificate's container as a BKS file device from the base64 PKCS12
	        // key.
	        providerManager.createFileDeviceWithPKCS12(rst.getCertCN(), FileType.BKS,
	        		Base64.decode(rst.getKey().getBytes("utf-8")),
	        		password, sealPosition);
			List<Device> deviceList = providerManager.listDevice();
			for (Device device : deviceList) {
				Log.e("tempsssssss",device.getName()+"cccccc"+rst.getCertCN());
				// Logging in to the freshly created device leaves it ready for signing; the first
				// device with the certificate name is used.
				if (device.getName().equals(rst.getCertCN())) {
					device.login(password);
					break;
				}
			}
				
		}

	}
	
	/**
	 * Revokes a locally stored seal on the single-URL server and then deletes it from the
	 * certificate's device. The request carries the seal serial number, the certificate, and a
	 * signature over the serial number made with the certificate's own signature algorithm.
	 */
	public void uninstallSeal(SealInfo sealInfo ,Cert cert) throws CertException, SignException, CertDetachedContainerException, LoginException, UnsupportedEncodingException, HttpException, ServerResponseException, ResponseDataException, DataException, DeviceException, CryptoException {
		// Edition 2 keeps seals only on the server, so there is nothing to remove locally and the
		// call does nothing.
		if (ConfigManager.getSealEdition() == 2) {
			return;
		}

		String registerUrl = config.getLocalKeyValue(ConfigManager.SEAL_SERVER_SINGLE_URL);
    	ServerManager  svr = ServerManager.getManager(context, registerUrl);
    	// The session must be opened on the same URL the ServerManager above was built for.
    	loginService(cert, registerUrl);
		InvalidSealRequest request = new InvalidSealRequest();
		request.setSealSN(sealInfo.getSealSerialNumber());
        request.setCert(cert.getCertB64());
        // The serial number is converted with the platform default charset by getBytes(), and that
        // exact byte form is what gets signed.
        request.setSignature(cert.createSigner(cert.getX509Certificate().getSigAlgName()).signB64(sealInfo.getSealSerialNumber().getBytes()));
        GetInvalidSealResponse response = svr.invalidSeal(request);
        // The server must answer "0" before anything local changes; any other code throws and
        // leaves the device data in place.
        if (!response.getCode().equals("0")) {
        	throw new ResponseDataException(response.getMessage());
        }
		// Device data is keyed by the seal identifier, as written by installSeal, not by the
		// serial number sent to the server.
		cert.getContainer().getDevice().deleteData(sealInfo.getSealIdentifier());

	}

	/**
	 * Changes the certificate password on the server, then rebuilds the local container from the
	 * key and password the server returns. The edition picks the server: edition 2 uses the net
	 * URL, every other edition the single URL.
	 */
	public void setCertPasswordToService(Cert cert, String oldPsd, String newPsd) throws ServerResponseException, ResponseDataException, HttpException, CryptoException, IOException {
		ProviderManager providerManager = ProviderManager.Factory.getInstance(context);
		if (!providerManager.isInited()) {
			providerManager.addProviders(CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders());
			providerManager.initialize();
			providerManager.setContext(context);
		}
    	String url ;
    	if(ConfigManager.getSealEdition() == 2){
    		url = config.getLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL);
    	}else{
    		url = config.getLocalKeyValue(ConfigManager.SEAL_SERVER_SINGLE_URL);
    	}
		ServerManager  svr = ServerManager.getManager(context, url);
		// The password change must follow a login on the same URL.
		loginService(cert, url);
        
		// Both passwords are AES-encrypted with the shared key before being sent, matching how the
		// server's returned password is decrypted below.
		oldPsd = AesUtils.encrypttoStr(oldPsd, PASSWORD_PRIVATE_KEY);
		newPsd = AesUtils.encrypttoStr(newPsd, PASSWORD_PRIVATE_KEY);
    	ModifyPasswordRequest request = new ModifyPasswordRequest(cert.getCertB64(), oldPsd, newPsd);
    	// The response carries the new key material and an optional encrypted password for
    	// rebuilding the container.
    	ModifyPasswordResponse response = 	svr.setPassword(request);
        
		
		String password = "123456";
		// An empty password in the response falls back to the same default used by installSeal.
		if(!response.getPassword().isEmpty()){
			password = AesUtils.decrypttoStr(response.getPassword(), PASSWORD_PRIVATE_KEY);
		}
		
		
		//清除旧证书
		List<Cert> certList = providerManager.getCerts();
		// The first signing certificate whose chosen name matches the response's certificate name
		// has its device formatted before the rebuild.
		for(Cert cert1 : certList){
			String cn = cert1.getSubjectDN().getItem("CN", 0);
			String givenName = cert1.getSubjectDN().getItem("GIVENNAME", 0);

			// Same name rule as installSeal: on equal length GIVENNAME is chosen.
			String name = cn.length() > givenName.length() ? cn : givenName;
        	if(cert1.isSignCert()){
        		if(name.equals(response.getCertCN())){
        			cert1.getContainer().getDevice().format("123456", response.getCertCN());
        			break;
        		}
        	}
        }
		
        // The container is recreated at sealPosition, but unlike installSeal the new device is not
        // logged in here.
        providerManager.createFileDeviceWithPKCS12(response.getCertCN(), FileType.BKS,
        		Base64.decode(response.getKey().getBytes("utf-8")),
        		password, sealPosition);

	}

	/**
	 * Exposes the ConfigManager built in the constructor, so callers read the same server URLs
	 * this class uses.
	 */
	public ConfigManager getConfig() {
		return config;
	}
	
}
