/*
 * Lets the user either rate and review an app or reply to an existing comment, then submits the
 * text on a background thread. A non-empty supId from the intent switches to reply mode, which
 * hides the star input and sends no score. onClick checks the text and the network, shows the
 * progress dialog and queues SubmitCommentRunnable, whose outcome reaches MyHandler on the main
 * thread. On success a reply is announced by broadcasting ACTION with OPERA, while a review
 * returns result code 1 with isSuccess and the average score to the detail screen.
 */
package com.lornerex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.R;
import com.lornerex.domain.HomeObject;
import com.lornerex.netutil.ThreadPoolUtils;
import com.lornerex.netutil.XmlParse;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.NetWork;
import com.lornerex.view.StarLinearLayout;

public class AppReviewActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView title;
	private Button update_btn;
	private EditText content;
	private String comment;
	
	private HListServiceImp imp = new HListServiceImp();
	
	private static final int FINISH_SUBMIT_COMMENT = 1;
	private static final int ERROR_SUBMIT_COMMENT = 2;
	
	
	private HomeObject homeObj;
	private MyHandler myHandler;
	
	/**	发送广播 */
	public static final String ACTION = "com.lornerex.view.AppReviewActivity";
	/**
	 * Broadcast action and extra value that the detail screen's receiver matches before reloading
	 * comments.
	 */
	public static final String OPERA = "refresh";
	
	/**
	 * Sent as the score for reviews; changed only through the star view's callback.
	 */
	private int currentScore = 5;// 默认是5颗星
	private LinearLayout llScore;// 加上标头后，录入分数的控件的父布局
	private String supId = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_review);
		initView();
		setListener();
	super.onCreate(savedInstanceState);
	}
	
	private void initView(){
		myHandler = new MyHandler();
		// The detail screen passes the app under "HomeObj"; callers may also supply "name" and
		// "supId", read below.
		homeObj = (HomeObject) getIntent().getSerializableExtra("HomeObj");
		back = (ImageView)findViewById(R.id.back);
		content = (EditText)findViewById(R.id.editText);
		update_btn = (Button)findViewById(R.id.update_btn);
		title = (TextView) findViewById(R.id.appName);
		llScore = (LinearLayout) findViewById(R.id.ll_score);
		
		StarLinearLayout scorell = (StarLinearLayout) findViewById(R.id.starll);
		// The star view starts at the default of five, and the listener below keeps currentScore
		// in step with later taps.
		scorell.setScore(currentScore);
		scorell.initListener();
		
		scorell.setOnSetScoreListener(new StarLinearLayout.SetScoreListener() {
			// 接口回调 点击后 设置 当前分数
			@Override
			public void onScoreSet(int score) {
				currentScore = score;
			}
		});
		
		// 初始化加载对话框
		initProgressDialog(false);
		
		String name = getIntent().getStringExtra("name");
		supId = getIntent().getStringExtra("supId");
		 
		// 判断是否有评论的id 有的话就是回复，否则是评论应用，回复的内容隐藏组件，只录入内容
		if(supId != null && ! supId.equals("")){
			title.setText("回复");
			llScore.setVisibility(View.GONE);
			content.setHint("回复" + name + "：");
			update_btn.setText("提交");
		}
	}
	
	private void setListener(){
		back.setOnClickListener(this);
		update_btn.setOnClickListener(this);
	}
	
	/**
	 * 回复后发送广播给详情界面，刷新数据
	 * 
	 * 关于评论
	 */
	void sendBrodcast(){
		Intent it = new Intent();
		it.setAction(ACTION);
		it.putExtra("reply", OPERA);
		sendBroadcast(it);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.update_btn:
			comment = content.getText().toString();
			System.out.println(getResources().getString(R.string.inputComment)+comment);
			// Only fully empty text is rejected; text of only spaces still goes through.
			if("".equals(comment)){
				Toast.makeText(getApplicationContext(), R.string.hintNoneComment, 0).show();
				break;
			}else if (!NetWork.checkInternet(AppReviewActivity.this)) {//若无网络，则提示
				Toast.makeText(getApplicationContext(), R.string.nointernet, 0).show();
				return;
			}else{
				// The dialog stays up until MyHandler dismisses it for either outcome.
				progress.show();
				ThreadPoolUtils.execute(new SubmitCommentRunnable());
			}
		}
	}
	
	/**
	 * 提交评价
	 * 
	 */
    public class SubmitCommentRunnable implements Runnable{

		@Override
		public void run() {
			String commentRes = "";
			// Replies send null as the score, reviews send currentScore as text, e.g. "5" when the
			// stars were never touched.
			if(supId != null && !"".equals(supId)){
				commentRes = imp.submitCommentData(getApplicationContext(), homeObj.getAppId(), comment, null, supId, "NAPP008");
			}else{
				commentRes = imp.submitCommentData(getApplicationContext(), homeObj.getAppId(), comment, String.valueOf(currentScore), supId, "NAPP008");
			}
			// An empty or null reply is reported as a failure, so the progress dialog closes.
			if(commentRes != null && !commentRes.equals("")){
				XmlParse xmlParse = new XmlParse(commentRes);
				if (xmlParse.isLegal()) {// 解析数据
					String aveScore = xmlParse.getAveScore();
					// The average score goes in obj, for the handler to pass back to the detail
					// screen.
					myHandler.sendMessage(myHandler.obtainMessage(FINISH_SUBMIT_COMMENT,aveScore));
				} else {
					myHandler.sendEmptyMessage(ERROR_SUBMIT_COMMENT);
				}
			} else {
				myHandler.sendEmptyMessage(ERROR_SUBMIT_COMMENT);
			}
		}
    }
	
    // Handler 内部类
    private class MyHandler extends Handler{
	    	@Override
	    	public void handleMessage(Message msg) {
	    		// Dismissed first so the dialog closes whether the submit worked or not.
	    		progress.dismiss();
	    		switch (msg.what) {
		            case FINISH_SUBMIT_COMMENT:
		            	Toast.makeText(getApplicationContext(), R.string.commitSuccess, 0).show();
		            	
		            	if(supId != null && !"".equals(supId)){
		            		sendBrodcast();// 返回成功后广播通知详情刷新评论
		            	}else{
		            		// 返回平均分
			                String averageScore = (String) msg.obj;
			                // A blank average becomes "0"; a null one stays null, and the detail
			                // screen then skips both its score update and its own result.
			                if("".equals(averageScore)){
			                	averageScore = "0";// 若返回的是空字符串，则设置成0
			                }
			                Intent i = new Intent();
			    			i.putExtra("isSuccess", true);// 标记成功标记位，用于通知详情界面刷新评论
			    			i.putExtra("averageScore", averageScore);// 返回给详情平均分
			    			setResult(1, i);
		            	}
		            	finish();
		                break;
		            case ERROR_SUBMIT_COMMENT:
		            	// On failure the screen stays open, so the same text can be submitted
		            	// again.
		            	Toast.makeText(getApplicationContext(), R.string.commitFail, 0).show();
		                break;
	    		}
	    		super.handleMessage(msg);
	    	}
	    }
}
