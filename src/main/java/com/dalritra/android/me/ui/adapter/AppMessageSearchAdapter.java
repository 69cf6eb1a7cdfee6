/*
 * Shows each AppMessage as a time stamp above a vertical stack of line views, one per
 * AppMessageLine, built by line type: title, subtitle, image, HTML text or a selectable row. Each
 * line view is built once, cached on its line and moved into whatever recycled row shows that
 * message next. One shared click listener serves both the whole item and selectrow bodies. It
 * reads the view's tag, an AppMessage or an AppAction, and passes the action to the session
 * manager along with the listener given to the constructor.
 */
package com.dalritra.android.me.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.client.util.ImageDownloader;
import com.dalritra.android.client.util.MHtml;
import com.dalritra.android.client.util.MeActionTag;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionController;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.AppMessage;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.MLinkMovementMethod;

import java.util.List;
import java.util.Vector;

/**
 * 聊天Adapter
 */
public class AppMessageSearchAdapter extends BaseAdapter {
	
	/**
	 * 长按弹出的ACTION菜单
	 */
	public static final int DIALOG_ACTION_LONG_CLICK = 524289;
	
	/**
	 * 点击发送按钮之前弹出删除对话框
	 */
	public static final int DIALOG_ACTION_DELETE_CONFIRM = 524290;
	
	/**
	 * 点击文字，弹出文字对话框
	 */
	public static final int DIALOG_ACTION_TEXT_LONG_CLICK = 524291;
	
	private LayoutInflater inflater;
	private Vector<AppMessage> modelList;
	private Activity mContext;
	private AppSessionManager manager;
	private AppActionController.AppActionListener mAppActionListener;
	
	private Bitmap defaultBg;
	private Bitmap defaultIcon;
	private ImageDownloader imageDownloader;

	private AppMessage longClickAppMessage;

	public AppMessageSearchAdapter(Vector<AppMessage> modelList, AppSessionManager manager, Activity context, AppActionController.AppActionListener appActionListener) {
		super();
		this.modelList = modelList;
		this.mContext = context;
		this.manager = manager;
		this.mAppActionListener = appActionListener;
		
		inflater = LayoutInflater.from(context);
		// Placeholders are decoded once per adapter. defaultBg is shown for image lines while
		// their URL downloads, and the failure picture goes to the downloader's constructor.
		defaultBg = BitmapFactory.decodeResource(context.getResources(),R.drawable.picture);
		defaultIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.def_icon);
		
		imageDownloader = new ImageDownloader(mContext,BitmapFactory.decodeResource(getContext().getResources(), com.operationrecordsheet.R.drawable.picture_fail));
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	/**
	 * A negative stored type is clamped to 0, so -1 and -5 both report type 0 and the list never
	 * sees a negative type.
	 */
	@Override
	public int getItemViewType(int position) {
		AppMessage item = modelList.get(position);
		int type = item.getViewType();
		if(type < 0){
			type = 0;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		AppMessage item = modelList.get(position);
		return getView(position, convertView, parent, inflater, getItemViewType(position), item);
	}

	/**
	 * Every view type takes the same builder, so the type only decides which recycling pool a row
	 * comes from.
	 */
	private View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, int viewType, AppMessage item) {
		View appMessageView;
		switch (viewType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			appMessageView = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		default:
			appMessageView = getAppMessageView(position, convertView, parent, inflater, item);
			break;
		}
		return appMessageView;
	}

