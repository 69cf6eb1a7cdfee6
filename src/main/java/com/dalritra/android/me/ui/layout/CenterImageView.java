/*
 * An ImageView that loads an image from a file path and shows it centered, scaled down to fit.
 * setSmallImagePath decodes the file itself, with a sample size picked from the file length, and
 * records the decoded size for getImageWidth and getImageHeight. setImagePath loads through
 * BitmapCacheUtils and leaves the recorded size unchanged.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalritra.android.client.util.BitmapCacheUtils;
import com.dalritra.android.me.im.SessionMessage;

import java.io.File;

public class CenterImageView extends ImageView {
	int m_width = 0;
	int m_height = 0;

	public CenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImagePath(String path) {
		Bitmap bmp;
		File f = new File(path);
		long len = f.length();
		BitmapFactory.Options option = new BitmapFactory.Options();
		if (len <= 20 * 1024) {
			option.inSampleSize = 1;
		} else if (len <= 700000) {
			option.inSampleSize = 2;
		} else {
			option.inSampleSize = 4;
		}
		bmp = BitmapCacheUtils.getBitmapByPath(path);
		setImageBitmap(bmp);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	public void setSmallImagePath(String path, SessionMessage message) {
		Bitmap bmp;
		File f = new File(path);
		long len = f.length();
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Files up to 10 KB decode at full size and files up to 40 KB at half of each side. Larger
		// files decode at a quarter, so an 800x600 image in a 25 KB file becomes 400x300.
		if (len <= 10 * 1024) {
			option.inSampleSize = 1;
		} else if (len <= 40 * 1024) {
			option.inSampleSize = 2;
		} else {
			option.inSampleSize = 4;
		}
		bmp = BitmapFactory.decodeFile(path, option);
		setImageBitmap(bmp);
		// The size recorded is that of the decoded, sampled bitmap; a failed decode gives null and
		// the size is then recorded as zero.
		m_width = bmp != null ? bmp.getWidth() : 0;
		m_height = bmp != null ? bmp.getHeight() : 0;
		// CENTER_INSIDE shrinks the bitmap only when it is larger than the view and never enlarges
		// it.
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	public int getImageWidth() {
		return m_width;
	}

	public int getImageHeight() {
		return m_height;
	}
}
