/*
 * Switches a list placeholder between an empty message, a reload button and a progress bar, hiding
 * the other two in each state. onFinishInflate looks up the parts by framework ids and forwards
 * reload clicks to a listener that can be set at any time. The empty text can be set before
 * inflation, because it is stored and applied once the text view is found.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.util.StringUtils;

public class ListEmptyView extends RelativeLayout {
    private LinearLayout emptyView;

    private Button reloadButton;

    private ProgressBar progress;
    
    private TextView emptyText;
    
    private ImageView imageView;

    private OnClickListener onReloadClickListener;

    private String emptyTextStr;

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found by framework ids. The layout must contain button1, empty and
        // progress, because the show methods use them without checks; text1 and icon are checked
        // for null before use.
        reloadButton = (Button)findViewById(android.R.id.button1);
        emptyView = (LinearLayout)findViewById(android.R.id.empty);
        emptyText = (TextView)findViewById(android.R.id.text1);
        imageView = (ImageView)findViewById(android.R.id.icon);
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
        // Applies text that setEmptyText stored before inflation finished.
        if (!StringUtils.isBlank(emptyTextStr) && emptyText != null) {
            emptyText.setText(emptyTextStr);
        }
    }

    public void setEmptyText(int resId) {
        // The string is kept so that onFinishInflate can apply it if the text view is not found
        // yet.
        emptyTextStr = getContext().getResources().getString(resId);
        if (emptyText != null) {
            emptyText.setText(emptyTextStr);
        }
    }
    
    public void setEmptyImage(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Each show method makes the whole view visible and then shows only its own part.
     */
    public void showEmpty() {
        setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showReload() {
        setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showProgress() {
        setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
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
