/*
 * A Serializable attachment record whose setPhoto_src derives three variant URLs from the source
 * path. It turns backslashes into slashes, forces the extension to .gif or .jpg, and inserts a
 * suffix before the dot for each variant. The width and height setters keep the raw string and
 * also parse it into an int, falling back to 400 when parsing fails.
 */
package com.dalritra.android.wfx.domain;

import java.io.Serializable;

public class TopicPhotoBean implements Serializable{

	/**
	 * 文件名字
	 */
	private String photo_name;

	/**
	 * 文件类型
	 */
	private int file_type;

	/**
	 * 文件存放路径
	 */
	private String photo_url;

	private String photo_src;
	/**
	 * 400的缩略图
	 */
	private String photo_thumbnail_url_400;
	/**
	 * 100的缩略图
	 */
	private String photo_thumbnail_url_100;

	/**
	 * 文件宽
	 */
	private String photo_width;
	/**
	 * 文件高
	 */
	private String photo_height;
	/**
	 * 压缩状态
	 */
	private String compress_state;

	public String getPhoto_name() {
		return photo_name;
	}

	public void setPhoto_name(String photo_name) {
		this.photo_name = photo_name;
	}

	public int getFile_type() {
		return file_type;
	}

	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}

	public String getPhoto_src() {
		return photo_src;
	}

	/**
	 * A null argument throws NullPointerException at replaceAll, before any field is changed.
	 */
	public void setPhoto_src(String photo_src) {
		// Backslashes are turned into slashes, both in the field and in the local variable used
		// below.
		this.photo_src = photo_src = photo_src.replaceAll("\\\\", "\\/");
		// The path must contain a '.', or lastIndexOf returns -1 and the substring below throws.
		// index stays valid afterward, because the slash swap does not change the length.
		int index = photo_src.lastIndexOf(".");
		String last = photo_src.substring(index, photo_src.length());
		String header = photo_src.substring(0, index);
		// The extension match ignores case, and every other extension becomes .jpg. For example,
		// "a\b.PNG" gives "a/b.jpg" locally, while the photo_src field keeps "a/b.PNG".
		if (".gif".equals(last.toLowerCase()) ) {
			photo_src = header + ".gif";
		} else {
			photo_src = header + ".jpg";
		}
		StringBuffer photo_url_sb = new StringBuffer(photo_src);
		// The suffix goes in front of the dot, so "a/b.jpg" becomes "a/b_Y.jpg"; the 400 and 100
		// variants below use "_L" and "_S" the same way.
		photo_url_sb.insert(index, "_Y");
		photo_url = photo_url_sb.toString();

		StringBuffer photo_url_sb_400 = new StringBuffer(photo_src);
		photo_url_sb_400.insert(index, "_L");
		photo_thumbnail_url_400 = photo_url_sb_400.toString();
		
		StringBuffer photo_url_sb_100 = new StringBuffer(photo_src);
		photo_url_sb_100.insert(index, "_S");
		photo_thumbnail_url_100 = photo_url_sb_100.toString();
	}

	public String getPhoto_url() {
		return photo_url;
	}

	/**
	 * This overwrites the derived value, but a later setPhoto_src call replaces it again, so the
	 * order of calls matters.
	 */
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getPhoto_width() {
		return photo_width;
	}

	public void setPhoto_width(String photo_width) {
		this.photo_width = photo_width;
		// Integer.parseInt throws NumberFormatException for null or non-numeric text, and the
		// catch then sets 400 while the raw string stays stored.
		try {
			this.photo_width_int = Integer.parseInt(photo_width);
		} catch (NumberFormatException e) {
			this.photo_width_int=400;
			e.printStackTrace();
		}
	}

	public String getPhoto_height() {
		return photo_height;
	}

	public String getCompress_state() {
		return compress_state;
	}

	public void setCompress_state(String compress_state) {
		this.compress_state = compress_state;
	}

	public void setPhoto_height(String photo_height) {
		this.photo_height = photo_height;
		try {
			this.photo_height_int = Integer.parseInt(photo_height);
		} catch (NumberFormatException e) {
			this.photo_height_int = 400;
			e.printStackTrace();
		}
	}

	/**
	 * Both start at 0 until set, either directly or through the string setters.
	 */
	private int photo_height_int;
	private int photo_width_int;

	public int getPhoto_height_int() {
		return photo_height_int;
	}

	public void setPhoto_height_int(int photo_height_int) {
		this.photo_height_int = photo_height_int;
	}

	/**
	 * @return the photo_width_int
	 */
	public int getPhoto_width_int() {
		return photo_width_int;
	}

	/**
	 * @param photo_width_int the photo_width_int to set
	 */
	public void setPhoto_width_int(int photo_width_int) {
		this.photo_width_int = photo_width_int;
	}

	/**
	 * @return the photo_thumbnail_url_400
	 */
	public String getPhoto_thumbnail_url_400() {
		return photo_thumbnail_url_400;
	}

	public String getPhoto_thumbnail_url_100() {
		return photo_thumbnail_url_100;
	}

	
	
}
