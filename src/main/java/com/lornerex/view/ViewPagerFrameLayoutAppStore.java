/*
 * Implements an auto-scrolling banner carousel. The constructors inflate the layout and build the
 * image-loading options. initViewPager then creates one page per HomeObject, doubling the list
 * when it holds exactly two. It loads each page's image from a URL, adds one indicator dot per
 * item and starts a single-thread scheduler. Every DELAYTIME seconds the scheduler posts message 2
 * to the handler, which advances the pager by one. The adapter reports a huge count and maps
 * positions by modulo onto the reused page views, so swiping wraps both ways. initViewPager must
 * run before onRestart, because the scroll handler uses viewPager.
 */
package com.lornerex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornerex.R;
import com.lornerex.activity.AppDetailActivity;
import com.lornerex.domain.HomeObject;
import com.lornerex.util.AppConfigs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewPagerFrameLayoutAppStore extends FrameLayout{

	private ViewPager viewPager;
	private TextView tv_title;
	/**
	 * Holds one dot per original item (pSize), not per page, so with two items there are 2 dots
	 * for 4 pages.
	 */
	private List<View> dots;
	private List<String> titles;
	/**
	 * Holds the page views that the adapter reuses; there are twice as many as items when the list
	 * has exactly two.
	 */
	private List<View> imageViews;
	private ScheduledExecutorService scheduledExecutorService;
	private DisplayImageOptions options;
	/**
	 * The original item count; when it is 2, onPageSelected maps page indexes onto dots with %2.
	 */
	private int pSize;
	/**
	 * The page index modulo the page count that was last selected; used to reset that dot to
	 * normal.
	 */
	private int oldPosition;

	@SuppressLint("HandlerLeak")
	private Handler handler =  new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				break;

			}
		}

	};

	public ViewPagerFrameLayoutAppStore(Context context) {
		super(context);
		initView(context);
	}

	public ViewPagerFrameLayoutAppStore(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Each call starts a new scheduler without stopping the previous one, so pair every call with
	 * onStop. Unlike initViewPager, it schedules even when there is only one page.
	 */
	public void onRestart() {
		this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, DELAYTIME, TimeUnit.SECONDS);
	}

	public void onStop() {
		if (this.scheduledExecutorService != null) {
			// shutdown cancels future runs but does not interrupt a task already running.
			this.scheduledExecutorService.shutdown();
		}
	}


	public void initViewPager(final Context context, final List<HomeObject> projectList) {
		pSize = projectList.size();
		List<HomeObject> mlist = projectList;
		//如果广告数量为2，则放大两倍，最终给viewpager一个mlist.size()>2的数据集合
		if(projectList.size()==2){
			mlist = new ArrayList<HomeObject>();
			mlist.addAll(projectList);
			mlist.addAll(projectList);
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageViews = new ArrayList<View>();
		dots = new ArrayList<View>();
		titles = new ArrayList<String>();
		viewPager = (ViewPager) findViewById(R.id.vp);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Mirrors mlist's size: 2 becomes 4, and any other count stays as is.
		int viewSize = projectList.size();
		if(viewSize==2)
			viewSize *= 2;
		// An empty list returns here, before the dots, adapter and scheduler are set up.
		if (viewSize == 0)
			return;
		for (int i = 0; i < viewSize; i++) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pageView = inflater.inflate(R.layout.item_viewpager, null);
			final ImageView ad1 = (ImageView) pageView.findViewById(R.id.item_vp);
			final ProgressBar bar = (ProgressBar) pageView.findViewById(R.id.pb);
			ad1.setScaleType(ImageView.ScaleType.FIT_XY);
			// The URL is AppConfigs.URL_PATH plus the item's image path. options comes from
			// initView, which both constructors call.
			imageLoader.displayImage(AppConfigs.URL_PATH+mlist.get(i).getRecommendImgPath(), ad1,
					options);
			titles.add(mlist.get(i).getRecommendTitle());
			final int pos = i;
			ad1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							AppDetailActivity.class);
					Bundle bundle = new Bundle();
					// With two items, pages 0 to 3 map back to items 0, 1, 0, 1 through pos%2; for
					// example, page 3 opens item 1.
					if(projectList.size()==2)
						bundle.putSerializable("app",
								(Serializable) projectList.get(pos%2));
					else
						bundle.putSerializable("app",
								(Serializable) projectList.get(pos));
					intent.putExtra("theApp", bundle);
					context.startActivity(intent);
					
				}
			});
			imageViews.add(pageView);
		}
		//将点点加入到ViewGroup中  
		int dp_7 = (int) getResources().getDimension(R.dimen.dp7);
        // Each dot is a dp7 square with dp7 of space on the left and right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp_7, dp_7);  
        lp.setMargins(dp_7, 0, dp_7, 0);  
		// Removes dots from an earlier call so that re-initialising does not accumulate them.
		if(dotLayout.getChildCount() > 0){  
			dotLayout.removeAllViews();
		}
		// This local pSize shadows the field but holds the same value.
		int pSize= projectList.size();
		for(int i = 0; i < pSize; i++){
			ImageView dotView = new ImageView(context);
			dotView.setBackgroundResource(R.drawable.dot_normal);
			dotLayout.addView(dotView, lp);
			dots.add(dotView);
		}

		viewPager.setAdapter(new ViewAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		//从集合大小的500倍处开始，使左右都可以滑动
		int index = imageViews.size()*500;
		// The start index is a multiple of the page count, so it maps to page 0. For example, 3
		// pages give 1500, and 1500 % 3 is 0, which matches title 0 and dot 0 set below.
		viewPager.setCurrentItem(index);
		tv_title.setText(titles.get(0));
		tv_title.setTextSize(16);

		dots.get(0).setBackgroundResource(R.drawable.dot_focused);
		// Stops the scheduler from an earlier call so that two timers cannot advance the pager
		// together.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// A single page never auto-scrolls; 2 items count as 4 pages and do.
		if(imageViews.size()>1)
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, DELAYTIME, TimeUnit.SECONDS);
	}
	
	/**
	 * The period in seconds between automatic advances; the first advance comes after 1 second.
	 */
	private final int DELAYTIME = 4;
	
	private void initView(Context context) {
		// RGB_565 uses 2 bytes per pixel instead of 4; images are cached in memory only, and set
		// drawables are shown for an empty URI or a failed load.
		options = new DisplayImageOptions.Builder()  
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
        .bitmapConfig(Bitmap.Config.RGB_565)  
        .showImageOnLoading(null)  
        .showImageForEmptyUri(R.drawable.img)  
        .showImageOnFail(R.drawable.youhui)  
        .cacheInMemory(true)  
        .cacheOnDisc(false)  
        .displayer(new RoundedBitmapDisplayer(0))
        .build();
		LayoutInflater.from(context).inflate(R.layout.viewpager_framelayout_appstore, this, true);
	}

	private class ViewAdapter extends PagerAdapter{

		@Override  
        public int getCount() {  
			// More than one page reports Integer.MAX_VALUE so swiping never reaches an end. With
			// one page the count is 1, and with none it is 0.
			return imageViews.size()>1?Integer.MAX_VALUE:imageViews.size();
        }  

        @Override  
        //View arg0为当前页面, Object arg1为instantiateItem()所返回数据对象  
        public boolean isViewFromObject(View arg0, Object arg1) {  
			return arg0 == arg1;  
        }  

        /**
         * Does nothing, so page views stay attached; instantiateItem detaches them again before
         * reuse.
         */
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
        }  
          

        @Override  
        public void finishUpdate(View container) {  
        }  

        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
        	// Maps any adapter position onto a stored page view. For example, position 1501 with 4
        	// pages gives 1; the negative guard keeps the index within range.
        	int pos=position%imageViews.size();
     		if (pos < 0) {
     			pos = pos + imageViews.size();
     		}

     		View view=imageViews.get(pos);
     		// Each view is reused across many positions and a View can have only one parent, so it
     		// is removed from its old parent first; otherwise addView throws
     		// IllegalStateException.
     		ViewParent vp = view.getParent();
     	
     		if(vp != null){
     			ViewGroup parent = (ViewGroup)vp;
     			parent.removeView(view);
     		}
     		container.addView(view);

     		return view;
        }

        @Override  
        public void restoreState(Parcelable arg0, ClassLoader arg1) {  
              
        }  

        @Override  
        public Parcelable saveState() {  
            return null;  
        }  
  
        @Override  
        public void startUpdate(View container) {  
        }  
        
        @Override
        public int getItemPosition(Object object) {     
            // POSITION_NONE makes the pager rebuild its items whenever the adapter reports a data
            // change.
            return POSITION_NONE;     
        }  

    }  
      
    private class PageChangeListener implements ViewPager.OnPageChangeListener{  
  
        @Override  
        public void onPageScrollStateChanged(int arg0) {  
              
        }  
  
        @Override  
        public void onPageScrolled(int position, float arg1, int arg2) {  
              
        }  
  
		@Override
		public void onPageSelected(int position) {
			
			// Titles hold one entry per page, including duplicates, so the page index selects the
			// title directly.
			int newPosition = position % imageViews.size(); 
			tv_title.setText(titles.get(newPosition));  
			
			// With two items, the 4 pages share 2 dots through %2; for example, page 3 lights dot
			// 1.
			if(pSize ==2){
				dots.get(oldPosition%2).setBackgroundResource(R.drawable.dot_normal);
				dots.get(newPosition%2).setBackgroundResource(R.drawable.dot_focused);
			}
			
			else{
				// Otherwise each page index equals its dot index.
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				dots.get(newPosition).setBackgroundResource(R.drawable.dot_focused);
			}
			oldPosition = newPosition;  
        } 
    }  

	// 滚动切换的实现
	private class ScrollTask implements Runnable {

		@Override
		public void run() {

			synchronized (viewPager) {
				// Only posts message 2; the pager itself is advanced on the handler's thread.
				handler.sendEmptyMessage(2);
				
			}
		}

	}

}
