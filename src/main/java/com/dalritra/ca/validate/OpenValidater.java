package com.dalritra.ca.validate;

import com.dalritra.ca.exception.ClientIDIllegalException;

/**
 * 检查对象
 * @ClassName: OpenValidater 
 */
public class OpenValidater {
	/**
	 * 客户端ID验证
	 * <p>根据客户端ID情况验证</p>	 
	 * @param clientId 客户端ID void
	 * @throws ClientIDIllegalException 
	 */
	public static void validateClientId(String clientId) throws ClientIDIllegalException{
		// Rejects null and any id with leading or trailing whitespace, since trim then shortens
		// it. An empty string passes.
		if (clientId == null || clientId.length() > clientId.trim().length()) {
			throw new ClientIDIllegalException("Illegal ClientID");
		}
	}
}
