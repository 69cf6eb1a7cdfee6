/*
 * Backs an adapter view of group members in which every row except the last shows a member's
 * avatar and name, and the last row shows an add button. Callers load members through
 * reSetDataSource, which appends the placeholder bean that becomes that last row. A string-keyed
 * map holds per-account flags, set through setAccount, that getView reads to decide whether a row
 * shows its delete icon. Tapping that icon passes the account, group id and position to the
 * hosting ActivityGroupInvite's quitGroup, and removePosition later drops the row and refreshes
 * the view.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.im.GroupBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityGroupInvite;
import com.dalritra.android.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupInformationAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GroupBean> mData = new ArrayList<GroupBean>();
	// 按位置或账号保存的标记状态
	private HashMap<String, Boolean> map = new HashMap<String, Boolean>();;
	private DisplayImageOptions options;
	/**
	 * Supplies the avatar URL for each account and the current user's SIP id, which getView uses
	 * to hide the delete icon on the user's own row.
	 */
	private Config mConfig;
	public HashMap<String, Boolean> getMap() {
		return map;
	}

	/**
	 * Replaces the whole flag map, so flags set through setFlag or setAccount before this call are
	 * gone unless the new map carries them.
	 */
	public void setMap(HashMap<String, Boolean> map) {
		this.map = map;
	}

	public ArrayList<GroupBean> getData() {
		return mData;
	}

	/**
	 * The caller's list is kept by reference, not copied, so getView treats whatever its last
	 * element is as the add button.
	 */
	public GroupInformationAdapter(Context mContext, ArrayList<GroupBean> data) {
		mData.add(new GroupBean("", ""));
		this.mContext = mContext;
		this.mData = data;
		// The touxing drawable is shown while an avatar loads, for an empty URL and when loading
		// fails, and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxing)
				.showImageForEmptyUri(R.drawable.touxing)
				.showImageOnFail(R.drawable.touxing).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		mConfig = new Config(mContext);
	}

	@Override
	public int getCount() {
		// The count includes the trailing add-button placeholder.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重新设置数据源, 末尾追加一个添加按钮项
	 * 
	 * @param datas
	 */
	public void reSetDataSource(ArrayList<GroupBean> datas) {
		// A null or empty list changes nothing: the current rows and the placeholder stay, and no
		// refresh happens.
		if (datas != null && datas.size() > 0) {
			// The placeholder goes into the caller's own list, so that list gains one more entry
			// on every call.
			datas.add(new GroupBean("", ""));
			// Copying before mData.clear() keeps the data intact when datas is the same list as
			// mData, for example one obtained from getData().
			ArrayList<GroupBean> items = new ArrayList<GroupBean>(datas);
			mData.clear();
			mData.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.group_information_item, null);
			mViewHolder.headerImg = (CircleImageView) convertView
					.findViewById(R.id.group_information_imageView_item);
			mViewHolder.userName = (TextView) convertView
					.findViewById(R.id.group_information_textView_item);
			mViewHolder.addUser = (TextView) convertView
					.findViewById(R.id.group_information_add);
			mViewHolder.delete_group_people = (ImageView) convertView
					.findViewById(R.id.delete_group_people);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// 如果是最后一个Item, 默认显示添加按钮
		if (position == mData.size() - 1) {
			mViewHolder.headerImg.setVisibility(View.GONE);
			mViewHolder.addUser.setVisibility(View.VISIBLE);
			// The name is cleared because a recycled view may still show a member's name.
			mViewHolder.userName.setText("");
		} else {
			mViewHolder.addUser.setVisibility(View.GONE);
			mViewHolder.headerImg.setVisibility(View.VISIBLE);
			String url = mConfig.getLargeHeaderUrl(mData
					.get(position).getAccount());
			ImageLoader.getInstance().displayImage(url,
					mViewHolder.headerImg, options);
			mViewHolder.userName.setText(mData.get(position)
					.getUsername());
		}
		//账号被标记为可删除且不是自己时显示删除图标, 否则不显示
		if(getAccount(mData.get(position).getAccount()) &&
				!mConfig.getUserSipId("").equals(mData.get(position).getAccount())){
			mViewHolder.delete_group_people.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.delete_group_people.setVisibility(View.GONE);
		}
		// The placeholder row never offers deletion, whatever the map holds for its account.
		if(position == mData.size()-1){
			mViewHolder.delete_group_people.setVisibility(View.GONE);
		}
		//删除操作的监听
		mViewHolder.delete_group_people.setOnClickListener(new View.OnClickListener() {
			// The listener is set again on every bind, so a recycled view acts on the row it now
			// shows. mContext must be an ActivityGroupInvite, or the cast throws
			// ClassCastException.
			@Override
			public void onClick(View arg0) {
				((ActivityGroupInvite)mContext).quitGroup(mData.get(position).getAccount(), mData.get(position).getGid(),
						1, position);
			}
		});
		return convertView;
	}

	/**
	 * Created once per inflated view and stored with setTag, so recycled views skip the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		CircleImageView headerImg;
		TextView userName;
		TextView addUser;
		ImageView delete_group_people;
	}
	
	/**
	 * Removing the last index drops the add-button placeholder itself.
	 */
	public void removePosition(int position){
		// 移除当前操作的item
		mData.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 给添加人状态赋值
	 * 
	 * @param key
	 *            代表当前位置的组号
	 * @param flag
	 *            true:选中 false:未选中
	 */
	public void setFlag(int key, boolean flag) {
		// The int key is stored as its decimal string, for example 3 becomes "3", in the same map
		// that setAccount writes to, so position keys and account keys share one key space.
		map.put(key + "", flag);
	}

	/**
	 * 取值
	 * 
	 * @param key
	 *            代表当前位置的组号
	 * @return
	 */
	public boolean getFlag(int key) {
		// A missing key yields false instead of unboxing null.
		return map.get(key + "") == null ? false : map.get(key + "");
	}

	/**
	 * 给人框赋值
	 * 
	 * @param account
	 *            指定account
	 * @param flag
	 *            是否显示delete图标 true:显示 false:不显示
	 */
	public void setAccount(String account, boolean flag) {
		map.put(account, flag);
	}

	/**
	 * 取值
	 * 
	 * @param account
	 *            指定account
	 * @return true:显示 false:不显示
	 */
	public boolean getAccount(String account) {
		// This is the check getView uses for the delete icon. An account that was never flagged
		// counts as false.
		return map.get(account) == null ? false : map.get(account);
	}
}
