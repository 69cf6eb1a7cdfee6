/*
 * Wraps a toolbar ViewGroup found in an activity and applies a shared click listener and
 * visibility changes to its five buttons, skipping any that are null.
 */
package com.dalritra.android.me.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalritra.android.me.base.BaseActivity;

public class BrowserToolBarLayout {
    private ViewGroup layout;
    private BaseActivity mActivity;
    private ImageButton browser_back, browser_forward, browser_home, browser_refresh, browser_cancel;

    /**
     * Delegates to onCreate, which can also be called later to rebind to another layout id or
     * activity.
     */
    public BrowserToolBarLayout(int resid, BaseActivity activity) {
        onCreate(resid, activity);
    }

    public void onCreate(int resid, BaseActivity activity) {
        mActivity = activity;
        // findViewById returns null when the id is not in the activity's current view;
        // setVisibility then does nothing.
        layout = (ViewGroup) activity.findViewById(resid);
        if (layout == null) {
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        setViewClickListener(browser_back, listener);
        setViewClickListener(browser_forward, listener);
        setViewClickListener(browser_home, listener);
        setViewClickListener(browser_refresh, listener);
        setViewClickListener(browser_cancel, listener);
    }

    private void setViewClickListener(View view, View.OnClickListener listener){
        if(view != null){
            view.setOnClickListener(listener);
        }
    }

    public void setVisibility(int isibility) {
        if (layout != null){
            layout.setVisibility(isibility);
        }
    }


    /**
     * hideCancelBtn and showCancelBtn swap cancel and refresh, so after either call the two are in
     * opposite states when both exist.
     */
    public void hideCancelBtn(){
        if(browser_cancel != null){
            browser_cancel.setVisibility(View.GONE);
        }
        if(browser_refresh != null){
            browser_refresh.setVisibility(View.VISIBLE);
        }
    }

    public void showCancelBtn(){
        if(browser_cancel != null){
            browser_cancel.setVisibility(View.VISIBLE);
        }
        if(browser_refresh != null){
            browser_refresh.setVisibility(View.GONE);
        }
    }


}
