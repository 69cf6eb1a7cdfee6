/*
 * Stores cache entries as files named by a key, called md5 here, placed directly under the
 * directory from Tools.get_file_path() by plain string concatenation. Text helpers read a file
 * back as one string and write strings with a FileWriter that truncates the file; other helpers
 * hand out a stream, a decoded bitmap or a digest of the file. The removal helpers delete either
 * one file or every direct entry of that directory. wirteStrToFileAppend instead appends to a
 * fixed log file and uses the shared currentTime to measure seconds between calls.
 */
package com.dalritra.android.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalritra.android.debug.DebugUtil;

import com.dalritra.android.util.MD5;
import dalrevo.tools.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheUtil {

	/**
	 * Set at class load and reset by each wirteStrToFileAppend call, so each logged gap is the
	 * time since the previous call.
	 */
	public static long currentTime = System.currentTimeMillis();
	
	/**
	 * 获取本地缓存 String 字符串
	 * @param md5
	 * @return
	 */
	public static String getCacheStr(String md5){
		String strResult = null;
		File file = new File(Tools.get_file_path()+md5);
		if (file.exists()) {  
        	try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String tempString = null;  
                StringBuffer buffer=new StringBuffer();
                // readLine drops line separators, so a file holding a, newline, b comes back as
                // ab; a missing file or a read error gives null, and an empty file gives an empty
                // string.
                while ((tempString=reader.readLine())!=null) {
                    buffer.append(tempString);
                }
                reader.close();
                strResult = buffer.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
		return strResult;
	}

	/**
	 * 判断是否有本地缓存
	 * @param md5
	 * @return
	 */
	public static boolean hasCache(String md5){
		DebugUtil.e("check file "+Tools.get_file_path()+md5);
	    File file = new File(Tools.get_file_path()+md5);
	    return file.exists();
	}
	
	/**
	 * 获取缓存 File
	 * @param md5
	 * @return
	 */
	public static File getCacheFile(String md5){
		File file = new File(Tools.get_file_path()+md5);
        return file;
	}
	
	/**
	 * 获取缓存 File 路径
	 * @param md5
	 * @return
	 */
	public static String getCacheFileUrl(String md5){
		return Tools.get_file_path()+md5;
	}
	
	/**
	 * 获取缓存文件 MD5 值
	 * @param md5
	 * @return
	 */
	public static String getCacheMd5(String md5){
		return MD5.getMD5(getCacheFile(md5));
	}
	
	/**
	 * 获取流
	 * @param md5
	 * @return
	 */
	public static FileInputStream getCacheStream(String md5){
		FileInputStream fis=null;
		File file = new File(Tools.get_file_path()+md5);
		if (!file.exists()) {  
			return null;
		}
		try {
			// Null when the file is missing or cannot be opened; otherwise the caller owns the
			// stream and must close it.
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		return fis;
	}
	
	/**
	 * 获取图片
	 * @param md5
	 * @return
	 */
	public static Bitmap getCacheBitmap(String md5,BitmapFactory.Options o){
        // There is no existence check; decodeFile returns null for a missing or undecodable file,
        // and also when o asks for bounds only.
        Bitmap bt = BitmapFactory.decodeFile(Tools.get_file_path()+md5, o);
		return bt;
	}
	
	/**
	 * 保存内容到本地
	 * @param md5
	 * @param context
	 * @return
	 */
	public static boolean saveStringToNative(String md5,String context){
	    File f = new File(Tools.get_file_path()+md5);
	    boolean result=false;
	    try {
			wirteStrToFile(f, context);
			result=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 更新内容到本地
	 * @param md5
	 * @param context
	 * @return
	 */
	public static boolean replaceStringToNative(String md5,String context){
	    File f = new File(Tools.get_file_path()+md5);
	    boolean result=false;
	    try {
			if(f.exists()){
				f.delete();
			    f.createNewFile();
			}
			wirteStrToFile(f, context);
			result=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 写到缓存
	 * @param f
	 * @param s
	 * @throws IOException
	 */
	public static void wirteStrToFile(File f,String s) throws IOException{
	    // Passing false overwrites, so earlier contents are replaced rather than extended.
	    FileWriter localFileWriter = new FileWriter(f, false);
	    localFileWriter.write(s);
	    localFileWriter.flush();
	    localFileWriter.close();
	}
	
	public static void wirteStrToFileAppend(String s){
		File f = new File("/sdcard/melog");
	    FileWriter localFileWriter;
		try {
			long tempcurrentTime=System.currentTimeMillis();
			 localFileWriter = new FileWriter(f, true);
			// Integer division truncates the gap, so calls 2500 ms apart log 2秒; no line break is
			// written between entries.
			localFileWriter.write(s+"  "+(tempcurrentTime-currentTime)/1000+"秒    ");
			 currentTime=tempcurrentTime;
			    localFileWriter.flush();
			    localFileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	}
	
	/**
	 * 删除缓存
	 */
	public static void removeCache(String md5){
		File f = new File(Tools.get_file_path()+md5);
		if(f.exists()){
			f.delete();
		}
	}
	
	/**
	 * 删除所有缓存
	 */
	public static void removeAllCache(){
		File f = new File(Tools.get_file_path());
		File[] sub;
		if(f.exists()){
			// Only direct entries are removed; File.delete fails on a non-empty subdirectory, so
			// such a directory stays.
			sub = f.listFiles();
			for (int i = 0; i < sub.length; i++) {
				sub[i].delete();
			}
		}
		
	}
	
	/**
	 * 删除缓存
	 */
	public static void removeEutCache(){
		DebugUtil.e("CacheUtil removeEutCache");
		File f = new File(Tools.get_file_path());
		File[] sub;
		if(f.exists()){
			sub = f.listFiles();
			for (int i = 0; i < sub.length; i++) {
			    sub[i].delete();
			}
		}
	}
	
}
