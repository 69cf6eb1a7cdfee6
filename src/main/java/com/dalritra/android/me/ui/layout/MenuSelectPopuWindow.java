/*
 * Shows a list of AppMenu items in a floating window placed over a child view and reports the
 * picked item to a listener. The window is created on the first popAwindow and reused after that.
 * Each call resets its adapter and its width: the widest menu name measured at 16dp text, at least
 * 200 px, plus twice DisplayUtil.dip2px(2, scale), capped at half the screen width. Selecting an
 * item dismisses the window before the listener is called.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalritra.android.me.app.AppMenu;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DisplayUtil;
import com.dalritra.android.widget.MFloatWindow;

import java.util.List;

public class MenuSelectPopuWindow {

	private Context context;
	private LayoutInflater lay;
	private float scale;
	private int[] location = new int[2];

	private MFloatWindow window;
	
	private View contentView;
	private ListView list;
	
	private OnMenuClickListener onMenuClickListener;
	
	private int screenWidth;

	/**
	 * Ignores clicks once the window is gone or hidden, so a repeated tap cannot fire the listener
	 * twice; a null item is skipped.
	 */
	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			if (window == null || !window.isShowing()) {
				return;
			}
			window.dismiss();
			OnMenuClickListener listener = getOnMenuClickListener();
			if (listener != null) {
				AppMenu am = (AppMenu) (parent.getAdapter().getItem(position));
				if (am != null) {
					listener.onMenuClick(am);
				}
			}
		}
	};

	/**
	 * The measuring paint uses 16 times the density, so widths match 16dp text; the screen width
	 * is read only here.
	 */
	public MenuSelectPopuWindow(Context context) {
		this.context = context;
		lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scale = context.getResources().getDisplayMetrics().density;
		paint=new TextPaint();
    	paint.setTextSize(16*scale);
    	
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
    	screenWidth = wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * anchor only supplies the window for showAtLocation, while child drives both the horizontal
	 * centring and the vertical offset.
	 */
	public void popAwindow(View anchor, View child,List<AppMenu> appMenuList) {
		if (window == null) {
			contentView = lay.inflate(R.layout.menu_select_dialog, null);
			
			int width=getTextLength(appMenuList)+DisplayUtil.dip2px(2, scale)*2;
			if(width>screenWidth/2) {
				width=screenWidth/2;
			}
			window = new MFloatWindow(contentView,width,ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white_round_stroke_normal));
			window.setAnimationStyle(R.style.PopupAnimation);
			window.setFocusable(true);
			window.setOutsideTouchable(true);
		}

		// The adapter and click listener are reset on every call, so a new appMenuList replaces
		// the old items even though the window is reused.
		list = (ListView) contentView.findViewById(android.R.id.list);
		list.setAdapter(new ArrayAdapter(context, R.layout.app_im_menu_adapter,com.lornerex.R.id.title, appMenuList));
		list.setOnItemClickListener(listClickListener);
		
		int windowWidth=getTextLength(appMenuList)+DisplayUtil.dip2px(2, scale)*2;
		
		if(windowWidth>screenWidth/2) {
			windowWidth=screenWidth/2;
		}
		
		window.setWidth(windowWidth);
		
		int width = child.getWidth();
		int winWidth = window.getWidth();
		child.getLocationInWindow(location);
		
		// Centres the window over child: a child at x 100 with width 80 and a 200 px window gives
		// (100*2+80)/2 - 200/2 = 140 - 100 = 40.
		int right = (location[0] * 2 + width) / 2 - winWidth / 2;
		window.update();
		// With bottom gravity the y value counts up from the bottom edge, so the window sits the
		// child's height plus 10 px above it.
		window.showAtLocation(anchor, Gravity.BOTTOM |Gravity.LEFT, right, child.getHeight()+10 );
	}
	
	private TextPaint paint;
	
	private int getTextLength(List<AppMenu> appMenuList) {
		int size=appMenuList.size();
		// Starting at 200 keeps the window at least 200 px wide before the margins, even when
		// every name is short.
		int max=200;
		for(int i=0; i<size; i++) {
			AppMenu m=appMenuList.get(i);
			String s=m.getName();
			int text_width = this.getTextWidth(s, paint);
			if(max<text_width)
				max = text_width;
		}
		return max;
	}

	/**
	 * Returns the right edge of the text bounds, that is the left bearing plus the bounds width,
	 * not the advance width.
	 */
	public int getTextWidth(String text, Paint paint){  
    	Rect bounds = new Rect();  
        paint.getTextBounds(text, 0, text.length(), bounds);  
        int width = bounds.left + bounds.width();  
        return width;  
	}
	
	public MFloatWindow getWindow() {
		return window;
	}

	public ListView getListView() {
		return list;
	}

	/**
	 * False before the first popAwindow, when no window exists yet.
	 */
	public boolean isShowing(){
		return window==null?false:window.isShowing();
	}
	
	public void dismiss(){
		if(window!=null && window.isShowing()){
			window.dismiss();
		}
	}
	
	public OnMenuClickListener getOnMenuClickListener() {
		return onMenuClickListener;
	}

	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

	public static interface OnMenuClickListener {
		public void onMenuClick(AppMenu appMenu);
	}
}
