/*
 * Picks the image shown for a file by its name's extension. Real images (jpg, png, gif) load from
 * the given URL through the image loader. Document, text, spreadsheet, slide, pdf, archive and
 * video types show a bundled icon. Any other type shows a default icon.
 */
package com.dalritra.android.client.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.telecom.R;

public class LoadImageTypeUtil {
	public static void setImageForType(ImageLoader imageLoader,
			DisplayImageOptions options, ImageView iv, String imageName,
			String imageUrl) {
		// Takes the text after the last dot; with no dot, lastIndexOf gives -1, so the whole name
		// is used. The match is case-sensitive, so "PHOTO.JPG" falls through to the default icon.
		String pixStr = imageName.substring(imageName.lastIndexOf(".") + 1);
		if (pixStr.equals("jpg") || pixStr.equals("png")
				|| pixStr.equals("gif")) {
			// With no loader or an empty URL, a placeholder drawable is set directly instead of
			// loading.
			if (imageLoader != null && !TextUtils.isEmpty(imageUrl))
				imageLoader.displayImage(imageUrl, iv, options);
			else
				iv.setImageResource(R.drawable.empty_tupian);
		} else if (pixStr.equals("doc") || pixStr.equals("docx")) {
			if (imageLoader != null)
				imageLoader.displayImage("drawable://" + R.drawable.word, iv);
			else
				iv.setImageResource(R.drawable.word);

		} else if (pixStr.equals("txt")) {
			if (imageLoader != null)
				imageLoader.displayImage("drawable://" + R.drawable.txt, iv);
			else
				iv.setImageResource(R.drawable.txt);
		} else if (pixStr.equals("xlsx") || pixStr.equals("xls")) {
			if (imageLoader != null)
				imageLoader.displayImage("drawable://" + R.drawable.excl, iv);
			else
				iv.setImageResource(R.drawable.excl);
		} else if (pixStr.equals("ppt") || pixStr.equals("pptx")) {
			if (imageLoader != null)
				imageLoader.displayImage("drawable://" + R.drawable.ppt, iv);
			else
				iv.setImageResource(R.drawable.ppt);
		} else if (pixStr.equals("pdf")) {
			if (imageLoader != null)
				imageLoader.displayImage("drawable://" + R.drawable.pdf, iv);
			else
				iv.setImageResource(R.drawable.pdf);
		} else if (pixStr.equals("rar") || pixStr.equals("zip")) {
			if (imageLoader != null)
				imageLoader
						.displayImage("drawable://" + R.drawable.yasuobao, iv);
			else
				iv.setImageResource(R.drawable.yasuobao);
		} else if (pixStr.equals("mp4") || pixStr.equals("rmvb")
				|| pixStr.equals("mpg4")) {
			if (imageLoader != null)
				imageLoader.displayImage("drawable://" + R.drawable.video, iv);
			else
				iv.setImageResource(R.drawable.video);
		} else {
			if (imageLoader != null)
				imageLoader.displayImage("drawable://" + R.drawable.pagebox, iv);
			else
				iv.setImageResource(R.drawable.pagebox);
		}
	}
}
