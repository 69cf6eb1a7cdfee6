/*
 * Keeps decoded bitmaps in one process-wide LRU cache capped at 16 MiB of pixel bytes, keyed
 * either by a plain path string or by a BitmapParams that pairs a path with a shape type. On a
 * miss the cache's create() decodes the file through getImage, which subsamples it so its long
 * side lands near 600 pixels, and for circle keys passes the result through toCircleBitmap. The
 * getBitmapByPath methods read through the cache, and when they meet a recycled bitmap they remove
 * it and read again so that a fresh decode replaces it. Other helpers decode a Uri with rotation,
 * download an image through the file cache built by CacheUtil, and save a bitmap as a timestamped
 * file.
 */
package com.dalritra.android.client.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.util.LruCache;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalritra.android.util.StringUtils;

import com.dalritra.android.util.MD5;
import dalrevo.tools.Tools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class BitmapCacheUtils {
	/**
	 * The single cache behind every method; callers lock on it around get and remove, and the
	 * static synchronized methods also hold the class lock.
	 */
	private static LruCache<Object, Bitmap> mCacheUtils;

	private static final String TAG = "BitmapCacheUtils";

	private final static PorterDuffXfermode pdf = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	private final static int BITMAP_MAX_SIZE = 360000;
	
	/**
	 * One Options instance shared by every getBitmapSize call; the static block sets it to
	 * bounds-only, so those calls fill outWidth and outHeight without allocating pixels.
	 */
	private final static BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * Cache key for shaped images. Because equals and hashCode cover both path and type, the same
	 * path as normal and as circle are separate entries, and neither ever equals a plain String
	 * key for that path.
	 */
	public static class BitmapParams {

		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_CIRCLE = 1;

		public String path = null;

		public int bitmapType = 0;

		@Override
		public String toString() {
			// Shows up in the removal log; for example path /a.png with type 1 prints as /a.png1.
			return path + bitmapType;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + bitmapType;
			result = prime * result + ((path == null) ? 0 : path.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			BitmapParams other = (BitmapParams) obj;
			if (bitmapType != other.bitmapType)
				return false;
			// Two keys with null paths are equal when their types match.
			if (path == null) {
				if (other.path != null)
					return false;
			} else if (!path.equals(other.path))
				return false;
			return true;
		}

	}

	/**
	 * The limit is in bytes, because sizeOf reports bytes per entry rather than 1 per entry.
	 */
	private static final int cacheSize = 1024 * 1024 * 16;

	static {
		// Set once here so that every decode through the shared options reads only the image
		// header.
		options.inJustDecodeBounds = true;
		mCacheUtils = new LruCache<Object, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(Object key, Bitmap value) {
				if (value == null)
					return 0;
				// Counts pixel memory: a 600x400 ARGB_8888 bitmap has 2400 row bytes, so 2400 *
				// 400 = 960000 bytes against the 16 MiB budget.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected Bitmap create(Object key) {
				// LruCache.get calls this on a miss; a null result stores nothing and get returns
				// null, while a bitmap is stored, sized, and may evict the least recently used
				// entries.
				Bitmap bitmap = null;
				if (key instanceof BitmapParams) {
					BitmapParams param = (BitmapParams) key;
					switch (param.bitmapType) {
					case BitmapParams.TYPE_CIRCLE:
						bitmap = toCircleBitmap(getImage(param.path));
						break;
					case BitmapParams.TYPE_NORMAL:
						bitmap = getImage(param.path);
						break;
					default:
						bitmap = getImage(param.path);
					}
				} else {
					// String keys, such as those from getBitmapByPath(String), are decoded as file
					// paths directly.
					bitmap = getImage(key.toString());
				}

				return bitmap;
			}

			@Override
			protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
				// Logs every removal, whether it comes from eviction, remove(), evictAll() or
				// replacement.
				Log.e(TAG, "entryRemoved :" + key);
			}
		};
	}

	/**
	 * 根据路径获取缓存Bitmap
	 * 
	 * @param path
	 *            图片路径
	 * 
	 * @return
	 */

	public synchronized static Bitmap getBitmapByPath(String path) {
		Bitmap bp = null;
		// A blank or missing path returns null before the cache is touched, so no decode is
		// attempted for it.
		if (StringUtils.isBlank(path))
			return bp;
		File file = new File(path);
		if (!file.exists())
			return bp;
		synchronized (mCacheUtils) {
			bp = mCacheUtils.get(path);
		}
		// A recycled bitmap is dropped and decoded again by get(); if that decode fails, get()
		// returns null, which is returned as is.
		if (bp != null && bp.isRecycled()) {
			removeBitmapByPath(path);
			synchronized (mCacheUtils) {
				bp = mCacheUtils.get(path);
				if (bp != null && bp.isRecycled()) {
					return null;
				}
			}
		}
		return bp;
	}
	
	/**
	 * 根据路径和类型获取缓存Bitmap
	 * 
	 * @param path
	 *            图片路径
	 * @param bitmapType
	 * 
	 *            0 原图
	 * 
	 *            1 圆形图
	 * 
	 * @return
	 */

	public synchronized static Bitmap getBitmapByPath(String path, int bitmapType) {

		// Unlike the one-argument overload, there is no existence check here; a missing file makes
		// getImage return null, so get returns null.
		BitmapParams params = new BitmapParams();
		params.path = path;
		params.bitmapType = bitmapType;
		Bitmap bp = null;
		synchronized (mCacheUtils) {
			bp = mCacheUtils.get(params);
		}
		if (bp != null && bp.isRecycled()) {
			removeBitmapByPath(path, bitmapType);
			synchronized (mCacheUtils) {
				bp = mCacheUtils.get(params);
				if (bp != null && bp.isRecycled()) {
					return null;
				}
			}
		}
		if (bp == null) {
			removeBitmapByPath(path, bitmapType);
		}
		return bp;
	}

	/**
	 * Drops only the BitmapParams entry for this path and type; the String-keyed entry for the
	 * same path is a different key and stays.
	 */
	public synchronized static void removeBitmapByPath(String path, int bitmapType) {
		BitmapParams params = new BitmapParams();
		params.path = path;
		params.bitmapType = bitmapType;
		synchronized (mCacheUtils) {
			Log.e(TAG, "removeBitmapByPath :" + path);
			mCacheUtils.remove(params);
		}
	}

	public synchronized static void removeAllBitmap() {
		if (mCacheUtils.size() != 0)
			mCacheUtils.evictAll();
	}

	/**
	 * Drops only the String-keyed entry; shaped entries for the same path stay cached.
	 */
	public synchronized static void removeBitmapByPath(String path) {
		synchronized (mCacheUtils) {
			Log.e(TAG, "removeBitmapByPath :" + path);
			mCacheUtils.remove(path);
		}
	}

	/**
	 * Returns {width, height} from the header alone; per BitmapFactory, an undecodable file leaves
	 * both values at -1.
	 */
	public static int[] getBitmapSize(String path) {

		/**
		 * ***************Bitmap 加载策略 *****************
		 */

		BitmapFactory.decodeFile(path, options);
		int h = options.outHeight;
		int w = options.outWidth;
		return new int[] { w, h };
	}
	
	/**
	 * 制作圆形bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		}

		final Paint paint = new Paint();
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();

		// The radius is half the shorter side; for a 300x200 source, side is 200, the radius is
		// 100 and bpRect is (50,0,250,200), a centred 200-wide window.
		final int InnerRadius = w > h ? h / 2 : w / 2;
		final int side = w > h ? h : w;
		Rect sRect = new Rect(0, 0, side, side);
		RectF dRectF = new RectF(0, 0, side, side);
		Rect bpRect = new Rect((w - side) / 2, 0, (w + side) / 2, h);

		// Output is square with side equal to the shorter side; a source taller than wide is
		// scaled into that square, and one wider than tall is cropped at the centre.
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.setDrawFilter(paintFlagsDrawFilter);
		paint.setAntiAlias(true);
		canvas.save();
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		// An opaque circle is drawn first so that SRC_IN keeps source pixels only where the circle
		// already covers the canvas.
		canvas.drawCircle(InnerRadius, InnerRadius, InnerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, bpRect, sRect, paint);
		paint.setXfermode(null);
		canvas.restore();
		// The layer is composited through colorFilter, whose alpha row works out to 255 - alpha
		// while keeping RGB, and the layer is clipped to the square.
		paint.setColorFilter(colorFilter);
		canvas.saveLayer(dRectF, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		paint.setColorFilter(null);
		// Inside the layer: fill with opaque black, clear the circle out with CLEAR, then redraw
		// the circle with the inner blur so only its rim stays partly covered; restore() merges
		// this edge over the image.
		canvas.drawARGB(0xff, 0, 0, 0);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawCircle(InnerRadius, InnerRadius, InnerRadius, paint);
		paint.setXfermode(null);
		paint.setMaskFilter(innerFilter);
		paint.setColor(Color.argb(0xff, 0, 0, 0));
		canvas.drawCircle(InnerRadius, InnerRadius, InnerRadius, paint);
		paint.setMaskFilter(null);
		canvas.restore();
		// The input is recycled here, so callers must not use it afterwards; in create() it is
		// always the fresh bitmap from getImage.
		bitmap.recycle();
		return output;
	}

	/****************** 效果 begin *****************************/

	private static final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, -1, 255 });

	/**
	 * Turns on anti-aliasing and bitmap filtering for every draw on the canvas it is set on.
	 */
	private static final PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private static MaskFilter innerFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER);

	/****************** 效果 end *****************************/

	/**
	 * 
	 * @param context
	 * @param minSideLength
	 *            最小边的长度
	 * @param maxNumberOfPixels
	 *            单色点数
	 * @return
	 */
	public static Bitmap fullSizeBitmap(Context context, int minSideLength, int maxNumberOfPixels, boolean rotateAsNeeded, boolean useNative, Uri target,
			ContentResolver resolver) {
		Bitmap bp = null;
		try {
			// May be null when the file cannot be opened; any exception that follows is caught
			// below and yields null.
			ParcelFileDescriptor pfdInput = getPFD(target, resolver);
			bp = com.dalritra.android.imagecorp.Util.makeBitmap(minSideLength, maxNumberOfPixels, pfdInput, useNative);
			int orientation = Tools.readPictureDegree(target.getPath());
			if (orientation != 0) {
				Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
				int ori = mConfiguration.orientation; // 获取屏幕方向
				// Rotation is applied only while the device configuration is portrait; in
				// landscape the unrotated decode is returned.
				if (ori == Configuration.ORIENTATION_PORTRAIT) {

					int b = Integer.valueOf(orientation);
					Matrix matrix = new Matrix();
					matrix.reset();
					matrix.postRotate(b);
					Bitmap resizedBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
					bp.recycle();
					return resizedBitmap;
				}
			}
		} catch (Exception ex) {
			// Any failure, including a null decode reaching getWidth, is logged and turns into a
			// null result.
			Log.e("CropImage", "got exception decoding bitmap ", ex);
			bp = null;
		}
		return bp;
	}

	private static ParcelFileDescriptor getPFD(Uri target, ContentResolver resolver) {
		try {
			ParcelFileDescriptor pfd = null;
			// file: Uris are opened directly by path, and all other schemes go through the
			// ContentResolver; a missing file gives null.
			if (target.getScheme().equals("file")) {
				String path = target.getPath();
				pfd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				pfd = resolver.openFileDescriptor(target, "r");
			}
			return pfd;
		} catch (FileNotFoundException ex) {
			return null;
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public static Bitmap downloadBitmap(String url) throws IOException {
		Bitmap bitmap = null;

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// The disk cache file is named by the MD5 of the URL, so every call for one URL maps
			// to the same file.
			File f = CacheUtil.getCacheFile(MD5.getMD5(url));
			if (f.exists()) {
				// Reading goes through getBitmapByPath, so the decoded image also enters the
				// memory cache; a file that will not decode is deleted and null is returned.
				bitmap = getBitmapByPath(CacheUtil.getCacheFileUrl(MD5.getMD5(url)));
				if (bitmap == null) {
					f.delete();
					return null;
				}
			} else {
				URL connectUrl = new URL(url);
				HttpURLConnection httpUrlConnection = (HttpURLConnection) connectUrl.openConnection();
				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.setConnectTimeout(10000);
				if (httpUrlConnection.getResponseCode() == 200) {
					InputStream inputStream = httpUrlConnection.getInputStream();
					DataInputStream in = new DataInputStream(inputStream);
					// A response other than 200 writes no file and falls through to return null.
					FileOutputStream out = new FileOutputStream(f);
					byte[] buffer = new byte[1024];
					int byteread = 0;
					while ((byteread = in.read(buffer)) != -1) {
						out.write(buffer, 0, byteread);
					}
					in.close();
					out.close();
					httpUrlConnection.disconnect();
					// Calls itself again once the file is written, so the new file is read through
					// the cached-file branch above.
					return downloadBitmap(url);
				}
			}
		} else {
			// Without mounted external storage the image is decoded straight from the network and
			// nothing is cached.
			URL connectUrl = new URL(url);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) connectUrl.openConnection();
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.setConnectTimeout(10000);
			if (httpUrlConnection.getResponseCode() == 200) {
				InputStream inputStream = httpUrlConnection.getInputStream();
				bitmap = BitmapFactory.decodeStream(new ImageDownloader.FlushedInputStream(inputStream));
			}
		}

		return bitmap;
	}

	private final static int MAX_WIDTH = 600;

	private static Bitmap getImage(String srcPath) {
		File file = new File(srcPath);
		if (!file.exists())
			return null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 0L;
		float ww = 0L;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放

		hh = MAX_WIDTH;
		ww = MAX_WIDTH;
		// The sample size is the integer quotient of the long side by 600; for example 2000x1000
		// gives 3, about 667x333 after decoding. Square images are scaled by their width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// Per BitmapFactory, the decoder may round this down to a power of two, so a computed 3
		// can decode like 2.
		newOpts.inSampleSize = be;// 设置采样率

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * 保存Bitmap到SD卡
	 * 
	 * @param oldPath
	 * @param mBitmap
	 */
	public static String saveMyBitmap(String oldPath, Bitmap mBitmap) {
		DateFormat format = new DateFormat();
		// The file name is the current time followed by .png; the bitmap is written as JPEG at
		// quality 50.
		String name = format.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";

		String upLoadfilePath = oldPath;
		File file = null;
		File f = null;

		FileOutputStream fOut = null;
		file = new File(Tools.get_file_path());
		if (!file.exists()) {
			file.mkdirs();
		}
		// The name is appended to Tools.get_file_path() with no separator added between them.
		f = new File(Tools.get_file_path() + name);
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// On a failure to create or write, the caller gets oldPath back unchanged; on success
			// it gets the new file's path.
			return upLoadfilePath;
		} catch (IOException e) {
			e.printStackTrace();
			return upLoadfilePath;
		}

		upLoadfilePath = Tools.get_file_path() + name;
		return upLoadfilePath;
	}

}
