/*
 * Shows a list of image URLs full screen in a ViewPager, one ImageView per page loaded by the
 * shared ImageLoader with memory and disk caching. The URL list from the intent feeds both the
 * adapter and the counter text at the bottom, and a tap on any image finishes the activity. The
 * pager opens at the requested index without animation.
 */
package com.dalritra.android.wfx;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

/**
 * The photos of a post full screen, one page each, opened at "image_index" of "image_urls"; the page
 * number shows at the bottom and a tap on a photo closes the screen.
 */
public class GalleryActivity extends BaseActivity {
	private ArrayList<String> urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra becomes an empty list, so the adapter has no pages.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		pager.setId(R.id.gallery_pager);
		root.addView(pager);
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		// Bottom padding, in pixels, lifts the counter off the screen edge.
		indicator.setPadding(0, 0, 0, 40);
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		// The same placeholder is shown while loading, for an empty URL and on failure.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).showImageOnLoading(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisk(true).build();
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GalleryActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Loading is asynchronous; the placeholder shows until the image arrives.
				ImageLoader.getInstance().displayImage(urls.get(position), image, options);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view when a page leaves the pager's range lets its image be
				// released.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index, false);
		// Set directly so the counter shows even when the start page is 0 and no page change
		// happens.
		showIndex(index);
	}

	private void showIndex(int position) {
		// Pages count from 0 and the text from 1: position 2 of 5 urls shows "3/5".
		indicator.setText((position + 1) + "/" + urls.size());
	}
}
