/*
 * Runs follow requests and update-list queries on worker threads and reports the outcome to
 * registered listeners on the handler's thread. followApp stores the request in fields, tells
 * every FollowListener it started, then starts a thread that calls the follow service with those
 * fields and hands the result map to the handler. getUpdateList stores the query list the same
 * way; its worker posts code 12 with the result, or 13 when the service returns null. The handler
 * is created with the object and so is bound to the constructing thread's looper. It refreshes the
 * app list and notifies follow listeners, or saves the update list and notifies update listeners.
 */
package com.lornerex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lornerex.domain.HomeObject;
import com.lornerex.service.AppLoadServiceImp;
import com.lornerex.service.HListServiceImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 关注模块类
 */
public class FollowLightAppManager {
	/* 环境变量 */
	private Context mContext;
	/* imp实现业务处理 */
	private HListServiceImp imp;
	/* Context */
	private Context context;
	/* appID */
	private String appId;
	/* 关注状态 */
	private String argFollowState;
	/* 原关注状态 */
	private String oldFollowState;
	/* 监听按钮的监听器列表 */
	private ArrayList<FollowListener> followListenerList;
	/* 更新列表监听器列表 */
	private ArrayList<getUpdateListListener> getUpdateListListenerList;
	/* 提供业务接口 */
	private AppLoadServiceImp appImp = new AppLoadServiceImp();
	/* 需要更新的应用列表 */
	private ArrayList<HomeObject> updatelist;
	/* 用于查询更新的应用信息 */
	private ArrayList<HashMap<String, String>> listMap;

	/**
	 * 
	 * @param mContext
	 *            环境变量
	 */
	public FollowLightAppManager(Context mContext) {
		this.mContext = mContext;
		imp = new HListServiceImp();
		followListenerList = new ArrayList<FollowLightAppManager.FollowListener>();
		getUpdateListListenerList = new ArrayList<getUpdateListListener>();
	}

	/**
	 * method desc：关注应用
	 * 
	 * @param appId
	 *            应用ID
	 * @param argFollowState
	 *            关注状态
	 * @param oldFollowState
	 *            关注状态
	 */
	public void followApp(String appId, String argFollowState,
			String oldFollowState) {
		// The worker reads these fields when it runs, not when it is started, so a second
		// followApp before that point makes both workers send the second call's values.
		this.appId = appId;
		this.argFollowState = argFollowState;
		this.oldFollowState = oldFollowState;
		for (int i = 0; i < followListenerList.size(); i++) {
			FollowListener followListener = followListenerList.get(i);
			if (followListener != null) {
				// FollowStart is called synchronously on the caller's thread, before the worker
				// starts.
				followListener.FollowStart(appId);
			}
		}
		new Thread(followPagerun).start();
	}

	/**
	 * 
	 * method desc：注册回调
	 * 
	 * @param onFollowListener
	 *            回调监听器
	 */
	public void setFollowListener(FollowListener onFollowListener) {
		// There is no duplicate check: a listener added twice is notified twice and needs two
		// removals.
		this.followListenerList.add(onFollowListener);
	}

	/**
	 * 
	 * method desc：移除回调
	 * 
	 * @param onFollowListener
	 *            回调监听器
	 */
	public void removeFollowListener(FollowListener onFollowListener) {
		this.followListenerList.remove(onFollowListener);
	}

	/**
	 * 
	 * method desc：注册获取更新list的回调
	 * 
	 * @param getUpdateListListener
	 *            回调监听器
	 */
	public void setGetUpdateListListenerList(
			getUpdateListListener getUpdateListListener) {
		this.getUpdateListListenerList.add(getUpdateListListener);
	}

	/**
	 * 
	 * method desc：移除获取更新list的回调
	 * 
	 * @param getUpdateListListener
	 *            回调监听器
	 */
	public void removeGetUpdateListListener(
			getUpdateListListener getUpdateListListener) {
		this.getUpdateListListenerList.remove(getUpdateListListener);
	}

