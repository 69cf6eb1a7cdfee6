/*
 * Shows a list of app groups, each row being a header, an optional edit label and a nested grid of
 * that group's apps, and lets the user switch every grid into an edit mode. The shared editable
 * flag is read on each getView call and handed to each row's AppServiceGridAdapter, so flipping it
 * and calling notifyDataSetChanged redraws the grids in the new mode. Leaving edit mode starts a
 * worker thread that turns every group's sessions into AppSortModel records in list, serializes
 * them to JSON, signs the parameters and posts them to the server. Taps on grid cells go to the
 * registered OnMyItemClickListener with both the group position and the cell index.
 */
package com.dalritra.android.me.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.app.AppGroup;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSortModel;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AppServiceListAdapter extends BaseAdapter {

	private List<AppGroup> mList;
	private Context mContext;
	
	/**
	 * Shared by all rows. It is toggled from the first row's edit label or set by a long press on
	 * any grid, and it is copied into each grid adapter when that row is bound.
	 */
	boolean editable;//是否在编辑状态
	
	/**
	 * Upload buffer of AppSortModel records. It is emptied whenever edit mode is entered, filled
	 * by uploadAppGroup and exposed through getList.
	 */
	List<AppSortModel> list =  new ArrayList<AppSortModel>();
	
	

	public boolean isEditable() {
		return editable;
	}
	public List<AppSortModel> getList() {
		return list;
	}



	/**
	 * Keeps the caller's list reference, so later changes to it show after notifyDataSetChanged. A
	 * null list gives an empty adapter.
	 */
	public AppServiceListAdapter(List<AppGroup> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder mHolder;
		if (convertView == null) {
        	
        	mHolder = new ViewHolder();
            
			// Inflated with a null parent, so the layout params declared on the XML root are not
			// applied to the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_app_gridview_item,null, false);
			
	
			
				mHolder.textView = (TextView) convertView.findViewById(com.dalritra.accountmanager.R.id.default_header_textview);
		        mHolder.gridView = (GridView) convertView.findViewById(R.id.app_gridView);
		        mHolder.textViewEdit = (TextView) convertView.findViewById(R.id.default_edit_textview);
		        
		       
			
			convertView.setTag(mHolder);
        } else {
        	mHolder = (ViewHolder) convertView.getTag();
        }
		
		if(position==0)
		{
			mHolder.textViewEdit.setVisibility(View.VISIBLE);
			
			//当position为0(第一项)时，Edit才可以显示
			
			if(editable)
			{
				mHolder.textViewEdit.setText("完成");
			}
			else
			{
				mHolder.textViewEdit.setText("编辑");
			}
			
		}
		else
		{
			//其它项Edit不显示
			mHolder.textViewEdit.setVisibility(View.GONE);
		}
		
		
		//编辑按钮
		mHolder.textViewEdit.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				
				// Entering edit mode empties the upload buffer and redraws all grids as editable.
				// Leaving it redraws them read-only and then builds the upload on a worker thread,
				// because uploadAppGroup reads every session and sends a network request.
				if(!editable)
				{
					editable = true;
					
					list.clear();
					
					notifyDataSetChanged();
				}
				else
				{
					editable = false;
					
					notifyDataSetChanged();
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							uploadAppGroup();
						}
					}).start();
				}
				
				
				
			}
		});
		
		
		
		if(mList != null)
		{
			if (mHolder.textView != null) {
				mHolder.textView.setText(mList.get(position).getGroupName());
			}
			
			if (mHolder.gridView != null) {
				
				
				// Each bind creates a new grid adapter that also receives the row position, so the
				// grid always reflects the current editable value and the group's current
				// sessions.
				Vector<AppSession> arrayListForEveryGridView = mList.get(position).getAppSessions();
				
				AppServiceGridAdapter gridViewAdapter = new AppServiceGridAdapter(mContext, arrayListForEveryGridView, position);
				
				gridViewAdapter.setEditable(editable);
				
				mHolder.gridView.setAdapter(gridViewAdapter);

			}
		}

		
		
		// Passes the row position captured by this bind together with the cell index i, so the
		// listener can reach the app as mList.get(position).getAppSessions().get(i).
		mHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
			
				onMyItemClickListener.OnItemClick(adapterView, view, position, i, id);
				
				}

	
		});
		
		
		
		mHolder.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
				
				// A long press only enters edit mode and never leaves it. Returning false leaves
				// the event unconsumed, so the grid's item click can still fire afterwards.
				if(!editable)
				{
					editable = true;
					list.clear();
				
					
					notifyDataSetChanged();
					
		
				}
				return false;
			}
		});

		return convertView;
	}
	
	
	
	private class ViewHolder {
		TextView textView;
		TextView textViewEdit;
		GridView gridView;
	}
	
	
	
	/**
	 * Runs on the worker thread started by the edit label and needs mContext to be a BaseActivity
	 * to fetch a sub-token. With a blank token it logs and sends nothing. Otherwise it appends one
	 * AppSortModel per session, holding the user's SIP id, the app key, the group's value, the
	 * sort and the common-use flag; for example, groups with 3 and 2 apps add 5 records. Any
	 * exception, including a ClassCastException for a session that is not a LightAppSession, is
	 * caught and printed.
	 */
	private void uploadAppGroup()
	{
		String url="https://"+MeContants.meServerIp+"/MeOpen/mobile/uploadAppGroup";//上传服务
		
		HashMap<String, String> map = new HashMap<String, String>();

			try {
				String subToken= ((BaseActivity) mContext).getUltraApp()
						.getAppSessionManager().getSubToken(
								"ULTRAME", "", "");
				if (StringUtils.isBlank(subToken)) {
					DebugUtil.e("get subToken fail so return.");

				} else {

					map.put("token", subToken);
					
					for(int i=0;i<mList.size();i++)
					{
						Vector<AppSession> sessions = mList.get(i).getAppSessions();
					
						for(int j=0;j<sessions.size();j++)
						{
							AppSortModel appSortModel =new AppSortModel();
							
							LightAppSession session = (LightAppSession) sessions.get(j);
							
							appSortModel.setAccount(((BaseActivity)mContext).getUltraApp().getConfig().getUserSipId(""));
							appSortModel.setAppKey(session.getAppKey());
							appSortModel.setGroup(mList.get(i).getGroupValue());
							appSortModel.setSort(session.getAppSort());
							appSortModel.setInCommonUse(session.getInCommonUse());
							list.add(appSortModel);
						}
					}
					
					JSONObject jsonObject =new JSONObject();
					
					// The records are serialized and parsed back into a JSONArray so they nest as
					// an array under jsonData; the whole object is then sent as one string
					// parameter.
					jsonObject.put("jsonData", JSONArray.parseArray(JSON.toJSONString(list)));
					
					map.put("jsonData", jsonObject.toJSONString());
					
					// The signature is computed from the map as it stands, with token and jsonData
					// already in it.
					map.put("sig", HttpUtil.getSign(map));
						
					
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The response is not read here.
							HttpUtil.post(url,map, null, false);
						}
					}).start();
					
				
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	

	
	/**
	 * Must be set before any grid cell is tapped, because the grid item click handler calls it
	 * directly.
	 */
	private OnMyItemClickListener onMyItemClickListener;
	 
	
    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }
    
    
    public interface OnMyItemClickListener{

		void OnItemClick(AdapterView<?> parent, View view, int groupPosition,int i, long id);
    	
    }


}
