package com.dalritra.android.ca2;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用CA服务器的RSA公钥加密登录口令（RSA/ECB/PKCS1Padding，明文UTF-8），
 * 密文以十六进制大写字符串表示，可以直接放进URL参数。服务器用对应的私钥解密。
 */
public class RASCipherUtil {

    /** CA服务器公钥，X.509编码的十六进制形式 */
    public static final String CA_PUBLIC_KEY =
            "30819F300D06092A864886F70D010101050003818D00308189028181009FFBFE2080BEBE53A18A9EAA289C2A6CEF97C87B12B5DB472F"
            + "3613689316EE735E28ADD1E056F98E5C3F6C75757072E4D9F9BC91BA6EEFB51EE42019B5ED6B6A8CEFBDDDB263620F5A5DC3AAA285CA"
            + "3B72701A585506EF7D3355D0EA5CF6D1C6E493173A63B3D388DD23964D71ECB49D65FFBCC2645E8DD409E0AE287818583D0203010001";

    /**
     * 用CA公钥加密
     *
     * @param data 明文
     * @return 十六进制密文
     */
    public static String RSA_android_publickey(String data) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The key is parsed again on every call. hexToBytes reads two digits per byte, so the hex
        // text must have an even length.
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(hexToBytes(CA_PUBLIC_KEY)));
        return encrypt(publicKey, data);
    }

    /**
     * 用给定公钥加密（根票据中的公钥）
     *
     * @return 十六进制密文
     */
    public static String encrypt(PublicKey publicKey, String data) throws Exception {
        // PKCS#1 v1.5 leaves room for key length minus 11 bytes of plaintext, e.g. 117 UTF-8 bytes
        // for a 1024-bit key. Longer data makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Two uppercase hex digits per byte, using only 0-9 and A-F: 128 bytes of ciphertext
        // become 256 characters.
        return StringUtil.bcd2Str(cipher.doFinal(data.getBytes("UTF-8")));
    }

    private static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // parseInt reads both upper and lower case digits. With an odd length, the last digit
            // is dropped by length / 2.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
