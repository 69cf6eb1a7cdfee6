/*
 * Shows a focusable, full-width popup built from the given LinearLayout, with a grid of CircleBean
 * community names. The constructor finds the grid, and initData must run after it to fill the grid
 * from a list. Tapping a cell closes the popup and then passes that list's bean and position to
 * the listener set through setOnTagSetTagSetListener, if one is set.
 */
package com.dalritra.android.wfx.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornerex.R;
import com.dalritra.android.wfx.domain.CircleBean;

import java.util.List;

public class TagPopupWindow extends PopupWindow {

	private GridView gridView;
	private Activity mContext;
	public TagPopupWindow(Activity mContext,LinearLayout mPopView) {
		// The final true makes the popup focusable, and its width matches the parent while its
		// height wraps the content.
		super(mPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		this.mContext = mContext;
		// A non-null background drawable is what lets PopupWindow close on touches outside it.
		setBackgroundDrawable(new BitmapDrawable());
		
		// Must run in the constructor, because initData uses gridView at once and would fail if it
		// were still null.
		initView(mPopView);
	}
	/**
	 * Each call installs a new adapter. The click handler captures the same list, so a grid
	 * position indexes straight into it.
	 */
	public  void initData(final List<CircleBean> list){
    	TagGridAdapter ga = new TagGridAdapter(mContext, list);
    	
    	gridView.setAdapter(ga);
    	
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup is dismissed before the callback runs, so the listener sees it already
				// closed.
				TagPopupWindow.this.dismiss();
				if (onTagSetTagSetListener!=null) {
					// The position is passed as the count argument of onTagSet.
					onTagSetTagSetListener.onTagSet(list.get(position),position);
				}
				
			}
		});
    }
	private void initView(LinearLayout mPopView) {
		gridView = (GridView) mPopView.findViewById(R.id.gridView);
		
	}
	private SetTagSetListener onTagSetTagSetListener;

	public SetTagSetListener getOnTagSetTagSetListener() {
		return onTagSetTagSetListener;
	}

	public void setOnTagSetTagSetListener(SetTagSetListener onTagSetTagSetListener) {
		this.onTagSetTagSetListener = onTagSetTagSetListener;
	}



	public interface SetTagSetListener {
		void onTagSet(CircleBean bean,int count);
	}

    public class TagGridAdapter extends BaseAdapter{
        
        private LayoutInflater  mInflater;
        private List<CircleBean> appList;
        public TagGridAdapter(Context context,List<CircleBean> appList){
            mInflater = LayoutInflater.from(context);
            this.appList=appList;
            
        }
        
        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position boxed as an Integer, not the bean. Callers must index
            // appList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The row is inflated only when there is no view to recycle. The holder is kept in the
            // view's tag so later binds skip findViewById.
            if(convertView==null){
                viewHolder = new ViewHolder();
                // attachToRoot is false because the GridView adds the returned row itself.
                convertView = mInflater.inflate(com.dalritra.android.me.telecom.R.layout.tag_button, parent,false);
                viewHolder.app_tv = (TextView)convertView.findViewById(com.dalritra.android.me.telecom.R.id.add_tag_btn);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            viewHolder.app_tv.setText(appList.get(position).getCOMMUNITY_NAME());
            return convertView;
        }

        public class ViewHolder{
            private TextView app_tv;
        }
    }
}
