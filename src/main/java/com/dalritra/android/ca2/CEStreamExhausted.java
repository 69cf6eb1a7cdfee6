package com.dalritra.android.ca2;

import java.io.IOException;

/**
 * An IOException with no message or cause, so handlers that catch IOException also receive it.
 */
public class CEStreamExhausted extends IOException {

  /**
   * 流结束标记异常
   */
  public CEStreamExhausted() {
    super();
  }
}
