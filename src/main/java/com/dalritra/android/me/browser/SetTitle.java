/*
 * Sets the host activity's title to non-blank page text, posting the change to the UI thread.
 */
package com.dalritra.android.me.browser;

import com.dalritra.android.util.StringUtils;

public class SetTitle  extends JsMethod {
	private String titleCache = null;
	
	Runnable changeTitleRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Reads titleCache when it runs, so a newer exec that lands before this runs shows the
			// newer title.
			getActivity().setTitle(titleCache);
			
		}
	};
	
	public SetTitle(JsMethodManager manager){
		super(manager);
		setMethodName("setTitle");
		setHasCallback(false);
	}

	@Override
	public void exec(String callbackId, String params) throws JsExctption {
		if(StringUtils.isNotBlank(params)){
			titleCache = params;
			getActivity().runOnUiThread(changeTitleRunnable);
		}
	}
	
}
