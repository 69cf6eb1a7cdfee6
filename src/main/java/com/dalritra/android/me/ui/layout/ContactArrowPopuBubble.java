/*
 * A full-screen popup window with a gray background that shows the arrow layout, and tapping
 * anywhere on its root layout dismisses it. The root layout and the two option views, all and noc,
 * are static fields. Each new instance overwrites them, so every holder of the class sees the
 * views of the last one created. The size getters report values from the measure pass done in the
 * constructor.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalritra.android.me.telecom.R;

public class ContactArrowPopuBubble extends PopupWindow{ 
    private static Context mContext;    
    private static View rootView;    
    private final View mArrow;
    /**
     * Public and static, so callers can attach handlers to these views without a reference to the
     * popup instance.
     */
    public static View all;
    public static View noc;
    public ContactArrowPopuBubble(Context ctx) {    
        mContext = ctx;
		rootView = LayoutInflater.from(ctx).inflate(R.layout.center_arrow_popwindow, null);
		setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
        setOutsideTouchable(true);    
        this.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.gray_bg)));
        mArrow = (View) rootView.findViewById(R.id.contact_popup_arrow); 
        all = rootView.findViewById(R.id.contact_all); 
        noc = rootView.findViewById(R.id.contact_noc); 
        // Measures once at construction, so the width and arrow getters have values before the
        // window is shown.
        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);    
        
        // The root fills the whole window, so a tap on any spot of the layout that does not handle
        // it closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}); 
	}
    
  
    public int getPopWidth() { 
    	return rootView.getMeasuredWidth();
    }
    
    public int getHalfArrowWidth() {
        // Integer division drops the remainder, so a 25-pixel arrow gives 12.
        return mArrow.getMeasuredWidth() / 2;
    }
    public int getArrowHeight() {
        return mArrow.getMeasuredHeight();
    }
    public int getArrowRPadding() {
        return mArrow.getPaddingRight();
    }

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Only delegates to PopupWindow, adding no behavior of its own.
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}  
}
