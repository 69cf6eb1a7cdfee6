/*
 * Shows one app's detail screen: a header view with the app data, an optional screenshot gallery,
 * and a list of its comments fetched off the UI thread. onCreate builds the views in init and then
 * queues a CommentRunnable on the thread pool. The runnable fetches and parses the reply and posts
 * one of three message codes to MyHandler, which fills commentlist and the load-more label on the
 * main thread. Comments are fetched again when AppReviewActivity returns result code 1 with
 * isSuccess, or when it broadcasts ACTION with the OPERA extra, which the receiver registered in
 * init listens for. homeObj is read in init and must be set before any runnable starts.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.R;
import com.lornerex.adapter.CommentAdapter;
import com.lornerex.domain.Comment;
import com.lornerex.domain.HomeObject;
import com.lornerex.netutil.ThreadPoolUtils;
import com.lornerex.netutil.XmlParse;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.FileUtil;
import com.lornerex.util.FollowLightAppManager;
import com.lornerex.view.DetailHearderLinearLayout;
import com.lornerex.view.HomeStarLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppDetailActivity extends Activity implements View.OnClickListener{
	private DetailHearderLinearLayout headerView;
	private LinearLayout bottom_bg_ll;
	private ListView listView;
	private TextView loadmore;
	private Button commentbtn;
	private ArrayList<Comment> commentlist;
	private TextView submitBtn;
	private RelativeLayout submitrl;
	private CommentAdapter commentAdapter;
	private EditText submitContent;
	private HomeObject homeObj;
	private HListServiceImp imp = new HListServiceImp();
	private TextView text_comment;
	private ImageView back;
	private MyHandler myHandler;
	private List<PackageInfo> packageInfoList;
	
	/* Handler 消息常量*/
	/** 完成下载评价数据的常量 */
	private static final int FINISH_DOWNLOAD_MESSAGE = 1;
	/** 获取数据发生异常的常量 */
	private static final int ERROR_DOWNLOAD_MESSAGE = 2;
	/** 获取数据为空的常量 */
	private static final int EMPTY_DOWNLOAD_MESSAGE = 3;
	
	private TextView tv_msgnum;
	
	public static void toActivity(Activity activity, String appName){
		Intent intent = new Intent(activity,AppDetailActivity.class);
		intent.putExtra("appName", appName);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		init();
		// Runs after init so that homeObj, myHandler and the adapter already exist when the fetch
		// result arrives.
		ThreadPoolUtils.execute(new CommentRunnable());
	}
	
	
	private void init(){
		PackageManager mPm = getPackageManager();
		// Installed packages are read once here and passed to FileUtil.matchOneVersion together
		// with homeObj.
		packageInfoList = mPm.getInstalledPackages(0);
		// Registered here and unregistered in onDestroy, so each instance listens for reply
		// broadcasts for as long as it lives.
		initBroadcast();
		myHandler = new MyHandler();
		// The app arrives as a Serializable under key "app" inside the "theApp" bundle, and the
		// same bundle is handed to the header view.
		Bundle b = getIntent().getBundleExtra("theApp");
		homeObj = (HomeObject) b.getSerializable("app");
		FileUtil.matchOneVersion(getApplicationContext(), homeObj, packageInfoList);
		FollowLightAppManager followLightAppManager = DownLoadManger.getInstance(this).getFollowLightAppManager();
		headerView = new DetailHearderLinearLayout(this, b, followLightAppManager);
		//对于截图，如果没有就不显示，并且不设置适配器
		if(getAppImageList().size() == 0){
			headerView.findViewById(R.id.ll_gallery).setVisibility(View.GONE);
		}else{
			headerView.findViewById(R.id.ll_gallery).setVisibility(View.VISIBLE);
		}
		// The footer holds the comment button and submit area; it is final so the header's click
		// callback can remove and re-add this same view.
		final View footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.commentbtn,null);
		bottom_bg_ll = (LinearLayout)footView.findViewById(R.id.bottom_bg_ll);
		TextView appName = (TextView)findViewById(R.id.appName);
		appName.setText(homeObj.getName());
		
		back = (ImageView) findViewById(R.id.back);
		listView = (ListView)findViewById(R.id.listview);
		
		listView.addHeaderView(headerView);
		listView.setDivider(null);
		listView.addFooterView(footView);
		commentlist = new ArrayList<Comment>();
		commentAdapter = new CommentAdapter(this, commentlist,homeObj);
		listView.setAdapter(commentAdapter);
		loadmore = (TextView)findViewById(R.id.textView_loadmore);
		loadmore.setText(R.string.downloadCommentIng);
		commentbtn = (Button)footView.findViewById(R.id.bt_comment);
		submitrl = (RelativeLayout)footView.findViewById(R.id.submit_rl);
			
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		// Toggles the footer with the adapter's hide flag: while comments are shown the footer is
		// removed, while they are hidden it is added back, then the flag is flipped, so two clicks
		// restore the first state.
		DetailHearderLinearLayout.Clickinterface aa = new DetailHearderLinearLayout.Clickinterface(){
			@Override
			public void click() {
				boolean ishide =  commentAdapter.isHide();
				if(!commentAdapter.isHide()){
					listView.removeFooterView(footView);
					
				}else{
					listView.addFooterView(footView);

				}
				commentAdapter.setHide(!ishide);
			}
		};
			
		headerView.setClick(aa);
		back.setOnClickListener(this);
		// Setting a listener makes loadmore clickable; MyHandler turns that off again on error or
		// empty replies.
		loadmore.setOnClickListener(this);
		tv_msgnum = (TextView)headerView.findViewById(R.id.msgnum);
		text_comment = (TextView) findViewById(R.id.text_comment);
		text_comment.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		headerView.onDestory();
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.text_comment:
			Intent intent = new Intent(AppDetailActivity.this,AppReviewActivity.class);
			intent.putExtra("HomeObj", homeObj);
			// Request code 1; onActivityResult checks only the result code, which
			// AppReviewActivity sets to 1 after a successful review.
			startActivityForResult(intent, 1);
			break;
		case R.id.submit_btn:
			break;
		case R.id.textView_loadmore:
			// Opens the full comment list only after at least one comment has been loaded.
			if(commentlist==null || commentlist.isEmpty()){
				break;
			}
			Intent intentComment = new Intent(AppDetailActivity.this,CommentListActivity.class);
			intentComment.putExtra("HomeObj", homeObj);
			startActivity(intentComment);
			break;
		default:
			break;
		}
	}
	
	/**
	 * activitye 返回结果数据处理，亲去数据并刷新
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 1 carries data; a review screen closed by the back key or after a reply
		// returns another code and is ignored here.
		if(resultCode!=1){
			return;
		}
		boolean isSuccess = data.getBooleanExtra("isSuccess", false);
		String averageScore = data.getStringExtra("averageScore");
		
		//刷新评分
		HomeStarLinearLayout scorell = (HomeStarLinearLayout) headerView.findViewById(R.id.appScore);
		// The star view gets a value only for whole-number text: "4" sets four, while "4.5" is
		// skipped here but is still forwarded below.
		if(averageScore!=null && averageScore.matches("\\d+")){
			scorell.setScore(Integer.valueOf(averageScore));
		}
		// Passes the new average and the app id back with result code 1 so the screen that opened
		// this one can update its own score.
		if(averageScore!=null && !averageScore.equals("")){
			//给homelist返回评分
			Intent i = new Intent();
			i.putExtra("averageScore", averageScore);
			i.putExtra("id", homeObj.getAppId());
			setResult(1, i);
		}
		//刷新
		if(isSuccess){
			ThreadPoolUtils.execute(new CommentRunnable());
		}else{
			Toast.makeText(getApplicationContext(), R.string.noRefresh, 0).show();
		}
		
	}
	
	/**
	 * 获取应用截图路径列表（由 homeObj.getAppImgPath 按逗号拆分）
	 * @return
	 */
	private ArrayList<String> getAppImageList(){
		// Splits the comma-separated paths: "a.png,b.png" gives two entries; null or empty gives
		// an empty list, which hides the gallery in init.
		ArrayList<String> imagePathList = new ArrayList<String>();
		String imagePath = homeObj.getAppImgPath();
		if(imagePath==null || imagePath.equals("")){
			return imagePathList;
		}
		String[] pathArray = imagePath.split(",");
		for(int i=0; i<pathArray.length; i++){
			imagePathList.add(pathArray[i]);
		}
		return imagePathList;
	}
	
    private class MyHandler extends Handler{
		 
	    	@Override
	    	public void //handleMessage（设置列表及其总数）
	    	handleMessage(Message msg) {
	    		switch (msg.what) {//根据标记位进行相应操作
		            case FINISH_DOWNLOAD_MESSAGE://若正确，则提交数据设置刷新按钮
		            	 Log.i("AppDetailAcvity_comment", "下载评论数据成功!");
		            	 // arg1 holds the total comment count from the reply, while msg.obj holds
		            	 // the parsed comments just fetched.
		            	 int sumcount1 = msg.arg1;
		            	 loadmore.setText(R.string.moreComment);
		            	 loadmore.setClickable(true);
		            	 ArrayList<Comment> newlist = (ArrayList<Comment>) msg.obj;
		            	 commentlist.clear();//此处需要复制，可能存在list不同步的问题
		            	 if(newlist!=null){
		            		 commentlist.addAll(newlist); 
		            		 commentAdapter.notifyDataSetChanged();
		            	 }
		            	 // With more than five loaded comments only the total is shown; with one
		            	 // to five, e.g. 3 loaded of 12, the text is count3 + 3 + count4 + 12 +
		            	 // count2. With none, the footer background becomes transparent.
		            	 if(commentlist.size()>5){
		            		 tv_msgnum.setText(getResources().getString(R.string.currentCommentCount1)+sumcount1
		            				 +getResources().getString(R.string.currentCommentCount2));
		            		 bottom_bg_ll.setBackgroundResource(R.drawable.comment_body);
		            	 }else if(commentlist.size()>0){
		            		 tv_msgnum.setText(getResources().getString(R.string.currentCommentCount3)+commentlist.size()+
		            				 getResources().getString(R.string.currentCommentCount4)+
		            				 sumcount1+getResources().getString(R.string.currentCommentCount2)
		            				 );
		            		 bottom_bg_ll.setBackgroundResource(R.drawable.comment_body);
		            	 }else{
		            		 bottom_bg_ll.setBackgroundColor(0);
		            	 }
		                break;
		            // Failures leave loadmore unclickable, so the full comment list can't be
		            // opened until a later refresh succeeds.
		            case ERROR_DOWNLOAD_MESSAGE:
		            	loadmore.setText(R.string.downloadCommentFail);
		            	loadmore.setClickable(false);
		                break;
		            case EMPTY_DOWNLOAD_MESSAGE:
		            	loadmore.setText(R.string.noneComment);
		            	loadmore.setClickable(false);
		                break;
	    		}
	    		super.handleMessage(msg);
	    	}
	    }
    
    /**
     * Runs on the thread pool and reaches the UI only through myHandler.
     */
    public class CommentRunnable implements Runnable{

		/**
		 * Stays 0 when the reply has no count, because each refresh creates a new runnable.
		 */
		private int countsum;
		@Override
		public void run() {
		
			// Fetches comments for homeObj with arguments 1 and 5; a null result sends no message,
			// leaving the label at its downloading text.
			String result = imp.getCommentData(getApplicationContext(),homeObj.getAppId(), 1, 5,"NAPP009");

			if(null!=result){
				if(result.equals("")){
					myHandler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE);
					return;
				}
				XmlParse xmlParse = new XmlParse(result);
				// An illegal document or a non-empty error message is shown as "no comments"
				// rather than as a download failure.
				if (!xmlParse.isLegal() || !xmlParse.parseBaseInfo().getErrorMessage().equals("")) {
					myHandler.sendEmptyMessage(EMPTY_DOWNLOAD_MESSAGE);
					return;
				}
				ArrayList<Comment> list = xmlParse.getComment();
				String count = xmlParse.getCommentCount();
				if(count!=null && !count.equals("")){
					countsum = Integer.valueOf(count);
				}
				// The count travels in arg1 and the parsed list in obj, matching what
				// handleMessage reads.
				myHandler.sendMessage(myHandler.obtainMessage(FINISH_DOWNLOAD_MESSAGE,countsum,0,list));
			}
		}
    }
	
	private mReceiver receiver;//注册广播实例
	/**
	 * 关于评论
	 * 心得评论界面回复后返回的结果处理,刷新数据
	 * 
	 * 广播
	 */
	private class mReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose "reply" extra equals OPERA trigger a reload; AppReviewActivity
			// sends them after a successful reply.
			if(intent.getStringExtra("reply").equals(AppReviewActivity.OPERA)){
				ThreadPoolUtils.execute(new CommentRunnable());
			}
		}
	}
	
	/**
	 * 初始化广播
	 * 
	 * 关于评论
	 */
	void initBroadcast(){
		// Reuses an existing receiver; the filter matches only AppReviewActivity.ACTION.
		if(receiver==null){
			receiver = new mReceiver();
		}
		IntentFilter filter = new IntentFilter(AppReviewActivity.ACTION);
		registerReceiver(receiver, filter);
	}
}
