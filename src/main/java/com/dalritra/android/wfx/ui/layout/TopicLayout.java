/*
 * Renders one topic post by inflating layout_topic into itself and then binding a TopicBean in
 * initView. It binds the avatar, name, time, address, emoticon-converted text, the praise icon and
 * count, photos, community tags and attachment rows. Photos are shown as one resized image or as a
 * grid, and tapping either opens GalleryActivity through imageBrower with the full photo URLs.
 * mContext is set in the constructor and used by imageBrower, initData and getUltraApp.
 * setZanCount lets callers refresh the praise state after binding.
 */
package com.dalritra.android.wfx.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.client.util.LoadImageTypeUtil;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.PxToDpUtils;
import com.dalritra.android.wfx.GalleryActivity;
import com.dalritra.android.wfx.TopicReviewActivity;
import com.dalritra.android.wfx.domain.TopicBean;
import com.dalritra.android.wfx.domain.TopicPhotoBean;
import com.dalritra.android.wfx.ui.manager.FaceManager;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.ui.view.CircleBitmapDisplayer;
import com.dalritra.android.wfx.ui.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class TopicLayout extends RelativeLayout {

	public LinearLayout ll_attachment;
	public RelativeLayout item_zan_ll;

	public RelativeLayout item_del;
	private TextView zan_count;
	private ImageView zan_iv;

	public LinearLayout item_review_ll;

	private Bitmap decodeResource;

	private String downlaod_url;

	private ImageView header_area_iv;

	public TopicLayout(Context context) {
		super(context);
		mContext = context;
		// attachToRoot is true, so the inflated views become children of this layout and initView
		// can call findViewById on itself.
		LayoutInflater.from(context).inflate(R.layout.layout_topic, this, true);
	}

	/**
	 * 用来初始化数据的
	 */
	public void initView(FaceManager fm, final Context context,
			final TopicBean bean) {
		final LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		final ImageLoader loader = ImageLoader.getInstance();

		// 头像背景
		ImageView avator = (ImageView) findViewById(R.id.avator);

		TextView name = (TextView) findViewById(com.operationrecordsheet.R.id.name);
		TextView bottom_area_tv = (TextView) findViewById(R.id.header_area_tv);

		TextView header_time = (TextView) findViewById(R.id.header_time);

		// 评论布局
		item_review_ll = (LinearLayout) findViewById(R.id.item_review_ll);

		// 内容
		TextView content = (TextView) findViewById(com.operationrecordsheet.R.id.content);
		// Removes any line limit so the whole message text is shown.
		content.setMaxLines(Integer.MAX_VALUE);

		UnScrollGridView gridView = (UnScrollGridView) findViewById(com.lornerex.R.id.gridView);

		// 删除
		item_del = (RelativeLayout) findViewById(R.id.item_del);

		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);

		// 圆形图片
		DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(false)
				.displayer(new CircleBitmapDisplayer()).build();
		// The avatar URL comes from the application config for the publishing user. It is drawn as
		// a circle and cached in memory only, not on disk.
		loader.displayImage(getUltraApp().getConfig().getLargeHeaderUrl(bean.getMESSAGE_PUBLIC_USER()),
				avator, circleOptions);

		item_zan_ll = (RelativeLayout) findViewById(R.id.item_zan_ll);
		zan_iv = (ImageView) findViewById(R.id.zan_iv);
		zan_count = (TextView) findViewById(R.id.zan_count);

		// The number is joined to "" so that setText gets a String. An int argument would be taken
		// as a string resource id.
		zan_count.setText(bean.getPRAISE_NUMBER() + "");

		zan_iv.setBackgroundResource(bean.getZanDrawable());

		name.setText(bean.getUSER_NAME());

		SpannableString ss = fm.convertNormalStringToSpannableString(context,
				bean.getMessage_content());
		content.setText(ss, TextView.BufferType.SPANNABLE);

		header_time.setText(bean.getMESSAGE_PUBLIC_TIME());

		if (!TextUtils.isEmpty(bean.getMESSAGE_ADDRESS())) {
			bottom_area_tv.setText(bean.getMESSAGE_ADDRESS());
		} else {
			bottom_area_tv.setVisibility(View.GONE);
		}

		// Hidden only when the content equals "". A null content leaves the view visible.
		content.setVisibility("".equals(bean.getMessage_content()) ? View.GONE
				: View.VISIBLE);

		final ImageView single_iv = (ImageView) findViewById(R.id.single_iv);
		// 图片
		if (bean.getFlieInfo() == null || bean.getFlieInfo().size() == 0) {
			gridView.setVisibility(View.GONE);
			single_iv.setVisibility(View.GONE);
		} else {
			if (bean.getFlieInfo().size() == 1) {
				gridView.setVisibility(View.GONE);
				single_iv.setVisibility(View.VISIBLE);

				// Resizes single_iv from the first photo's data before loading it.
				TopicManager.resetLayoutParams(mContext, single_iv, bean
						.getFlieInfo().get(0));
				// A compress state of "1" loads the 400 thumbnail URL. Any other value loads the
				// source URL.
				if (bean.getFlieInfo().get(0).getCompress_state().equals("1")) {
					loader.displayImage(bean.getFlieInfo().get(0)
							.getPhoto_thumbnail_url_400(), single_iv);
				}else {
					loader.displayImage(bean.getFlieInfo().get(0)
							.getPhoto_src(), single_iv);
				}
				

				single_iv.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// The gallery opens at index 0 with the full photo URLs, even when the
						// image shown here is a thumbnail.
						imageBrower(0, bean.getPhotoUrls());
					}
				});

			} else {
				gridView.setVisibility(View.VISIBLE);
				single_iv.setVisibility(View.GONE);

				// The first photo's compress state decides whether the whole grid uses thumbnails
				// or full URLs.
				if (bean.getFlieInfo().get(0).getCompress_state().equals("1")) {
					gridView.setAdapter(new PhotoGridAdapter(bean
							.getPhotoThumbnailUrlList(), mLayoutInflater));

				}else {
					gridView.setAdapter(new PhotoGridAdapter(bean
							.getPhotoUrls(), mLayoutInflater));

				}
				
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The grid position is used as the gallery start index within
						// getPhotoUrls.
						imageBrower(position, bean.getPhotoUrls());
					}
				});
			}
		}

		avator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		decodeResource = BitmapFactory.decodeResource(getResources(),
				R.drawable.moren);

		// 圈子
		ll_quanzi = (LinearLayout) findViewById(R.id.ll_quanzi);
		rl_quanzi = (RelativeLayout) findViewById(R.id.rl_quanzi);
		List<String> communityName = bean.getCommunityName();
		if (communityName != null && communityName.size() > 0) {
			initData(communityName);
		} else {
			ll_quanzi.setVisibility(View.GONE);
		}

		if (bean.getFiles2() != null && bean.getFiles2().size() > 0) {
			ll_attachment.setVisibility(View.VISIBLE);
			// Old rows are cleared before adding, so binding the view again does not duplicate
			// attachments.
			ll_attachment.removeAllViews();

			for (int i = 0; i < bean.getFiles2().size(); i++) {
				View contentLayout = LayoutInflater.from(context).inflate(
						R.layout.attachment_item, null);
				ImageView iv_type = (ImageView) contentLayout
						.findViewById(R.id.iv_type);
				TextView tv_name = (TextView) contentLayout
						.findViewById(com.operationrecordsheet.R.id.tv_name);

				String photo_name = bean.getFiles2().get(i).getPhoto_name();
				tv_name.setText(photo_name);
				LoadImageTypeUtil.setImageForType(null, null, iv_type,
						photo_name, null);
				// The row's source URL is stored on the name view's tag.
				tv_name.setTag(bean.getFiles2().get(i).getPhoto_src());
				ll_attachment.addView(contentLayout);
			}
		} else {
			ll_attachment.setVisibility(View.GONE);
		}

	}

	/**
	 * Starts GalleryActivity with the URL list and the start index. mContext must be a
	 * TopicReviewActivity, or the cast throws ClassCastException after the activity has already
	 * been started.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(mContext, GalleryActivity.class);
		// 图片的路径数组
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
		((TopicReviewActivity) mContext).overridePendingTransition(
				R.anim.scale_in, R.anim.scale);
	}

	public void setReviewCount(int cuont) {

	}

	/**
	 * zan is a drawable resource id for the icon, and count is the number shown beside it.
	 */
	public void setZanCount(int zan, int count) {
		zan_count.setText(count + "");
		zan_iv.setBackgroundResource(zan);
	}

	private LinearLayout ll_quanzi;
	private RelativeLayout rl_quanzi;
	private Context mContext;

	/**
	 * Builds one textview_quanzi tag per name in a FlowLayout with 5 dp and 7.5 dp spacing inside
	 * a padded ScrollView. rl_quanzi is not cleared, so each call adds another block.
	 */
	public void initData(final List<String> data) {
		ScrollView scrollView=new ScrollView(mContext);
		
		int mScrollViewPadding=PxToDpUtils.dip2px(mContext, 10);
		//设置边距
		scrollView.setPadding(mScrollViewPadding, mScrollViewPadding, mScrollViewPadding, mScrollViewPadding);
		
		FlowLayout flowLayout=new	FlowLayout(mContext);
		int HorizontalSpacing=PxToDpUtils.dip2px(mContext, 5);
		int VerticalSpacing=PxToDpUtils.dip2px(mContext, 7.5f);
		flowLayout.setHorizontalSpacing(HorizontalSpacing);
		flowLayout.setVerticalSpacing(VerticalSpacing);
		
		for (int i = 0; i < data.size(); ++i) {
			TextView textView =(TextView) View.inflate(mContext, R.layout.textview_quanzi, null);
			textView.setText(data.get(i));
			flowLayout.addView(textView);
		}
		scrollView.addView(flowLayout);
		rl_quanzi.addView(scrollView);
	}
	
	public UltraMeApplication getUltraApp() {
		// The application context must be an UltraApplocationWapper whose getApp returns an
		// UltraMeApplication. Otherwise a ClassCastException is thrown.
		return (UltraMeApplication)((UltraApplocationWapper)mContext.getApplicationContext()).getApp();
	}

}
