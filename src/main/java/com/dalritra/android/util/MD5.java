/*
 * Computes MD5 digests of UTF-8 strings and of file contents as 32-character lowercase hex. Both
 * paths take a fresh MessageDigest from digest() and format through toHex; getPollMD5 only
 * forwards to the string version.
 */
package com.dalritra.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public class MD5 {

    /**
     * Maps a 4-bit value to its hex digit.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串（UTF-8）的MD5
     */
    public static String getMD5(String str) {
        // A null string yields null instead of a digest.
        if (str == null) {
            return null;
        }
        try {
            return toHex(digest().digest(str.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件内容的MD5，文件不存在或读不了时返回null
     */
    public static String getMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = digest();
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks so a large file never has to fit in memory.
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求签名用的MD5（调用方再转大写）
     */
    public static String getPollMD5(String str) {
        return getMD5(str);
    }

    /**
     * A new instance each call, since a MessageDigest holds state between updates.
     */
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign extension: byte 0xAB (-85) >> 4 is -6, & 0x0f gives 10 for
            // 'a', and the low nibble 11 gives 'b', so "ab".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
