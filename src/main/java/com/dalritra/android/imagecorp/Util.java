package com.dalritra.android.imagecorp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

/**
 * Image helpers.
 */
public class Util {

	/**
	 * Decodes the picture, scaled down by a power of two so that its smaller side stays near
	 * minSideLength and it has no more than maxNumberOfPixels (-1: no limit); null when it can't
	 * be read.
	 */
	public static Bitmap makeBitmap(int minSideLength, int maxNumberOfPixels, ParcelFileDescriptor pfd,
			boolean useNative) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
		if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Keeps doubling while one more halving would still leave the smaller side at or above
		// minSideLength, or while the pixel count is over the cap. 4000x3000 with 500 gives 4,
		// leaving a smaller side of 750. The long cast keeps the product from overflowing.
		while ((minSideLength > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSideLength)
				|| (maxNumberOfPixels > 0
						&& (long) (options.outWidth / sample) * (options.outHeight / sample) > maxNumberOfPixels)) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
	}
}
