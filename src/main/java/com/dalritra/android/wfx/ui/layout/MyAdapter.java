/*
 * Backs an image-picker grid in which each cell shows the file mDirPath + "/" + item and a tap
 * toggles that full path in the static list mSelectedImage. Because that list is static,
 * selections made in one folder's adapter stay in place when another folder's adapter is built.
 * The selection cap is 10 minus the "total" int in the "count" preferences, which is read again on
 * every tap. After each change the confirm button shows "确定(selected/cap)".
 */
package com.dalritra.android.wfx.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.wfx.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public static List<String> mSelectedImage = new ArrayList<String>();

	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	private Context mContext;
	private Button mconfirm;
	/**
	 * Preferences file "count". Only its "total" key is read, with a default of 1, so the cap is
	 * 10 - 1 = 9 when the key is absent.
	 */
	private SharedPreferences sp;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath, Button confirm)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		mContext = context;
		mconfirm = confirm;
		sp = mContext.getSharedPreferences("count", Context.MODE_PRIVATE);
	}

	/**
	 * Resets the placeholder, the unselected icon and the colour filter before loading the
	 * picture. This stops a reused cell from keeping an earlier item's image or selected look. The
	 * selected look is then reapplied at the end only for paths already in the list.
	 */
	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			// 选择，则将图片变暗，反之则反之
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				//为null时new一个出来
				if (mSelectedImage == null) {
					// Recreates the shared list if other code has set it to null, so the contains
					// and add calls below do not fail.
					mSelectedImage = new ArrayList<String>();
				}
				// Selection is keyed by the full path string, so the same file name in two folders
				// counts as two different entries.
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mconfirm.setText("确定(" + mSelectedImage.size() + "/"
							+ (10 - sp.getInt("total", 1)) + ")");
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else
				// 未被选择
				{
					// The cap is checked with equality against the live size. With total = 4 the
					// cap is 6, so a seventh tap only shows the toast and nothing is added.
					if (mSelectedImage.size() == 10 - sp.getInt("total", 1))
					{
						Tools.showLongToast("最多只能选" + 9 + "张图", mContext);
					} else
					{
						mSelectedImage.add(mDirPath + "/" + item);
						mconfirm.setText("确定(" + mSelectedImage.size() + "/"
								+ (10 - sp.getInt("total", 1)) + ")");
						mSelect.setImageResource(R.drawable.pictures_selected);
						// The alpha 0x77 black filter dims the picture to mark it as selected.
						// Setting the filter to null undoes it.
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}

			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage != null
				&& mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}

}
