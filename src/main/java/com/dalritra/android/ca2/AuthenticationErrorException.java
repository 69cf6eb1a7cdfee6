/*
 * Checked exception that carries either a message text or an underlying exception as its cause.
 */
package com.dalritra.android.ca2;

/**
 * 解析报文时，发现认证失败异常
 */

public class AuthenticationErrorException extends Exception
{
  private static final long serialVersionUID = 1L;

  public AuthenticationErrorException(String msg)
  {
    super(msg);
  }

  public AuthenticationErrorException(Exception e) {
    super(e);
  }
}
