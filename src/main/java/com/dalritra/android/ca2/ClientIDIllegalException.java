/*
 * Checked exception whose only constructor takes a message, so it cannot wrap another exception as
 * its cause.
 */
package com.dalritra.android.ca2;

/**
 * Description：客户端唯一标识的格式异常类
 */
public class ClientIDIllegalException extends Exception
{

    private static final long serialVersionUID = 1L;

    /**
     * Description：构造一个异常实例
     * @param msg 自定义异常描述
     */
    public ClientIDIllegalException(String msg)
    {
        super(msg);
    }
}
