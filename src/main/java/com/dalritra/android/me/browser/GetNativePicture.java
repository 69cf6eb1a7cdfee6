/*
 * Lets the page pick an image through the system content chooser and reports the chosen item's row
 * as JSON. exec registers the callback and starts the chooser with that request code;
 * handleCallback queries the returned uri and copies the first row.
 */
package com.dalritra.android.me.browser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dalritra.android.debug.DebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNativePicture extends JsMethod{
	public GetNativePicture(JsMethodManager manager){
		super(manager);
		setMethodName("getNativePicture");
		setHasCallback(true);
	}

	@Override
	public void exec(String callbackId, String params) throws JsExctption {
		int requestCode = addNewCallback(callbackId);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		getManager().getActivity().startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
	}

	@Override
	public Object handleCallback(int resultCode, Intent data) throws JsExctption {
		if(resultCode != Activity.RESULT_OK){
			throw JsExctption.CANCEL;
		}else{
			Uri uri = data.getData();
			Cursor c = getManager().getActivity().getContentResolver().query(uri, null, null, null, null);  
			// No cursor, or a cursor with no rows, is an error; a cursor that exists is closed
			// before throwing.
			if(c == null || !c.moveToFirst()){
				if(c != null){
					c.close();
				}
				throw new JsExctption("get callback data error");
			}
			
			JSONObject jo = new JSONObject();
			try {
				// Every column becomes a key holding its getString value, so columns _display_name
				// and _size give {"_display_name": "a.jpg", "_size": "2048"}.
				for(int i = 0 ; i < c.getColumnCount();i++){
					jo.put(c.getColumnName(i), c.getString(i));
					DebugUtil.e(i+"-"+c.getColumnName(i)+"-"+c.getString(i));
				}
			} catch (JSONException e) {
				DebugUtil.e(e);
				e.printStackTrace();
				throw new JsExctption("get callback data error");
				
			}
			return jo;
			
		}
	}
}
