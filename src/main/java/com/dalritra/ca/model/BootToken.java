package com.dalritra.ca.model;

import com.dalritra.android.ca2.StringUtil;

import java.io.Serializable;
import java.security.interfaces.RSAPublicKey;

/**
 * 根票据实体类
 * @ClassName: BootToken 
 */
public class BootToken implements Serializable {

	/**
	 * Kept at 1 because tokens are read from serialized server replies; changing it breaks reading
	 * them.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 扰码
	 */
	private String InterferenceCode;
	/**
	 * 公钥
	 */
	private RSAPublicKey publicKey;
	/**
	 * 获取公钥
	 * @return RSAPublicKey
	 */
	public RSAPublicKey getPublicKey() {
		return publicKey;
	}
	/**
	 * 设置公钥
	 * @param publicKey void
	 */
	public void setPublicKey(RSAPublicKey publicKey) {
		this.publicKey = publicKey;
	}
	/**
	 * 获取扰码
	 * @return String
	 */
	public String getInterferenceCode() {
		return InterferenceCode;
	}
	/**
	 * 设置扰码
	 * @param interferenceCode void
	 */
	public void setInterferenceCode(String interferenceCode) {
		InterferenceCode = interferenceCode;
	}
	
	@Override
	public String toString() {
		// Throws NullPointerException when no public key is set; a null code prints as "null".
		return InterferenceCode+"-"+StringUtil.bcd2Str(publicKey.getEncoded());
	}
		
}
