package com.dalritra.android.ca2;

import com.dalritra.ca.model.BootToken;

import java.io.Serializable;

/**定义认证根服务验证结果实体类
 *
 */
public class BootTokenResult implements Serializable {
    /**
     * A new result reads as successful by default: state NORMAL, message "success" and bootToken
     * null. Failures must call setState and setMessage explicitly.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 验证结果状态
     */
    private RequestState state = RequestState.NORMAL;
    /**
     * 验证得到的根票据信息
     */
    private BootToken bootToken;
    /**
     * 验证完成后返回的注释信息 默认为success
     */
    private String message="success";
    /**
     * 获取验证结果状态
     * @return RequestState 结果状态
     */
	public RequestState getState() {
		return state;
	}
	/**
	 * 设置验证结果状态
	 * @param state 验证结果状态
	 */
	public void setState(RequestState state) {
		this.state = state;
	}
	/**
	 * 获取根票据信息
	 * @return BootToken 根票据信息
	 */ 
	public BootToken getBootToken() {
		return bootToken;
	}
	/**
	 * 设置根票据信息
	 * @param bootToken 根票据信息
	 */
	public void setBootToken(BootToken bootToken) {
		this.bootToken = bootToken;
	}
	/**
	 * 获取注释信息
	 * @return String 注释信息 
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * 设置注释信息
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * 根票据信息内容获取
	 * */
	@Override
	public String toString() {
		// String concatenation prints "null" when bootToken is unset.
		return "状态：" + state + "\n根票据信息：" + bootToken +"\n请求结果信息："+message;
	}
}
