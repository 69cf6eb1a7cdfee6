/*
 * Keeps one shared HTTPS client that authenticates with a client certificate and calls two server
 * endpoints, one returning a serialized BootToken and the other a millisecond time difference. The
 * caller takes the instance from newInstance and sets both store streams and passwords. The first
 * getBootToken or refreshTimeDiff then runs init, which validates the settings, builds the URLs
 * and installs JVM-wide HTTPS defaults. getSubTokenInstance works offline, RSA-encrypting the
 * current time with the boot token's public key.
 */
package com.dalritra.client;

import com.dalritra.ca.exception.AndoridClientException;
import com.dalritra.ca.exception.ClientIDIllegalException;
import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.model.SubToken;
import com.dalritra.android.ca2.RASCipherUtil;
import com.dalritra.ca.validate.OpenValidater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyStore;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @ClassName: OpenClient 
 */
public class OpenClient {

	/**
	 * key store type
	 */
	public static final String KEY_STORE = "PKCS12";
	/**
	 * trust store type
	 */
	public static final String TRUST_STORE = "BKS";

	/**
	 * https协议请求
	 */
	private static final String PROTOCOL = "https";
	
	
	
	static final Log log = LogFactory.getLog(OpenClient.class);
	
	/**
	 * Set once by newInstance; destroyInstance clears it so the next newInstance builds a fresh,
	 * unconfigured instance.
	 */
	private static OpenClient openClient = null;
	
	/**
	 * 密钥库密码
	 */
	private String keyPassword;
	/**
	 * 信任库密码
	 */
	private String trustPassword;

	/**
	 * Overwritten by init with KeyManagerFactory.getDefaultAlgorithm(), and used for both the key
	 * and the trust manager factories.
	 */
	private String defaultAlgorithm = "SunX509";

	private String sslContextProtocol = "SSL";

	/**
	 * 密钥流:用于包含证书、私钥等信息
	 */
	private InputStream ksStream = null;
	/**
	 * 信任流:用于包含信任证书等信息
	 */
	private InputStream tsStream = null;
	
	/**
	 * 客户端ID
	 */
	private String clientId = null;
	
	/**
	 * 服务器IP
	 */
	private String serverIP = null;
	
	/**
	 * 请求获取根票据URL
	 */
	private String getTokenUrl = null;
	
	/**
	 * 请求刷新时差URL
	 */
	private String refreshTimeDiffUrl = null;
	
	/**
	 * 服务器端口
	 */
	private int port = 8443;
	
	/**
	 * 是否初始化
	 */
	private boolean inited = false;
	
	private OpenClient(){
	}
	
	/**
	 * Once the instance exists, the clientId and serverIP given here are ignored and the existing
	 * instance is returned.
	 */
	public static synchronized OpenClient newInstance(String clientId,String serverIP){
		if(openClient == null){
			openClient = new OpenClient();
			openClient.setClientId(clientId);
			openClient.setServerIP(serverIP);
		}
		return openClient;
	}
	
	/**
	 * Only drops the static reference; the JVM-wide HTTPS defaults installed by init stay in
	 * place.
	 */
	public static void destroyInstance(){
		openClient = null;
	}
	
	/**
	 * 初始化链接环境
	 */
	private synchronized void init()throws Exception{
		log.info("init start");
		// Validation runs before anything global changes, so a missing setting fails without
		// touching JVM defaults.
		validate();		
		// URLs are built once, so setServerIP or setPort after a successful init does not affect
		// later requests.
		getTokenUrl = PROTOCOL + "://" + serverIP + ":" + port + "/OpenCA/getBootToken";
		log.debug("init getTokenUrl:"+getTokenUrl);
		refreshTimeDiffUrl = PROTOCOL + "://" + serverIP + ":" + port + "/OpenCA/refreshTimeDiff";
		log.debug("init refreshTimeDiffUrl:"+refreshTimeDiffUrl);
		
		log.debug("set java.protocol.handler.pkgs values javax.net.ssl");
		System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl");
		final HostnameVerifier platformHv = HttpsURLConnection.getDefaultHostnameVerifier();
		// Delegates to the platform verifier captured above, so host names are checked as before.
		HostnameVerifier hv = new HostnameVerifier() {
			@Override
			public boolean verify(String urlHostName, SSLSession session) {
				return platformHv.verify(urlHostName, session);
			}
		};
		log.debug("set defaultHostnameVerifier");
		// Affects every HttpsURLConnection later opened in the JVM, not only this client's.
		HttpsURLConnection.setDefaultHostnameVerifier(hv);
		
		// 使用默认算法。
		defaultAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
		log.info("init defaultAlgorithm:"+defaultAlgorithm);
		// 使用SSL安全协议
		sslContextProtocol = "SSL";
		log.info("init sslContextProtocol:"+sslContextProtocol);
		
		// Loading the stores reads and closes both streams; the factory becomes the JVM default,
		// which is how both request methods present the client certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(getSSLSocketFactory(this.keyPassword,this.trustPassword,this.ksStream,this.tsStream));
		log.debug("set defaultSSLSocketFactory");
		// Set only after every step succeeds; an exception above leaves it false, so the next
		// request runs init again.
		inited = true;
		
		log.info("init success");
	}
	/**
	 * 验证服务参数
	 * @throws ClientIDIllegalException
	 * @throws AndoridClientException
	 */
	private void validate() throws ClientIDIllegalException,AndoridClientException{
		// Checks client ID, server IP, both streams, then both passwords, throwing on the first
		// failure; whitespace-only values count as empty.
		log.debug("validate start");
		log.debug("validating ClientId...");
		// A null ID or one with leading or trailing whitespace throws ClientIDIllegalException.
		OpenValidater.validateClientId(clientId);
		log.debug("validating serverIP...");
		if(serverIP == null || serverIP.trim().length() == 0){
			log.error("serverIP is empty");
			throw new AndoridClientException("serverIP is empty");
		}
		log.debug("validating keyStream...");
		if(ksStream == null){
			log.error("keyStream is empty,need client p12 file stream");
			throw new AndoridClientException("keyStream is empty,need client p12 file stream");
		}
		log.debug("validating trustStream...");
		if(tsStream == null){
			log.error("trustStream is empty,need client bks file stream");
			throw new AndoridClientException("trustStream is empty,need client bks file stream");
		}
		log.debug("validating keyPassword...");
		if(keyPassword == null || keyPassword.trim().length() == 0){
			log.error("keyPassword is empty");
			throw new AndoridClientException("keyPassword is empty");
		}
		log.debug("validating trustPassword...");
		if(trustPassword == null || trustPassword.trim().length() == 0){
			log.error("trustPassword is empty");
			throw new AndoridClientException("trustPassword is empty");
		}
		log.debug("validate success");
	}
	
