/*
 * Computes an MD5 digest of a string's bytes and turns the 16-byte result into a string with
 * StringUtil.bcd2Str. main digests one sample text and prints it.
 */
package com.dalritra.android.ca2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5ClipherUtil {
  
    /**
     *执行加密操作的算法
     */   
    public static String eccrypt(String info) throws NoSuchAlgorithmException{    
        //根据MD5算法生成MessageDigest对象    
        MessageDigest md5 = MessageDigest.getInstance("MD5");    
        // getBytes() uses the platform default charset, so for non-ASCII input the digest depends
        // on that charset.
        byte[] srcBytes = info.getBytes();    
        //使用srcBytes更新摘要    
        md5.update(srcBytes);    
        //完成哈希计算，获得密文    
        byte[] resultBytes = md5.digest();    
        
        return StringUtil.bcd2Str(resultBytes);    
    }
    
    /**
     * 简单的Case    
     */   
    public static void main(String[] args) throws NoSuchAlgorithmException{    
        String msg = "齐天大圣孙悟空到此一游"; 
        MD5ClipherUtil md5 = new MD5ClipherUtil();    
        String result = eccrypt(msg);    
        System.out.println("密文是：" + result);
        System.out.println("明文是：" + msg);
    }
}
