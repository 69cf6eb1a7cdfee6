package com.dalritra.android.client.util;

public interface IImage {
	/**
	 * Marks a dimension with no limit, distinct from any real size.
	 */
	public static  int UNCONSTRAINED = -1;

	// Thumbnail kind is used for request small size of image
	public static  int THUMBNAIL_TARGET_SIZE = 240;
	/**
	 * 921600 equals 1280 x 720, so a thumbnail decode is capped at that pixel count.
	 */
	public static  int THUMBNAIL_MAX_NUM_PIXELS = 921600;

	public static  int CROP_IMAGE_TARGET_SIZE = 480;

	public static  boolean USE_NATIVE = true;
	public static  boolean NO_NATIVE = false;
	public static  boolean ROTATE_AS_NEEDED = true;
	public static  boolean NO_ROTATE = false;
}
