package com.dalritra.android.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import junit.framework.Assert;

/**
 * Flattens several adapters into one list, where each section is a title row followed by that
 * section's rows.
 */
public class TwoTypeAdapter  extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private int mTitleLayoutId;
	private int mTitleId;
	private List<Object> mTitles;
	private int titlePosition[];
	private List<Adapter> mAdapters;
	private int totleCount=0;
	/** A list reads the type count once, at setAdapter, so the first count read stays. */
	private int viewTypeCount=0;
	
	 /**
	  * Registered on this adapter, so each change notification rebuilds the title positions.
	  * notifyDataSetChanged also rebuilds them before the list re-reads getCount.
	  */
	 DataSetObserver dso=new DataSetObserver(){
		@Override
		public void onChanged() {
 			super.onChanged();
 			resetTitlePosition();
		}
	 };
	
	public Context getContext(){
		return mContext;
	}

	/**
	 * 适配器包含两种类型，标题类型和其他类型，其他类型的布局由其他适配器提供
	 * @param context
	 * @param titleLayoutId 标题的布局
	 * @param titleId 标题布局里面需要填充东西的控件
	 */
	public TwoTypeAdapter(Context context, int  titleLayoutId,  int titleId){
		mContext = context;
		mTitleId=titleId;
		mInflater = LayoutInflater.from(context);
		mTitleLayoutId = titleLayoutId;
		registerDataSetObserver(dso);
	}
	
	@Override
	public void notifyDataSetChanged() {
		resetTitlePosition();
		super.notifyDataSetChanged();
	}
	
	public TwoTypeAdapter( Context context, List titles, List<Adapter> adapters, int  titleLayoutId,  int titleId){		
		this(context, titleLayoutId, titleId);
		init(titles, adapters);
		
	}
	
	public void init(List titles, List<Adapter> adapters){
		// Titles and adapters are paired by index, so both lists must be the same size.
		Assert.assertEquals(titles.size(), adapters.size());
		mTitles = titles;
		mAdapters = adapters;
		resetTitlePosition();
		
	}
	
	public void resetTitlePosition(){

		// With section counts 2, 0 and 3, titlePosition is {0, 3, 4} and totleCount is 8, since
		// each title takes one row.
		titlePosition=new int[mTitles.size()];
 		totleCount=0;
 		for(int i=0;i<mTitles.size();i++){
 			titlePosition[i]=totleCount;	//开头占个位置
 			
			totleCount=totleCount+mAdapters.get(i).getCount();
			totleCount=totleCount+1;
		}
		
		
	}
	
	/**
	 * 添加区块
	 * @param title
	 * @param adapter
	 */
	public void append(Object title, Adapter adapter){
		// Positions are not recomputed here. Call notifyDataSetChanged after append or clear so
		// that they are reset.
		mTitles.add(title);
		mAdapters.add(adapter);
	}
	/**
	 * 清空所有区块
	 */
	public void clear(){
		mTitles.clear();
		mAdapters.clear();
	}
	
	@Override
	public int getCount() {
		return totleCount;
	}

	@Override
	public Object getItem(int position) {
		return mAdapters == null ? null : isTitle(position) ? mTitles.get(getAdapterIndex(position)) : mAdapters.get(getAdapterIndex(position)).getItem(getAdapterPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// Type 0 is a title. Title views are inflated fresh each time and never reuse convertView.
		if (getItemViewType(position) == 0){
			v = mInflater.inflate(mTitleLayoutId, null);
			
			initTitleView(v, position);
		}
		else{
			v =  mAdapters.get(getAdapterIndex(position)).getView(getAdapterPosition(position), convertView, parent);
		}
		return v;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Each section gets its own view type, index + 1. A section appended after the list read
		// getViewTypeCount has no type of its own, so its rows are not recycled.
		int type = isTitle(position)? 0: (getAdapterIndex(position) + 1);
		return type < getViewTypeCount() ? type : IGNORE_ITEM_VIEW_TYPE;
	}
	
	@Override
	public int getViewTypeCount() {
		if (viewTypeCount == 0) {
			viewTypeCount = mTitles.size() + 1;
		}
		return viewTypeCount;
	}
	
	public boolean isTitle(int position) {
		
		if (titlePosition != null) {
			for (int i = 0; i < titlePosition.length; i++) {
				if(position == titlePosition[i]){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Finds the section whose title row is at or before position. Returns -1 only for positions
	 * before the first title.
	 */
	public int getAdapterIndex(int position) {
		for (int i = 0; i < titlePosition.length; i++) {
			if(i == titlePosition.length-1){
				if (position >= titlePosition[i])
					return i;
				
			}
			else{
				if((position >= titlePosition[i]) && (position < titlePosition[i+1]))
					return i;
				
			}
		}
		return -1;
	}
	
	public int getAdapterPosition(int position) {
		// Subtracts the title row. Position 5 in a section whose title is at 4 gives row 0.
		return position - (titlePosition[getAdapterIndex(position)]+1);
	}

	
    public void initTitleView(View v, int position) {
            ViewGroup vg = (ViewGroup) v;
            TextView tv = (TextView) vg.findViewById(mTitleId);
            
            int index = getAdapterIndex(position);
            tv.setText(mTitles.get(index).toString());
            // An empty section hides its title text.
            if(mAdapters.get(index).getCount()==0){
            	tv.setVisibility(View.GONE);
            }
            else{
                tv.setVisibility(View.VISIBLE);            	
            }
            
    }
	
}
