/*
 * Fetches a boot token from a CA server over HTTP and derives sub tokens from it. getBootToken
 * posts the client id and current time, then reads one serialized object from the reply through a
 * stream that accepts only the TOKEN_CLASSES names and RSAPublicKey implementations. That object
 * is returned as a BootToken or thrown as one of two exceptions. getSubTokenInstance encrypts the
 * current time with that token's public key. Both methods read the clientId, serverIp and port
 * fields, which the setters may change between calls.
 */
package com.dalritra.client;

import com.dalritra.ca.exception.AndoridClientException;
import com.dalritra.ca.exception.ClientIDIllegalException;
import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.model.SubToken;
import com.dalritra.android.ca2.RASCipherUtil;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP的请求方式
 * @ClassName: HttpOpenClient 
 */
public class HttpOpenClient {
	/**
	 * 客户端实例
	 */
	private static HttpOpenClient client = null;

	private final Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * 客户端ID
	 */
	private String clientId = null;
	
	/**
	 * 服务器IP
	 */
	private String serverIp;
	
	/**
	 * 服务器端口号
	 */
	private int port;

	/**
	 * 根票据回复里可出现的类：票据、两种异常，及它们的字段所用的JDK类；公钥是某个RSAPublicKey的实现，
	 * 或以KeyRep传送
	 */
	private static final List<String> TOKEN_CLASSES = Arrays.asList(
			BootToken.class.getName(), ClientIDIllegalException.class.getName(),
			AndoridClientException.class.getName(), "java.lang.Exception", "java.lang.Throwable",
			"java.lang.StackTraceElement", "[Ljava.lang.StackTraceElement;", "java.lang.Enum",
			"java.lang.Number", "java.math.BigInteger", "java.security.KeyRep", "java.security.KeyRep$Type",
			"[B", "java.util.Collections$EmptyList", "java.util.Collections$UnmodifiableRandomAccessList",
			"java.util.Collections$UnmodifiableList", "java.util.Collections$UnmodifiableCollection",
			"java.util.ArrayList");

	/**
	 * 构造方法
	 * @param clientId
	 * @param caHost
	 * @param port
	 */
	public HttpOpenClient(String clientId, String caHost,int port) {
		this.clientId = clientId;
		this.serverIp = caHost;
		this.port = port;
	}
	
	/**
	 * 客户端实例初始化 
	 * <p>根据上下参数，获取客户端实例</p>	 
	 * @param clientId
	 * @param caHost
	 * @param port
	 * @return HttpOpenClient
	 */
	public static synchronized HttpOpenClient getInstance(String clientId, String caHost,int port){
		// Only the first call creates the instance; later calls return it and ignore their
		// arguments.
		if(client == null){
			client = new HttpOpenClient(clientId,caHost,port);
		}
		return client;
	}
	
	/**
	 * 获取根票据
	 * @return BootToken 根票据
	 * @throws ClientIDIllegalException 非法客户端ID
	 * @throws Exception void
	 */
	public BootToken getBootToken() throws Exception {
		try {
			// 初始化
			HttpClient httpclient = new DefaultHttpClient();
			// Host, port and client id are read from the fields at each call, so a setter takes
			// effect on the next request.
			String getTokenUrl = "http://" +serverIp+":"+port + "/OpenCA/getBootToken?clientId="+clientId;
			HttpPost httpPost = new HttpPost(getTokenUrl+"&clientTime="+new Date().getTime());
			
			log.debug("请求OpenCA开始");
			
			HttpResponse httpResponse =httpclient.execute(httpPost);	
			
			log.debug("请求OpenCA结束");
			
			//读取回复数据
			log.debug("读取响应信息开始");			
			
			// 只读出回复里应有的类，别的类（网络上被换掉的回复）不加载
			ObjectInputStream ois = new ObjectInputStream(httpResponse.getEntity().getContent()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> c = super.resolveClass(desc);
					// The class is loaded before this check, which runs for every class descriptor
					// in the stream, including superclasses and field types. A rejected name makes
					// readObject throw InvalidClassException, which no catch below handles, so it
					// leaves this method.
					if (!TOKEN_CLASSES.contains(c.getName()) && !RSAPublicKey.class.isAssignableFrom(c)) {
						throw new InvalidClassException(desc.getName(), "not a token reply");
					}
					return c;
				}
			};
			
			log.debug("读取序列号对象开始");
			Object serializeObj = ois.readObject();
			log.debug("读取序列号对象结束");
			log.debug("读取响应信息结束");
			
			// Any other accepted object, such as a bare list, falls through to return null.
			if(serializeObj instanceof BootToken){
				return (BootToken)serializeObj;
			}else if (serializeObj instanceof ClientIDIllegalException) {
				throw (ClientIDIllegalException)serializeObj;
			}else if (serializeObj instanceof AndoridClientException) {
				throw (AndoridClientException)serializeObj;
			}
		} catch (HttpHostConnectException e) {
			// Connection, SSL peer and class-not-found failures are printed and give a null
			// result; other exceptions reach the caller.
			e.printStackTrace();
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * 获取子票据实例
	 * <p>利用根票据数据，生成子票据数据</p>	 
	 * @param bootToken 根票据
	 * @return SubToken
	 * @throws Exception void
	 */
	public SubToken getSubTokenInstance(BootToken bootToken) throws Exception{
		// All three are needed because the encryption uses the public key and the code starts with
		// the interference code.
		if(bootToken == null || bootToken.getPublicKey() == null || bootToken.getInterferenceCode() == null){
			throw new Exception("根票据非法");
		}
		SubToken subToken = new SubToken();
		subToken.setClientId(clientId);
		long timestamp = new Date().getTime();
		// The plaintext is the decimal millisecond count, so 12345 becomes "12345".
		String data = timestamp+"";
		String encryptresult = RASCipherUtil.encrypt(bootToken.getPublicKey(), data);
		// With interference code "A7" the result is "A7-" followed by the ciphertext.
		encryptresult = bootToken.getInterferenceCode()+"-"+encryptresult;
		subToken.setCode(encryptresult);
		subToken.setTimestamp(timestamp);
		return subToken;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getClientId() {
		return clientId;
	}

	/**
	 * Affects the clientId query parameter of later boot token requests and the id put into later
	 * sub tokens.
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
