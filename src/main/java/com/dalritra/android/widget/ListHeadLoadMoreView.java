/*
 * Header row for a list that shows either a reload button or a progress bar. onFinishInflate finds
 * both by framework ids and forwards reload clicks to a listener read at click time. The show
 * methods switch which of the two is visible, and hide removes the whole view from the layout.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 通用的 listHeadView
 */
public class ListHeadLoadMoreView extends RelativeLayout {

    private Button reloadButton;

    private ProgressBar progress;
    
    private OnClickListener onReloadClickListener;

    public ListHeadLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain button1 and progress, because the show methods use them without
        // null checks.
        reloadButton = (Button)findViewById(android.R.id.button1);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after inflation still receives
                // clicks.
                OnClickListener listener = getOnReloadClickListener();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        progress = (ProgressBar)findViewById(android.R.id.progress);
    }


    /**
     * Despite its name, showEmpty shows the reload button, not an empty message.
     */
    public void showEmpty() {
        setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }


    public void showProgress() {
        setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setOnReloadClickListener(OnClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }

    public OnClickListener getOnReloadClickListener() {
        return onReloadClickListener;
    }
}