	/**
	 * 
	 * method desc：获取需要更新的list
	 * 
	 * @param mContext
	 *            环境变量
	 */
	public void getUpdateList(Context mContext, ArrayList<HashMap<String, String>> listMap) {
		// The worker reads this field, not a copy, so the query uses whatever the field and list
		// hold when the thread runs.
		this.listMap = listMap;
		new Thread(getUpdaterun).start();
	}

	/**
	 * method desc：返回更新列表
	 * 
	 * @return 更新列表
	 */
	public ArrayList<HomeObject> getupdatelist() {
		// Null until the first update result is handled; after a failed query it is an empty list.
		return updatelist;
	}

	/* 关注结果监听接口 */
	public interface FollowListener {
		/* 关注开始,UI 界面响应 */
		public void FollowStart(String appId);

		/* 返回最终执行结果 */
		public void FollowChange(boolean isSuccess, String appId,
				String focusStatus, String oldFollowState);
	}

	public interface getUpdateListListener {
		/* 获取更新列表成功 */
		public void getUpdateListSuccess(ArrayList<HomeObject> updateList);

		/* 获取更新列表失败 */
		public void getUpdateListfail();
	}

	/* AppLoadServiceImp实现业务处理 */
	private Runnable getUpdaterun = new Runnable() {
		@Override
		public void run() {
			ArrayList<HomeObject> updatelist = appImp
					.getNeedUpDataData(mContext, listMap);
			if (updatelist != null) {
				// Code 12 carries the non-null list as msg.obj; code 13 carries nothing.
				Message msg = handler.obtainMessage(
						12, updatelist);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(13);
			}
		}
	};

	/* HListServiceImp实现业务处理 */
	private Runnable followPagerun = new Runnable() {
		@Override
		public void run() {
			Map<String, Object> map = imp.getIsFocused(mContext, appId,
					argFollowState);
			// The previous state is added to the service's result map so the handler can pass it
			// to listeners along with the new state.
			map.put("oldFollowState", oldFollowState);
			Message msg = handler.obtainMessage(1, map);
			handler.sendMessage(msg);
		}
	};
	
	/* 对解析后的数据进行处理 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				// The map must hold a Boolean under isSuccess, because the cast unboxes it to a
				// primitive.
				boolean isSuccess = (Boolean) map.get("isSuccess");
				String appId = (String) map.get("appId");
				String oldfocusStatus = (String) map.get("oldFollowState");
				String focusStatus = (String) map.get("focusStatus");
				// 刷新APPLIST
				DownLoadManger.getInstance(mContext).getMeOpenApiManager()
						.refreshAppList(mContext);
				// The app list refresh is requested before listeners hear the result, whether the
				// follow succeeded or not.
				for (int i = 0; i < followListenerList.size(); i++) {
					FollowListener followListener = followListenerList.get(i);
					if (followListener != null) {
						followListener.FollowChange(isSuccess, appId,
								focusStatus, oldfocusStatus);
					}
				}
				break;
			}
			case 12: {
				// 读取更新列表
				updatelist = (ArrayList<HomeObject>) msg.obj;
				// The list is stored before listeners run, so getupdatelist already returns it
				// from inside a callback.
				Iterator getUpdateListListeneritem = getUpdateListListenerList
						.iterator();
				while (getUpdateListListeneritem.hasNext()) {
					getUpdateListListener updateListListener = (getUpdateListListener) getUpdateListListeneritem
							.next();
					if (updateListListener != null) {
						updateListListener.getUpdateListSuccess(updatelist);
					}
				}
				break;
			}
			case 13: {
				// A failed query leaves an empty list, not null, for later getupdatelist calls.
				updatelist = new ArrayList<HomeObject>();
				Iterator getUpdateListListeneritem = getUpdateListListenerList
						.iterator();
				while (getUpdateListListeneritem.hasNext()) {
					getUpdateListListener updateListListener = (getUpdateListListener) getUpdateListListeneritem
							.next();
					if (updateListListener != null) {
						updateListListener.getUpdateListfail();
					}
				}
				break;
			}
			}
		};
	};
}
