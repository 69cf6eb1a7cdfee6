/*
 * Static helpers for cache files whose paths are made by appending the given key directly to the
 * Tools.get_file_path() string. They read a file as a string, stream, bitmap or MD5, check that it
 * exists, write or overwrite a string, and delete one file or every entry in the directory.
 * wirteStrToFileAppend logs to a fixed file and uses the shared currentTime field to stamp each
 * entry with the seconds since the previous one. Most I/O errors are printed and reported as null
 * or false.
 */
package com.dalritra.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalritra.android.debug.DebugUtil;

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
	 * Set when the class loads and advanced by each wirteStrToFileAppend call, which logs the time
	 * elapsed since this value.
	 */
	public static long currentTime = System.currentTimeMillis();

	/**
	 * 取本地缓存中的字符串类型数据
	 * 
	 * @param url
	 * @return
	 */
	public static String getCacheStr(String url) {
		// Returns null when the file is missing or reading fails.
		String result = null;
		File file = new File(Tools.get_file_path() + url);
		if (file.exists()) {
			// 认为文件已经下载，如果没下载完所返回的是部分数据
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				StringBuffer sb = new StringBuffer();
				String tempString = null;
				// readLine drops line terminators, so lines are joined with no separator: a file
				// holding "a" and "b" on two lines yields "ab".
				while ((tempString = reader.readLine()) != null) {
					sb.append(tempString);
				}
				reader.close();
				result = sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 是否已有本地缓存
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean hasCache(String uri) {
		// Logs the full path it checks and returns only whether something exists there.
		DebugUtil.d("check file " + Tools.get_file_path() + uri);
		File file = new File(Tools.get_file_path() + uri);
		return file.exists();
	}

	/**
	 * 取本地缓存文件
	 * 
	 * @param uri
	 * @return
	 */
	public static File getCacheFile(String uri) {
		// The file may not exist; the caller has to check.
		File file = new File(Tools.get_file_path() + uri);
		return file;
	}
	/**
	 * 取得本地文件路径
	 * @param uri uri
	 * @return string
	 */
	public static String getCacheFileUrl(String uri){
		return Tools.get_file_path()+uri;
	}

	/**
	 * 取本地缓存的MD5
	 * 
	 * @param uri
	 * @return
	 */
	public static String getCacheMd5(String uri) {
		File file = getCacheFile(uri);
		return MD5.getMD5(file);
	}

	/**
	 * 取本地缓存的字符流
	 * 
	 * @param url
	 *            目标地址为本地文件地址
	 * @return
	 */
	public static FileInputStream getCacheStream(String url) {
		// Returns null for a missing file; the caller owns the open stream and must close it.
		FileInputStream stream = null;
		File file = new File(Tools.get_file_path() + url);
		if (!file.exists()) {
			return null;
		}
		try {
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return stream;
	}
	
	/**
	 * 取本地缓存的Bitmap
	 * @param uri
	 * @param bitmapoptions
	 * @return
	 */
	public static Bitmap getCacheBitmap(String uri,BitmapFactory.Options bitmapoptions){
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(Tools.get_file_path() + uri,bitmapoptions);
	}

	/**
	 * 保存字符串到本地文件系统
	 * 
	 * @param url 本地相对地址
	 * @param result
	 * @return
	 */
	public static boolean saveStringToNative(String url, String result) {
		// Overwrites any existing content, because wirteStrToFile opens the file with append set
		// to false.
		boolean success = true;
		File f = new File(Tools.get_file_path() + url);
		try {
			wirteStrToFile(f, result);
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 保存字符串到本地文件系统，同名覆盖
	 * 
	 * @param url 本地相对地址
	 * @param str
	 * @return
	 */
	public static boolean replaceStringToNative(String url, String str) {
		// An existing file is deleted and recreated before the write; either way only the new
		// string remains.
		boolean success = true;
		File file = new File(Tools.get_file_path() + url);
		try {
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			wirteStrToFile(file, str);
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 向一个文件写入一段字符
	 * 
	 * @param file
	 *            目标文件
	 * @param str
	 *            要写入的字符
	 * @throws IOException
	 */
	public static void wirteStrToFile(File file, String str)
			throws IOException {
		// FileWriter creates a missing file but throws IOException when the parent directory does
		// not exist.
		FileWriter writer = new FileWriter(file, false);
		writer.write(str);
		writer.flush();
		writer.close();
	}

	/**
	 * Appends to a fixed log file; exceptions are printed and not rethrown.
	 */
	public static void wirteStrToFileAppend(String str) {
		File file = new File("/sdcard/melog");
		try {
			long tempcurrentTime = System.currentTimeMillis();
			FileWriter writer = new FileWriter(file, true);
			// The elapsed time uses long division, so 2500 ms is written as 2 seconds.
			writer.write(str + "  "	+ (tempcurrentTime - currentTime) / 1000 + "秒    ");
			currentTime = tempcurrentTime;
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移出本地缓存
	 * 
	 * @param url
	 */
	public static void removeCache(String url) {
		File file = new File(Tools.get_file_path() + url);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Deletes only the directory's direct entries; File.delete fails on subdirectories that are
	 * not empty.
	 */
	public static void removeAllCache() {
		File file = new File(Tools.get_file_path());
		if (file.exists()) {
			File[] files = file.listFiles();
			for(int i =0;i<files.length;i++){
				files[i].delete();
			}
		}
	}
	
	/**
	 * Same deletion as removeAllCache, preceded by a debug log line.
	 */
	public static void removeEutCache(){
		DebugUtil.d("CacheUtil removeEutCache");
		File file = new File(Tools.get_file_path());
		if (file.exists()) {
			File[] files = file.listFiles();
			for(int i =0;i<files.length;i++){
				files[i].delete();
			}
		}
	}
}
