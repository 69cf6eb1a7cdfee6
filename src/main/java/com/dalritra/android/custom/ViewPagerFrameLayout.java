/*
 * An auto-scrolling banner of ad images, each with a title, one dot per image and a click that
 * opens a page. initViewPager builds one ImageView per ad body item, the dots and the adapter,
 * then starts a single-thread timer. Every DELAYTIME seconds the timer sends message 2 to the
 * handler, which moves the pager forward one page. With more than one image the adapter reports a
 * huge page count and maps positions back by modulo, so scrolling never reaches an end. The page
 * listener keeps the title and the highlighted dot in step with the shown page.
 */
package com.dalritra.android.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.im.ADBean;
import com.dalritra.android.me.telecom.core.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewPagerFrameLayout extends FrameLayout {
	private ViewPager viewPager;
	private TextView tv_title;
	private List<View> dots;
	private List<String> titles;
	private List<ImageView> imageViews;
	private ScheduledExecutorService scheduledExecutorService;
	private ViewAdapter adapter;
	private ADBean projectList;
	private ImageLoader imageLoader;
	/**
	 * Seconds between automatic page advances.
	 */
	private final int DELAYTIME = 5;

	public ViewPagerFrameLayout(Context context) {
		super(context);
		initView(context);
	}

	public ViewPagerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Starts a fresh timer whose first advance comes after one second; onStop shuts it down.
	 * Unlike initViewPager, this does not check how many images there are.
	 */
	public void onRestart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, DELAYTIME, TimeUnit.SECONDS);
	}

	public void onStop() {
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	private void initView(Context context) {
		// Attaches the layout to this view, so initViewPager can find the pager, dot row and title
		// by id.
		FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.viewpager_framelayout, this, true);
	}

	/**
	 * @param clazz 跳转的activity的Class对象
	 */
	public void initViewPager(final Context context, final ADBean projectList, final Class clazz) {
		// A null ad list leaves the view untouched.
		if (projectList != null) {
			this.projectList = projectList;
			imageLoader = ImageLoader.getInstance();
			imageViews = new ArrayList<ImageView>();
			dots = new ArrayList<View>();
			titles = new ArrayList<String>();
			viewPager = (ViewPager) findViewById(R.id.vp);

			// Swaps the pager's private scroller by reflection so that each page change animates
			// over 2000 ms. If this fails, the error is printed and the default scroll speed
			// stays.
			try {
				Field mScroller;
				mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				FixedSpeedScroller scroller = new FixedSpeedScroller(context, new AccelerateInterpolator());
				mScroller.set(viewPager, scroller);
				scroller.setmDuration(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
			tv_title = (TextView) findViewById(R.id.tv_title);

			// An empty list builds nothing; this also guards the titles.get(0) and dots.get(0)
			// calls below.
			if (projectList.getBody().size() != 0) {
				for (int i = 0; i < projectList.getBody().size(); i++) {
					ImageView iv = new ImageView(context);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader.displayImage(projectList.getBody().get(i).getImageurl(), iv);
					titles.add(projectList.getBody().get(i).getText());
					// The index is captured so each click opens the web URL of its own item.
					final int pos = i;
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, clazz);
							intent.putExtra("url", projectList.getBody().get(pos).getWeburl());
							context.startActivity(intent);
						}
					});
					imageViews.add(iv);
				}

				int dp_7 = (int) getResources().getDimension(R.dimen.dp7);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp_7, dp_7);
				layoutParams.setMargins(dp_7, 0, dp_7, 0);

				// Clears dots left from an earlier call before adding one dot per image.
				if (dotLayout.getChildCount() > 0)
					dotLayout.removeAllViews();

				for (int i = 0; i < imageViews.size(); i++) {
					ImageView dot = new ImageView(context);
					dot.setBackgroundResource(R.drawable.dot_normal);
					dotLayout.addView(dot, layoutParams);
					dots.add(dot);
				}

				// The first call creates the adapter. Later calls reuse the one on the pager and
				// tell it the data changed.
				if (adapter == null) {
					adapter = new ViewAdapter();
				} else {
					adapter = (ViewAdapter) viewPager.getAdapter();
					adapter.notifyDataSetChanged();
				}
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(new PageChangeListener());
				tv_title.setText(titles.get(0));
				// The first dot starts focused, matching the title of item 0.
				dots.get(0).setBackgroundResource(R.drawable.dot_focused);

				// Stops any earlier timer so that repeated calls do not stack up advances.
				if (scheduledExecutorService != null)
					scheduledExecutorService.shutdown();
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				// A single image gets no automatic scrolling.
				if (imageViews.size() > 1)
					scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, DELAYTIME, TimeUnit.SECONDS);
			}
		}
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Runs on the timer thread, so it only posts a message; the pager is changed on the
			// handler's thread.
			synchronized (viewPager) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Steps forward one virtual page; with a count of Integer.MAX_VALUE, the pager
				// keeps going rather than wrapping to 0.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				break;
			}
		}
	};

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			// Maps the virtual page to an image index, e.g. with 3 images page 7 becomes 1.
			int newPosition = position % imageViews.size();
			tv_title.setText(titles.get(newPosition));
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(newPosition).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = newPosition;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	private class ViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// More than one image gives a near-endless count; zero or one image gives the real
			// size.
			return imageViews.size() > 1 ? Integer.MAX_VALUE : imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView serves every position with equal remainder, e.g. positions 1 and
			// 4 with 3 images. It is detached first if already in the pager, since a view can have
			// only one parent.
			if (imageViews.get(position % imageViews.size()).getParent() == viewPager) {
				((ViewPager) container).removeView(imageViews.get(position % imageViews.size()));
			}
			((ViewPager) container).addView(imageViews.get(position % imageViews.size()));
			return imageViews.get(position % imageViews.size());
		}

		/**
		 * Left empty, so pages stay attached until instantiateItem detaches and re-adds them.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved for restore.
			return null;
		}

	}
}
