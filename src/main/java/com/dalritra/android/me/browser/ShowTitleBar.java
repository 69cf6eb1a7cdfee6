/*
 * Shows or hides the host activity's title bar; only the exact params "true" or "false" act, and
 * anything else is ignored.
 */
package com.dalritra.android.me.browser;

public class ShowTitleBar  extends JsMethod{
	public ShowTitleBar(JsMethodManager manager){
		super(manager);
		setMethodName("showTitleBar");
		setHasCallback(false);
	}

	@Override
	public void exec(String callbackId, String params)throws JsExctption {
		if("true".equals(params)){
			getManager().getActivity().showTitleBar(true);
		}else if("false".equals(params)){
			getManager().getActivity().showTitleBar(false);
		}
	}

}
