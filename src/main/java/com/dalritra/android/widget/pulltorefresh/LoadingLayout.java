/*
 * A centered row of two text views: a header line and a last-updated line that stays hidden until
 * it is given non-empty text. The three state methods (pullToRefresh, releaseToRefresh,
 * refreshing) each put one stored label into the header line. The label setters only replace the
 * stored text, so a new label first appears at the next state call. Subclasses add their own
 * indicator and implement reset for when the header collapses.
 */
package com.dalritra.android.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

/**
 * 下拉刷新的提示头：一行文字随状态换（下拉、松开、刷新中），后面可跟上次更新的时间。
 */
public abstract class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView headerText;
    private final TextView lastUpdatedText;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        // The 10 dp left padding is converted to pixels for the screen; at density 2.0 it becomes
        // 20 px.
        headerText.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()), 0, 0, 0);
        addView(headerText);
        lastUpdatedText = new TextView(context);
        // GONE rather than INVISIBLE, so the empty line takes no room in the row.
        lastUpdatedText.setVisibility(GONE);
        addView(lastUpdatedText);
        // Default labels come from string resources; the three setters below can replace them.
        pullLabel = context.getText(R.string.pull_to_refresh_pull_label);
        releaseLabel = context.getText(R.string.pull_to_refresh_release_label);
        refreshingLabel = context.getText(R.string.pull_to_refresh_refreshing);
    }

    public void pullToRefresh() {
        headerText.setText(pullLabel);
    }

    public void releaseToRefresh() {
        headerText.setText(releaseLabel);
    }

    public void refreshing() {
        headerText.setText(refreshingLabel);
    }

    /** 收起时 */
    public abstract void reset();

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedText.setText(label);
        // Null or "" hides the line; any other text shows it.
        lastUpdatedText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface texttypeface) {
        headerText.setTypeface(texttypeface);
        lastUpdatedText.setTypeface(texttypeface);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Only stores the label; if the header is already in the pull state, the old text stays
        // until pullToRefresh is called again.
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
