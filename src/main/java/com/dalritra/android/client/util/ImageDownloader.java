package com.dalritra.android.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.dalritra.android.util.StringUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表里的图片加载：网络地址（http/https）或本地文件路径，后台线程读取，内存缓存，
 * 读取期间显示调用者给的默认图，失败时显示构造时给的失败图。
 * ImageView 被列表复用时，只有它最后一次请求的图片会显示到它上面。下载要在主线程调用。
 */
public class ImageDownloader {

    /** 进程内共用的内存缓存，按地址保存解码后的图片 */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts decoded pixel bytes, so the 4 MB limit holds about four 512x512 ARGB_8888
            // images of 1 MB each.
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * Two worker threads are shared by every instance. Further requests wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Bitmap failBitmap;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 每个 ImageView 最后一次请求的地址（只在主线程读写） */
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

    public ImageDownloader(Context context, Bitmap failBitmap) {
        this.failBitmap = failBitmap;
    }

    /**
     * 把 url 对应的图片显示到 imageView 上。url 为空时直接显示默认图。
     */
    public void download(final String url, final ImageView imageView, Bitmap defaultBitmap) {
        if (imageView == null) {
            return;
        }
        if (StringUtils.isBlank(url)) {
            // Dropping the entry makes any load still pending for this view return without drawing
            // over the default image. The map has weak keys, so views the list discards leave it
            // without a remove.
            requests.remove(imageView);
            imageView.setImageBitmap(defaultBitmap);
            return;
        }
        Bitmap cached = CACHE.get(url);
        // Recorded before the cache check, so a load started earlier for this view sees a
        // different url and gives up.
        requests.put(imageView, url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Every cache miss starts a new load, even when the same url is already being fetched for
        // another view.
        imageView.setImageBitmap(defaultBitmap);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap != null) {
                    // LruCache is synchronized, so putting from the worker thread is fine. Failed
                    // loads are not cached and run again on the next request.
                    CACHE.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 列表复用后这个 ImageView 已经在显示别的图片
                        if (!url.equals(requests.get(imageView))) {
                            return;
                        }
                        imageView.setImageBitmap(bitmap != null ? bitmap : failBitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, including a redirect that was not followed, shows the
            // fail image.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(new FlushedInputStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * skip 在网络流上可能少跳字节，BitmapFactory 解码时会因此出错；这里跳够为止，到流尾才停。
     */
    public static class FlushedInputStream extends FilterInputStream {
        /**
         * Wraps the network stream only. Local files go straight through decodeFile.
         */
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    // When skip makes no progress, reading one byte tells a stall apart from the
                    // end of the stream.
                    if (read() < 0) {
                        break; // 到流尾
                    }
                    bytesSkipped = 1; // 读掉了一个字节
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
