/*
 * Holds shared image constants: thumbnail and crop size targets, a pixel-count limit, an
 * unconstrained marker, and boolean flags for native use and rotation.
 */
package com.dalritra.android.wfx.ui.view;

public interface IImage {
    public static final int UNCONSTRAINED = -1;
    public static final int THUMBNAIL_TARGET_SIZE = 240;
    public static final int THUMBNAIL_MAX_NUM_PIXELS = 921600;

    public static final int CROP_IMAGE_TARGET_SIZE = 480;

    // Bitmap config variables
    public static final boolean USE_NATIVE = true;
    public static final boolean NO_NATIVE = false;
    public static final boolean ROTATE_AS_NEEDED = true;
    public static final boolean NO_ROTATE = false;
}
