package com.dalritra.android.ca2;

/**
 * CA服务器返回的状态码及其提示
 */
public enum RequestState {

    /** 验证成功 */
    NORMAL(0, "验证成功"),
    /** 根票据已过期，需要重新登录 */
    BOOTTOKEN_TIMEOUT(1, "登录已过期，请重新登录"),
    /** 没有得到票据 */
    TOKEN_FAIL(4, "账号验证失败，请重新登录"),
    /** 应用的从账号还没有绑定 */
    SUBACCOUNT_UNBOUND(5, "尚未绑定该应用的账号"),
    /** 服务器返回成功，但没有给出根票据 */
    TOKEN_EMPTY(17, "未获取到登录凭证，请重新登录"),
    /** 其它状态码 */
    UNKNOWN(-1, "认证失败，请稍后重试");

    private final int code;
    private final String name;

    RequestState(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 状态的提示文字
     */
    public String getName() {
        return name;
    }

    /**
     * 状态码对应的状态，没有对应时为UNKNOWN
     */
    public static RequestState getRequestState(int code) {
        // Linear scan over all values. Codes not listed, such as 2 or 3, fall to UNKNOWN, and so
        // does an explicit -1.
        for (RequestState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
