/*
 * Base activity that subclasses extend for shared screen helpers: network result codes, a progress
 * dialog in a public field, toasts, a back button that finishes, title and list footer text, soft
 * keyboard control, activity transitions, access to the application objects and image loader
 * setup. Only onResume adds lifecycle behavior, reloading RoamWifiConfigs. Helpers that look up
 * views by id need the subclass's layout to be set already and to contain those ids.
 */
package com.dalritra.android.wfx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.operationrecordsheet.R;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.wfx.config.RoamWifiConfigs;
import com.dalritra.android.me.ui.layout.MProgressDialog;

public class BaseActivity extends FragmentActivity {
	/** 从网络成功后返回的状态:返回一条数据，并且正常	 */
	public static final int NETWORK_SUCCESS_DATA_RIGHT = 1;
	/** 从网络成功后返回的状态:返回多条数据，并且正常*/
	public static final int NETWORK_SUCCESS_PAGER_RIGHT=2;
	/** 从网络成功后返回的状态:返回的数据错误	*/
	public static final int NETWORK_SUCCESS_DATA_ERROR = 6;
	/** 从网络失败后返回的状态*/
	public static final int NETWORK_FAIL = 5;
	/** 从网络其他情况:如无网络 */
	public static final int NETWORK_OTHER = 25;
	/**
	 * Null until an initProgressDialog overload runs, so subclasses call one before show or
	 * dismiss. Each call replaces the dialog held here.
	 */
	public MProgressDialog progress;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, not only after create, so the configuration is reloaded each
		// time the activity comes back to the foreground.
		RoamWifiConfigs.initData(this);

	}
	/**
	 * 初始化进度条圈圈
	 */
	public void initProgressDialog(){
		// Defaults to a cancelable dialog with a null message.
		initProgressDialog(true,null);
	}
	
	/**
	 * 初始化进度条圈圈
	 * @param cancelable
	 * @param message
	 */
	public void initProgressDialog(boolean cancelable,String message){
		initProgressDialog(BaseActivity.this,cancelable,message);
	}
	public void initProgressDialog(Context mContext,boolean cancelable,String message){
		progress = new  MProgressDialog(mContext,cancelable);
		progress.setMessage(message);
	}
	/**
	 * 网络访问失败Toast提示；
	 */
	public void showErrorToast(){
		Toast.makeText(getApplicationContext(), "\u7f51\u7edc\u8bbf\u95ee\u5931\u8d25", Toast.LENGTH_SHORT).show();
	
	}
	
	public void showErrorToast(String err){
		Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
	
	}
	
	public void BackButtonListener(){
		// Needs a view with id R.id.back in the current layout, so call this after setContentView.
		// If the view is missing, findViewById returns null and setOnClickListener throws.
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BaseActivity.this.finish();				
			}
		});
		
		
	}
	
	/**
	 * 得到Applocation对象
	 * @return
	 */
	public UltraMeApplicationWapper getRoamwifiApplication(){
		
		
		// This cast throws ClassCastException unless the application object is an
		// UltraMeApplicationWapper.
		return (UltraMeApplicationWapper) getApplication();
	}
	/**
	 * 
	 * 设置预设页面标题  
	 *@param titleName  页面的标题 
	 */
	public void setTitleName(String titleName){
		// The title view id comes from the com.lornerex resources, so the layout must include that
		// view.
		TextView title = (TextView)this.findViewById(com.lornerex.R.id.title);
		title.setText(titleName);
		
	}
	
	public void checkFootView(int currentLength,int ppagesize,View footview){
		TextView tv_footview=(TextView) footview.findViewById(R.id.footview_text);
		ProgressBar pb_footview=(ProgressBar) footview.findViewById(R.id.footview_progressbar);
		// Fewer items than a page means the last page was reached, so the footer stops taking
		// clicks. With a page size of 20, 12 items give the end text, while 20 items give the
		// load-more text and a clickable footer. The progress bar is hidden in both cases.
		if(currentLength<ppagesize){
			pb_footview.setVisibility(View.GONE);
			tv_footview.setText("\u6ca1\u6709\u66f4\u591a\u5185\u5bb9\u4e86");
			footview.setClickable(false);
		}else{
			pb_footview.setVisibility(View.GONE);
			tv_footview.setText("\u70b9\u51fb\u52a0\u8f7d\u66f4\u591a");
			footview.setClickable(true);
		}
	}

 /**
     * 隐藏虚拟键盘
     */
  public void hideKeyboard(View v)
  {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED. The token only
      // identifies the window, so any attached view in it works.
      imm.hideSoftInputFromWindow( v.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
  }
  public void hideKeyboard(){
      // The decor view belongs to this activity's window, so no focused view is needed.
      hideKeyboard(getWindow().getDecorView());
  }

  
   /**
     * 显示虚拟键盘
     * @param v
     */
    public void showKeyboard(EditText v){

	      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
         // Flag 0 asks for an ordinary, non-forced show.
         imm.showSoftInput(v, 0);  
          
    }
    
    public void toSlideInLeftActivity(Activity context,Class clazz){
    	Intent intent=new Intent(context,clazz);
    	startActivity(intent);
    	// The slide animations are set right after finish, so they apply to this start-and-finish
    	// transition. The new activity is started from this activity, not from the context
    	// argument.
    	finish();
        context.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);  
    }


    	public void toSlideInRightActivity(Activity context,Class clazz){
    	Intent intent=new Intent(context,clazz);
    	// Starts the activity without finishing this one and without a custom transition.
    	startActivity(intent);
      }	
    	
    	public UltraMeApplication getUltraApp() {
			// Reaches the wrapped application through the wrapper's application context and
			// getApp. Either cast throws if the type differs.
			UltraApplocationWapper aw=(UltraApplocationWapper) (this.getRoamwifiApplication()).getApplicationContext();
			return (UltraMeApplication) aw.getApp();
		}	
   
    	
        public void initImageLoader(Context context) {
    		// Must run before ImageLoader.getInstance() displays images. The disk cache holds at
    		// most 1000 files and 50 MiB, names files by MD5 hash and runs tasks first in, first
    		// out. The library ignores a second init on a loader that is already initialized.
    		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
    				.threadPriority(6).denyCacheImageMultipleSizesInMemory()
    				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 MiB
    				.diskCacheFileCount(1000) // 缓存的文件数量
    				.tasksProcessingOrder(QueueProcessingType.FIFO) // 任务执行顺序FIFO先进先出
    				.writeDebugLogs()
    				.build();
    		// Initialize ImageLoader with configuration.
    		ImageLoader.getInstance().init(config);

    	}
    

    
	

}
