package com.dalritra.android.wfx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dalritra.android.wfx.ui.custom.BottomPopMenu;
import com.dalritra.android.wfx.util.RandomIDUtil;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * A screen that adds pictures: its bottom menu takes a photo with the camera or picks pictures
 * from the phone (no more than the "count" preferences allow); the subclass gets them through the
 * callbacks. KEY_ID names this screen's uploads.
 */
public abstract class BasePhotoActivity extends BaseActivity {

	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_ALBUM = 102;

	public final String KEY_ID = RandomIDUtil.getId();
	private File cameraFile;

	/** Pictures picked from the phone. */
	public abstract void onPhotoSelectSuccess(Bitmap currentTempPhoto, ArrayList<String> bitmaps, ImageView currentImageView);

	/** A photo taken with the camera. */
	public abstract void onPhotoSelectSuccess1(Bitmap currentTempPhoto, String bitmapPath, ImageView currentImageView);

	public abstract void onPhotoUploadSuccess(String resultJsonStr, String bitmapPath, ImageView currentImageView);

	public void showBottomPopupWin(View anchor) {
		BottomPopMenu menu = new BottomPopMenu(this);
		menu.setPopMenus(new String[] { "拍照", "从相册选择" }, new BottomPopMenu.OnBottomMenuClickListener() {
			@Override
			public void onMenuClick(int which) {
				if (which == 0) {
					takePhoto();
				} else {
					int chosen = getSharedPreferences("count", Context.MODE_PRIVATE).getInt("total", 1);
					MultiImageSelector.create(BasePhotoActivity.this).showCamera(false).count(Math.max(1, 10 - chosen))
							.multi().start(BasePhotoActivity.this, REQUEST_ALBUM);
				}
			}
		});
		menu.show();
	}

	private void takePhoto() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
			onPhotoSelectSuccess1(BitmapFactory.decodeFile(cameraFile.getPath()), cameraFile.getPath(), null);
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			if (paths != null && !paths.isEmpty()) {
				onPhotoSelectSuccess(null, paths, null);
			}
		}
	}
}