	public View getAppMessageView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, AppMessage item) {
		ViewGroup vg;
		if(convertView == null){
			vg = (ViewGroup) inflater.inflate(R.layout.list_appmessage, null);
		}else{
			vg = (ViewGroup) convertView;
		}
		TextView tv = (TextView) vg.findViewById(R.id.appmessage_time);
		String timeStr = item.getReceiveTimeStr();
		tv.setText(timeStr);
		LinearLayout itemLayout = (LinearLayout) vg.findViewById(R.id.appmessage_item);
		if(itemLayout != null){
			// A recycled row still holds the line views of the message it showed before, so it is
			// emptied before this message's lines are added.
			itemLayout.removeAllViews();
			List<AppMessage.AppMessageLine> lineList = item.getLineList();
			int size = lineList.size();
			for (int i = 0; i < size; i++) {
				AppMessage.AppMessageLine aml = lineList.get(i);
				View view = aml.getViewCache();
				if(view != null){
					// A view can have only one parent. A cached line view may still sit in another
					// recycled row, and addView would throw IllegalStateException unless it is
					// detached first.
					ViewGroup pv = (ViewGroup) view.getParent();
					if(pv != null){
						pv.removeView(view);						
					}
					// Appending keeps the lines in list order; a line with no matching type yields
					// no view and is skipped.
					itemLayout.addView(view);
					
				}else{
					// On first display the line view is inflated against itemLayout without
					// attaching, so it gets that layout's params. It is cached so later binds
					// reuse it instead of inflating again.
					view = getViewByLineType(item, aml, inflater, itemLayout);
					if(view != null){
						aml.setViewCache(view);
						itemLayout.addView(view);
					}
				}
			}
			// The click listener reads this tag to find the message whose action to run.
			itemLayout.setTag(item); //直接取AppMessage
			AppAction ac = item.getAction();
			if(ac != null){
				itemLayout.setOnClickListener(getActionClickListner());					
			}
		}
		return vg;
	}

	/**
	 * Matches the line type by exact string. Any other type returns null and adds no view.
	 * Parameters are read by key: "text" for text lines and "url" for images.
	 */
	private View getViewByLineType(AppMessage message, AppMessage.AppMessageLine aml, LayoutInflater inflater, ViewGroup parent) {
		View v = null;
		if(aml.getType().equals("title")){
			ViewGroup group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_title, parent, false);
			TextView textView = (TextView) group.findViewById(R.id.appmessage_text);
			textView.setText(aml.getParam("text"));
			v = group;
		}else if(aml.getType().equals("subtitle")){
			ViewGroup group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_subtitle, parent, false);
			TextView textView = (TextView) group.findViewById(R.id.appmessage_text);
			textView.setText(aml.getParam("text"));
			v = group;
		}else if(aml.getType().equals("image")){
			ViewGroup group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_image, parent, false);
			ImageView iv = (ImageView) group.findViewById(R.id.appmessage_image);
			String url = aml.getParam("url");
			// Without a url the image view keeps whatever the layout defines.
			if(url != null){
				imageDownloader.download(url, iv, defaultBg);
			}
			v = group;
		}else if(aml.getType().equals("text")){
			ViewGroup group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_text, parent, false);
			TextView textView = (TextView) group.findViewById(R.id.appmessage_text);
			String text = aml.getParam("text");
			// Blank text leaves the view empty. Otherwise the text is parsed as HTML with a
			// MeActionTag bound to this message's app key, so tagged links run actions through the
			// controller and listener. The link movement method makes those spans clickable, and
			// the view is made non-focusable.
			if(!StringUtils.isBlank(text)){
				textView.setText(MHtml.fromHtml(text,
						null,
						new MeActionTag(message.getAppKey(), manager.getAppActionController(), mAppActionListener)));
				textView.setMovementMethod(MLinkMovementMethod.getInstance());
				textView.setFocusable(false);
			}
			v = group;
		}else if(aml.getType().equals("selectrow")){
			ViewGroup group = (ViewGroup) inflater.inflate(R.layout.list_appmessage_selectrow, parent, false);
			TextView textView = (TextView) group.findViewById(R.id.appmessage_text);
			textView.setText(aml.getParam("text"));
			AppAction act = aml.getAction();
			if(act != null){
				// The row body is tagged with its own AppAction, so a click takes the listener's
				// AppAction branch, not the whole-message one.
				View btn0 = group.findViewById(R.id.appmessage_body);
				btn0.setTag(act);
				btn0.setOnClickListener(getActionClickListner());
			}
			v = group;
		}
		return v;
	}

	/**
	 * 命令处理监听
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag decides the action source: an AppAction directly, or the action of a tagged
			// AppMessage. Any other tag does nothing. A failing action is only printed, so the
			// click quietly has no effect.
			Object tag = v.getTag();
			
			if(tag instanceof AppAction){
				AppAction act = (AppAction) tag;
				if(act != null){
					try {
						manager.proformAction(act, mAppActionListener);
					} catch (AppActionException e) {
						e.printStackTrace();
					}
				}
			}else if(tag instanceof AppMessage){
				AppMessage message = (AppMessage)tag;
				
				AppAction act = message.getAction();
				if(act != null){
					try {
						manager.proformAction(act, mAppActionListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public View.OnClickListener getActionClickListner() {
		return actionClickListener;
	}

	public AppSessionManager getManager() {
		return manager;
	}

	public AppActionController.AppActionListener getAppActionListener() {
		return mAppActionListener;
	}

	public Activity getContext() {
		return mContext;
	}
	
	/**
	 * Returns the same vector the adapter reads from, not a copy.
	 */
	public Vector<AppMessage> getModelList() {
		return modelList;
	}
}
