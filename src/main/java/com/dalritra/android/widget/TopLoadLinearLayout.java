/*
 * Connects a ScrollToRefreshListView with a header view. When the list reports reaching its top,
 * the list is disabled and the header's height is animated from 0 to its cached height, after
 * which the OnLoadListener is asked to load. competeLoad must be called afterwards to hide the
 * header, clear isLoading and re-enable the list; until then isLoading, shared with
 * ScrollRunnable, blocks new starts.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.operationrecordsheet.R;

public class TopLoadLinearLayout extends LinearLayout implements ScrollToRefreshListView.OnScorllToTopOrBottomListener {
	private ScrollToRefreshListView listView;
	private View headerView;
	private OnLoadListener onLoadListener;
	private boolean isLoading=false;
	private int headerViewHeight=-1;
	private ScrollRunnable scrollRunnable=new ScrollRunnable();

	public TopLoadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removing itself makes init run once, after the first layout, when the child
				// views can be found.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				init();
			}
		});
		
	}
	
	private void init()
	{
		listView=(ScrollToRefreshListView)findViewById(R.id.contactsList);
		headerView=findViewById(com.dalritra.android.me.telecom.R.id.head_view);
		if(null!=headerView&&null!=listView)
		{
			listView.setOnScorllToTopOrBottomListener(this);
			headerView.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//移动到底部
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Every size change jumps the list to its last item after 200 ms.
				listView.setSelection(listView.getCount()-1);
			}
		}, 200);
	}
	
	public void competeLoad()
	{
		
		isLoading=false;
		headerView.setVisibility(View.GONE);
		if(listView!=null)
			listView.setEnabled(true);

	}
	
	 private class ScrollRunnable implements Runnable {
			private Scroller mScroller;

			public ScrollRunnable() {
				mScroller = new Scroller(getContext());

			}

			public void start(int start, int end) {
			
				// Set before the first post so onScrollToTop cannot restart the animation until
				// competeLoad clears it.
				isLoading = true;
				int dis = end - start;
				// The Scroller's y becomes the header height over 500 ms; start(0, 120) grows the
				// header from 0 to 120 px.
				mScroller.startScroll(0, start, 0, dis, 500);
				post(this);

			}

			@Override
			public void run() {
				// After competeLoad clears the flag, a pending frame ends without reposting.
				if (isLoading) {
					Scroller scroller = mScroller;
					boolean more = scroller.computeScrollOffset();
					int y = scroller.getCurrY();
					if(more)
					{
						headerView.getLayoutParams().height=y;
						headerView.requestLayout();
						headerView.invalidate();
						if(headerView.getVisibility()==View.GONE)
							headerView.setVisibility(View.VISIBLE);
						post(this);

					}else
					{
						
						endScroll();
					}
				}

			}

			private void endScroll() {
				mScroller.abortAnimation();
				OnLoadListener loadListener=getOnLoadListener();
				if(loadListener!=null)
					loadListener.startLoad();
			}
			
			public  boolean isLoading()
			{
				return isLoading;
			}
	 }

	@Override
	public void onScrollToTop() {
		if(!scrollRunnable.isLoading())
		{
			// The height is read once, on the first top reach, and reused afterwards.
			if(headerViewHeight==-1)
			headerViewHeight=headerView.getHeight();
			if(null!=listView)
				listView.setEnabled(false);
			scrollRunnable.start(0, headerViewHeight);

		}
	}

	@Override
	public void onScrollToBottom() {
	}


	public OnLoadListener getOnLoadListener() {
		return onLoadListener;
	}


	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}
	
	public interface OnLoadListener
	{
		public void startLoad();
	}

}
