package com.dalritra.android.ca2;

/**
 * 字节与字符串转换
 */
public class StringUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转成十六进制字符串（每个字节两位，大写）
     */
    public static String bcd2Str(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift keeps negative bytes in range. For example, the byte 0xAB
            // gives 'A' then 'B' instead of a sign-extended index.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
