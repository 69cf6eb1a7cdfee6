/*
 * Fetches the list of apps that need an update on a background thread and passes it back to the
 * caller through the given Handler.
 */
package com.lornerex.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lornerex.domain.HomeObject;
import com.lornerex.service.AppLoadServiceImp;

import java.util.ArrayList;
import java.util.HashMap;

public class UpDataApkThread extends Thread {
	private Context con;
	private Handler handler;
	private ArrayList<HashMap<String,String>> appList;
	private String serviceCodeName;
	public UpDataApkThread(Context con, ArrayList<HashMap<String,String>> appList,String serviceCodeName,Handler handler) {
		this.con=con;
		this.appList=appList;
		this.serviceCodeName=serviceCodeName;
		this.handler=handler;
	}
	@Override
	public void run() {
		AppLoadServiceImp appImp=new AppLoadServiceImp();
		// The result only leaves this thread through the message below, so callers must read it in
		// the handler rather than wait on a return value.
		ArrayList<HomeObject> appBaseInfoList=appImp.getNeedUpDataData(con, appList);
		// obtainMessage ties the message to this handler; what = 1 tells the receiver that obj
		// holds the ArrayList of HomeObject.
		Message msg=handler.obtainMessage();
		msg.what=1;
		msg.obj=appBaseInfoList;
		handler.sendMessage(msg);
		super.run();
	}
}
