/*
 * Turns image files into size-limited Base64 data strings and back into Bitmaps, and holds the
 * static collections screens use to pass image data between one another. getimage decodes at a
 * power-of-two sample size, scales down to at most MAX_SIDE on the longest side, then compress
 * encodes the pixels; stringToBitmap strips the data prefix and decodes the rest.
 */
package me.dalritra.operationrecordsheet.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片与Base64字符串之间的转换，以及反馈单图片的共享存放处。
 */
public class BitmapAndStringUtils {

    /**
     * 当前界面正在编辑或查看的图片（Base64字符串，带 data:image/...;base64, 前缀），
     * 新增、修改与详情界面共用，离开界面时由调用方清空。
     */
    public static List<String> images = new ArrayList<>();

    /**
     * 反馈单id -> 该反馈单的图片字段（服务器返回的JSON数组字符串，可能为null）。
     */
    public static Map<String, String> imageMap = new HashMap<>();

    /** 缩放后图片的最长边（像素） */
    private static final int MAX_SIDE = 800;
    /** 压缩后图片的目标大小（字节） */
    private static final int MAX_BYTES = 100 * 1024;

    /**
     * 读取路径上的图片，按比例缩小到最长边不超过 MAX_SIDE，再压缩（jpeg 逐步降低质量到 100KB 以内），
     * 返回 "data:image/jpeg;base64,..." 形式的字符串；文件不是图片或读不出时返回 null。
     * 同一文件每次得到同样的字符串，调用方据此判断是否重复添加。
     */
    public static String getimage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the dimensions are read here, so no pixel memory is allocated for the full-size
        // image.
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int sample = 1;
        // Doubles the sample while another halving would still leave a side at or above MAX_SIDE;
        // example 4000x3000 gives sample 4, decoding about 1000x750.
        while (w / (sample * 2) >= MAX_SIDE || h / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Then scales exactly: 1000x750 has scale 0.8 and becomes 800x600; Math.max(1, …) keeps
        // each side at least one pixel.
        if (longest > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, which must not be recycled while it
            // is still used.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The path's suffix, compared case-insensitively with png, decides both the prefix type
        // and the encoding.
        boolean png = "png".equalsIgnoreCase(TollUtil.suffixName(path));
        String result = TollUtil.imgsBase(png ? "png" : "jpeg") + compress(bitmap, png);
        bitmap.recycle();
        return result;
    }

    /**
     * 把图片压缩后编码为Base64（不换行）。png 为无损格式，只按原样编码。
     */
    private static String compress(Bitmap bitmap, boolean png) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (png) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else {
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Lowers quality by 10 from 90 and stops at 10 even if the output is still above
            // MAX_BYTES.
            while (baos.size() > MAX_BYTES && quality > 10) {
                quality -= 10;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
        }
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 把 getimage 得到的字符串（带或不带 data URI 前缀）还原成图片；无法解码时返回 null。
     */
    public static Bitmap stringToBitmap(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        int comma = str.indexOf("base64,");
        // Without the marker the whole string is treated as Base64 data.
        String data = comma >= 0 ? str.substring(comma + "base64,".length()) : str;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
