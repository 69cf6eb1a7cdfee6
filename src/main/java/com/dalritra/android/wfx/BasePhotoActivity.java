package com.dalritra.android.wfx;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.wfx.ui.custom.BottomPopMenu;
import com.dalritra.android.wfx.ui.layout.MyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A screen that takes photos: {@link #showBottomPopupWin(View)} offers the camera or the phone's pictures.
 * A photo taken arrives through {@link #onPhotoSelectSuccess1}, pictures picked in the album grid (the
 * Pictures folder, {@link MyAdapter}) through {@link #onPhotoSelectSuccess}. {@link #KEY_ID} names the photos
 * of this screen on the server (one id a screen).
 */
public abstract class BasePhotoActivity extends BaseActivity {
	protected static final int TAKE_PHOTO = 0x51;
	/**
	 * Each activity instance gets its own 32-character hex id. A recreated activity gets a new
	 * one.
	 */
	public final String KEY_ID = UUID.randomUUID().toString().replace("-", "");
	private String cameraPath;
	private ImageView cameraImageView;

	/** Offers the camera and the album; {@code imageView} is handed back with the result. */
	public void showBottomPopupWin(final ImageView imageView) {
		BottomPopMenu menu = new BottomPopMenu(this);
		menu.setPopMenus(new String[] { "拍照", "从相册选择" }, new BottomPopMenu.OnBottomMenuClickListener() {
			@Override
			public void onMenuClick(int which) {
				// Menu index 0 is the camera. Its ImageView is kept in a field because the result
				// arrives later in onActivityResult. The album path keeps it in the closure
				// instead.
				if (which == 0) {
					cameraImageView = imageView;
					takePhoto();
				} else {
					showAlbum(imageView);
				}
			}
		});
		menu.show();
	}

	private void takePhoto() {
		// This is the app's own Pictures directory. mkdirs makes sure it exists before its path
		// goes to the camera.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The file is named after the current time, for example 1700000000000.jpg. The path must
		// be kept because, with EXTRA_OUTPUT, the camera writes the image there and the result
		// Intent carries no image.
		cameraPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/** The pictures of the Pictures folder in a grid; the confirm button hands the picked ones on. */
	private void showAlbum(final ImageView imageView) {
		// This is the public Pictures folder, not the app directory used by takePhoto. Photos
		// taken with takePhoto therefore do not appear in this grid.
		final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		List<String> names = new ArrayList<String>();
		// list() returns null when the folder is missing or unreadable. The grid is then empty.
		String[] files = dir.list();
		if (files != null) {
			// Sorting by name keeps the grid order stable between openings.
			Arrays.sort(files);
			for (String name : files) {
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
					names.add(name);
				}
			}
		}
		// mSelectedImage is static and shared, so it is reset each time an album opens.
		MyAdapter.mSelectedImage = new ArrayList<String>();
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		Button confirm = new Button(this);
		confirm.setId(R.id.album_confirm);
		confirm.setText("确定");
		GridView grid = new GridView(this);
		grid.setId(R.id.album_grid);
		grid.setNumColumns(3);
		grid.setAdapter(new MyAdapter(this, names, R.layout.griditem_album, dir.getAbsolutePath(), confirm));
		content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		content.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback gets its own copy because the shared list is cleared right after.
				// The Bitmap argument is always null for album picks.
				dialog.dismiss();
				if (!MyAdapter.mSelectedImage.isEmpty()) {
					onPhotoSelectSuccess(null, new ArrayList<String>(MyAdapter.mSelectedImage), imageView);
				}
				MyAdapter.mSelectedImage.clear();
			}
		});
		dialog.setContentView(content);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checking that the file exists covers a capture that reported success but wrote nothing.
		// cameraPath is not saved with the instance, so a result arriving after the activity is
		// recreated is ignored.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && cameraPath != null && new File(cameraPath).exists()) {
			// decodeFile loads the image at full size and returns null if the file cannot be
			// decoded.
			onPhotoSelectSuccess1(BitmapFactory.decodeFile(cameraPath), cameraPath, cameraImageView);
		}
	}

	/** Pictures picked in the album (their paths). */
	public abstract void onPhotoSelectSuccess(Bitmap currentTempPhoto, ArrayList<String> bitmaps, ImageView currentImageView);

	/** A photo taken with the camera (its path). */
	public abstract void onPhotoSelectSuccess1(Bitmap currentTempPhoto, String bitmapPath, ImageView currentImageView);

	/** A photo uploaded on its own, with the server's answer. */
	public abstract void onPhotoUploadSuccess(String resultJsonStr, String bitmapPath, ImageView currentImageView);
}
