/*
 * Plays a GIF from a raw resource. setMovieResource decodes it as a Movie, or falls back to one
 * Bitmap frame when no usable animation comes out, and resets the clock. onMeasure and onDraw size
 * the content through contentWidth and contentHeight, then scale and centre it. While playing,
 * each onDraw advances the animation time from the uptime clock and calls invalidate to schedule
 * the next frame. setPaused freezes or resumes that clock.
 */
package com.dalritra.android.imagecorp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放raw目录下GIF动画的控件。
 * 能按动画解码时逐帧播放；解码不出动画时（只有一帧或平台不支持），退回显示GIF的第一帧。
 * 图像按控件大小等比缩放、居中显示。
 */
public class GifView extends View {

    /**
     * Set only when decoding gives an animation with a positive size; when it is non-null it wins
     * over mFrame for sizing and drawing.
     */
    private Movie mMovie;

    /** 解码不出动画时显示的第一帧 */
    private Bitmap mFrame;

    /** 当前动画开始播放的时刻 */
    private long mMovieStart;

    /** 暂停时停留的动画时间 */
    private int mCurrentAnimationTime;

    private boolean mPaused = false;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要播放的GIF资源（raw目录下）
     */
    public void setMovieResource(int resId) {
        // Both sources are cleared first, so after this call at most one of them is set.
        mMovie = null;
        mFrame = null;
        InputStream is = getResources().openRawResource(resId);
        try {
            // The stream is closed in finally even if decoding throws.
            mMovie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null or zero-sized Movie is dropped and the resource is decoded again as a plain
        // Bitmap; if that is null too, both sizes are 0 and onDraw draws nothing.
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            mMovie = null;
            mFrame = BitmapFactory.decodeResource(getResources(), resId);
        } else if (Build.VERSION.SDK_INT >= 11) {
            // Movie只能画在软件画布上
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A zero start marks the clock as unset, so the next frame starts the animation from the
        // beginning.
        mMovieStart = 0;
        mCurrentAnimationTime = 0;
        // The content size may change, so layout is redone as well as the drawing.
        requestLayout();
        invalidate();
    }

    /**
     * 暂停或继续播放；继续时从暂停处接着播放
     */
    public void setPaused(boolean paused) {
        if (mPaused == paused) {
            return;
        }
        mPaused = paused;
        if (!paused) {
            // Backdating the start by the frozen time resumes at the same point: paused at 700 ms
            // and resumed at uptime 5000, the start becomes 4300, so the next frame computes 700
            // again.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }

    private int contentWidth() {
        if (mMovie != null) {
            return mMovie.width();
        }
        return mFrame != null ? mFrame.getWidth() : 0;
    }

    private int contentHeight() {
        if (mMovie != null) {
            return mMovie.height();
        }
        return mFrame != null ? mFrame.getHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the content size plus padding, raised to the suggested minimum and
        // then fitted to the parent's spec.
        int w = contentWidth() + getPaddingLeft() + getPaddingRight();
        int h = contentHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cw = contentWidth();
        int ch = contentHeight();
        // With no content or no room, nothing is drawn and the invalidate below is skipped, so the
        // animation loop stops.
        if (cw <= 0 || ch <= 0) {
            return;
        }
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availW <= 0 || availH <= 0) {
            return;
        }
        // A uniform fit-inside scale: 300x200 available and 100x100 content give min(3, 2) = 2.
        float scale = Math.min((float) availW / cw, (float) availH / ch);
        // The leftover space is split evenly, so in that example left is paddingLeft + (300 - 200)
        // / 2 = paddingLeft + 50.
        float left = getPaddingLeft() + (availW - cw * scale) / 2f;
        float top = getPaddingTop() + (availH - ch * scale) / 2f;

        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        if (mMovie != null) {
            if (!mPaused) {
                updateAnimationTime();
            }
            mMovie.setTime(mCurrentAnimationTime);
            mMovie.draw(canvas, 0, 0);
        } else {
            canvas.drawBitmap(mFrame, 0, 0, null);
        }
        canvas.restore();

        // Invalidating from onDraw drives the animation frame by frame, but only for a visible
        // Movie that is playing.
        if (mMovie != null && !mPaused && getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // A duration of zero or less would make the modulo divide by zero, so 1000 ms is used
        // instead.
        if (duration <= 0) {
            duration = 1000;
        }
        // Start 1000, now 3500 and duration 1000 give 2500 % 1000 = 500 ms into the loop.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
    }
}