	/**
	 * 获取根票据
	 * <p>向OPENCA申请根票据</p>	 
	 * @return BootToken  根票据
	 * @throws Exception void
	 */
	public BootToken getBootToken() throws Exception{
		if(!inited){
			init();
		}
		URL url = new URL(getTokenUrl);
		log.debug("openConnection "+getTokenUrl);
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// "8859_1" is Java's alias for ISO-8859-1; clientTime is the client clock in epoch
		// milliseconds.
		OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(),"8859_1");
		out.write("clientId="+this.clientId+"&clientTime="+new Date().getTime());
		out.flush();
		out.close();
		try {
			log.debug("read the response information");
			// The server answers with one Java-serialized object: a BootToken, or one of the two
			// client exception types reporting an error.
			ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
			Object serializeObj = in.readObject();
			BootToken token;
			if(serializeObj instanceof BootToken){
				token = (BootToken)serializeObj;
				log.info("getBootToken success");
			}else if (serializeObj instanceof ClientIDIllegalException) {
				log.error(((ClientIDIllegalException) serializeObj).getMessage());
				throw (ClientIDIllegalException)serializeObj;
			}else if (serializeObj instanceof AndoridClientException) {
				log.error(((AndoridClientException) serializeObj).getMessage());
				throw (AndoridClientException)serializeObj;
			}else{
				// Any other object type yields null rather than an exception, so callers must
				// check the result.
				token = null;
			}
			return token;
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Expects the first response line to hold a signed millisecond count; bootToken must be
	 * non-null, as its code is read unchecked.
	 */
	public long refreshTimeDiff(BootToken bootToken) throws Exception{
		if (!inited) {
			init();
		}
		URL url = new URL(refreshTimeDiffUrl);
		log.debug("openConnection "+refreshTimeDiffUrl);
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		OutputStreamWriter out = new OutputStreamWriter(
				conn.getOutputStream(), "8859_1");
		out.write("interferenceCode="+bootToken.getInterferenceCode()+"&clientTime="+new Date().getTime());
		out.flush();
		out.close();
		BufferedReader reader = null;
		String result = "";
		try {
			log.debug("read the response information");
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			result = reader.readLine();
			log.debug("result:"+result+" millisecond");
			// Surrounding whitespace is trimmed, so a line " -250 " yields -250.
			return Long.parseLong(result.trim());
		}catch (NumberFormatException e) {
			log.error("refreshTimeDiff failed:"+result);
			e.printStackTrace();
			throw new AndoridClientException("refreshTimeDiff failed:"+result);
		}finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
	
	/**
	 * Needs neither network nor init; a token lacking either the public key or the interference
	 * code is rejected.
	 */
	public SubToken getSubTokenInstance(BootToken bootToken) throws Exception{
		if(bootToken == null || bootToken.getPublicKey() == null || bootToken.getInterferenceCode() == null){
			throw new Exception("Illegal BootToken");
		}
		log.debug("create subToken start");
		SubToken subToken = new SubToken();
		subToken.setClientId(clientId);
		long timestamp = new Date().getTime();
		// The plaintext is the decimal timestamp, the same value stored on the SubToken below.
		String data = timestamp+"";
		log.debug("encrypt message with publicKey");
		String encryptresult = RASCipherUtil.encrypt(bootToken.getPublicKey(), data);
		// For interference code "A" and ciphertext "B" the code becomes "A-B".
		encryptresult = bootToken.getInterferenceCode()+"-"+encryptresult;
		subToken.setCode(encryptresult);
		subToken.setTimestamp(timestamp);
		log.debug("create subToken success");
		return subToken;
	}
	
	

	/**
	 * Builds an SSLContext from a PKCS12 client key store and a BKS trust store.
	 */
	private SSLSocketFactory getSSLSocketFactory(String keyPassword,
			String trustPassword, InputStream keystream, InputStream truststream)
			throws Exception {
		// 密钥库KeyStore
		log.debug("get keyManagerFactory instance with "+defaultAlgorithm);
		KeyManagerFactory keyManagerFactory = KeyManagerFactory
				.getInstance(defaultAlgorithm);
		KeyStore keyStore = getKeyStore(keystream, keyPassword, KEY_STORE);
		log.debug("init keyManagerFactory");
		// The key password both opens the store and unlocks its private keys, so they must share
		// it.
		keyManagerFactory.init(keyStore, keyPassword.toCharArray());
	
		// 信任库
		log.debug("get trustManagerFactory instance  with "+defaultAlgorithm);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(defaultAlgorithm);
		KeyStore trustkeyStore = getKeyStore(truststream, trustPassword,
				TRUST_STORE);
		log.debug("init trustkeyStore");
		trustManagerFactory.init(trustkeyStore);
		
		// 获得SSL套接字工厂，以TLS或SSL协议的形式从密钥管理器和信任管理器中返回SecureSocket。
		log.debug("get SSLContext instance with "+sslContextProtocol);
		SSLContext ctx = SSLContext.getInstance(sslContextProtocol);
		log.debug("init SSLContext");		
		ctx.init(keyManagerFactory.getKeyManagers(),
				trustManagerFactory.getTrustManagers(), null);
		log.debug("getSocketFactory with SSLSocketFactory");
		SSLSocketFactory sf = ctx.getSocketFactory();
		return sf;
	}
	
	

	/**
	 * 获取KeyStore
	 * 
	 * @param fileStream
	 *            密钥或信任库信息的输入流
	 * @param password
	 *            库密码
	 * @param type
	 *            库类型
	 * @return 密钥或信任库
	 * @exception Exception
	 */
	private KeyStore getKeyStore(InputStream fileStream,
			String password, String type) throws Exception {
		// 实例化密钥库
		log.debug("load KeyStore with type "+type);
		// Throws KeyStoreException if no provider supports the type; after loading, the stream is
		// closed and cannot be reused.
		KeyStore ks = KeyStore.getInstance(type);
		// 加载密钥库
		ks.load(fileStream, password.toCharArray());
		// 关闭密钥库文件流
		fileStream.close();
		log.debug("load KeyStore success");
		return ks;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	/**
	 * Read only by validate and init, so a change after a successful init has no effect.
	 */
	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public String getTrustPassword() {
		return trustPassword;
	}

	public void setTrustPassword(String trustPassword) {
		this.trustPassword = trustPassword;
	}

	public String getClientId() {
		return clientId;
	}

	/**
	 * Unlike the other settings, the client ID is read again on each request and sub-token, so a
	 * change here takes effect without revalidation.
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public InputStream getKsStream() {
		return ksStream;
	}

	/**
	 * Read and closed when init loads the key store; it must hold a PKCS12 store.
	 */
	public void setKsStream(InputStream ksStream) {
		this.ksStream = ksStream;
	}

	public InputStream getTsStream() {
		return tsStream;
	}

	/**
	 * Read and closed when init loads the trust store; it must hold a BKS store.
	 */
	public void setTsStream(InputStream tsStream) {
		this.tsStream = tsStream;
	}

	/**
	 * Example run: configure the singleton, fetch a boot token, print the elapsed time, then
	 * request the time difference.
	 */
	public static void main(String[] args) throws Exception{
		log.debug("开始");

		long starttime = System.currentTimeMillis();
		OpenClient client = OpenClient.newInstance("YOUR_CLIENT_ID","192.168.106.40");
		String keyPass = "YOUR_KEY_PASSWORD";
		String trustPass = "YOUR_TRUST_PASSWORD";
		InputStream tsStream = new FileInputStream(new File("C:/key_store/client.bks"));
		InputStream ksStream = new FileInputStream(new File("C:/key_store/client.p12"));
		client.setKsStream(ksStream);
		client.setTsStream(tsStream);
		client.setKeyPassword(keyPass);
		client.setTrustPassword(trustPass);
		
		log.debug("获取根票据开始");
		BootToken bootToken = client.getBootToken();
		log.debug("获取根票据结束："+bootToken);
		// The elapsed time includes init and the TLS handshake.
		System.out.println("共耗时："+(System.currentTimeMillis()-starttime)+"毫秒");
		
		log.debug("刷新时差");
		long t = client.refreshTimeDiff(bootToken);
		log.debug("有效缩小时差："+t);
		
		log.debug("结束");
	}

	public String getDefaultAlgorithm() {
		return defaultAlgorithm;
	}

	public String getSslContextProtocol() {
		return sslContextProtocol;
	}
	
	
}
