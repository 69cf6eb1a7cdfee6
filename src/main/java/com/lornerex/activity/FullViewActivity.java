/*
 * Shows the image at the "url" intent extra full screen, with the default logo while loading, for
 * an empty URI or on failure. Tapping the image or pressing back closes the activity with a zoom
 * animation.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FullViewActivity extends Activity
{
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialogphoto);
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void init()
	{
		ImageView large_image = (ImageView)findViewById(R.id.large_image);
		String imgpath = getIntent().getStringExtra("url");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		large_image.setLayoutParams(lp);
		large_image.setImageResource(R.drawable.detail_default_logo);
		large_image.setScaleType(ImageView.ScaleType.FIT_XY);
		// RGB_565 uses two bytes per pixel instead of four, IN_SAMPLE_INT downsamples by whole
		// factors, and the image is cached in memory only; a corner radius of 0 leaves corners
		// square.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.detail_default_logo).showImageForEmptyUri(R.drawable.detail_default_logo)
				.showImageOnFail(R.drawable.detail_default_logo).cacheInMemory(true).cacheOnDisc(false)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		imageLoader.displayImage(imgpath, large_image, options);
		large_image.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				FullViewActivity.this.finish();
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
			}
		});
	}
	
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        if (keyCode == KeyEvent.KEYCODE_BACK)  
        {  
        	// Finishing here sets the zoom transition; the key event still goes on to the default
        	// handling.
        	FullViewActivity.this.finish();
        	overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        }  
        return super.onKeyDown(keyCode, event);  
    }  

}
