/*
 * Chooses and runs the plugin for an action. The constructor registers the callapp, callbackurl
 * and newweb plugins in that order. execAction asks each filter in turn and passes the action and
 * listener to the first plugin that accepts it, returning that plugin's Intent, or null when none
 * accepts.
 */
package com.dalritra.android.me.app;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AppActionController {
	
	private final AppSessionManager appSessionManager;
	/**
	 * List order decides which plugin is asked first in getAppActionPlugin.
	 */
	private final List<AppActionPlugin> actionPluginList =new ArrayList<AppActionPlugin>(); 
	public  AppActionController(AppSessionManager aSessionManager){
		this.appSessionManager = aSessionManager;
		loadAppActionPlugin(this.actionPluginList, this.appSessionManager);
	}
	
	
	private  void loadAppActionPlugin(List<AppActionPlugin> actionPluginList, AppSessionManager aAppSessionManager){
		actionPluginList.add(new ActionPluginCallapp(aAppSessionManager));
		actionPluginList.add(new ActionPluginCallbackUrl(aAppSessionManager));
		actionPluginList.add(new ActionPluginNewweb(aAppSessionManager));
	}
	
	public int createRequestCode(){
		// The current time in milliseconds is cast to int, keeping its low 32 bits, and its
		// absolute value is taken.
		return Math.abs((int)System.currentTimeMillis());
	}
	
	
	public Intent execAction(AppAction action, AppActionListener listener) throws AppActionException{
		AppActionPlugin p = getAppActionPlugin(action);
		if(p!= null){
			return p.exec(action, listener);
		}
		return null;
	}
	
	/**
	 * 根据action获取对应的执行器
	 * @param action
	 * @return
	 */
	public AppActionPlugin getAppActionPlugin(AppAction action){
		
		int size = actionPluginList.size();
		for(int i=0;i<size;i++){
			AppActionPlugin p = actionPluginList.get(i);
			// Each registered filter matches a different type string, so at most one plugin
			// accepts; all of them reject a null action.
			if(p.filter(action)){
				return p;
			}
		}
		
		return null;
	}
	
	/**
	 * 不同action处理对应的回调接口
	 */
	public interface AppActionListener{
		/**
		 * Plugins call this for a blank url, a null reply or a failed request.
		 */
		public abstract void onActionFail(AppAction action);
		public abstract void onActionSuccess(AppAction action);
		public abstract void onActionLocationStart();
		public abstract void onActionLocationFail(AppAction action);
		public abstract void onActionConcel();
	}

}
