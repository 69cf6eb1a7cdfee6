/*
 * Hosts a view, usually a list, in a vertical layout with a loading strip hidden by negative
 * padding beyond each end it may be pulled from. onInterceptTouchEvent starts a drag once the
 * finger passes the touch slop while the subclass reports the content at that end; onTouchEvent
 * then scrolls the whole layout by half the finger's travel, and the state moves from pull to
 * release once the strip is fully shown. Releasing there sets refreshing, holds the strip open and
 * calls the listener, and the caller ends it with onRefreshComplete. setRefreshing opens the strip
 * the same way without the listener.
 */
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
 * A view that can be pulled past its start (mode 1), its end (mode 2) or both (mode 3) to refresh. A loading
 * strip sits hidden beyond each pullable end; pulling further than its height and letting go refreshes and
 * tells the {@link OnRefreshListener2}. {@link #setRefreshing()} shows the refreshing state without telling
 * the listener (the caller starts the load itself); {@link #onRefreshComplete()} hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Called once per release past the strip's height, with the method chosen by the end pulled;
	 * the strip stays open until onRefreshComplete.
	 */
	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	/**
	 * The mode, whether passed in or read from ptrMode, must be one of these three, since init
	 * measures whichever strip the mode creates.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;
	public static final int MODE_BOTH = 3;

	/**
	 * PULL_TO_REFRESH is idle or pulled short of the strip height, RELEASE_TO_REFRESH is pulled
	 * past it, REFRESHING follows a release and MANUAL_REFRESHING follows setRefreshing.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;
	static final int MANUAL_REFRESHING = 3;

	protected T mRefreshableView;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * The end being pulled right now; in MODE_BOTH it follows each drag's direction, and it picks
	 * which strip and which scroll sign apply.
	 */
	private int currentMode;
	private int state = PULL_TO_REFRESH;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * The height of one strip, used as the padding at both ends, as the release threshold and as
	 * the open position while refreshing.
	 */
	private int headerHeight;
	private boolean disableScrollingWhileRefreshing = true;
	private boolean showViewWhileRefreshing = true;
	private boolean isBeingDragged;
	private float initialMotionY;
	private float lastMotionY;
	/**
	 * Finger travel in pixels before a move counts as a drag, so small jitters still reach the
	 * list.
	 */
	private final int touchSlop;
	private OnRefreshListener2 onRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, MODE_PULL_DOWN_TO_REFRESH);
	}

	/**
	 * init may still replace this mode with a ptrMode value from the styled attributes.
	 */
	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		// The same array goes to each LoadingLayout for its colours, so recycling waits until both
		// strips are built.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppStorePullToRefresh);
		if (a.hasValue(R.styleable.AppStorePullToRefresh_ptrMode)) {
			mode = a.getInteger(R.styleable.AppStorePullToRefresh_ptrMode, MODE_PULL_DOWN_TO_REFRESH);
		}
		// Called from the constructor, before a subclass's own field initialisers have run, so the
		// subclass must build the view without relying on its instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		String pull = context.getString(R.string.pull_to_refresh_pull_label);
		String release = context.getString(R.string.pull_to_refresh_release_label);
		String refreshing = context.getString(R.string.pull_to_refresh_refreshing_label);
		// Adding header, then view, then footer places them top to bottom in this vertical layout.
		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, release, pull, refreshing, a, 0);
			addView(headerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// Zero height with weight 1 gives the pulled view all the space left beside the strips.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, release, pull, refreshing, a, 1);
			addView(footerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		a.recycle();
		// the strips sit just outside the view: measured once, then hidden by negative padding
		LoadingLayout strip = headerLayout != null ? headerLayout : footerLayout;
		// An unspecified measure gives the strip's natural height; only one strip is measured, and
		// both ends are treated as this tall.
		strip.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = strip.getMeasuredHeight();
		// Negative padding equal to that height pushes each strip out of sight: with a 48px strip
		// the top padding is -48, so the header lies just above the visible area.
		setPadding(getPaddingLeft(), headerLayout != null ? -headerHeight : 0, getPaddingRight(),
				footerLayout != null ? -headerHeight : 0);
		// Starts at the end the mode allows; MODE_BOTH starts on pull down until a drag picks a
		// direction.
		currentMode = mode == MODE_PULL_UP_TO_REFRESH ? MODE_PULL_UP_TO_REFRESH : MODE_PULL_DOWN_TO_REFRESH;
	}

	/** The view that is pulled (a list). */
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

	protected final int getHeaderHeight() {
		return headerHeight;
	}

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public final boolean getShowViewWhileRefreshing() {
		return showViewWhileRefreshing;
	}

	public final void setShowViewWhileRefreshing(boolean showView) {
		showViewWhileRefreshing = showView;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disable) {
		disableScrollingWhileRefreshing = disable;
	}

	public final void setOnRefreshListener(OnRefreshListener2 listener) {
		onRefreshListener = listener;
	}

	/**
	 * Both refreshing states count, so touches stay blocked and setRefreshing does nothing,
	 * whichever way refreshing began.
	 */
	public final boolean isRefreshing() {
		return state == REFRESHING || state == MANUAL_REFRESHING;
	}

	/** Shows the refreshing state, as after a pull, without calling the listener. */
	public final void setRefreshing() {
		// setRefreshingInternal sets REFRESHING, which is then overwritten with MANUAL_REFRESHING;
		// the listener is not called.
		if (!isRefreshing()) {
			setRefreshingInternal(true);
			state = MANUAL_REFRESHING;
		}
	}

	/** The load has ended: the strip goes back out of sight. */
	public final void onRefreshComplete() {
		// Any state but idle resets, including RELEASE_TO_REFRESH, so a call during a drag also
		// snaps the strip back.
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	/**
	 * Changes the stored text of whichever strips exist; it shows at that strip's next state
	 * change.
	 */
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

	public void setReleaseLabel(String releaseLabel) {
		if (headerLayout != null) {
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (footerLayout != null) {
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}

	/**
	 * Both existing strips show refreshing, not only the pulled one. With doScroll the layout
	 * scrolls to minus headerHeight to hold the header open, or plus headerHeight for the footer;
	 * a 48px strip pulled down ends at scroll -48.
	 */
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

	/**
	 * Back to idle at scroll 0, which hides both strips behind the padding again and clears the
	 * drag flag.
	 */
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

	/**
	 * Moves at once, like setHeaderScroll, with no animation.
	 */
	protected final void smoothScrollTo(int y) {
		scrollTo(0, y);
	}

	/**
	 * In MODE_BOTH either end will do, and the move handling settles the direction; the default
	 * branch serves MODE_PULL_DOWN_TO_REFRESH.
	 */
	private boolean isReadyForPull() {
		switch (mode) {
		case MODE_PULL_UP_TO_REFRESH:
			return isReadyForPullUp();
		case MODE_BOTH:
			return isReadyForPullUp() || isReadyForPullDown();
		default:
			return isReadyForPullDown();
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing with scrolling disabled, every touch is intercepted and onTouchEvent
		// consumes it, so the list cannot scroll.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down away from a pullable end leaves the start point as it was; returning false
			// for the down lets it reach the list.
			if (isReadyForPull()) {
				initialMotionY = lastMotionY = event.getY();
				isBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull()) {
				float dy = event.getY() - lastMotionY;
				// dy is measured from the last kept point, so with a slop of 8 a 10px downward
				// move at the top starts a pull down. lastMotionY moves on once past the slop even
				// when no drag starts, such as a downward move in MODE_PULL_UP_TO_REFRESH.
				if (Math.abs(dy) > touchSlop) {
					if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy > 0 && isReadyForPullDown()) {
						currentMode = MODE_PULL_DOWN_TO_REFRESH;
						isBeingDragged = true;
					} else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy < 0 && isReadyForPullUp()) {
						currentMode = MODE_PULL_UP_TO_REFRESH;
						isBeingDragged = true;
					}
					lastMotionY = event.getY();
				}
			}
			break;
		// Up, cancel and any other action end the drag, so interception stops.
		default:
			isBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the list and sends later events to
		// onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		// Without a drag the touch gets LinearLayout's own handling.
		if (!isBeingDragged) {
			return super.onTouchEvent(event);
		}
		// half the finger's way, towards the pulled end
		int scroll = currentMode == MODE_PULL_DOWN_TO_REFRESH
				? Math.round(Math.min(initialMotionY - event.getY(), 0) / 2f)
				: Math.round(Math.max(initialMotionY - event.getY(), 0) / 2f);
		// This strip always exists, because currentMode only ever names an end the mode created.
		LoadingLayout strip = currentMode == MODE_PULL_DOWN_TO_REFRESH ? headerLayout : footerLayout;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderScroll(scroll);
			// Worked case: the drag started at y 100 and the finger is now at 220, pulling down,
			// so min(100 - 220, 0) / 2 gives a scroll of -60; with a 48px strip, 60 >= 48 and the
			// label switches to release. Moving back under 48 switches it to pull again.
			if (state == PULL_TO_REFRESH && Math.abs(scroll) >= headerHeight) {
				state = RELEASE_TO_REFRESH;
				strip.releaseToRefresh();
			} else if (state == RELEASE_TO_REFRESH && Math.abs(scroll) < headerHeight) {
				state = PULL_TO_REFRESH;
				strip.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			// Only a real lift past the threshold refreshes; a cancel, or a lift short of it,
			// resets. On refresh the strip is held open and the listener is told which end was
			// pulled.
			if (state == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
				setRefreshingInternal(true);
				if (onRefreshListener != null) {
					if (currentMode == MODE_PULL_DOWN_TO_REFRESH) {
						onRefreshListener.onPullDownToRefresh();
					} else {
						onRefreshListener.onPullUpToRefresh();
					}
				}
			} else {
				resetHeader();
			}
			return true;
		// Other actions, such as extra pointers, are consumed while dragging.
		default:
			return true;
		}
	}
}
