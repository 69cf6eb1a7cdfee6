package com.dalritra.android.ca2;

import java.io.IOException;

/**
 * Extends IOException, so any code that catches IOException also catches this exception.
 */
public class CEFormatException extends IOException {

  /**
   * 解析格式异常
   */
  public CEFormatException(String s) {
    super(s);
  }
}
