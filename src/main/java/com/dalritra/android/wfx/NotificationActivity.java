/*
 * Screen listing the user's notifications. onCreate sets the layout, resets
 * CircleActivity.notificationNum and calls initView. initView shows the progress dialog, registers
 * this activity with the application's TopicManager for both callbacks and starts the query. A
 * successful query with status "1" stores the list and attaches a MyAdapter over it. Tapping a row
 * of a type other than "3" or "4" asks TopicManager for that message, and the success callback
 * opens TopicReviewActivity. Each callback dismisses the dialog, and leaving by back reports
 * result code 300.
 */
package com.dalritra.android.wfx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.wfx.domain.NotificationBean;
import com.dalritra.android.wfx.domain.NotificationMessageBean;
import com.dalritra.android.wfx.domain.TopicBean;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.ui.view.CircleBitmapDisplayer;
import com.dalritra.android.wfx.util.Tools;

import java.util.List;

public class NotificationActivity extends BaseActivity implements TopicManager.QueryNotificationListener,TopicManager.FindMessageByIdListener{

	private ImageView back;
	private TextView title;
	private ListView listView;
	private TextView empty_tv;
	private TopicManager topicManager;
	private MyAdapter adapter;
	/**
	 * Set only in queryNotificationSuccess, before the adapter is created. MyAdapter and the click
	 * listener both read it, so their positions index it directly.
	 */
	private List<NotificationMessageBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_notification);
		initView();
		// The counter is reset when the screen is created, not when the query succeeds.
		CircleActivity.notificationNum = 0;
	}
	/**
	 * 点击item跳转
	 * @param tbean
	 */
	private void openDetail(TopicBean tbean) {
		Intent intent = new Intent(this, TopicReviewActivity.class);
		intent.putExtra("TopicBean", tbean);
		startActivity(intent);
		// Called right after startActivity so the slide animations replace the default transition.
		overridePendingTransition(com.operationrecordsheet.R.anim.slide_in_right,
				com.operationrecordsheet.R.anim.slide_out_left);
		
	}

	private void initView() {
		// The override below makes the back view return result 300 before finishing.
		BackButtonListener();
		
		back = (ImageView)findViewById(com.operationrecordsheet.R.id.back);
		title = (TextView)findViewById(com.lornerex.R.id.title);
		title.setText("\u6d88\u606f");
		
		listView = (ListView) findViewById(R.id.gongLueMenuListView);
		empty_tv = (TextView) findViewById(R.id.empty_tv);

		// The dialog must exist before progress.show and before any callback, since every callback
		// dismisses it.
		initProgressDialog(true,null);
		progress.show();
		topicManager = getRoamwifiApplication().getTopicManager();
		// Both listeners are set before queryNotifications is called, so the results have
		// somewhere to go.
		topicManager.setQueryNotificationListener(this);
		topicManager.setFindMessageByIdListener(this);
		topicManager.queryNotifications();
	}

	private void itemClick(String key_id){
		topicManager.findMessageById(key_id);
	}
	
	/**
	 * 获取头像地址
	 * @param userId
	 * @return
	 */
	public String getHeaderPath(String userId){
		// The last character of userId names a folder, so "1234" gives folder "4" and file
		// "1234.jpg". An empty userId throws StringIndexOutOfBoundsException.
		String id = String.valueOf(userId.charAt(userId.length() - 1));
		String path= "http://img.photos.example/wifiImage/" + id +"/" + userId + ".jpg";
		return path;
	}
	
	@Override
	public void BackButtonListener() {
		findViewById(com.operationrecordsheet.R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// setResult comes before finish, so a caller that started this screen for a result
				// receives 300.
				setResult(300);
				NotificationActivity.this.finish();				
			}
		});
	}
	@Override
	public void onBackPressed() {
		setResult(300);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void queryNotificationSuccess(NotificationBean nbean) {
		progress.dismiss();
		// Only status "1" counts as success. Any other status shows the server's message in a
		// toast and leaves the list without an adapter.
		if("1".equals(nbean.getStatus())){
			list = nbean.getList();
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position indexes list directly because this activity adds no header views to
					// the list.
					NotificationMessageBean notificationMessageBean = list.get(position);
					String type = notificationMessageBean.getType();
					// Rows of types "3" and "4" do nothing when tapped.
					if("3".equals(type)||"4".equals(type)){
						
					}else{
						// Without a network the request is skipped and only a hint toast appears,
						// so the dialog is never shown for it.
						if (!Tools.isNetAvailable(NotificationActivity.this)) {
							Tools.showToast(getResources().getString(R.string.noNetHint), NotificationActivity.this);
						} else {
							progress.show();
							itemClick(notificationMessageBean.getMessageId());
						}
					}
				}
			});
		}else{
			showErrorToast(nbean.getMessage());
		}
		
	}
	@Override
	public void queryNotificationFail(NotificationBean tbean) {
		// Only dismisses the dialog. No adapter is set, so the list stays empty.
		progress.dismiss();
	}

	private class MyAdapter extends BaseAdapter {
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		
		private DisplayImageOptions circleOptions;
		
		public MyAdapter() {
			// Every image state shows def_icon, and nothing is cached in memory or on disk, so
			// each bind fetches the avatar again. The displayer draws the image as a circle.
			circleOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.def_icon)
					.showImageOnFail(R.drawable.def_icon).showImageOnLoading(R.drawable.def_icon).cacheInMemory(false)
					.cacheOnDisk(false).displayer(new CircleBitmapDisplayer()).build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			NotificationMessageBean bean = list.get(position);
			String type = bean.getType();
			
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its children are looked up once. Later
			// binds reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView =  LayoutInflater.from(NotificationActivity.this).inflate(R.layout.listitem_notification_pinglun, null);
				holder.avator = (ImageView) convertView.findViewById(R.id.notification_avator);
				holder.userName = (TextView) convertView.findViewById(R.id.notification_userName);
				holder.title = (TextView) convertView.findViewById(R.id.notification_title);
				holder.messageContent = (TextView) convertView.findViewById(R.id.notification_messageContent);
				holder.notification_tv_content = (TextView) convertView.findViewById(R.id.notification_tv_content);
				holder.notification_iv_content = (ImageView) convertView.findViewById(R.id.notification_iv_content);
				holder.time = (TextView) convertView.findViewById(R.id.notification_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The avatar URL comes from the application config for the row's user id. Each bind
			// starts a load into the possibly recycled image view.
			imageLoader.displayImage(getUltraApp().getConfig().getLargeHeaderUrl(bean.getUserid()),holder.avator,
					circleOptions);
			
			holder.userName.setText(bean.getUserName());
			holder.title.setText(bean.getTitle());
			// Type "5" rows show the image view and hide the text view, while other types show the
			// text. Both branches set both visibilities because a recycled row may still carry the
			// other state.
			if("5".equals(type)){
				holder.notification_tv_content.setVisibility(View.GONE);
				holder.notification_iv_content.setVisibility(View.VISIBLE);
				holder.notification_tv_content.setText(bean.getContent());
			}else{
				holder.notification_tv_content.setVisibility(View.VISIBLE);
				holder.notification_iv_content.setVisibility(View.GONE);
				holder.notification_tv_content.setText(bean.getContent());
			}
			holder.time.setText(bean.getTime());
			holder.messageContent.setText(bean.getMessageContent());
			
			return convertView;
		}

		private class ViewHolder {
			private ImageView avator;
			private TextView userName;
			private TextView title;
			private TextView time;
			private TextView messageContent;
			private TextView notification_tv_content;
			private ImageView notification_iv_content;
		}
	}
	@Override
	public void findMessageByIdSuccess(TopicBean bean) {
		progress.dismiss();
		// The detail screen opens only after the dialog is dismissed.
		openDetail(bean);
	}
	@Override
	public void findMessageByIdFail() {
		progress.dismiss();
	}
}
