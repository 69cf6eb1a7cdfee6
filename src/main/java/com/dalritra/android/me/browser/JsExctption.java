/*
 * Checked error for bridge methods, with shared CANCEL and EMPTY instances for common outcomes.
 */
package com.dalritra.android.me.browser;

public class JsExctption extends Exception {
	public static final JsExctption CANCEL = new JsExctption("cancel");
	public static final JsExctption EMPTY  = new JsExctption("empty");
	public JsExctption(String error) {
		super(error);
	}

}
