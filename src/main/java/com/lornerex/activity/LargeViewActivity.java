/*
 * Full-screen screenshot pager: one ImageView per page is created on demand, loaded from the
 * server root plus each relative path, and a tap on any image closes the screen with a zoom
 * animation.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornerex.R;
import com.lornerex.util.AppConfigs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 应用截图大图：extras 里 imagelists 是全部截图的地址（相对服务器根地址），从第 position 张开始左右翻看；点图片关闭。
 */
public class LargeViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_view);
		// A missing list gives a pager with no pages rather than a crash, through getCount.
		final ArrayList<String> images = getIntent().getStringArrayListExtra("imagelists");
		// The default logo is shown while loading, for an empty address and on failure; loaded
		// images are kept in memory.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detail_default_logo).showImageForEmptyUri(R.drawable.detail_default_logo)
				.showImageOnFail(R.drawable.detail_default_logo).cacheInMemory(true).build();
		ViewPager pager = (ViewPager) findViewById(R.id.vp_large);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images == null ? 0 : images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(LargeViewActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(AppConfigs.URL_PATH + images.get(position), image, options);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						// Called right after finish so the zoom animation replaces the default
						// exit transition.
						overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called after the adapter is set so the starting index refers to real pages; without the
		// extra it starts at 0.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
