package com.dalritra.android.wfx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dalritra.android.me.telecom.R;

/**
 * Pull to refresh: a loading strip hidden above (mode 1), below (mode 2) or at both ends (mode 3)
 * of the refreshable view. Pulling past a strip's height and letting go starts a refresh and calls
 * the listener; onRefreshComplete hides the strip again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;
	public static final int MODE_BOTH = 3;

	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;
	static final int MANUAL_REFRESHING = 3;

	protected T mRefreshableView;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	private int currentMode;
	private int state = PULL_TO_REFRESH;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private int headerHeight;
	private boolean showViewWhileRefreshing = true;
	private boolean disableScrollingWhileRefreshing = true;
	private boolean isBeingDragged;
	private float initialY;
	private float lastY;
	private final int touchSlop;
	private OnRefreshListener onRefreshListener;
	private OnRefreshListener2 onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, MODE_PULL_DOWN_TO_REFRESH);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppStorePullToRefresh);
		mode = a.getInteger(R.styleable.AppStorePullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
		a.recycle();
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		String pull = context.getString(R.string.pull_to_refresh_pull_label);
		String refreshing = context.getString(R.string.pull_to_refresh_refreshing_label);
		String release = context.getString(R.string.pull_to_refresh_release_label);
		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, release, pull, refreshing, null, 0);
			addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, release, pull, refreshing, null, 1);
			addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		LoadingLayout measured = headerLayout != null ? headerLayout : footerLayout;
		measured.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = measured.getMeasuredHeight();
		setPadding(0, headerLayout != null ? -headerHeight : 0, 0, footerLayout != null ? -headerHeight : 0);
		currentMode = mode == MODE_PULL_UP_TO_REFRESH ? MODE_PULL_UP_TO_REFRESH : MODE_PULL_DOWN_TO_REFRESH;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final int getMode() {
		return mode;
	}

	protected final int getCurrentMode() {
		return currentMode;
	}

	protected final int getState() {
		return state;
	}

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	protected final int getHeaderHeight() {
		return headerHeight;
	}

	public final boolean getShowViewWhileRefreshing() {
		return showViewWhileRefreshing;
	}

	public void setShowViewWhileRefreshing(boolean show) {
		showViewWhileRefreshing = show;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disable) {
		disableScrollingWhileRefreshing = disable;
	}

	public final boolean isRefreshing() {
		return state == REFRESHING || state == MANUAL_REFRESHING;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		onRefreshListener2 = listener;
	}

	public void setReleaseLabel(String releaseLabel) {
		if (headerLayout != null) {
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (footerLayout != null) {
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}

	public void setPullLabel(String pullLabel) {
		if (headerLayout != null) {
			headerLayout.setPullLabel(pullLabel);
		}
		if (footerLayout != null) {
			footerLayout.setPullLabel(pullLabel);
		}
	}

	public void setRefreshingLabel(String refreshingLabel) {
		if (headerLayout != null) {
			headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (footerLayout != null) {
			footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	/** Shows the strip of the current end as refreshing, as if the user had pulled it (no callback). */
	public final void setRefreshing() {
		if (!isRefreshing()) {
			setRefreshingInternal(true);
			state = MANUAL_REFRESHING;
		}
	}

	public final void onRefreshComplete() {
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	protected void setRefreshingInternal(boolean doScroll) {
		state = REFRESHING;
		if (headerLayout != null) {
			headerLayout.refreshing();
		}
		if (footerLayout != null) {
			footerLayout.refreshing();
		}
		if (doScroll) {
			smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
		}
	}

	protected void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		if (headerLayout != null) {
			headerLayout.reset();
		}
		if (footerLayout != null) {
			footerLayout.reset();
		}
		smoothScrollTo(0);
	}

	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	protected final void smoothScrollTo(int y) {
		scrollTo(0, y);
	}

	private boolean isReadyForPull() {
		switch (mode) {
		case MODE_PULL_DOWN_TO_REFRESH:
			return isReadyForPullDown();
		case MODE_PULL_UP_TO_REFRESH:
			return isReadyForPullUp();
		case MODE_BOTH:
			return isReadyForPullUp() || isReadyForPullDown();
		}
		return false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				initialY = lastY = event.getY();
				isBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull()) {
				float dy = event.getY() - lastY;
				if (Math.abs(dy) > touchSlop) {
					if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 1f && isReadyForPullDown()) {
						isBeingDragged = true;
						currentMode = MODE_PULL_DOWN_TO_REFRESH;
					} else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= -1f && isReadyForPullUp()) {
						isBeingDragged = true;
						currentMode = MODE_PULL_UP_TO_REFRESH;
					}
					lastY = event.getY();
				}
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				initialY = lastY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (isBeingDragged) {
				lastY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				isBeingDragged = false;
				if (state == RELEASE_TO_REFRESH) {
					setRefreshingInternal(true);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					} else if (onRefreshListener2 != null) {
						if (currentMode == MODE_PULL_DOWN_TO_REFRESH) {
							onRefreshListener2.onPullDownToRefresh();
						} else {
							onRefreshListener2.onPullUpToRefresh();
						}
					}
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void pullEvent() {
		int scroll = currentMode == MODE_PULL_UP_TO_REFRESH ? Math.round(Math.max(initialY - lastY, 0) / 2f)
				: Math.round(Math.min(initialY - lastY, 0) / 2f);
		setHeaderScroll(scroll);
		LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
		if (state == PULL_TO_REFRESH && Math.abs(scroll) >= headerHeight) {
			state = RELEASE_TO_REFRESH;
			layout.releaseToRefresh();
		} else if (state == RELEASE_TO_REFRESH && Math.abs(scroll) < headerHeight) {
			state = PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}
}
