package com.dalritra.android.ca2;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与服务器之间的3DES加解密：DESede/CBC/PKCS5Padding，明文按UTF-8编码，
 * 密文用Base64（标准字母表，带=补位，不换行）表示。服务器端用同一密钥和向量。
 */
public class Des3 {

    /** 密钥，24字节 */
    public static final String SECRET_KEY = "MeOpenCATripleDesKey2017";
    /** 向量，8字节 */
    public static final String IV = "01234567";
    /**
     * Charset, mode and padding must match the server. Changing any of them makes existing
     * ciphertext fail to decode on either side.
     */
    private static final String ENCODING = "UTF-8";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    /**
     * 加密
     *
     * @param plainText 明文
     * @return Base64表示的密文
     */
    public static String encode(String plainText) throws Exception {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
        // PKCS5 always pads to a multiple of 8 bytes: 5 bytes of plaintext give 8 bytes of
        // ciphertext, and 8 bytes give 16.
        byte[] encryptData = cipher.doFinal(plainText.getBytes(ENCODING));
        // Output is 4 characters per started group of 3 bytes, so 16 bytes become 24 characters
        // ending in "==".
        return Base64.encode(encryptData);
    }

    /**
     * 解密
     *
     * @param encryptText Base64表示的密文，首尾空白会被忽略
     * @return 明文
     */
    public static String decode(String encryptText) throws Exception {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
        // Bad Base64 throws CEFormatException. A wrong key or damaged data usually fails the
        // padding check inside doFinal instead.
        byte[] decryptData = cipher.doFinal(Base64.decode(encryptText.trim()));
        return new String(decryptData, ENCODING);
    }

    /**
     * A new Cipher is built on every call, so encode and decode share no state between threads.
     * DESedeKeySpec needs at least 24 key bytes and CBC needs an 8-byte IV, or this throws.
     */
    private static Cipher createCipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey deskey = keyfactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        IvParameterSpec ips = new IvParameterSpec(IV.getBytes(ENCODING));
        cipher.init(mode, deskey, ips);
        return cipher;
    }

    /**
     * Base64编解码（RFC 4648标准字母表）
     */
    static class Base64 {

        private static final char[] ALPHABET =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        /**
         * The table covers ASCII only. Entries not set from ALPHABET stay -1, and decode checks c
         * < 128 before indexing.
         */
        private static final int[] INDEX = new int[128];

        static {
            for (int i = 0; i < INDEX.length; i++) {
                INDEX[i] = -1;
            }
            for (int i = 0; i < ALPHABET.length; i++) {
                INDEX[ALPHABET[i]] = i;
            }
        }

        static String encode(byte[] data) {
            // Capacity is the exact output length, e.g. 5 bytes give (5 + 2) / 3 * 4 = 8
            // characters.
            StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
            for (int i = 0; i < data.length; i += 3) {
                int b0 = data[i] & 0xff;
                int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
                int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
                sb.append(ALPHABET[b0 >> 2]);
                sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
                // With one byte left in a group, two characters carry data and "==" follows. With
                // two bytes left, three characters carry data and one "=" follows.
                sb.append(i + 1 < data.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
                sb.append(i + 2 < data.length ? ALPHABET[b2 & 0x3f] : '=');
            }
            return sb.toString();
        }

        /**
         * 换行等空白字符会被跳过；含有其它非法字符或长度不对时抛出CEFormatException
         */
        static byte[] decode(String text) throws CEFormatException {
            // Each four-character group fills a 24-bit buffer. '=' shifts in six zero bits and
            // cuts the bytes written: none gives 3 bytes, one '=' gives 2, two give 1. Empty or
            // all-whitespace text gives an empty array.
            ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
            int buffer = 0;
            int count = 0;
            int padding = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\r' || c == '\n' || c == ' ' || c == '\t') {
                    continue;
                }
                if (c == '=') {
                    padding++;
                    buffer <<= 6;
                    count++;
                } else {
                    // Once any '=' has been seen, every later data character is refused, so
                    // padding can only end the text.
                    if (padding > 0 || c >= 128 || INDEX[c] < 0) {
                        throw new CEFormatException("Base64: illegal character '" + c + "' at " + i);
                    }
                    buffer = (buffer << 6) | INDEX[c];
                    count++;
                }
                if (count == 4) {
                    out.write((buffer >> 16) & 0xff);
                    if (padding < 2) {
                        out.write((buffer >> 8) & 0xff);
                    }
                    if (padding < 1) {
                        out.write(buffer & 0xff);
                    }
                    buffer = 0;
                    count = 0;
                }
            }
            // Leftover characters mean the data length was not a multiple of four. More than two
            // '=' in total is refused as well.
            if (count != 0 || padding > 2) {
                throw new CEFormatException("Base64: truncated input");
            }
            return out.toByteArray();
        }
    }
}
