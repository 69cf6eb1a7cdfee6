/*
 * Shows one shared topic with its comments and lets the user praise it, comment or reply, delete
 * their own topic or comments, and open or download its attachments. The topic arrives as a
 * serialized TopicBean extra and is drawn by a TopicLayout used as the list header, while
 * MyAdapter draws the comments held in topicBean's comment list. Requests go out through
 * TopicManager and NewTopicManager, and results come back through the listener methods implemented
 * here, which dismiss the shared progress dialog shown before each request. onCreate must run
 * initView before initListener, because the listeners and the first comment query use the
 * managers, topic and header built there.
 */
package com.dalritra.android.wfx;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.client.util.OpenFileUtil;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.wfx.config.RoamWifiConfigs;
import com.dalritra.android.wfx.domain.CommentDelBean;
import com.dalritra.android.wfx.domain.MessageDelBean;
import com.dalritra.android.wfx.domain.TopicBean;
import com.dalritra.android.wfx.domain.TopicPraiseBean;
import com.dalritra.android.wfx.domain.TopicReviewBean;
import com.dalritra.android.wfx.domain.TopicReviewSendReturnBean;
import com.dalritra.android.wfx.ui.custom.BottomPopMenu;
import com.dalritra.android.wfx.ui.custom.BottomPopMenu.OnBottomMenuClickListener;
import com.dalritra.android.wfx.ui.custom.HintDialog;
import com.dalritra.android.wfx.ui.custom.HintDialog.HintYesClickListener;
import com.dalritra.android.wfx.ui.layout.TopicLayout;
import com.dalritra.android.wfx.ui.manager.FaceManager;
import com.dalritra.android.wfx.ui.manager.NewTopicManager;
import com.dalritra.android.wfx.ui.manager.TopicManager;
import com.dalritra.android.wfx.ui.view.CircleBitmapDisplayer;
import com.dalritra.android.wfx.util.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Registers for send, praise and three kinds of delete results in initListener and removes the
 * same five in onDestroy; the comment query listener is set separately.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class TopicReviewActivity extends BaseActivity implements TopicManager.DetailTopicDeleteListener,TopicManager.TopicDeleteListener,TopicManager.TopicReviewDeleteListener,TopicManager.SendReviewListener, TopicManager.TopicZanCountChangeListener, TopicManager.QueryCommentsListener, NewTopicManager.DownloadWatcher{
    private TopicLayout topicLayout;
    private TopicManager topicManager;
    private FaceManager faceManager;
    /**
     * Holds the displayed topic and, once loaded, its comments with the newest at index 0; praise
     * and comment counts are updated on it in place.
     */
    private TopicBean topicBean;
    private ListView listView;
    private JsonParser jp = new JsonParser(this);
	private EditText chat_et;
    private LinearLayout review_ll;
	private Button send_btn;
	private MyAdapter adapter;
	/**
	 * Row index of this topic in the calling list, or -1 when the intent carries no position; it
	 * decides which delete call is made and is sent back to the caller.
	 */
	private int itemPosition = -1;
	private NewTopicManager newTopicManager;
	/**
	 * Per-user attachment folder; save paths are built inside it by resolveSavePath.
	 */
	private File file;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_topic_review);
	        // The folder is named by the user's SIP id, or by an empty string when none is stored,
	        // so the path is then the configured root itself. mkdir creates only the last level,
	        // so the root must already exist for the folder to be made.
	        file = new File(RoamWifiConfigs.XIAOMAN_URL, TextUtils
					.isEmpty(getUltraApp().getConfig().getUserSipId("")) ? ""
					: getUltraApp().getConfig().getUserSipId(""));
			if (!file.exists()) {
				file.mkdir();
			}
	        // initView must come first, since initListener reads topicBean, topicLayout and
	        // topicManager, which it sets.
	        initView();
	        initListener();
	    }
	    
	    
	    private void initView() {
	    	newTopicManager = new NewTopicManager((UltraMeApplicationWapper) getApplicationContext());
			newTopicManager.setDownloadWatcher(this);
	        topicManager = getRoamwifiApplication().getTopicManager();
	        faceManager = getRoamwifiApplication().getFaceManager();
			setTitleName("详情");
	        // No null check follows, so the caller must supply the TopicBean extra.
	        topicBean = (TopicBean)getIntent().getSerializableExtra("TopicBean");
	        itemPosition = getIntent().getIntExtra("position", -1);
			chat_et = (EditText) findViewById(R.id.chat_et);
	        review_ll = (LinearLayout)findViewById(R.id.review_ll);
	        review_ll.setVisibility(View.VISIBLE);
	        listView = (ListView)findViewById(R.id.gongLueMenuListView);
	        topicLayout = new TopicLayout(this);
	        topicLayout.initView(faceManager, this, topicBean);
	        topicLayout.item_zan_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					progress.show();
					// Adds a praise when the user has not praised yet (praise 0) and removes it
					// otherwise; position -1 marks a request from this screen, and the result
					// arrives in onTopicZanCountChanged.
					topicManager.startZanTopic(topicBean.getMESSAGE_ID(), topicBean.getPraise()==0,-1);
				}
			});
	        // Each attachment's name view gets itemClickListener, which reads the file name from
	        // the view's text and the download URL from its tag.
	        int childCount = topicLayout.ll_attachment.getChildCount();
	        for(int i=0;i<childCount;i++){
	        	TextView tv_name = (TextView) topicLayout.ll_attachment.getChildAt(i).findViewById(com.operationrecordsheet.R.id.tv_name);
	        	tv_name.setOnClickListener(itemClickListener);
	        }
	        // Only the publisher sees the control that deletes the whole topic.
	        if (topicBean.getMESSAGE_PUBLIC_USER().equals(getUltraApp().getConfig().getUserSipId(""))) {
	        	topicLayout.item_del.setVisibility(View.VISIBLE);
				topicLayout.item_del.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showDialogDelTopic();
					}
				});
			}else {
				topicLayout.item_del.setVisibility(View.GONE);
			}
	        // As the list header, the topic scrolls together with the comments below it.
	        listView.addHeaderView(topicLayout);
	        initProgressDialog(true, null);
			// Stays up until queryCommentsSuccess or queryCommentsFail dismisses it.
			progress.show();
	    }
	    
	    private void initListener() {
	    	topicManager.addOnSendReviewListener(this);
	    	topicManager.addOnTopicZanCountChangeListener(this);
	    	topicManager.addOnTopicDeleteListener(this);
	    	topicManager.addOnDetailTopicDeleteListener(this);
	    	topicManager.addOnTopicReviewDeleteListener(this);
	    	
	    	findViewById(com.operationrecordsheet.R.id.back).setOnClickListener(new OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {
	    			// Returns result code 400 with the list position and the current comment count
	    			// so the caller can refresh its row; the count falls back to COMMENT_NUMBER
	    			// while the comments have not loaded.
	    			Intent data = new Intent();
	    			data.putExtra("itemPosition", itemPosition);
	    			if (topicBean.getComment() == null) {
	    				data.putExtra("reviewCount", topicBean.getCOMMENT_NUMBER());
					}else {
						data.putExtra("reviewCount", topicBean.getComment().size());
					}
	    			setResult(400, data);
	    			finish();
	    		}
	    	});
			
			send_btn = (Button) findViewById(R.id.send_btn);
			// Default send target: a plain comment, type "1", addressed to the topic publisher. A
			// row click can swap this listener for a reply, and a header click restores the plain
			// comment.
			send_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Blank or whitespace-only input sends nothing.
					if(!chat_et.getText().toString().trim().equals("")){
						hideKeyboard();
						progress.show();
						topicManager.sendTopicReview(chat_et.getText().toString().trim(), topicBean.getMESSAGE_ID(),topicBean.getMESSAGE_PUBLIC_USER(),"1");
					}
				}
			});
			
			// Clicking the header leaves reply mode: it restores the comment hint and rebinds send
			// to a type "1" comment on the topic.
			topicLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showKeyboard(chat_et);
					chat_et.setHint("说点什么吧？");
					send_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(!chat_et.getText().toString().trim().equals("")){
								hideKeyboard();
								progress.show();
								topicManager.sendTopicReview(chat_et.getText().toString().trim(), topicBean.getMESSAGE_ID(),topicBean.getMESSAGE_PUBLIC_USER(),"1");
							}
						}
					});
				}
			});
			
	        topicManager.setQueryCommentsListener(this);
	        // Comments are fetched once here; the adapter is created only when the result arrives.
	        topicManager.queryComments(topicBean.getMESSAGE_ID());
	    }
	    
	    
	    
	    
	    @Override
		public void onReviewSendFinish(	TopicReviewSendReturnBean topicReviewSendReturnBean, boolean isSuccess) {
			progress.dismiss();
			// isSuccess covers the request itself, while a status other than 1 is a refusal shown
			// with its message. On success the new comment goes to index 0, which getView draws as
			// the last row, so the list is scrolled toward the bottom and the header's comment
			// area is shown in case it was hidden for an empty list.
			if(isSuccess){
				if(topicReviewSendReturnBean.getStatus()!=1){
					showErrorToast(topicReviewSendReturnBean.getMessage());
				}else{
					chat_et.setText("");
					// Nothing is inserted while the comments have not loaded, since there is no
					// list to add to yet.
					if (topicBean.getComment() != null) {
						topicLayout.setReviewCount(topicBean.getCOMMENT_NUMBER()+1);
						topicBean.getComment().add(0, topicReviewSendReturnBean.getComment());
						topicLayout.setReviewCount(topicBean.getComment().size());
						adapter.notifyDataSetChanged();
						if (topicLayout.item_review_ll.getVisibility()!=View.VISIBLE) {
							topicLayout.item_review_ll.setVisibility(View.VISIBLE);
						}
						listView.setSelection(adapter.getCount() - 1);
					}
				}
			}else{
				showErrorToast("评论失败");
			}
		}
	    
	    
	    
	    
	    
		@Override
		protected void onDestroy() {
			// Removes the five listeners added in initListener so the shared manager stops calling
			// into this finished activity.
			topicManager.removeOnSendReviewListener(this);
			topicManager.removeOnTopicZanCountChangeListener(this);
			topicManager.removeOnDetailTopicDeleteListener(this);;
			topicManager.removeOnTopicDeleteListener(this);
			topicManager.removeOnTopicReviewDeleteListener(this);
			// An open delete popup is closed and dropped before the activity goes away.
			if (popupWindow!=null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			super.onDestroy();
		}
		@Override
		public void onTopicZanCountChanged(boolean isSuccess, TopicPraiseBean topicPraiseBean,int position) {
			progress.dismiss();
			if(isSuccess){
				 if(topicPraiseBean.getStatus()!=1){
					 showErrorToast(topicPraiseBean.getMessage());
				 }else{
					 // Results for another topic are ignored. An added praise raises the count by
					 // one and sets the flag to 1, a removed one lowers it and sets 0; for example
					 // a count of 5 becomes 6, and the header shows 6 with the icon from
					 // getZanDrawable.
					 if (topicBean.getMESSAGE_ID().equals(topicPraiseBean.getTopicId())) {
						 if(topicPraiseBean.isAddPraise()){
							 topicBean.setPRAISE_NUMBER(topicBean.getPRAISE_NUMBER()+1);
							 topicBean.setPraise(1);
					      }else{
					    	  topicBean.setPRAISE_NUMBER(topicBean.getPRAISE_NUMBER()-1);
					    	  topicBean.setPraise(0);
					      }
						 topicLayout.setZanCount(topicBean.getZanDrawable(),topicBean.getPRAISE_NUMBER());
						 // The adapter is null until the comments have loaded.
						 if (adapter != null) {
							 adapter.notifyDataSetChanged();
						 }
					}
				 }
			 }
		}
		@Override
		public void onTopicDeleteFinish(MessageDelBean logoutReturnBean,int position, boolean isSuccess) {
			progress.dismiss();
			if (isSuccess) {
				// Status "1" is success, for this list delete as for the detail delete below.
				if ("1".equals(logoutReturnBean.getStatus())) {
					// Result code 200 tells the caller to remove the row at this position;
					// itemPosition is reset to -1 before finishing.
					Intent intent = new Intent();
					intent.putExtra("position", itemPosition);
					itemPosition = -1;
					setResult(200, intent);
					finish();
				}else {
					showErrorToast(logoutReturnBean.getMessage());
				}
			}else{
				showErrorToast();
			}
		}
		
		/**
		 * At most one delete popup exists; the field is set back to null whenever it is dismissed
		 * so the next showPopupWindow builds a fresh one for the new comment.
		 */
		private PopupWindow popupWindow;
		private void showPopupWindow(View v,final String commentId,final int position) {
			// Because a popup is built only when the field is null, the row click handler clears
			// it first so each click gets a popup for its own comment.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(this);
				popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				TextView tv = new TextView(this);
				tv.setWidth(LayoutParams.WRAP_CONTENT);
				tv.setHeight(LayoutParams.WRAP_CONTENT);
				tv.setBackgroundResource(R.drawable.xpdelete);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(18);
				tv.setTextColor(Color.WHITE);
				tv.setText("删除");
				// Closes the popup before asking for confirmation; position here is an index into
				// the comment list, not a row number.
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow!=null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						showHintDelTopicReview(commentId,position);
					}
				});
				popupWindow.setContentView(tv);
				// A background drawable is set so that, with outside touches enabled, a touch
				// outside the popup dismisses it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						// Removes the highlight the row click applied, however the popup is
						// dismissed.
						v.setBackgroundColor(Color.WHITE);
					}
				});
				// Shows the label over the row: the x offset aims to center it on the row and the
				// y offset moves it up by the row height plus the background's minimum width.
				popupWindow.showAsDropDown(v, (v.getWidth()/2-(tv.getWidth()/2)), -v.getHeight()-tv.getBackground().getMinimumWidth());
			}
		}
	    
		private void showHintDelTopicReview(final String commentId,final int position) {
			HintDialog dialog = new HintDialog(this);
			dialog.setTitle("提示");
			dialog.setMsg("确认删除这条评论?");
			dialog.setOnHintYesClickListener(new HintYesClickListener() {
				@Override
				public void onClickYesBtn() {
					progress.show();
					// The result comes back through onTopicReviewDeleteFinish with the same list
					// index.
					topicManager.startDelTopicReview(commentId, topicBean.getMESSAGE_ID(),position);
				}
			});
			dialog.show();
		}
		
	    private AlertDialog ad;
	    /**
	     * Offers open or download for an attachment. The clicked view's tag must be a String URL
	     * and its text is used as the file name.
	     */
	    OnClickListener itemClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BottomPopMenu bottomPopMenu = new BottomPopMenu(TopicReviewActivity.this);
				final TextView tv = (TextView) v;
				bottomPopMenu.setPopMenus(new String[]{"打开","下载"}, new OnBottomMenuClickListener() {
					
					@Override
					public void onMenuClick(int tag) {
						// The URL is kept in a field because downloadAttachment's confirm dialog
						// reads it later.
						downlaod_url = (String) tv.getTag();
						String savePath = resolveSavePath(tv.getText().toString());
						// A null path means the name resolves outside the user folder or could not
						// be resolved, so nothing is opened or downloaded.
						if (savePath == null) {
							Toast.makeText(TopicReviewActivity.this, "下载失败", 0).show();
							return;
						}
						switch (tag) {
						// Open uses the saved copy when present, otherwise downloads with isOpen
						// true so downloadSuccess opens it; Download always fetches again with
						// isOpen false.
						case 0:
							if (new File(savePath).exists()) {
								OpenFileUtil.openAttachment(savePath, TopicReviewActivity.this);
							}else {
								progress.show();
								downloadAttachment(savePath, true);
							}
							break;
						case 1:
							progress.show();
							downloadAttachment(savePath, false);
							break;
						default:
							break;
						}
					}
				});
				bottomPopMenu.show();
			}
		};
		/**
		 * Joins the name to the user folder and returns it only when its canonical form lies under
		 * the folder's canonical path. Example: with base /x/u, report.pdf gives /x/u/report.pdf
		 * and is returned, while ../other.pdf resolves to /x/other.pdf, fails the prefix test and
		 * yields null. An IOException while resolving also yields null.
		 */
		private String resolveSavePath(String name) {
			String savePath = file.getAbsolutePath()+"/"+name;
			try {
				String base = file.getCanonicalPath();
				String target = new File(savePath).getCanonicalPath();
				// Appending the separator keeps a sibling such as /x/u2 from matching base /x/u,
				// and rejects the folder itself as a target.
				if (target.startsWith(base + File.separator)) {
					return savePath;
				}
			} catch (IOException e) {
			}
			return null;
		}
        /**
         * After confirmation, a topic opened from a list position is deleted with startDelTopic
         * and answered in onTopicDeleteFinish; otherwise startDelDetailTopic is used and answered
         * in onDetailTopicDeleteFinish.
         */
        private void showDialogDelTopic(){
	    	HintDialog dialog = new HintDialog(this);
	    	dialog.setTitle("提示");
	    	dialog.setMsg("确认删除这条分享?");
	    	dialog.setOnHintYesClickListener(new HintYesClickListener() {
				@Override
				public void onClickYesBtn() {
					progress.show();
					if (itemPosition != -1) {
						topicManager.startDelTopic(topicBean.getMESSAGE_ID(),itemPosition);
					}else {
						topicManager.startDelDetailTopic(topicBean.getMESSAGE_ID());
					}
				}
			});
	    	dialog.show();
	    }

		
		@Override
		public void onTopicReviewDeleteFinish(CommentDelBean commentDelBean,int position, boolean isSuccess) {
			progress.dismiss();
			if (isSuccess) {
				if ("1".equals(commentDelBean.getStatus())) {
					topicLayout.setReviewCount(topicBean.getCOMMENT_NUMBER()-1);
					topicBean.getComment().remove(topicBean.getComment().get(position));
					topicLayout.setReviewCount(topicBean.getComment().size());
					adapter.notifyDataSetChanged();
					listView.setSelection(position-1);
				}else {
					showErrorToast(commentDelBean.getMessage());
				}
			}else{
				showErrorToast();
			}
		}

		@Override
		public void onDetailTopicDeleteFinish(MessageDelBean logoutReturnBean,boolean isSuccess) {
			progress.dismiss();
			if (isSuccess) {
				if ("1".equals(logoutReturnBean.getStatus())) {
					finish();
				}else {
					showErrorToast(logoutReturnBean.getMessage());
				}
			}else{
				showErrorToast();
			}
		}
		@Override
		public void queryCommentsSuccess(List<TopicReviewBean> reviewList) {
			progress.dismiss();
			if (reviewList.size()<=0) {
				topicLayout.item_review_ll.setVisibility(View.GONE);
			}
			topicBean.setComment(reviewList);
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		}
		@Override
		public void queryCommentsFail() {
			progress.dismiss();
			showErrorToast();
		}
		
		@Override
		public void downloadSuccess(String savePath, boolean isOpen) {
			progress.dismiss();
			if (isOpen) {
				OpenFileUtil.openAttachment(savePath, TopicReviewActivity.this);
			}else {
				Toast.makeText(this, "下载成功", 0).show();
			}
		}
		@Override
		public void downloadFail(String savePath) {
			progress.dismiss();
			// A partly written file is deleted so the open option will not later treat it as
			// already downloaded.
			File destFile = new File(savePath);
			if (destFile.exists()) {
				destFile.delete();
			}
			Toast.makeText(this, "下载失败", 0).show();
		}
		private String downlaod_url;
		/**
		 * On a mobile connection it asks first: confirming starts the download, and cancelling
		 * dismisses the progress dialog the menu showed. On Wi-Fi it downloads at once. Either way
		 * the result arrives in downloadSuccess or downloadFail.
		 */
		private void downloadAttachment(final String savePath, final boolean isOpen) {
			if (!DeviceUtils.isWifiNet(this)) {
				ad = new Builder(this).setTitle(StringUtils.getResString(com.operationrecordsheet.R.string.prompt))
						.setMessage("目前使用的手机网络,是否继续?").setCancelable(false)
						.setPositiveButton(StringUtils.getResString(R.string.sure), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								downloadAttachment2(downlaod_url,savePath,isOpen);
							}
						}).setNegativeButton(StringUtils.getResString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								progress.dismiss();
								ad.dismiss();
							}
						}).create();
				ad.show();
			} else {
				downloadAttachment2(downlaod_url,savePath,isOpen);
			}
		}
		
		private void downloadAttachment2(String downlaod_url,String savePath,boolean isOpen){
			// savePath and isOpen are handed back in the watcher callbacks.
			newTopicManager.download(downlaod_url, savePath,isOpen);
		}

		 @SuppressLint("ResourceAsColor")
		private class MyAdapter extends BaseAdapter {
		        protected ImageLoader imageLoader = ImageLoader.getInstance();
				/**
				 * Avatars are drawn as circles and cached in memory only, with def_icon shown
				 * while loading, on failure and for an empty URL.
				 */
				private DisplayImageOptions circleOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.def_icon)
						.showImageOnFail(R.drawable.def_icon).showImageOnLoading(R.drawable.def_icon)
						.cacheInMemory(true).cacheOnDisk(false).displayer(new CircleBitmapDisplayer()).build();
		        public MyAdapter(){
		            
		        }
		        
		        @Override
				public int getCount() {
					// Zero rows until the comments have loaded.
					return topicBean.getComment() == null?0:topicBean.getComment().size();	
				}
				
				@Override
				public Object getItem(int position) {
					return position;
				}
		    
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder viewHolder;
					// Rows are inflated once and reused; the ViewHolder kept in the tag saves
					// repeated view lookups.
					if(convertView == null){
						viewHolder = new ViewHolder();
						convertView = LayoutInflater.from(TopicReviewActivity.this).inflate(R.layout.listitem_review, null);
						viewHolder.avator = (ImageView)convertView.findViewById(R.id.avator);
						viewHolder.name = (TextView)convertView.findViewById(com.operationrecordsheet.R.id.name);
						viewHolder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
						viewHolder.content = (TextView)convertView.findViewById(com.operationrecordsheet.R.id.content);
						convertView.setTag(viewHolder);
					}else{
						viewHolder = (ViewHolder) convertView.getTag();
					}
					List<TopicReviewBean> reviewList = topicBean.getComment() ;
					// the list holds the newest comment first, so rows are taken from the end
					final TopicReviewBean bean = reviewList.get(reviewList.size() - position - 1);
					imageLoader.displayImage(getUltraApp().getConfig().getLargeHeaderUrl(bean.getUserId()), viewHolder.avator, circleOptions);
					viewHolder.time_tv.setText(bean.getTime());
					viewHolder.name.setText(bean.getUserName());
					 // Type 1 is a plain comment; type 2 is a reply, shown prefixed with the name
					 // of the user it answers.
					 if(bean.getType()==1){
						 viewHolder.content.setText(faceManager.convertNormalStringToSpannableString(TopicReviewActivity.this,bean.getContent()), TextView.BufferType.SPANNABLE);
					}else if(bean.getType()==2){
						viewHolder.content.setText(faceManager.convertNormalStringToSpannableString(TopicReviewActivity.this, "回复 "+bean.getByUserName()+":"+bean.getContent()), TextView.BufferType.SPANNABLE);
					}
					 viewHolder.avator.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
					 // A click on one's own comment opens the delete popup with the list index;
					 // for example, with 3 comments row 0 passes 3-0-1=2. A click on another
					 // user's comment turns send into a type "2" reply to that user until the
					 // header is clicked.
					 convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							
							if (bean.getUserId().equals(getUltraApp().getConfig().getUserSipId(""))) {
								hideKeyboard();
								if (popupWindow!=null) {
									popupWindow.dismiss();
									popupWindow = null;
								}
								// The highlight is cleared again by the popup's dismiss listener.
								v.setBackgroundColor(Color.rgb(245, 247, 248));
								showPopupWindow(v,bean.getCommentId(),topicBean.getComment().size() - position - 1);
							}else {
								showKeyboard(chat_et);
								chat_et.setHint("回复 "+bean.getUserName()+": ");
								send_btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										if(!chat_et.getText().toString().trim().equals("")){
											hideKeyboard();
											progress.show();
											topicManager.sendTopicReview(chat_et.getText().toString().trim(), topicBean.getMESSAGE_ID(),bean.getUserId(),"2");
										}
									}
								});
							}
						}
					});
					
					return convertView;
				}

				/**
				 * Caches the four views of a reused row.
				 */
				private class ViewHolder {
					private ImageView avator;
					private TextView name;
					private TextView time_tv;
					private TextView content;
				}
			}
	    
}
