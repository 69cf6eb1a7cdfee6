/*
 * Runs the network requests behind topics, comments, praise, notifications, attachments and group
 * history on short-lived threads, and hands each result back through one Handler. Each start or
 * query method starts a Thread with a Runnable. The Runnable builds a parameter map, adds the user
 * id and a fresh session token, calls HttpUtil, parses the reply with the shared JsonParser and
 * posts a Message whose what code picks the callback. The Handler then passes the result to every
 * listener in the matching list, or to the single listener set for that kind of request. All
 * callbacks therefore run on the thread whose Looper the Handler is bound to. A single instance,
 * created by getInstance, holds the listeners and a cached circle list.
 */
package com.dalritra.android.wfx.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.ca2.Des3;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.BaiduLocationUtil;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.wfx.config.RoamWifiConfigs;
import com.dalritra.android.wfx.domain.AttachmentListBean;
import com.dalritra.android.wfx.domain.CircleBean;
import com.dalritra.android.wfx.domain.CommentDelBean;
import com.dalritra.android.wfx.domain.GroupHistoryListBean;
import com.dalritra.android.wfx.domain.MessageDelBean;
import com.dalritra.android.wfx.domain.NotificationBean;
import com.dalritra.android.wfx.domain.NotificationNumBean;
import com.dalritra.android.wfx.domain.TopicBean;
import com.dalritra.android.wfx.domain.TopicPhotoBean;
import com.dalritra.android.wfx.domain.TopicPraiseBean;
import com.dalritra.android.wfx.domain.TopicReviewBean;
import com.dalritra.android.wfx.domain.TopicReviewSendReturnBean;
import com.dalritra.android.wfx.util.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TopicManager {
	/**
	 * Codes for Message.what. The handler switch dispatches on them, so every code used in this
	 * class, public or private, must differ from all the others. The public codes are meant for
	 * callers; the private ones stay between 1 and 25.
	 */
	public static final int QUERY_COMMENTS_SUCCESS = 32;
	public static final int QUERY_COMMENTS_FAIL = 33;
	public static final int QUERY_NOTIFICATION_SUCCESS = 34;
	public static final int QUERY_NOTIFICATION_FAIL = 35;
	public static final int FINDMESSAGEBYID_SUCCESS = 36;
	public static final int FINDMESSAGEBYID_FAIL = 37;
	public static final int QUERYMESSAGESFORPAGER_SUCCESS = 38;
	public static final int QUERYMESSAGESFORPAGER_MORE = 39;
	public static final int QUERYMESSAGESFORPAGER_FAIL = 40;
	public static final int NOTIFICATIONNUM_SUCCESS = 41;

	public static final int GETLASTLOCATION_SUCCESS = 49;
	public static final int GETLASTLOCATION_FAIL = 50;
	public static final int GETATTACHMENT_SUCCESS = 51;
	public static final int GETATTACHMENT_FAIL = 52;

	public static final int GROUPHISTORY_SUCCESS = 53;
	public static final int GROUPHISTORY_FAIL = 54;

	/**
	 * Declared out of numeric order, but 48 is still distinct from every other code the handler
	 * switches on.
	 */
	public static final int NOTIFICATIONNUM_FAIL = 48;
	/**
	 * 转发话题结束
	 */
	private static final int TOPIC_REVIEW_SEND = 1;
	private static final int TOPIC_REVIEW_SEND_FAIL = 2;
	/**
	 * 删除话题
	 */
	private static final int TOPIC_DELECT = 7;
	private static final int TOPIC_DELECT_FAIL = 8;
	/**
	 * 评论数改变
	 */
	private static final int REVIEW_DELECT = 9;
	/**
	 * 赞
	 */
	private static final int TOPIC_ZAN = 16;
	private static final int TOPIC_ZAN_FAIL = 17;
	/**
	 * 话题全部范围列表
	 */
	private static final int TOPIC_COUNTRY_GET = 18;
	private static final int TOPIC_COUNTRY_GET_FAIL = 19;
	/**
	 * 发布话题
	 */
	private static final int TOPIC_RELEASE = 20;
	private static final int TOPIC_RELEASE_FAIL = 21;
	/**
	 * 删除回复
	 */
	private static final int TOPIC_REVIEW_DELECT = 22;
	private static final int TOPIC_REVIEW_DELECT_FAIL = 23;
	/**
	 * 删除图文详情页面内容
	 */
	public static final int DETAIL_TOPIC_DELECT = 24;
	public static final int DETAIL_TOPIC_DELECT_FAIL = 25;

	/**
	 * The application wrapper from the first getInstance call. getUltraApp unwraps it for session
	 * tokens and the last location.
	 */
	private UltraMeApplicationWapper mApp;
	/**
	 * Multi-listener lists. The constructor creates each one, the add methods skip a listener that
	 * is already present, and the handler calls every entry in insertion order.
	 */
	private ArrayList<SendReviewListener> onSendReviewListenerList;
	private ArrayList<TopicDeleteListener> onTopicDeleteListenerList;
	private ArrayList<DetailTopicDeleteListener> onDetailTopicDeleteListenerList;
	private ArrayList<TopicReviewDeleteListener> onTopicReviewDeleteListenerList;
	private ArrayList<TopicReviewCountChangeListener> onTopicReviewCountChangeListenerList;
	private ArrayList<TopicZanCountChangeListener> onTopicZanCountChangeListenerList;
	/**
	 * Single-slot listeners. A setter replaces the previous one, and when a slot is null the
	 * handler drops that result without a callback.
	 */
	private TopicGetCountryListListener onTopicGetCountryListListener;
	private TopicReleaseListener releaseListener;
	private QueryCommentsListener queryCommentsListener;
	private QueryNotificationListener queryNotificationListener;
	private FindMessageByIdListener findMessageByIdListener;
	private QueryMessagesForPagerListener queryMessagesForPagerListener;
	private NotificationNumListener notificationNumListener;
	private LastLocationListener lastLocationListener;
	private GetAttachmentListener getAttachmentListener;
	private GroupHistoryInterface groupHistoryInterface;

	/**
	 * One parser is shared by every worker thread this class starts, so concurrent requests use it
	 * at the same time.
	 */
	private JsonParser jp = new JsonParser();

	/**
	 * Cache of the circle list. The handler stores the fetched list here on TOPIC_COUNTRY_GET, and
	 * startGetTopicCountryList answers from it without a request when it is present and a listener
	 * is set.
	 */
	private List<CircleBean> circleCountryBeanList;

	private static TopicManager topicManager;

	/**
	 * Only getInstance calls this. The handler field initializer also runs during construction,
	 * which binds the Handler to the Looper of the thread that calls getInstance first.
	 */
	private TopicManager(UltraMeApplicationWapper mApp) {
		this.mApp = mApp;
		onSendReviewListenerList = new ArrayList<SendReviewListener>();
		onTopicDeleteListenerList = new ArrayList<TopicDeleteListener>();
		onTopicReviewDeleteListenerList = new ArrayList<TopicReviewDeleteListener>();
		onTopicReviewCountChangeListenerList = new ArrayList<TopicReviewCountChangeListener>();
		onTopicZanCountChangeListenerList = new ArrayList<TopicZanCountChangeListener>();
		onDetailTopicDeleteListenerList = new ArrayList<DetailTopicDeleteListener>();
	};

	/**
	 * Synchronized so that two threads cannot each create an instance. The first caller's wrapper
	 * is kept for the life of the process, and the arguments of later calls are ignored.
	 */
	public static synchronized TopicManager getInstance(UltraMeApplicationWapper mApp) {
		if (topicManager == null) {
			topicManager = new TopicManager(mApp);
		}
		return topicManager;
	}

	public List<CircleBean> getCircleCountryBeanList() {
		return circleCountryBeanList;
	}

	public void setCircleCountryBeanList(List<CircleBean> circleCountryBeanList) {
		this.circleCountryBeanList = circleCountryBeanList;
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * object. The first getInstance call must therefore come from a thread that has a Looper, such
	 * as the main thread, or construction throws. Every worker Runnable posts here, which moves
	 * all listener callbacks off the worker threads and onto that Looper's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOPIC_REVIEW_SEND:
				for (SendReviewListener onSendReviewListener : onSendReviewListenerList) {
					// On success obj carries the parsed reply, which UpdateReviewRun has already
					// stamped with the topic id.
					onSendReviewListener.onReviewSendFinish((TopicReviewSendReturnBean) msg.obj, true);
				}
				break;
			case TOPIC_REVIEW_SEND_FAIL:
				for (SendReviewListener onSendReviewListener : onSendReviewListenerList) {
					// The fail message is empty, so every send-review listener gets a null bean.
					onSendReviewListener.onReviewSendFinish(null, false);
				}
				break;
			case TOPIC_DELECT:
				for (TopicDeleteListener onTopicDeleteListener : onTopicDeleteListenerList) {
					// arg1 is the list position the caller passed to startDelTopic. On failure the
					// worker sends an empty message, so obj is null and arg1 is 0 here.
					onTopicDeleteListener.onTopicDeleteFinish((MessageDelBean) msg.obj, msg.arg1, true);
				}
				break;
			case TOPIC_DELECT_FAIL:
				for (TopicDeleteListener onTopicDeleteListener : onTopicDeleteListenerList) {
					onTopicDeleteListener.onTopicDeleteFinish((MessageDelBean) msg.obj, msg.arg1, false);
				}
				break;
			case REVIEW_DELECT:
				for (TopicReviewCountChangeListener onTopicReviewCountChangeListener : onTopicReviewCountChangeListenerList) {
					// arg1 and arg2 are the topic id and the count given to
					// notityReviewCountChanged, passed through unchanged.
					onTopicReviewCountChangeListener.onTopicReviewCountChanged(msg.arg1, msg.arg2);
				}
				break;
			case TOPIC_ZAN:
				TopicPraiseBean regResult = (TopicPraiseBean) msg.obj;
				for (TopicZanCountChangeListener onTopicZanCountChangeListener : onTopicZanCountChangeListenerList) {
					// The first argument is true for any successful reply, whether praise was
					// added or cancelled. The direction is read from the bean, where ZanTopicRun
					// stored it with setAddPraise. arg1 is the caller's list position.
					onTopicZanCountChangeListener.onTopicZanCountChanged(true, regResult, msg.arg1);
				}
				break;
			case TOPIC_ZAN_FAIL:
				for (TopicZanCountChangeListener onTopicZanCountChangeListener : onTopicZanCountChangeListenerList) {
					// The empty fail message carries no position, so -1 is reported instead.
					onTopicZanCountChangeListener.onTopicZanCountChanged(false, null, -1);
				}
				break;
			case TOPIC_COUNTRY_GET:
				// Caches the list before notifying. Later startGetTopicCountryList calls then
				// answer at once, even if no listener is set now.
				circleCountryBeanList = (List<CircleBean>) msg.obj;
				if (onTopicGetCountryListListener != null) {
					onTopicGetCountryListListener.onGetCountryListGet(true, circleCountryBeanList);
				}
				break;
			case TOPIC_COUNTRY_GET_FAIL:
				if (onTopicGetCountryListListener != null) {
					onTopicGetCountryListListener.onGetCountryListGet(false, null);
				}
				break;
			case TOPIC_RELEASE:
				if (releaseListener != null) {
					// releaseListener is set only through setTopicReleaseListener. The upload
					// Runnables also call the listener they were given directly, from the worker
					// thread.
					releaseListener.onTopicReleaseSuccess((TopicBean) msg.obj, true);
				}
				break;
			case TOPIC_RELEASE_FAIL:
				if (releaseListener != null) {
					releaseListener.onTopicReleaseSuccess(null, false);
				}
				break;
			case TOPIC_REVIEW_DELECT:
				for (TopicReviewDeleteListener onTopicReviewDeleteListener : onTopicReviewDeleteListenerList) {
					// arg1 is the position passed to startDelTopicReview. On failure obj is null
					// and arg1 is 0.
					onTopicReviewDeleteListener.onTopicReviewDeleteFinish((CommentDelBean) msg.obj, msg.arg1, true);
				}
				break;
			case TOPIC_REVIEW_DELECT_FAIL:
				for (TopicReviewDeleteListener onTopicReviewDeleteListener : onTopicReviewDeleteListenerList) {
					onTopicReviewDeleteListener.onTopicReviewDeleteFinish((CommentDelBean) msg.obj, msg.arg1, false);
				}
				break;
			case DETAIL_TOPIC_DELECT:
				for (DetailTopicDeleteListener onDetailTopicDeleteListener : onDetailTopicDeleteListenerList) {
					// Only the bean is sent. Detail-delete listeners receive no position.
					onDetailTopicDeleteListener.onDetailTopicDeleteFinish((MessageDelBean) msg.obj, true);
				}
				break;
			case DETAIL_TOPIC_DELECT_FAIL:
				for (DetailTopicDeleteListener onDetailTopicDeleteListener : onDetailTopicDeleteListenerList) {
					onDetailTopicDeleteListener.onDetailTopicDeleteFinish((MessageDelBean) msg.obj, false);
				}
				break;
			case QUERY_COMMENTS_SUCCESS:
				if (queryCommentsListener != null) {
					queryCommentsListener.queryCommentsSuccess((List<TopicReviewBean>) msg.obj);
				}
				break;
			case QUERY_COMMENTS_FAIL:
				if (queryCommentsListener != null) {
					queryCommentsListener.queryCommentsFail();
				}
				break;
			case QUERY_NOTIFICATION_SUCCESS:
				if (queryNotificationListener != null) {
					queryNotificationListener.queryNotificationSuccess((NotificationBean) msg.obj);
				}
				break;
			case QUERY_NOTIFICATION_FAIL:
				if (queryNotificationListener != null) {
					// The worker's fail path sends an empty message, so the bean passed here is
					// null.
					queryNotificationListener.queryNotificationFail((NotificationBean) msg.obj);
				}
				break;
			case FINDMESSAGEBYID_SUCCESS:
				if (findMessageByIdListener != null) {
					findMessageByIdListener.findMessageByIdSuccess((TopicBean) msg.obj);
				}
				break;
			case FINDMESSAGEBYID_FAIL:
				if (findMessageByIdListener != null) {
					findMessageByIdListener.findMessageByIdFail();
				}
				break;
			case QUERYMESSAGESFORPAGER_SUCCESS:
				if (queryMessagesForPagerListener != null) {
					// arg2 carries the character sum that string2Int computed from the circle
					// code. arg1 is always 0.
					queryMessagesForPagerListener.queryMessagesForPagerSuccess(msg.arg2, (List<TopicBean>) msg.obj);

				}
				break;
			case QUERYMESSAGESFORPAGER_MORE:
				if (queryMessagesForPagerListener != null) {
					queryMessagesForPagerListener.queryMessagesForPagerMore((List<TopicBean>) msg.obj);
				}
				break;
			case QUERYMESSAGESFORPAGER_FAIL:
				if (queryMessagesForPagerListener != null) {
					queryMessagesForPagerListener.queryMessagesForPagerFail();
				}
				break;
			case NOTIFICATIONNUM_SUCCESS:
				if (notificationNumListener != null) {
					// obj holds the boxed count from NotificationNumRun. The cast to Integer and
					// the unboxing into the int parameter recover the number.
					notificationNumListener.notificationNumSuccess((Integer) msg.obj);
				}
				break;
			case NOTIFICATIONNUM_FAIL:
				if (notificationNumListener != null) {
					notificationNumListener.notificationNumFail();
				}
				break;
			case GETLASTLOCATION_SUCCESS:
				if (lastLocationListener != null) {
					lastLocationListener.getLastLocationSuccess((Map<String, String>) msg.obj);
				}
				break;
			case GETLASTLOCATION_FAIL:
				if (lastLocationListener != null) {
					lastLocationListener.getLastLocationFail();
				}
				break;
			case GETATTACHMENT_SUCCESS:
				if (getAttachmentListener != null) {
					getAttachmentListener.getAttachmentSuccess((AttachmentListBean) msg.obj);
				}
				break;
			case GETATTACHMENT_FAIL:
				if (getAttachmentListener != null) {
					getAttachmentListener.getAttachmentFail();
				}
				break;
			case GROUPHISTORY_SUCCESS:
				if (groupHistoryInterface != null) {
					// The bean already carries the refresh flag that GetGroupHistoryRun copied
					// onto it.
					groupHistoryInterface.groupHistorySuccess((GroupHistoryListBean) msg.obj);
				}
				break;
			case GROUPHISTORY_FAIL:
				if (groupHistoryInterface != null) {
					groupHistoryInterface.groupHistoryFail();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点赞/取消赞
	 */
	public void startZanTopic(String topicID, boolean isAddPraise, int position) {
		// Returns at once. The result reaches every zan listener later, through TOPIC_ZAN or
		// TOPIC_ZAN_FAIL.
		new Thread(new ZanTopicRun(topicID, isAddPraise, position)).start();
	}

	/**
	 * 发送回复/转发
	 */
	public void sendTopicReview(String message, String topicID, String toReviewUserID, String type) {
		// Returns at once. Every send-review listener hears the outcome through TOPIC_REVIEW_SEND
		// or TOPIC_REVIEW_SEND_FAIL.
		new Thread(new UpdateReviewRun(message, topicID, toReviewUserID, type)).start();
	}

	/**
	 * 获取全部地区列表
	 */
	public void startGetTopicCountryList() {
		// The fast path needs both a listener and a cached list, and it calls back synchronously
		// on the caller's thread rather than through the handler. Otherwise a fetch runs and the
		// answer arrives through the handler. With no listener set, that fetch still refreshes the
		// cache.
		if (onTopicGetCountryListListener != null && circleCountryBeanList != null) {
			onTopicGetCountryListListener.onGetCountryListGet(true, circleCountryBeanList);
		} else {
			new Thread(new TopicCountryListRun()).start();
		}
	}

	/**
	 * 发送话题
	 */
	public void startUploadTopic2(HashMap<String, String> topicInfoMap, HashMap<String, String> pictureInfoMap, List<String> hadUploadedBitmapList, TopicReleaseListener mTopicReleaseListener) {
		// Starts the variant that sends all pictures concurrently through xUtils and waits for
		// them before posting the topic text.
		new Thread(new UploadTopicRun2(topicInfoMap, pictureInfoMap, hadUploadedBitmapList, mTopicReleaseListener)).start();
	}

	/**
	 * 发送话题
	 */
	public void startUploadTopic(HashMap<String, String> topicInfoMap, HashMap<String, String> pictureInfoMap, List<String> hadUploadedBitmapList, TopicReleaseListener mTopicReleaseListener) {
		// Starts the variant that uploads pictures one at a time over HttpUtil and then posts the
		// topic.
		new Thread(new UploadTopicRun(topicInfoMap, pictureInfoMap, hadUploadedBitmapList, mTopicReleaseListener)).start();
	}

	/**
	 * 根据图片大小重置图片框大小
	 */
	public static void resetLayoutParams(Context mContext, ImageView iv, TopicPhotoBean bean) {
		// The dp200 dimension in pixels. The longer side of the frame is capped at this value, and
		// the other side is scaled to keep the photo's aspect ratio.
		int dp_200 = (int) mContext.getResources().getDimension(R.dimen.dp200);
		// Landscape branch: the width is capped and the height follows. With a cap of 400 px and
		// an 800x600 photo, width = 400 and height = 600*400/800 = 300. The width is above the
		// height here, so it is never 0 in the division.
		if (bean.getPhoto_height_int() < bean.getPhoto_width_int()) {
			iv.getLayoutParams().width = bean.getPhoto_width_int() > dp_200 ? dp_200 : bean.getPhoto_width_int();
			iv.getLayoutParams().height = bean.getPhoto_height_int() * iv.getLayoutParams().width / bean.getPhoto_width_int();
		} else if (bean.getPhoto_height_int() != 0) {
			iv.getLayoutParams().height = bean.getPhoto_height_int() > dp_200 ? dp_200 : bean.getPhoto_height_int();
			iv.getLayoutParams().width = bean.getPhoto_width_int() * iv.getLayoutParams().height / bean.getPhoto_height_int();
		}
	}

	/**
	 * Review Send Start
	 */
	public void addOnSendReviewListener(SendReviewListener onSendReviewListener) {
		// contains compares by equals, so adding the same listener twice keeps one entry and it is
		// notified once.
		if (!onSendReviewListenerList.contains(onSendReviewListener)) {
			onSendReviewListenerList.add(onSendReviewListener);
		}
	}

	public void removeOnSendReviewListener(SendReviewListener onSendReviewListener) {
		// A null or unregistered listener is ignored.
		if (onSendReviewListener != null && onSendReviewListenerList.contains(onSendReviewListener)) {
			onSendReviewListenerList.remove(onSendReviewListener);
		}
	}

	public void notityReviewCountChanged(int topicID, int reviewCount) {
		// No request is made. The given values are only routed through the handler, so
		// review-count listeners hear them on the handler's thread, in order with other messages.
		handler.sendMessage(handler.obtainMessage(REVIEW_DELECT, topicID, reviewCount));
	}

	/**
	 * Delete Detail Topic Start
	 */
	public void addOnDetailTopicDeleteListener(DetailTopicDeleteListener onDetailTopicDeleteListener) {
		if (!onDetailTopicDeleteListenerList.contains(onDetailTopicDeleteListener)) {
			onDetailTopicDeleteListenerList.add(onDetailTopicDeleteListener);
		}
	}

	public void removeOnDetailTopicDeleteListener(DetailTopicDeleteListener onDetailTopicDeleteListener) {
		if (onDetailTopicDeleteListener != null && onDetailTopicDeleteListenerList.contains(onDetailTopicDeleteListener)) {
			onDetailTopicDeleteListenerList.remove(onDetailTopicDeleteListener);
		}
	}

	/**
	 * Topic Delete Start
	 */
	public void addOnTopicDeleteListener(TopicDeleteListener onTopicDeleteListener) {
		if (!onTopicDeleteListenerList.contains(onTopicDeleteListener)) {
			onTopicDeleteListenerList.add(onTopicDeleteListener);
		}
	}

	public void removeOnTopicDeleteListener(TopicDeleteListener onTopicDeleteListener) {
		if (onTopicDeleteListener != null && onTopicDeleteListenerList.contains(onTopicDeleteListener)) {
			onTopicDeleteListenerList.remove(onTopicDeleteListener);
		}
	}

	/**
	 * Topic Review Delete Start
	 */
	public void addOnTopicReviewDeleteListener(TopicReviewDeleteListener onTopicReviewDeleteListener) {
		if (!onTopicReviewDeleteListenerList.contains(onTopicReviewDeleteListener)) {
			onTopicReviewDeleteListenerList.add(onTopicReviewDeleteListener);
		}
	}

	public void removeOnTopicReviewDeleteListener(TopicReviewDeleteListener onTopicReviewDeleteListener) {
		if (onTopicReviewDeleteListener != null && onTopicReviewDeleteListenerList.contains(onTopicReviewDeleteListener)) {
			onTopicReviewDeleteListenerList.remove(onTopicReviewDeleteListener);
		}
	}

	/**
	 * Topic Review Change Start
	 */
	public void addOnTopicReviewCountChangeListener(TopicReviewCountChangeListener onTopicReviewCountChangeListener) {
		if (!onTopicReviewCountChangeListenerList.contains(onTopicReviewCountChangeListener)) {
			onTopicReviewCountChangeListenerList.add(onTopicReviewCountChangeListener);
		}
	}

	public void removeOnTopicReviewCountChangeListener(TopicReviewCountChangeListener onTopicReviewCountChangeListener) {
		if (onTopicReviewCountChangeListener != null && onTopicReviewCountChangeListenerList.contains(onTopicReviewCountChangeListener)) {
			onTopicReviewCountChangeListenerList.remove(onTopicReviewCountChangeListener);
		}
	}

	/**
	 * Topic Zan Change Start
	 */
	public void addOnTopicZanCountChangeListener(TopicZanCountChangeListener onTopicZanCountChangeListener) {
		if (!onTopicZanCountChangeListenerList.contains(onTopicZanCountChangeListener)) {
			onTopicZanCountChangeListenerList.add(onTopicZanCountChangeListener);
		}
	}

	public void removeOnTopicZanCountChangeListener(TopicZanCountChangeListener onTopicZanCountChangeListener) {
		if (onTopicZanCountChangeListener != null && onTopicZanCountChangeListenerList.contains(onTopicZanCountChangeListener)) {
			onTopicZanCountChangeListenerList.remove(onTopicZanCountChangeListener);
		}
	}

	/**
	 * Topic GetCountry listener
	 */
	public TopicGetCountryListListener getOnTopicGetCountryListListener() {
		return onTopicGetCountryListListener;
	}

	public void setOnTopicGetCountryListListener(TopicGetCountryListListener onTopicGetCountryListListener) {
		this.onTopicGetCountryListListener = onTopicGetCountryListListener;
	}

	/**
	 * Topic Release listener
	 */
	public TopicReleaseListener getTopicReleaseListener() {
		return releaseListener;
	}

	public void setTopicReleaseListener(TopicReleaseListener topicReleaseListener) {
		this.releaseListener = topicReleaseListener;
	}

	/**
	 * 删除话题
	 */
	public void startDelTopic(String message_ID, int position) {
		// The position travels through the request and back to every topic-delete listener as
		// arg1.
		new Thread(new DelTopicRun(message_ID, position)).start();
	}

	public void startDelTopicReview(String commentId, String message_ID, int position) {
		// The position comes back to every review-delete listener. The topic id is sent along with
		// the comment id.
		new Thread(new DelTopicReviewRun(commentId, message_ID, position)).start();
	}

	/**
	 * 删除图文详情页面内容
	 */
	public void startDelDetailTopic(String message_ID) {
		// Unlike startDelTopic, this takes no position, and the outcome goes to the detail-delete
		// listeners instead.
		new Thread(new DelDetailTopicRun(message_ID)).start();
	}

	/**
	 * 删除话题Run
	 */
	private class DelTopicRun implements Runnable {
		private String keyid;
		private int position;

		public DelTopicRun(String keyid, int position) {
			this.keyid = keyid;
			this.position = position;
		}

		@Override
		public void run() {
			MessageDelBean bean = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				// The user id is joined to a string, so a null id is sent as the text null rather
				// than throwing.
				data.put("userId", RoamWifiConfigs.userModel.getUserId() + "");
				data.put("keyid", keyid);
				data.put("type", "mobile2");
				// A fresh session token is fetched for every request rather than reused.
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				// HttpUtil.getData turns the map into the query text that is appended after the
				// question mark below.
				String data_str = HttpUtil.getData(data);
				String msg = HttpUtil.getMsg(MeContants.CIRCLE_URL + "/message/message!del.action?" + data_str);
				// Any exception, a failed parse included, leaves bean null, and that selects the
				// fail message.
				bean = jp.getMessageDelBean(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null) {
				// arg1 carries the caller's position back to the listeners. arg2 is unused.
				handler.sendMessage(handler.obtainMessage(TOPIC_DELECT, position, 0, bean));
			} else {
				handler.sendEmptyMessage(TOPIC_DELECT_FAIL);
			}
		}
	}

	/**
	 * 删除回复Run
	 */
	private class DelTopicReviewRun implements Runnable {
		private String message_ID;
		private String commentId;
		private int position;

		public DelTopicReviewRun(String commentId, String message_ID, int position) {
			this.commentId = commentId;
			this.message_ID = message_ID;
			this.position = position;
		}

		@Override
		public void run() {
			CommentDelBean bean = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				// This endpoint takes the user under the key usercode, not userId as the topic
				// delete does.
				data.put("usercode", RoamWifiConfigs.userModel.getUserId() + "");
				data.put("commentId", commentId + "");
				data.put("type", "mobile2");
				data.put("messageId", message_ID + "");
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				String data_str = HttpUtil.getData(data);
				String msg = HttpUtil.getMsg(MeContants.CIRCLE_URL + "/comment/comment!deleteComment.action?" + data_str);
				bean = jp.getCommentDelBean(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null) {
				// arg1 returns the caller's position. The fail branch below sends neither the
				// position nor the bean.
				handler.sendMessage(handler.obtainMessage(TOPIC_REVIEW_DELECT, position, 0, bean));
			} else {
				handler.sendEmptyMessage(TOPIC_REVIEW_DELECT_FAIL);
			}
		}
	}

	/**
	 * 删除图文详情页面话题Run
	 */
	private class DelDetailTopicRun implements Runnable {
		private String keyid;

		public DelDetailTopicRun(String keyid) {
			this.keyid = keyid;
		}

		@Override
		public void run() {
			// Sends the same request to the same endpoint as DelTopicRun. Only the reply routing
			// differs.
			MessageDelBean bean = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userId", RoamWifiConfigs.userModel.getUserId() + "");
				data.put("keyid", keyid + "");
				data.put("type", "mobile2");
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				String data_str = HttpUtil.getData(data);
				String msg = HttpUtil.getMsg(MeContants.CIRCLE_URL + "/message/message!del.action?" + data_str);
				bean = jp.getMessageDelBean(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null) {
				// Only the bean is sent. The detail listeners take no position.
				handler.sendMessage(handler.obtainMessage(DETAIL_TOPIC_DELECT, bean));
			} else {
				handler.sendEmptyMessage(DETAIL_TOPIC_DELECT_FAIL);
			}
		}
	}

	/**
	 * 话题提交Run
	 */
	private class UploadTopicRun implements Runnable {
		/**
		 * pictureInfoMap is the caller's map, and run writes filetype, uploadnumber and token into
		 * it for each file.
		 */
		private HashMap<String, String> topicInfoMap;
		private HashMap<String, String> pictureInfoMap;
		private List<String> hadUploadedBitmapList;
		private TopicReleaseListener mTopicReleaseListener;

		public UploadTopicRun(HashMap<String, String> topicInfoMap, HashMap<String, String> pictureInfoMap, List<String> hadUploadedBitmapList, TopicReleaseListener mTopicReleaseListener) {
			this.topicInfoMap = topicInfoMap;
			this.pictureInfoMap = pictureInfoMap;
			this.hadUploadedBitmapList = hadUploadedBitmapList;
			this.mTopicReleaseListener = mTopicReleaseListener;
		}

		@Override
		public void run() {
			// Start time for the three-second minimum that is enforced before reporting.
			long startTime = System.currentTimeMillis();
			// A 1-based counter, sent as uploadnumber for each file in list order.
			int i = 0;

			String uploadPicturePath;
			for (Iterator<String> iterator = hadUploadedBitmapList.iterator(); iterator.hasNext();) {
				uploadPicturePath = iterator.next();
				String pictureResult = null;
				i++;
				try {
					// The test looks for the substring anywhere in the path, not just in the
					// extension. For example "/a/jpgs/b.mp4" contains "jpg" and is sent as
					// filetype 1. A path that has none of the six substrings is sent as 0.
					if (uploadPicturePath.contains("jpg") || uploadPicturePath.contains("png") || uploadPicturePath.contains("JPG") || uploadPicturePath.contains("PNG")
							|| uploadPicturePath.contains("gif") || uploadPicturePath.contains("GIF")) {
						pictureInfoMap.put("filetype", "1");
					} else {
						pictureInfoMap.put("filetype", "0");
					}
					// These puts overwrite the previous file's values, since one map serves every
					// upload.
					pictureInfoMap.put("uploadnumber", i + "");
					pictureInfoMap.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
					final String actionUrl = MeContants.CIRCLE_URL + "/FilesUploadServlet?";
					// A blocking upload, so the next file starts only after this reply arrives.
					pictureResult = HttpUtil.uploadFile5(null, actionUrl + HttpUtil.getData(pictureInfoMap), uploadPicturePath);
					Log.d("UPLOAD", "filetype=" + pictureInfoMap.get("filetype") + "---" + "uploadnumber=" + pictureInfoMap.get("uploadnumber")
							+ "---" + "actionUrl=" + actionUrl + "---" + "uploadPicturePath=" + uploadPicturePath);
					Log.d("UPLOAD", "返回的数据=" + pictureResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The first empty or failed upload ends the run. Later files are not sent, and the
				// topic is never posted.
				if (pictureResult == null || "".equals(pictureResult)) {
					if (mTopicReleaseListener != null) {
						mTopicReleaseListener.onTopicReleaseSuccess(null, true);
					}
					handler.sendEmptyMessage(TOPIC_RELEASE_FAIL);
					return;
				}
			}

			// Reached only when every upload returned a non-empty reply, or at once when the path
			// list is empty.
			List<TopicBean> list = null;
			TopicBean o = null;
			String json;
			try {
				// The token is written into the caller's topic map as well.
				topicInfoMap.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				String serverUrl = MeContants.CIRCLE_URL + "/message/message!add.action?" + HttpUtil.getData(topicInfoMap);
				json = HttpUtil.getMsg(serverUrl);
				Log.d("UPLOAD", "返回的数据1==" + json + "----" + "serverUrl==" + MeContants.CIRCLE_URL + "/message/message!add.action");
				list = jp.parseTopicListJson(json);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (list != null && !list.isEmpty()) {
				// Only the first parsed topic is used. An empty list leaves o null.
				o = list.get(0);
			}
			// Pads the run to at least 3000 ms. If the work took 1200 ms, the thread sleeps
			// another 1800 ms. Past 3000 ms there is no wait.
			long time = System.currentTimeMillis() - startTime;
			if (time < 3000)
				SystemClock.sleep(3000 - time);
			// This direct call runs on the worker thread, before the handler message is posted, so
			// the listener passed in hears the outcome before releaseListener does.
			if (mTopicReleaseListener != null) {
				mTopicReleaseListener.onTopicReleaseSuccess(o, true);
			}
			if (o != null) {
				handler.sendMessage(handler.obtainMessage(TOPIC_RELEASE, o));
			} else {
				handler.sendEmptyMessage(TOPIC_RELEASE_FAIL);
			}
		}
	}

	/**
	 * 图片批量上传接口
	 * 
	 */

	private class UploadTopicRun2 implements Runnable {
		private HashMap<String, String> topicInfoMap;
		private HashMap<String, String> pictureInfoMap;
		private List<String> hadUploadedBitmapList;
		private TopicReleaseListener mTopicReleaseListener;

		public UploadTopicRun2(HashMap<String, String> topicInfoMap, HashMap<String, String> pictureInfoMap, List<String> hadUploadedBitmapList, TopicReleaseListener mTopicReleaseListener) {
			this.topicInfoMap = topicInfoMap;
			this.pictureInfoMap = pictureInfoMap;
			this.hadUploadedBitmapList = hadUploadedBitmapList;
			this.mTopicReleaseListener = mTopicReleaseListener;

		}

		@Override
		public void run() {
			long startTime = System.currentTimeMillis();

			int i = 0;
			final String actionUrl = MeContants.CIRCLE_URL + "/FilesUploadServlet";
			// One count per path. Each upload counts down once, either in onFinished or in the
			// catch below. An empty list gives a count of 0, so await returns at once and the
			// topic is posted.
			final CountDownLatch uploadLatch = new CountDownLatch(hadUploadedBitmapList.size());
			// Written from xUtils callback threads and read here after await, so it must be
			// atomic.
			final AtomicBoolean uploadFailed = new AtomicBoolean(false);
			for (String uploadPicturePath : hadUploadedBitmapList) {
				// A new RequestParams for each file. Every value goes into the request body rather
				// than the URL.
				RequestParams params = new RequestParams(actionUrl);
				i++;
				try {
					if (uploadPicturePath.contains("jpg") || uploadPicturePath.contains("png") || uploadPicturePath.contains("JPG") || uploadPicturePath.contains("PNG")
							|| uploadPicturePath.contains("gif") || uploadPicturePath.contains("GIF")) {
						params.addBodyParameter("filetype", "1");
					} else {
						params.addBodyParameter("filetype", "0");
					}
					// Every caller-supplied picture entry is copied into the body. Unlike
					// UploadTopicRun, this run leaves the map itself unchanged.
					Set<String> keySet = pictureInfoMap.keySet();
					for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
						String key = iterator.next();
						params.addBodyParameter(key, pictureInfoMap.get(key));
					}

					params.addBodyParameter("file", new File(uploadPicturePath));
					// uploadNumber is 1-based and follows list order. Since the posts run
					// concurrently, the server may receive them in any order.
					params.addBodyParameter("uploadnumber", i + "");
					params.addBodyParameter("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
					// The xUtils post is asynchronous. The wait after this loop holds the topic
					// request until every upload has finished.
					x.http().post(params, new CommonCallback<String>() {

						@Override
						public void onCancelled(CancelledException arg0) {
							uploadFailed.set(true);
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							uploadFailed.set(true);
						}

						@Override
						public void onFinished() {
							// xUtils calls onFinished after success, error or cancel, so each
							// upload that was posted releases the latch exactly once.
							uploadLatch.countDown();
						}

						@Override
						public void onSuccess(String arg0) {
							// An empty upload reply marks the release as failed, and the topic
							// post below is then not sent.
							if (arg0 == null || "".equals(arg0)) {
								uploadFailed.set(true);
							}
						}

					});

				} catch (Exception e) {
					e.printStackTrace();
					uploadFailed.set(true);
					// An exception before the post means no callback will come, so the latch is
					// released here to keep await from hanging.
					uploadLatch.countDown();
				}
			}
			try {
				// Blocks this worker until every upload has counted down.
				uploadLatch.await();
			} catch (InterruptedException e) {
				// An interrupt is treated the same as a failed upload.
				uploadFailed.set(true);
			}
			// Any single failed, cancelled or empty upload skips the topic post.
			if (uploadFailed.get()) {
				if (mTopicReleaseListener != null) {
					mTopicReleaseListener.onTopicReleaseSuccess(null, true);
				}
				handler.sendEmptyMessage(TOPIC_RELEASE_FAIL);
				return;
			}

			List<TopicBean> list = null;
			TopicBean o = null;
			String json;
			try {
				topicInfoMap.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				json = HttpUtil.getMsg(MeContants.CIRCLE_URL + "/message/message!add.action?" + HttpUtil.getData(topicInfoMap));
				list = jp.parseTopicListJson(json);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (list != null && !list.isEmpty()) {
				// Only the first parsed topic is used. An empty list leaves o null.
				o = list.get(0);
			}
			// The same three-second minimum as in UploadTopicRun, measured from the start of the
			// uploads.
			long time = System.currentTimeMillis() - startTime;
			if (time < 3000)
				SystemClock.sleep(3000 - time);
			if (mTopicReleaseListener != null) {
				mTopicReleaseListener.onTopicReleaseSuccess(o, true);
			}
			if (o != null) {
				handler.sendMessage(handler.obtainMessage(TOPIC_RELEASE, o));
			} else {
				handler.sendEmptyMessage(TOPIC_RELEASE_FAIL);
			}
		}

	}

	/**
	 * 获取全部微分享地区数据Run
	 */
	private class TopicCountryListRun implements Runnable {

		@Override
		public void run() {
			List<CircleBean> list = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("type", "mobile2");
				// Unlike most requests here, a null user id is sent as an empty value rather than
				// as the text null.
				data.put("userid", "" + (RoamWifiConfigs.userModel.getUserId() == null ? "" : RoamWifiConfigs.userModel.getUserId()));
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				// A POST that carries the parameter map, unlike the getMsg calls used elsewhere in
				// this class.
				String post = HttpUtil.post(MeContants.CIRCLE_URL + "/share/share!searchCirclelist.action", data, null, false);
				list = jp.getCountryCodeBeanList(post);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (list != null) {
				// A synthetic first entry with an empty id is put at index 0, so the parsed list
				// must be mutable. A reply with n circles is reported and cached as n+1 entries.
				CircleBean object = new CircleBean();
				object.setCOMMUNITY_ID("");
				object.setCOMMUNITY_NAME("微分享");
				list.add(0, object);
				handler.sendMessage(handler.obtainMessage(TOPIC_COUNTRY_GET, list));
			} else {
				handler.sendEmptyMessage(TOPIC_COUNTRY_GET_FAIL);
			}
		}
	}

	/**
	 * 话题点赞Run
	 */
	private class ZanTopicRun implements Runnable {
		private String topicID;
		private boolean isAddPraise;
		private int position;

		public ZanTopicRun(String topicID, boolean isAddPraise, int position) {
			this.topicID = topicID;
			this.isAddPraise = isAddPraise;
			this.position = position;
		}

		@Override
		public void run() {
			TopicPraiseBean regResult = null;
			try {
				String data_str = "";
				HashMap<String, String> data = new HashMap<String, String>();
				// A null user id is sent as the text null.
				data.put("userid", RoamWifiConfigs.userModel.getUserId() + "");
				data.put("messageid", topicID + "");
				data.put("type", "mobile2");
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				data_str = HttpUtil.getData(data);

				Log.d("ZAN", "参数==" + "{userid=" + data.get("userid") + "---messageid=" + data.get("messageid") + "---type=" + data.get("type") + "}");

				// The same parameters go to addPraise or to cancelPraise, depending on the flag.
				if (isAddPraise) {
					regResult = jp.getTopicPraiseBean(HttpUtil.getMsg(MeContants.CIRCLE_URL + "/user/user!addPraise.action?" + data_str));
				} else {
					regResult = jp.getTopicPraiseBean(HttpUtil.getMsg(MeContants.CIRCLE_URL + "/user/user!cancelPraise.action?" + data_str));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (regResult != null) {
				// The reply is tagged with the request's topic id and direction, because listeners
				// receive only the bean and a position.
				regResult.setTopicId(topicID);
				regResult.setAddPraise(isAddPraise);
				handler.sendMessage(handler.obtainMessage(TOPIC_ZAN, position, 0, regResult));
			} else {
				handler.sendEmptyMessage(TOPIC_ZAN_FAIL);
			}
		}
	}

	/**
	 * 发表回复Run
	 */
	private class UpdateReviewRun implements Runnable {
		private String message;
		private String topicID;
		private String toReviewUserID;
		private String type;

		public UpdateReviewRun(String message, String topicID, String toReviewUserID, String type) {
			this.message = message;
			this.topicID = topicID;
			this.toReviewUserID = toReviewUserID;
			this.type = type;
		}

		@Override
		public void run() {
			TopicReviewSendReturnBean regResult = null;
			try {
				String Comresult = "";
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userid", RoamWifiConfigs.userModel.getUserId() + "");
				data.put("messageid", topicID);
				data.put("type", "mobile2");
				data.put("comment", message);
				// commentType is the caller's type string, passed through unchanged for both
				// replies and forwards.
				data.put("commentType", type);
				// byUserid is put into the map as the caller gave it, even when it is null.
				data.put("byUserid", toReviewUserID);
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));

				String data_str = HttpUtil.getData(data);
				Comresult = HttpUtil.getMsg(MeContants.CIRCLE_URL + "/comment/comment!add.action?" + data_str);

				regResult = jp.getTopicReviewSendReturnBean(Comresult);
				Log.d("ZAN", "Comresult ==" + Comresult);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (regResult != null) {
				// The reply is stamped with the topic id, so listeners get it with the bean
				// whatever the server returned.
				regResult.setMESSAGE_ID(topicID);
				handler.sendMessage(handler.obtainMessage(TOPIC_REVIEW_SEND, regResult));
			} else {
				handler.sendEmptyMessage(TOPIC_REVIEW_SEND_FAIL);
			}
		}
	}

	public UltraMeApplication getUltraApp() {
		// Casts the wrapper's application context to the app wrapper type and unwraps it. A
		// context of any other type throws ClassCastException.
		return (UltraMeApplication) ((UltraApplocationWapper) mApp.getApplicationContext()).getApp();
	}

	/**
	 * 初始化评论列表
	 */
	public interface QueryCommentsListener {
		public void queryCommentsSuccess(List<TopicReviewBean> reviewList);

		public void queryCommentsFail();
	}

	/**
	 * 评论列表
	 */
	public void queryComments(String message_ID) {
		// Returns at once. The list, or the failure, reaches queryCommentsListener through the
		// handler.
		new Thread(new QueryCommentsRun(message_ID)).start();
	}

	private class QueryCommentsRun implements Runnable {
		private String message_ID;

		public QueryCommentsRun(String message_ID) {
			this.message_ID = message_ID;
		}

		@Override
		public void run() {
			List<TopicReviewBean> list = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				// This query sends no user id, only the topic id.
				data.put("messageid", message_ID);
				data.put("type", "mobile2");
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				String data_str = HttpUtil.getData(data);
				String json = HttpUtil.getMsg(MeContants.CIRCLE_URL + "/comment/comment!queryCommentAndPraise.action?" + data_str);
				list = jp.getTopicReviewResultBeanList(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty list still counts as success. Only a null from an exception or from the
			// parser selects failure.
			if (null != list) {
				handler.sendMessage(handler.obtainMessage(QUERY_COMMENTS_SUCCESS, list));
			} else {
				handler.sendMessage(handler.obtainMessage(QUERY_COMMENTS_FAIL));
			}

		}
	}

	public QueryCommentsListener getQueryCommentsListener() {
		return queryCommentsListener;
	}

	public void setQueryCommentsListener(QueryCommentsListener listener) {
		this.queryCommentsListener = listener;
	}

	/**
	 * 消息通知列表
	 */
	public interface QueryNotificationListener {

		public void queryNotificationSuccess(NotificationBean bean);

		public void queryNotificationFail(NotificationBean bean);
	}

	public void queryNotifications() {
		// The result reaches queryNotificationListener through the handler.
		new Thread(new QueryNotifications()).start();
	}

	private class QueryNotifications implements Runnable {

		@Override
		public void run() {
			NotificationBean bean = null;
			try {
				String data_str = "";
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userId", RoamWifiConfigs.userModel.getUserId() + "");
				data.put("type", "mobile2");
				// Operation 2 calls the same notificationNum endpoint as NotificationNumRun, which
				// sends 1. The two replies are parsed into different beans.
				data.put("operation", "2");
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				data_str = HttpUtil.getData(data);
				String msg = HttpUtil.getMsg(MeContants.CIRCLE_URL + "/notification/notification!notificationNum.action?" + data_str);
				bean = jp.getNotificationBean(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null) {
				handler.sendMessage(handler.obtainMessage(QUERY_NOTIFICATION_SUCCESS, bean));
			} else {
				// An empty message, so queryNotificationFail receives a null bean.
				handler.sendEmptyMessage(QUERY_NOTIFICATION_FAIL);
			}

		}
	}

	public QueryNotificationListener getQueryNotificationListener() {
		return queryNotificationListener;
	}

	public void setQueryNotificationListener(QueryNotificationListener listener) {
		this.queryNotificationListener = listener;
	}

	/**
	 * 根据ID查询消息
	 */

	public interface FindMessageByIdListener {

		public void findMessageByIdSuccess(TopicBean bean);

		public void findMessageByIdFail();
	}

	public void findMessageById(String key_id) {
		new Thread(new FindMessageByIdRun(key_id)).start();
	}

	public class FindMessageByIdRun implements Runnable {
		private String key_id;

		public FindMessageByIdRun(String key_id) {

			this.key_id = key_id;
		}

		@Override
		public void run() {

			TopicBean bean = null;
			try {

				HashMap<String, String> data = new HashMap<String, String>();
				// A null user id is sent as an empty value.
				data.put("userid", (RoamWifiConfigs.userModel.getUserId() == null ? "" : RoamWifiConfigs.userModel.getUserId() + ""));
				data.put("type", "mobile2");
				data.put("keyid", key_id);
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				String data_str = HttpUtil.getData(data);
				String url = MeContants.CIRCLE_URL + "/message/message!query.action?" + data_str;
				String msg = HttpUtil.getMsg(url);
				List<TopicBean> lists = jp.parseTopicListJson(msg);
				// Only the first topic of the reply is used. An empty or null list ends in
				// failure.
				if (null != lists && lists.size() > 0) {
					bean = lists.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (bean != null) {
				handler.sendMessage(handler.obtainMessage(FINDMESSAGEBYID_SUCCESS, bean));
			} else {
				handler.sendEmptyMessage(FINDMESSAGEBYID_FAIL);
			}

		}

	}

	public FindMessageByIdListener getFindMessageByIdListener() {
		return findMessageByIdListener;
	}

	public void setFindMessageByIdListener(FindMessageByIdListener listener) {
		this.findMessageByIdListener = listener;
	}

	/**
	 * 查询新消息
	 */

	public interface QueryMessagesForPagerListener {

		public void queryMessagesForPagerSuccess(int CountryNum, List<TopicBean> topicList);

		public void queryMessagesForPagerMore(List<TopicBean> topicList);

		public void queryMessagesForPagerFail();
	}

	/**
	 * A pageNumber of 1 is reported as a fresh page through queryMessagesForPagerSuccess. Any
	 * other value is reported as an extra page through queryMessagesForPagerMore.
	 */
	public void queryMessagesForPager(String currentCountryCode, int PAGE_SIZE, String searchNumber, int pageNumber) {
		new Thread(new QueryMessagesForPagerRun(currentCountryCode, PAGE_SIZE, searchNumber, pageNumber)).start();
	}

	private class QueryMessagesForPagerRun implements Runnable {

		private String currentCountryCode;
		private int PAGE_SIZE;
		private String searchNumber;
		private int pageNumber;
		/**
		 * The raw reply, kept in a field for this run only.
		 */
		private String msg;

		public QueryMessagesForPagerRun(String currentCountryCode, int PAGE_SIZE, String searchNumber, int pageNumber) {
			this.currentCountryCode = currentCountryCode;
			this.PAGE_SIZE = PAGE_SIZE;
			this.searchNumber = searchNumber;

			this.pageNumber = pageNumber;

		}

		@Override
		public void run() {
			// A null search number is sent as empty text.
			if (searchNumber == null) {
				searchNumber = "";
			}
			List<TopicBean> list = null;
			// Computed outside the try block. string2Int reads the code's length, so
			// currentCountryCode must not be null.
			int countryNum = string2Int(currentCountryCode);
			try {
				String data_str = "";
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userid", (RoamWifiConfigs.userModel.getUserId() == null ? "" : (RoamWifiConfigs.userModel.getUserId() + "")));
				data.put("page", String.valueOf(pageNumber));
				// PAGE_SIZE and pageNumber are sent as decimal text.
				data.put("number", PAGE_SIZE + "");
				data.put("searchNumber", searchNumber);
				data.put("community_id", currentCountryCode);
				data.put("type", "mobile2");

				// The pattern uses "HH", a 24-hour clock, so "searchtime" tells 03:00 from 15:00.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Formatted in the device's default time zone, so the same instant can be sent as
				// different text on devices set to different zones.
				String searchtime = format.format(new Date());
				data.put("searchtime", searchtime);
				// messagecontent is always sent empty from here.
				data.put("messagecontent", "");
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				data_str = HttpUtil.getData(data);
				msg = HttpUtil.getMsg(MeContants.CIRCLE_URL + "/message/message!query.action?" + data_str);
			
				list = jp.parseTopicListJson(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != list) {
				// The page number, not the reply, decides between a fresh page and an appended
				// page.
				if (pageNumber == 1) {
					handler.sendMessage(handler.obtainMessage(QUERYMESSAGESFORPAGER_SUCCESS, 0, countryNum, list));
				} else {
					handler.sendMessage(handler.obtainMessage(QUERYMESSAGESFORPAGER_MORE, list));
				}
			} else {
				handler.sendEmptyMessage(QUERYMESSAGESFORPAGER_FAIL);
			}
		}

	}

	/**
	 * Sums the UTF-16 char values. For example "12" gives 49+50 = 99, and a string with no
	 * characters gives 0. Different codes can share a sum ("12" and "21" both give 99), so the
	 * value does not identify a code uniquely.
	 */
	private int string2Int(String str) {
		int num = 0;
		for (int i = 0; i < str.length(); i++) {
			num += str.charAt(i);
		}
		return num;

	}

	public QueryMessagesForPagerListener getQueryMessagesForPagerListener() {
		return queryMessagesForPagerListener;
	}

	public void setQueryMessagesForPagerListener(QueryMessagesForPagerListener listener) {
		this.queryMessagesForPagerListener = listener;
	}

	/**
	 * 获取未读消息数目
	 * 
	 */
	public interface NotificationNumListener {

		public void notificationNumSuccess(int count);

		public void notificationNumFail();
	}

	public void getNotificationNum() {

		// The count reaches notificationNumListener through the handler.
		new Thread(new NotificationNumRun()).start();
	}

	public class NotificationNumRun implements Runnable {

		@Override
		public void run() {
			NotificationNumBean nnb = null;
			try {
				String data_str = "";
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userId", RoamWifiConfigs.userModel.getUserId() + "");
				data.put("type", "mobile2");
				// Operation 1 asks the notificationNum endpoint for the unread count.
				// QueryNotifications sends 2 to the same endpoint.
				data.put("operation", "1");
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				data_str = HttpUtil.getData(data);
				nnb = jp.getNotificationNumBean(HttpUtil.getMsg(MeContants.CIRCLE_URL + "/notification/notification!notificationNum.action?" + data_str));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nnb != null) {
				// The count is boxed into obj, and the handler casts it back to Integer.
				handler.sendMessage(handler.obtainMessage(NOTIFICATIONNUM_SUCCESS, nnb.getCount()));
			} else {
				handler.sendMessage(handler.obtainMessage(NOTIFICATIONNUM_FAIL));
			}
		}
	}

	public NotificationNumListener getNotificationNumListener() {
		return notificationNumListener;
	}

	public void setNotificationNumListener(NotificationNumListener listener) {
		this.notificationNumListener = listener;
	}

	public interface LastLocationListener {
		public void getLastLocationSuccess(Map<String, String> lastLocation);

		public void getLastLocationFail();
	}

	public void getLastLocation() {

		new Thread(new GetLastLocationRun()).start();
	}

	private class GetLastLocationRun implements Runnable {

		/**
		 * Stays null when getLastLocation throws, and that selects failure.
		 */
		private Map<String, String> lastLocation;

		@Override
		public void run() {

			try {
				// Runs on the worker thread, so a location lookup that blocks does not hold up the
				// handler's thread.
				lastLocation = getUltraApp().getLastLocation();
			} catch (BaiduLocationUtil.BaiduLocationException e) {
				e.printStackTrace();
			}
			if (lastLocation != null) {
				handler.sendMessage(handler.obtainMessage(GETLASTLOCATION_SUCCESS, lastLocation));
			} else {
				handler.sendMessage(handler.obtainMessage(GETLASTLOCATION_FAIL));
			}

		}

	}

	public LastLocationListener getLastLocationListener() {

		return lastLocationListener;
	}

	public void setLastLocationListener(LastLocationListener listener) {

		this.lastLocationListener = listener;
	}

	/**
	 * 附件列表回调
	 */

	public interface GetAttachmentListener {
		public void getAttachmentSuccess(AttachmentListBean attachmentListBean);

		public void getAttachmentFail();
	}

	public void setGetAttachmentListener(GetAttachmentListener listener) {
		this.getAttachmentListener = listener;
	}

	public void getAttachment(String gid) {

		// The result reaches getAttachmentListener through the handler.
		new Thread(new GetAttachmentRun(gid)).start();
	}

	public class GetAttachmentRun implements Runnable {
		private String gid;

		public GetAttachmentRun(String gid) {
			this.gid = gid;
		}

		@Override
		public void run() {
			AttachmentListBean bean = null;
			try {
				String data_str = "";
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userid", RoamWifiConfigs.userModel.getUserId() + "");
				data.put("type", "mobile2");
				// communityId carries the caller's gid as given.
				data.put("communityId", gid);
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				data_str = HttpUtil.getData(data);
				bean = jp.getAttachmentListBean(HttpUtil.getMsg(MeContants.CIRCLE_URL + "/share/share!downLoadFileList.action?" + data_str));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null) {
				handler.sendMessage(handler.obtainMessage(GETATTACHMENT_SUCCESS, bean));
			} else {
				handler.sendMessage(handler.obtainMessage(GETATTACHMENT_FAIL));
			}
		}
	}

	/**
	 * 群历史消息回调
	 */

	public interface GroupHistoryInterface {

		public void groupHistorySuccess(GroupHistoryListBean groupHistoryListBean);

		public void groupHistoryFail();
	}

	public void setGroupHistoryInterface(GroupHistoryInterface gi) {

		this.groupHistoryInterface = gi;
	}

	public void getGroupHistory(int currentPage, int pageSize, String groupId,boolean isRefresh) {
		// isRefresh is never sent to the server. It is only copied onto the result bean.
		new Thread(new GetGroupHistoryRun(currentPage, pageSize, groupId,isRefresh)).start();
	}

	public class GetGroupHistoryRun implements Runnable {
		private int currentPage;
		private int pageSize;
		private String groupId;
		private boolean isRefresh;

		public GetGroupHistoryRun(int currentPage, int pageSize, String groupId,boolean isRefresh) {

			this.currentPage = currentPage;
			this.pageSize = pageSize;
			this.groupId = groupId;
			this.isRefresh=isRefresh;

		}

		@Override
		public void run() {
			GroupHistoryListBean bean = null;
			try {
				String data_str = "";
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("currentPage", String.valueOf(currentPage));
				data.put("pageSize", String.valueOf(pageSize));
				data.put("groupId", groupId);
				data.put("token", getUltraApp().getAppSessionManager().getSubToken("", "", ""));
				// The signature covers the four entries put so far, so it must be computed after
				// them and before it is added itself. Any entry put after this line would not be
				// signed.
				data.put("sig", HttpUtil.getSign(data));
				data_str = HttpUtil.getData(data);
				// Unlike the other requests, this one goes over HTTPS to the meServerIp host, with
				// the encoded parameters sent as the body.
				String postMsg = HttpUtil.postMsg(data_str, "https://" + MeContants.meServerIp + "/MeOpen/mobile/getGroupHistoryMsg");
				
				// The reply is decoded with Des3 before parsing. A decode or parse failure leaves
				// bean null and leads to groupHistoryFail.
				String decode = Des3.decode(postMsg);
				bean = jp.getGroupHistoryListBean(decode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null) {
				// Copies the caller's flag onto the bean, so the listener receives it together
				// with the page.
				bean.setRefresh(isRefresh);
				handler.sendMessage(handler.obtainMessage(GROUPHISTORY_SUCCESS, bean));
			} else {
				handler.sendMessage(handler.obtainMessage(GROUPHISTORY_FAIL));
			}
		}
	}

	/**
	 * 提交话题结果回调
	 */
	public interface TopicReleaseListener {
		/**
		 * Called directly by the upload runs on their worker thread, and also through the handler
		 * when it is registered with setTopicReleaseListener.
		 */
		public void onTopicReleaseSuccess(TopicBean topic, boolean flag);
	}

	/**
	 * 获取指定地区几列表数据回调接口
	 */
	public interface TopicGetCountryListListener {
		/**
		 * isSuccess false always comes with a null list. A success list begins with the synthetic
		 * entry that TopicCountryListRun adds.
		 */
		public void onGetCountryListGet(boolean isSuccess, List<CircleBean> circleCountryBeanList);
	}

	/**
	 * 话题赞状态改变通知接口
	 */
	public interface TopicZanCountChangeListener {
		/**
		 * The first argument holds success. On success it comes with a bean and the caller's
		 * position, and on failure with null and -1.
		 */
		public void onTopicZanCountChanged(boolean isAddPraise, TopicPraiseBean topicPraiseResult, int position);
	}

	/**
	 * 话题评论数改变通知接口
	 */
	public interface TopicReviewCountChangeListener {
		/**
		 * Receives exactly the two ints given to notityReviewCountChanged.
		 */
		public void onTopicReviewCountChanged(int topicID, int reviewCount);
	}

	/**
	 * 删除评论结果接口
	 */
	public interface TopicReviewDeleteListener {
		/**
		 * On failure the bean is null and the position is 0.
		 */
		public void onTopicReviewDeleteFinish(CommentDelBean bean, int position, boolean isSuccess);
	}

	/**
	 * 删除话题结果接口
	 */
	public interface TopicDeleteListener {
		/**
		 * On failure the bean is null and the position is 0.
		 */
		public void onTopicDeleteFinish(MessageDelBean bean, int position, boolean isSuccess);
	}

	/**
	 * 删除详细页面话题结果接口
	 */
	public interface DetailTopicDeleteListener {
		/**
		 * On failure the bean is null.
		 */
		public void onDetailTopicDeleteFinish(MessageDelBean bean, boolean isSuccess);
	}

	/**
	 * 发送转发状态结果回调
	 */
	public interface SendReviewListener {
		/**
		 * When flag is false, the bean is null.
		 */
		public void onReviewSendFinish(TopicReviewSendReturnBean bean, boolean flag);
	}
}
