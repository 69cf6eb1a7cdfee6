/*
 * Drives the main feedback-list screen: it loads paged feedback records from an HTTP service,
 * shows them in a RecyclerView, and lets the user narrow them through four dropdown tabs and a
 * filter drawer, then select rows to delete, confirm or change their resolve state. Every list
 * load goes through one of three request routes, chosen from currentUser and from whether
 * dropdownSelections holds a "username" key. Responses come back through parseResponseJson or
 * parseResponseJsonForOther, which append rows on the UI thread and set the footer state.
 * dropdownSelections is the parameter map that dropdown changes, drawer submits, searches and
 * paging all read and write, so later page loads repeat the current filters. Failures and finished
 * batch operations are routed into mHandler messages, and a broadcast receiver reloads the list
 * when another screen signals a change.
 */
package me.dalritra.operationrecordsheet.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;
import com.operationrecordsheet.R;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.dalritra.operationrecordsheet.DropdownMenu.DropdownButton;
import me.dalritra.operationrecordsheet.DropdownMenu.DropdownItemObject;
import me.dalritra.operationrecordsheet.DropdownMenu.DropdownListItemView;
import me.dalritra.operationrecordsheet.DropdownMenu.DropdownListView;
import me.dalritra.operationrecordsheet.FlexMenu.DensityUtils;
import me.dalritra.operationrecordsheet.FlexMenu.FlexRadioGroup;
import me.dalritra.operationrecordsheet.adapter.FeedbackAdapter;
import me.dalritra.operationrecordsheet.bean.FeedbackModel;
import me.dalritra.operationrecordsheet.refreshview.CustomSwipeRefreshLayout;
import me.dalritra.operationrecordsheet.utils.BitmapAndStringUtils;
import me.dalritra.operationrecordsheet.utils.DateUtils;
import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;
import me.dalritra.operationrecordsheet.utils.OperatConstant;
import me.dalritra.operationrecordsheet.view.BasePopupWindow;

/**
 * Activity that owns all list, filter and selection state; it is also the click listener for the
 * drawer headers, the bottom menu, the title bar and the popup options, and the shared listener
 * for the expand and collapse animations.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
	Animation.AnimationListener,CustomSwipeRefreshLayout.OnRefreshListener{

	private DropdownButton chooseUser, chooseResolve, chooseConfirm, chooseFeedback;
	private TextView choose;
	private DropdownListView dropdownUser, dropdownResolve, dropdownConfirm, dropdownFeedback;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private FeedbackAdapter adapter;
	private Animation dropdown_in, dropdown_out, dropdown_mask_out;
	private View mask;
	private ProgressBar loadingbar;
	private RelativeLayout drawContent, empty;
	private DrawerLayout mDrawerLayout;
	private EditText etSearch;
	private TextView tvSearch, confirm, delete, update;
	private FlexRadioGroup fblFilterPlatform, fblFilterType, fblFilterStructure, fblFilterFunctions, fblFilterLevel,
		fblFilterResolve, fblFilterConfirm;
	/**
	 * Maps a filter group's view id to true when that group is collapsed; createRadioButton stores
	 * false for each group it fills, so every group starts expanded.
	 */
	private SparseBooleanArray isCollapses;
	private Animation animExpand, animCollapse;
	/**
	 * View id of the group most recently toggled by startAnim; the animation callbacks read it to
	 * know which group to show or hide.
	 */
	private int currentAnimId;
	private Drawable dropUp, dropDown;
	private String[] filterPlatforms, filterTypes, filterStructures,
		filterStructures1, filterStructures2, filterFunctions, filterLevel, filterResolve, filterConfirm;
    private LinearLayout tabs,llMenu;
	/**
	 * Main-thread handler that network callbacks and response parsers post to, so UI changes
	 * happen on the thread that owns the views; message 0 ends a batch operation, 1 and 2 switch
	 * the user tab during the empty-result fallback, and 3 reports a failed request.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// Sent after a confirm, delete or state update succeeds; the stored positions
				// would point at the wrong rows once the list reloads, so the selection is cleared
				// and multi-select mode is left before reloading.
				case 0:
					//操作成功后清空选择并重新加载
					positionSet.clear();
					adapter.setOptionAll(false);
					checkAll = false;
					hideBottomMenu();
					reloadFeedbackList();
					break;
				// Cases 1 and 2 only move the user dropdown to TYPE_ME or TYPE_OTHER;
				// parseResponseJson issues the matching request itself.
				case 1:
					dropdownButtonsController.check(chooseUser, ID_TYPE_ME);
					break;
				case 2:
					dropdownButtonsController.check(chooseUser, ID_TYPE_OTHER);
					break;
				// Resetting isLoading here lets the scroll listener try the next page again after
				// a failure.
				case 3:
					//网络请求失败
					showProgress(false);
					isLoading = false;
					Toast.makeText(MainActivity.this, getString(R.string.httpfail), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
    /**
     * Parallel label and id arrays: index i of a label array matches index i of its id array, and
     * DropdownButtonsController.check uses the index to pick the id to bind, e.g. index 2 of
     * ID_RESOLVE is ID_RESOLVE_NO (12).
     */
    private String[] RESOLVE = new String[] {RESOLVE_ALL,RESOLVE_YES,RESOLVE_NO,RESOLVE_NOT};
    private Integer [] ID_RESOLVE = new Integer[] {ID_RESOLVE_ALL,ID_RESOLVE_YES,ID_RESOLVE_NO,ID_RESOLVE_NOT};
    private String[] CONFIRM = new String[] {CONFIRM_ALL,CONFIRM_YES,CONFIRM_NO};
    private Integer [] ID_CONFIRM = new Integer[] {ID_CONFIRM_ALL,ID_CONFIRM_YES,ID_CONFIRM_NO};
    private String [] FEEDBACK = new String[] {FEEDBACK_ALL,FEEDBACK_ASK,FEEDBACK_BETTER,FEEDBACK_UPLOAD};
    private Integer [] ID_FEEDBACK = new Integer[]{ID_FEEDBACK_ALL,ID_FEEDBACK_ASK,ID_FEEDBACK_BETTER,ID_FEEDBACK_UPLOAD};
	/**
	 * Indexed by the user-tab position 0, 1, 2; since ID_TYPE_MY..ID_TYPE_OTHER are 0..2, each
	 * index here equals the id it holds.
	 */
	private Integer [] ID_TYPE = new Integer[]{ID_TYPE_MY,ID_TYPE_ME,ID_TYPE_OTHER};
	/**
	 * Stays false until the role lookup in getIsAdamin answers; while it is false only the
	 * resolver or submitter of an item may select it.
	 */
	private boolean isAdamin;
	/**
	 * One-shot flags for the first load's fallback chain in parseResponseJson: an empty TYPE_MY
	 * result moves on to TYPE_ME, and an empty TYPE_ME result moves on to TYPE_OTHER.
	 */
	boolean firstLoad = true,secondLoad = true;
	private List<FeedbackModel> feedbackList = new ArrayList<>();
	private DropdownButtonsController dropdownButtonsController = new DropdownButtonsController();
	TextView title,left,right;
	ImageView back,menu;
	private TopRightMenu mTopRightMenu;
	/**
	 * True while multi-select mode is on (checkboxes and bottom menu shown), not when every row is
	 * selected.
	 */
	boolean checkAll;
	/**
	 * Adapter positions of the selected rows; getIds turns them into record ids, and they become
	 * invalid when feedbackList is cleared, so every operation that reloads also empties this set.
	 */
	private Set<Integer> positionSet = new HashSet<>();
	private String resolvetelphone = "";
	/**
	 * Request parameters shared by all list loads: "username" marks the TYPE_MY or TYPE_ME scope,
	 * "page" the page to fetch, plus any search text and filter values whose keys are the dropdown
	 * titles or drawer field names.
	 */
	private Map<String,String> dropdownSelections = new HashMap<>();
	private FloatingActionButton mFloatBtn;
	/**
	 * Last fully or partly visible adapter position, updated on every scroll and compared with the
	 * item count to detect the end of the list.
	 */
	private int lastVisibleItem;
	private BasePopupWindow popupWindow;
	private TextView pop1,pop2,pop3;
	/**
	 * Label of the selected user tab (TYPE_MY, TYPE_ME or TYPE_OTHER); unlike dropdownSelections
	 * it keeps the label, not the user name.
	 */
	private String currentUser;
	private CustomSwipeRefreshLayout swipeRefreshLayout;

    private FeedbackBroadRecevier recevier;

	/**
	 * Guards against starting a second page load while one is pending; set by the scroll listener
	 * and cleared when a response is applied or a request fails.
	 */
	private boolean isLoading;

	private static final String TYPE_MY = "待我解决";
	private static final String TYPE_ME = "我提出的";
	private static final String TYPE_OTHER = "其他用户";
	private static final String RESOLVE_ALL = "全部";
	private static final String RESOLVE_YES = "已解决";
	private static final String RESOLVE_NO = "未解决";
	private static final String RESOLVE_NOT = "暂缓解决";
	private static final String CONFIRM_ALL = "全部";
	private static final String CONFIRM_YES = "已确认";
	private static final String CONFIRM_NO = "未确认";
	private static final String FEEDBACK_ALL = "全部";
	private static final String FEEDBACK_ASK = "产品咨询";
	private static final String FEEDBACK_BETTER = "产品改进";
	private static final String FEEDBACK_UPLOAD = "问题申报";

	/**
	 * Ids are grouped by tens per dropdown (0-2 user, 10-13 resolve, 20-22 confirm, 30-33
	 * category) so no two dropdown items share an id.
	 */
	private static final int ID_TYPE_MY = 0;
	private static final int ID_TYPE_ME = 1;
	private static final int ID_TYPE_OTHER = 2;
	private static final int ID_RESOLVE_ALL = 10;
	private static final int ID_RESOLVE_YES = 11;
	private static final int ID_RESOLVE_NO = 12;
	private static final int ID_RESOLVE_NOT = 13;
	private static final int ID_CONFIRM_ALL = 20;
	private static final int ID_CONFIRM_YES = 21;
	private static final int ID_CONFIRM_NO = 22;
	private static final int ID_FEEDBACK_ALL = 30;
	private static final int ID_FEEDBACK_ASK = 31;
	private static final int ID_FEEDBACK_BETTER = 32;
	private static final int ID_FEEDBACK_UPLOAD = 33;
	/**
	 * Rows per page; totlePage is derived from the server's total count with this size.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * One-based page number sent as "page"; every fresh load resets it to 1 and the scroll
	 * listener increments it.
	 */
	private int page = 1;
	private int totlePage;
	private int count;

    /**
     * The user name and phone come from the launching intent and are stored in OperatConstant
     * before getIsAdamin and the first load read them; initViews must run first because the first
     * load moves the user dropdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sheet);
        OperatConstant.username = getIntent().getStringExtra("username");
        OperatConstant.userPhone = getIntent().getStringExtra("userphone");
        getIsAdamin();
        initViews();
        // Seeds the scope key so the first routes and later reloads use the TYPE_MY branch.
        dropdownSelections.put("username", OperatConstant.username);
        getFeedbackListByPerson(OperatConstant.username);
        recevier =  new FeedbackBroadRecevier();
        // The receiver listens for this custom action and is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("me.dalritra.operationrecordsheet.activity");
        registerReceiver(recevier,filter);
    }

	/**
	 * Order matters: initDropdownMenu creates the tab views that initFilter attaches its click
	 * listener to.
	 */
	private void initViews() {
		initTitlebar();
		initDropdownMenu();
		setRecyclerView();
		initFilter();
		initBottomMenu();
	}

	/**
	 * Builds the normal title bar; left and right are reused by showBottomMenu as select-all and
	 * cancel buttons in multi-select mode.
	 */
	private void initTitlebar() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_main);
		back = (ImageView) relativeLayout.findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		title = (TextView) relativeLayout.findViewById(R.id.tv_title);
		title.setText(getString(R.string.title_main));
		menu = (ImageView) relativeLayout.findViewById(R.id.text_option);
		menu.setOnClickListener(this);
		menu.setVisibility(View.VISIBLE);
		left = (TextView) relativeLayout.findViewById(R.id.tv_left);
		right = (TextView) relativeLayout.findViewById(R.id.tv_right);
		right.setVisibility(View.GONE);
	}

	/**
	 * Bottom actions for multi-select mode; delete and confirm go through onClick, while update
	 * opens a popup of new resolve states.
	 */
	private void initBottomMenu() {
		delete = (TextView) findViewById(R.id.tv_bottom_delete);
		delete.setOnClickListener(this);
		confirm = (TextView) findViewById(R.id.tv_bottom_confirm);
		confirm.setOnClickListener(this);
		update = (TextView) findViewById(R.id.tv_bottom_update);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPopuWindow();
			}
		});
	}

	/**
	 * Configures pull-to-refresh, the list, the back-to-top button and paging on scroll.
	 */
	private void setRecyclerView() {
		loadingbar = (ProgressBar) findViewById(R.id.loadingBar);
		empty = (RelativeLayout) findViewById(R.id.rl_empty);
		swipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refreshlayout);
		swipeRefreshLayout.setRefreshMode(2);                                      //设置拉动刷新的方向
		swipeRefreshLayout.enableTopProgressBar(true);                             //设置顶部刷新进度条是否可见
		swipeRefreshLayout.enableTopRefreshingHead(true);                          //设置顶部刷新头是否可见
		swipeRefreshLayout.setmReturnToOriginalTimeout(200);                       //设置下拉多久后返回
		swipeRefreshLayout.setmRefreshCompleteTimeout(1000);                       //设置刷新完成后多久返回
		swipeRefreshLayout.setOnRefreshListener(this);                             //设置刷新回调
		llMenu = (LinearLayout) findViewById(R.id.ll_menu);

		// setHasFixedSize tells RecyclerView that adapter changes do not resize the list view
		// itself, so it can skip a layout pass.
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mFloatBtn = (FloatingActionButton) findViewById(R.id.floating_btn_main);
		mFloatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recyclerView.smoothScrollToPosition(0);
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
        adapter = new FeedbackAdapter(feedbackList);
        recyclerView.setAdapter(adapter);
        // The footer view is where the adapter shows the loading or no-more-data state set through
        // changeState.
        setFooterView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only when scrolling stops with the last adapter position visible
                // and no load pending; e.g. with 10 rows plus the footer, getItemCount is 11 and
                // lastVisibleItem must be 10.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+1 == adapter.getItemCount() && !isLoading){
                    if(page < totlePage){
                        Log.e("FeedbackPaging", "onScrollStateChanged: 进来了");
                        // Set before the delay so further idle scroll events during the 2-second
                        // wait do not queue more loads.
                        isLoading = true;
                        //加载下一页中
                        adapter.changeState(1);
                        // After a 2-second delay the page is advanced and getData sends the
                        // current dropdownSelections with the new page number.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                getData();
                            }
                        },2000);
                    }else{
                        //没有更多数据
                        adapter.changeState(2);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button appears once the first visible row is past position 2.
                if (layoutManager.findFirstVisibleItemPosition() > 2) {
                    mFloatBtn.setVisibility(View.VISIBLE);
                } else {
                    mFloatBtn.setVisibility(View.GONE);
                }
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });


		adapter.setOnItemClickListener(new FeedbackAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Outside multi-select mode a tap opens the detail screen for that row; inside it,
				// the tap toggles selection.
				if(!checkAll){
					Intent intent = new Intent(MainActivity.this,ActivityFeedbackDetail.class);
                    intent.putExtra("feedback",(Serializable)feedbackList.get(position));
					startActivity(intent);
				}else{
					addOrRemove(position);
				}
			}

			// A long press enters multi-select mode if it is not already on; it does not select
			// the pressed row.
			@Override
			public void onItemLongClick(View view, int position) {
				if(!checkAll){
					adapter.setOptionAll(true);
					checkAll = true;
					showBottomMenu();
				}
			}

			@Override
			public void checkboxClick(int position) {
				addOrRemove(position);
			}
		});
	}

	/**
	 * Fetches the next page using the same route rules as reloadFeedbackList; "page" is written
	 * into dropdownSelections first, so all three routes see it.
	 */
	private void getData() {
		dropdownSelections.put("page",page + "");
		// The "username" key plus the TYPE_MY label picks the first service; the same key with
		// TYPE_ME picks the second; anything else falls through to the list service for other
		// users.
		if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_MY)){
			OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedByUserByPaging",
				dropdownSelections, new HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						parseResponseJson(response);
					}

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(3);
					}
				});
		}else if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_ME)){
			OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackByUsernamePaging",
				dropdownSelections, new HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						parseResponseJson(response);
					}

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(3);
					}
				});
		}else{
			// The other-users route works on a copy so that resolveperson and telephone are not
			// left in dropdownSelections for the scoped routes.
			Map<String,String> param = new HashMap<>();
			param.putAll(dropdownSelections);
			param.put("resolveperson",OperatConstant.username);
			param.put("telephone", OperatConstant.userPhone);
			OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackListByPaging",
				param, new HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						parseResponseJsonForOther(response);
					}

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(3);
					}
				});
		}
	}

	/**
	 * Inflated with the RecyclerView as parent for layout params but not attached; the adapter
	 * decides where to show it.
	 */
	private void setFooterView(RecyclerView view) {
        View footer = LayoutInflater.from(this).inflate(R.layout.footer, view, false);
        adapter.setFooterView(footer);
	}

	/**
	 * Builds and shows the top-right menu each time the menu icon is tapped; position 0 opens the
	 * add screen, position 1 enters multi-select mode.
	 */
	private void initMenu() {
		mTopRightMenu = new TopRightMenu(this);

		List<MenuItem> menuItems = new ArrayList<>();
		menuItems.add(new MenuItem(R.mipmap.ic_launcher,getString(R.string.add)));
		menuItems.add(new MenuItem(R.mipmap.ic_launcher,getString(R.string.all_option)));

		mTopRightMenu
			.setHeight(300)     //默认高,根据需要进行调整
			.setWidth(260)      //默认宽,根据需要进行调整
			.showIcon(false)    //显示菜单图标,默认为true
			.dimBackground(true)        //背景变暗,默认为true
			.needAnimationStyle(true)   //显示动画,默认为true
			.setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
			.addMenuList(menuItems)
			.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position) {
					switch (position){
						case 0:
							Intent intent = new Intent(MainActivity.this,ActivityAdd.class);
							startActivity(intent);
							break;
						case 1:
							if(!checkAll){
								adapter.setOptionAll(true);
								checkAll = true;
								showBottomMenu();
							}
							break;
						default:
							break;
					}
				}
			})
			.showAsDropDown(menu, -150, 50);
	}

	/**
	 * Toggles selection of one row, but only if the user may act on it: an admin, a name in the
	 * item's comma-separated resolver list, or a submitter name containing the current user name.
	 */
	private void addOrRemove(int position){
        boolean isResolvesPerson = false;
		// The split trims whitespace around commas, so "u1 , u2" becomes ["u1", "u2"] and the
		// match against the user name is exact.
		if(feedbackList.get(position).getResolveperson()!=null){
            isResolvesPerson = Arrays.asList(feedbackList.get(position).getResolveperson().split("\\s*,\\s*")).contains(OperatConstant.username);
        }
        boolean isSubmitPerson = false;
        // This check uses contains on the submitter string, so it is a substring match rather than
        // an exact one.
        if(feedbackList.get(position).getUsername()!= null){
            isSubmitPerson = feedbackList.get(position).getUsername().contains(OperatConstant.username);
        }
        if(isAdamin || isResolvesPerson || isSubmitPerson){
			if(positionSet.contains(position)){
				positionSet.remove(position);
				feedbackList.get(position).setIsSelected(false);
			}else{
				positionSet.add(position);
				feedbackList.get(position).setIsSelected(true);
			}
			// The adapter redraws from each model's isSelected flag, which is kept in step with
			// positionSet here.
			adapter.notifyDataSetChanged();
			if(positionSet.size()==0 && !checkAll){
				adapter.setOptionAll(true);
				checkAll = true;
				llMenu.animate().alpha(1).translationYBy(llMenu.getHeight()).setDuration(500).start();
				setTabClickble(false);
			}
			// When every loaded row is selected, the left button switches to the cancel-all label.
			if(positionSet.size()==feedbackList.size()){
				left.setText(getString(R.string.cancelall));
			}
			title.setText(getString(R.string.select) + positionSet.size() + getString(R.string.xiang));
		}

	}

	/**
	 * Turns selected positions into record ids joined by ", ", e.g. positions for ids 7 and 9 give
	 * "7, 9"; an empty set gives "", which the callers treat as nothing selected. The order
	 * follows the set's iteration, not list order.
	 */
	private String getIds(HashSet positionSet){
		List<String> ids = new ArrayList<>();
		if(positionSet.size()!=0){
			Iterator iterator = positionSet.iterator();
			while (iterator.hasNext()){
				int position = (int) iterator.next();
				String id = feedbackList.get(position).getId();
				ids.add(id);
			}
		}
		// List.toString yields "[7, 9]"; stripping the brackets leaves the comma-separated id
		// string sent as the "id" parameter.
		return ids.toString().replace("[","").replace("]","");
	}

	/**
	 * Locks or unlocks the four dropdown tabs and the drawer opener together, used while loading
	 * and in multi-select mode.
	 */
	private void setTabClickble(boolean b){
		chooseUser.setClickable(b);
		chooseResolve.setClickable(b);
		chooseConfirm.setClickable(b);
		chooseFeedback.setClickable(b);
		choose.setClickable(b);
	}

	/**
	 * Finds the tab buttons and their lists, loads the dropdown animations and lets the controller
	 * bind the item lists.
	 */
	private void initDropdownMenu() {
        tabs = (LinearLayout) findViewById(R.id.tabs);
		mask = findViewById(R.id.mask);
		chooseUser = (DropdownButton) findViewById(R.id.chooseUser);
		chooseResolve = (DropdownButton) findViewById(R.id.chooseResolve);
		chooseConfirm = (DropdownButton) findViewById(R.id.chooseConfirm);
		chooseFeedback = (DropdownButton) findViewById(R.id.chooseFeedback);
		choose = (TextView) findViewById(R.id.choose);

		// Each button title doubles as the request parameter name that onSelectionChanged writes
		// into dropdownSelections.
		chooseUser.setTitle("username");
		chooseResolve.setTitle("resolveSatae");
		chooseConfirm.setTitle("confirmState");
		chooseFeedback.setTitle("feedbackClass");
		choose.setText(getString(R.string.filter));

		dropdownUser = (DropdownListView) findViewById(R.id.dropdownUser);
		dropdownResolve = (DropdownListView) findViewById(R.id.dropdownResolve);
		dropdownConfirm = (DropdownListView) findViewById(R.id.dropdownConfirm);
		dropdownFeedback = (DropdownListView) findViewById(R.id.dropdownFeedback);

		dropdown_in = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
		dropdown_mask_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);

		// init binds the lists and sets currentUser, so it must run after the views above are
		// found.
		dropdownButtonsController.init();

		// Tapping the dimmed mask closes the open list without changing any selection.
		mask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dropdownButtonsController.hide();
			}
		});
	}

	/**
	 * Sets up the filter drawer: search box, seven radio groups built from string arrays, clear
	 * and submit buttons, and collapsible section headers.
	 */
	private void initFilter() {
		drawContent = (RelativeLayout) findViewById(R.id.ll_filter);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locking the drawer closed stops swipe gestures from opening it; openDrawer below still
		// opens it programmatically.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(drawContent);
			}
		});

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setCursorVisible(true);
			}
		});
		tvSearch = (TextView) findViewById(R.id.tv_search);
		// Search runs immediately with only the search text, the page and the scope fields; other
		// drawer choices are not sent by this button.
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
	public void onClick(View v) {
				if(TextUtils.isEmpty(etSearch.getText())){
					Toast.makeText(MainActivity.this,getString(R.string.searchtip),Toast.LENGTH_SHORT).show();
				}else{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
					mDrawerLayout.closeDrawers();
					showProgress(true);
					// A search replaces the list, so rows are cleared and paging restarts at page
					// 1 before the request.
					feedbackList.clear();
					page = 1;
					Map<String,String> parm = new HashMap<>();
					parm.put("search",etSearch.getText().toString());
					parm.put("page",page + "");
					// Stored in dropdownSelections so later pages and reloads keep the search
					// term.
					dropdownSelections.put("search",etSearch.getText().toString());
					dropdownSelections.put("page",page + "");
					if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_MY)){
						parm.put("username",OperatConstant.username);
						OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedByUserByPaging",
							parm, new HttpCallbackListener() {
								@Override
								public void onFinish(String response) {
                                    parseResponseJson(response);
                                }

								@Override
								public void onError(Exception e) {
									mHandler.sendEmptyMessage(3);
								}
							});
					}else if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_ME)){
						parm.put("username",OperatConstant.username);
						OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackByUsernamePaging",
							parm, new HttpCallbackListener() {
								@Override
								public void onFinish(String response) {
                                    parseResponseJson(response);
                                }

								@Override
					public void onError(Exception e) {
									mHandler.sendEmptyMessage(3);
								}
							});
					}else{
						parm.put("resolveperson",OperatConstant.username);
						parm.put("telephone", OperatConstant.userPhone);
						OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackListByPaging",
							parm, new HttpCallbackListener() {
								@Override
								public void onFinish(String response) {
                                    parseResponseJson(response);
                                }

								@Override
					public void onError(Exception e) {
									mHandler.sendEmptyMessage(3);
								}
							});
					}

				}

			}
		});
		// The platform group uses the fbl_filter_price layout id; its header is tv_price in
		// onClick.
		fblFilterPlatform = (FlexRadioGroup) findViewById(R.id.fbl_filter_price);
		fblFilterType = (FlexRadioGroup) findViewById(R.id.fbl_filter_type);
		fblFilterStructure = (FlexRadioGroup) findViewById(R.id.fbl_filter_structure);
		fblFilterFunctions = (FlexRadioGroup) findViewById(R.id.fbl_filter_functions);
		fblFilterLevel = (FlexRadioGroup) findViewById(R.id.fbl_filter_level);
		fblFilterResolve = (FlexRadioGroup) findViewById(R.id.fbl_filter_resolve);
		fblFilterConfirm = (FlexRadioGroup) findViewById(R.id.fbl_filter_confirm);

		findViewById(R.id.btn_clear).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		// Filled by createRadioButton as each group is built.
		isCollapses = new SparseBooleanArray();

		// Rebuilds the structure options from the checked type: the first type or none uses
		// filterStructures, the second uses filterStructures1, any other uses filterStructures2.
		fblFilterType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton rbType = (RadioButton) findViewById(fblFilterType.getCheckedRadioButtonId());
				String text = rbType == null ? null : rbType.getText().toString();
				if(text==null || text.equals(filterTypes[0])){
					createRadioButton(filterStructures,fblFilterStructure);
				}else if(text.equals(filterTypes[1])){
					createRadioButton(filterStructures1,fblFilterStructure);
				}else{
					createRadioButton(filterStructures2,fblFilterStructure);
				}
			}
		});

		// The type-to-structure choice relies on the order of the feedbackclass array matching the
		// three detailtype arrays.
		filterPlatforms = getStringArray(R.array.theplatform);
		filterTypes = getStringArray(R.array.feedbackclass);
		filterStructures = getStringArray(R.array.detailtype1);
		filterStructures1 = getStringArray(R.array.detailtype2);
		filterStructures2 = getStringArray(R.array.detailtype3);
		filterFunctions = getStringArray(R.array.functions);
		filterLevel = getStringArray(R.array.priority);
		filterResolve = getStringArray(R.array.resolvestate);
		filterConfirm = getStringArray(R.array.confirmstate);
		createRadioButton(filterPlatforms, fblFilterPlatform);
		createRadioButton(filterTypes, fblFilterType);
		createRadioButton(filterStructures, fblFilterStructure);
		createRadioButton(filterFunctions, fblFilterFunctions);
		createRadioButton(filterLevel, fblFilterLevel);
		createRadioButton(filterResolve, fblFilterResolve);
		createRadioButton(filterConfirm, fblFilterConfirm);
		findViewById(R.id.tv_price).setOnClickListener(this);
		findViewById(R.id.tv_type).setOnClickListener(this);
		findViewById(R.id.tv_structure).setOnClickListener(this);
		findViewById(R.id.tv_functions).setOnClickListener(this);
		findViewById(R.id.tv_level).setOnClickListener(this);
		findViewById(R.id.tv_resolve).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);

		// Both animations share this activity as listener and keep their end state, so a collapsed
		// group stays collapsed until expanded again.
		animExpand = AnimationUtils.loadAnimation(this, R.anim.expand);
		animExpand.setAnimationListener(this);
		animExpand.setFillAfter(true);
		animCollapse = AnimationUtils.loadAnimation(this, R.anim.collapse);
		animCollapse.setAnimationListener(this);
		animCollapse.setFillAfter(true);
	}



	/**
	 * Initial load for the TYPE_MY scope; it also sets the user dropdown to that tab before the
	 * request.
	 */
	private void getFeedbackListByPerson(String username) {
		// ID_TYPE_MY is 0, so it serves here as the tab index that check expects.
		dropdownButtonsController.check(chooseUser,ID_TYPE_MY);
		Map<String,String> param = new HashMap<>();
		param.put("username",username);
		param.put("page",page + "");
		showProgress(true);
		OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedByUserByPaging",
			param, new HttpCallbackListener() {
				@Override
				public void onFinish(String response) {
                    parseResponseJson(response);
                }

				@Override
				public void onError(Exception e) {
					mHandler.sendEmptyMessage(3);
				}
			});
	}

	/**
	 * Second step of the first-load fallback: fetches the user's own submissions and parses them
	 * with the same method, where secondLoad decides whether to go on to other users.
	 */
	private void getFeedByUsername(String username) {
		Map<String,String> param = new HashMap<>();
		param.put("username",username);
		param.put("page",page + "");
		OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackByUsernamePaging",
			param, new HttpCallbackListener() {
				@Override
				public void onFinish(String response) {
                    parseResponseJson(response);
                }

				@Override
				public void onError(Exception e) {
					mHandler.sendEmptyMessage(3);
				}
			});
	}

	/**
	 * Last step of the fallback, fetching records for other users with the resolver name and
	 * phone.
	 */
	private void getFeedbackList() {
		Map<String,String> param = new HashMap<>();
		param.put("resolveperson",OperatConstant.username);
		param.put("telephone", OperatConstant.userPhone);
		param.put("page",page + "");
		OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackListByPaging",
			param, new HttpCallbackListener() {
				@Override
				public void onFinish(String response) {
					parseResponseJsonForOther(response);
				}

				@Override
	public void onError(Exception e) {
					mHandler.sendEmptyMessage(3);
				}
			});
	}

	/**
	 * Parses a scoped list response from Envelope.Body; a missing envelope, a null response or a
	 * status other than "1" is reported through message 3.
	 */
	private void parseResponseJson(String response) {
		if(response!=null){
			JSONObject jsonObject = JSON.parseObject(response);
            if(jsonObject.get("Envelope")==null){
                mHandler.sendEmptyMessage(3);
            }else{
                String state = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getString("status");
                if(state.equals("1")){
					count = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getJSONObject("result").
						getInteger("counts");
					// Ceiling division with a floor of 1, e.g. count 23 gives (23 + 9) / 10 = 3
					// pages, count 10 gives 1, and count 0 gives max(1, 0) = 1, so page 1 is
					// always the last page of an empty result.
					totlePage = Math.max(1, (count + PAGESIZE - 1) / PAGESIZE);

					// On the very first response an empty TYPE_MY result switches the tab to
					// TYPE_ME and fetches it instead of showing an empty list; a non-empty first
					// result turns off the second fallback step.
					if(firstLoad){
                        firstLoad = false;
						if(count == 0){
                            mHandler.sendEmptyMessage(1);
							//获取我提出的数据
							getFeedByUsername(OperatConstant.username);
							return;
                        }else{
                            secondLoad = false;
                        }
                    }
                    // Reached after the switch to TYPE_ME: if that is empty too, the tab moves to
                    // TYPE_OTHER and the other-users list is fetched; either way this step runs
                    // once.
                    if(secondLoad){
						secondLoad = false;
						if(count == 0){
                            mHandler.sendEmptyMessage(2);
							//获取其他用户数据
							getFeedbackList();
							return;
                        }
                    }
					// Rows are built off the UI thread into a temporary list and only appended to
					// feedbackList inside runOnUiThread, so the adapter's list changes on the main
					// thread.
					List<FeedbackModel> temFeedbackList = new ArrayList<>();
					if(count > 0){
						JSONArray jsonArray = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getJSONObject("result").getJSONArray
							("pageData");
						// The image cache keyed by record id is reset only on the first page, so
						// later pages add to it.
						if(page == 1){
							BitmapAndStringUtils.imageMap.clear();
						}
						for (int i =0;i<jsonArray.size();i++){
							JSONObject jb = jsonArray.getJSONObject(i);

							String affectbussystem = jb.getString("affectbussystem");
							String confirmdate = jb.getString("confirmdate");
							String confirmstate = jb.getString("confirmstate");
							String detailtype = jb.getString("detailtype");
							String email = jb.getString("email");
							String feedbackclass = jb.getString("feedbackclass");
							String feedbackcontent = jb.getString("feedbackcontent");
							String functionclass = jb.getString("functionclass");
							String id = jb.getString("id");
							String priority = jb.getString("priority");
							String resolvedate = jb.getString("resolvedate");
							String resolveperson = jb.getString("resolveperson");
							// The server field is read as "resolvesatae" and stored as
							// resolvestatae.
							String resolvestatae = jb.getString("resolvesatae");
							String resolvetelphone = jb.getString("resolvetelphone");
							String submittime = jb.getString("submittime");
							String telephone = jb.getString("telephone");
							String theplatform = jb.getString("theplatform");
							String username = jb.getString("username");
							String finalrevisionperson = jb.getString("finalrevisionperson");
							String finalrevisiondate = jb.getString("finalrevisiondate");
							String enclosure = jb.getString("enclosure");
							String remark = jb.getString("remark");
							String	picture = jb.getString("picture");

							// Picture data is kept in BitmapAndStringUtils.imageMap by id and is
							// not set on the model.
							BitmapAndStringUtils.imageMap.put(id,picture);

							FeedbackModel feedback = new FeedbackModel();
							feedback.setAffectbussystem(affectbussystem);
							// Confirm, submit and final-revision dates pass through
							// DateUtils.getStringDate; resolvedate is kept as received.
							feedback.setConfirmdate(DateUtils.getStringDate(confirmdate));
							feedback.setConfirmstate(confirmstate);
							feedback.setDetailtype(detailtype);
							feedback.setEmail(email);
							feedback.setFeedbackclass(feedbackclass);
							feedback.setFeedbackcontent(feedbackcontent);
							feedback.setFunctionclass(functionclass);
							feedback.setId(id);
							feedback.setPriority(priority);
							feedback.setResolvedate(resolvedate);
							feedback.setResolveperson(resolveperson);
							feedback.setResolvestatae(resolvestatae);
							feedback.setResolvetelphone(resolvetelphone);
							feedback.setSubmittime(DateUtils.getStringDate(submittime));
							feedback.setTelephone(telephone);
							feedback.setTheplatform(theplatform);
							feedback.setUsername(username);
							feedback.setFinalrevisiondate(DateUtils.getStringDate(finalrevisiondate));
							feedback.setFinalrevisionperson(finalrevisionperson);
							feedback.setEnclosure(enclosure);
							feedback.setRemark(remark);

							temFeedbackList.add(feedback);
						}
					}
					// Shared UI step: append rows, toggle the empty view, end the loading state
					// and set the footer from the current page.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							feedbackList.addAll(temFeedbackList);

							if(feedbackList.isEmpty()){
								empty.setVisibility(View.VISIBLE);
							}else{
								empty.setVisibility(View.GONE);
							}
							showProgress(false);

                            isLoading = false;

                            // Footer state 2 (no more data) when this page is the last one;
                            // otherwise state 0 so the scroll listener can load more.
                            adapter.setTotalPage(count);
                            if(totlePage == page){
                                //没有更多数据
                                adapter.changeState(2);

                            }else {
                                adapter.changeState(0);
                            }

							adapter.notifyDataSetChanged();
						}
					});
				}else{
					mHandler.sendEmptyMessage(3);
				}
			}
		}else{
			mHandler.sendEmptyMessage(3);
		}

	}

	/**
	 * Parses the other-users list response; it repeats parseResponseJson's row mapping without the
	 * first-load fallback, and keeps confirmdate as received.
	 */
	private void parseResponseJsonForOther(String response) {
		if(response!=null){
			JSONObject jsonObject = JSON.parseObject(response);
            if(jsonObject.get("Envelope")==null){
                mHandler.sendEmptyMessage(3);
            }else{
                String state = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getString("status");
                if(state.equals("1")){
					count = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getJSONObject("result").
						getInteger("counts");
					// Same page-count rule as in parseResponseJson, e.g. 31 records give 4 pages.
					totlePage = Math.max(1, (count + PAGESIZE - 1) / PAGESIZE);
					List<FeedbackModel> temFeedbackList = new ArrayList<>();
					if(count > 0){
						JSONArray jsonArray = jsonObject.getJSONObject("Envelope").getJSONObject("Body")
							.getJSONObject("result").getJSONArray("pageData");
						if(page == 1){
							BitmapAndStringUtils.imageMap.clear();
						}
						for (int i =0;i<jsonArray.size();i++){
							JSONObject jb = jsonArray.getJSONObject(i);

							String affectbussystem = jb.getString("affectbussystem");
							String confirmdate = jb.getString("confirmdate");
							String confirmstate = jb.getString("confirmstate");
							String detailtype = jb.getString("detailtype");
							String email = jb.getString("email");
							String feedbackclass = jb.getString("feedbackclass");
							String feedbackcontent = jb.getString("feedbackcontent");
							String functionclass = jb.getString("functionclass");
							String id = jb.getString("id");
							String priority = jb.getString("priority");
							String resolvedate = jb.getString("resolvedate");
							String resolveperson = jb.getString("resolveperson");
							String resolvestatae = jb.getString("resolvesatae");
							String resolvetelphone = jb.getString("resolvetelphone");
							String submittime = jb.getString("submittime");
							String telephone = jb.getString("telephone");
							String theplatform = jb.getString("theplatform");
							String username = jb.getString("username");
							String finalrevisionperson = jb.getString("finalrevisionperson");
							String finalrevisiondate = jb.getString("finalrevisiondate");
							String enclosure = jb.getString("enclosure");
							String remark = jb.getString("remark");
							String	picture = jb.getString("picture");

							BitmapAndStringUtils.imageMap.put(id,picture);

							FeedbackModel feedback = new FeedbackModel();
							feedback.setAffectbussystem(affectbussystem);
							feedback.setConfirmdate(confirmdate);
							feedback.setConfirmstate(confirmstate);
							feedback.setDetailtype(detailtype);
							feedback.setEmail(email);
							feedback.setFeedbackclass(feedbackclass);
							feedback.setFeedbackcontent(feedbackcontent);
							feedback.setFunctionclass(functionclass);
							feedback.setId(id);
							feedback.setPriority(priority);
							feedback.setResolvedate(resolvedate);
							feedback.setResolveperson(resolveperson);
							feedback.setResolvestatae(resolvestatae);
							feedback.setResolvetelphone(resolvetelphone);
							feedback.setSubmittime(DateUtils.getStringDate(submittime));
							feedback.setTelephone(telephone);
							feedback.setTheplatform(theplatform);
							feedback.setUsername(username);
							feedback.setFinalrevisiondate(DateUtils.getStringDate(finalrevisiondate));
							feedback.setFinalrevisionperson(finalrevisionperson);
							feedback.setEnclosure(enclosure);
							feedback.setRemark(remark);
							temFeedbackList.add(feedback);
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Dropping "username" keeps later loads on the other-users route until
							// a TYPE_MY or TYPE_ME selection writes it again.
							dropdownSelections.remove("username");
							feedbackList.addAll(temFeedbackList);

							if(feedbackList.isEmpty()){
								empty.setVisibility(View.VISIBLE);
							}else{
								empty.setVisibility(View.GONE);
							}
							showProgress(false);
							isLoading = false;

							adapter.setTotalPage(count);
							if(totlePage == page){
								//没有更多数据
								adapter.changeState(2);

							}else {
								adapter.changeState(0);

							}

                            adapter.notifyDataSetChanged();
						}
					});
				}else{
					mHandler.sendEmptyMessage(3);
				}
			}
        }else{
            mHandler.sendEmptyMessage(3);
        }
    }

	/**
	 * Waits 2 seconds, reloads page 1 with the current filters and then tells the refresh layout
	 * to finish its animation.
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadFeedbackList();
				swipeRefreshLayout.onRefreshingComplete();
			}
		},2000);
	}

	/**
	 * Starts over at page 1 with all current filters; the list is cleared first so the parsers'
	 * append rebuilds it from scratch.
	 */
	private void reloadFeedbackList(){
		feedbackList.clear();
		showProgress(true);
		page = 1;
		// Written into dropdownSelections because the scoped routes send that map as it is.
		dropdownSelections.put("page",page + "");
		if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_MY)){
			OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedByUserByPaging",
				dropdownSelections, new HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						parseResponseJson(response);
					}

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(3);
					}
				});
		}else if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_ME)){
			OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackByUsernamePaging",
				dropdownSelections, new HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						parseResponseJson(response);
					}

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(3);
					}
				});
		}else{
			// Copies the shared map so the resolver fields are added only to this request.
			Map<String,String> param = new HashMap<>();
			param.putAll(dropdownSelections);
			param.put("resolveperson",OperatConstant.username);
			param.put("telephone", OperatConstant.userPhone);
			OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackListByPaging",
				param, new HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
						parseResponseJsonForOther(response);
					}

					@Override
		public void onError(Exception e) {
						mHandler.sendEmptyMessage(3);
					}
				});
		}
	}

    /**
     * Container for the four dropdown lists: shows one list at a time under a mask, turns a picked
     * item into a request parameter, and can select an item programmatically through check.
     */
    private class DropdownButtonsController implements DropdownListView.Container {
        /**
         * The list currently shown, or null when none is open; the mask-out listener resets the
         * views only when this is null.
         */
        private DropdownListView currentDropdownList;
        private List<DropdownItemObject> datasetType = new ArrayList<>();
        private List<DropdownItemObject> datasetResolve = new ArrayList<>();
        private List<DropdownItemObject> datasetConfirm = new ArrayList<>();
        private List<DropdownItemObject> datasetOrder = new ArrayList<>();

        /**
         * Opening a list first hides the one already open and unchecks its button, so at most one
         * list is visible.
         */
        @Override
        public void show(DropdownListView view) {
            if (currentDropdownList != null) {
                currentDropdownList.clearAnimation();
                currentDropdownList.startAnimation(dropdown_out);
                currentDropdownList.setVisibility(View.GONE);

                currentDropdownList.button.setChecked(false);
            }
            currentDropdownList = view;

            mask.clearAnimation();
            mask.setVisibility(View.VISIBLE);

            currentDropdownList.clearAnimation();
            currentDropdownList.startAnimation(dropdown_in);
            currentDropdownList.setVisibility(View.VISIBLE);

            currentDropdownList.button.setChecked(true);
        }

        /**
         * Plays the close animations; the final hiding is done by reset when the mask-out
         * animation ends.
         */
        @Override
        public void hide() {
            if (currentDropdownList != null) {

                currentDropdownList.clearAnimation();
                currentDropdownList.startAnimation(dropdown_out);

                currentDropdownList.button.setChecked(false);

                mask.clearAnimation();
                mask.startAnimation(dropdown_mask_out);
            }
            currentDropdownList = null;
        }

        /**
         * A picked item restarts the list at page 1: the button title becomes the parameter key
         * and the item text its value, and the same three-route rule as reloadFeedbackList sends
         * the request.
         */
        @Override
        public void onSelectionChanged(DropdownButton button, DropdownListItemView view) {
			feedbackList.clear();
			page = 1;
			dropdownSelections.put("page",page + "");
			showProgress(true);
            String key = button.getTitle();
            String value = view.getText().toString();
			// Only the user tab changes currentUser, which keeps the tab label rather than the
			// user name.
			if(key.equals("username")){
				currentUser = value;
			}
			// Both the TYPE_MY and TYPE_ME labels are sent as the user name; the two are told
			// apart by currentUser.
			if(value.equals(TYPE_MY) || value.equals(TYPE_ME)){
				value = OperatConstant.username;
			}
			// The key is removed first, so an "all" choice or the TYPE_OTHER label, which are not
			// put back, clears that filter; e.g. RESOLVE_YES on the resolve tab stores
			// "resolveSatae" = RESOLVE_YES, and RESOLVE_ALL then removes it.
			dropdownSelections.remove(key);
			if(!value.contains("全部") && !value.contains("其他用户")){
				dropdownSelections.put(key,value);
			}

			if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_MY)){
				OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedByUserByPaging",
					dropdownSelections, new HttpCallbackListener() {
						@Override
						public void onFinish(String response) {
                            parseResponseJson(response);
                        }

						@Override
					public void onError(Exception e) {
							mHandler.sendEmptyMessage(3);
						}
					});
			}else if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_ME)){
				OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackByUsernamePaging",
					dropdownSelections, new HttpCallbackListener() {
						@Override
						public void onFinish(String response) {
                            parseResponseJson(response);
                        }

						@Override
					public void onError(Exception e) {
							mHandler.sendEmptyMessage(3);
						}
					});
			}else{
				Map<String,String> param = new HashMap<>();
				param.putAll(dropdownSelections);
				param.put("resolveperson",OperatConstant.username);
				param.put("telephone", OperatConstant.userPhone);
				OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackListByPaging",
					param, new HttpCallbackListener() {
						@Override
						public void onFinish(String response) {
                            parseResponseJsonForOther(response);
                        }

						@Override
					public void onError(Exception e) {
							mHandler.sendEmptyMessage(3);
						}
					});
			}
        }

        /**
         * Unchecks every tab, hides every list and the mask, and cancels their animations; used at
         * start-up and after the mask fades out.
         */
        void reset() {
            chooseUser.setChecked(false);
            chooseResolve.setChecked(false);
            chooseConfirm.setChecked(false);
            chooseFeedback.setChecked(false);

            dropdownUser.setVisibility(View.GONE);
            dropdownResolve.setVisibility(View.GONE);
            dropdownConfirm.setVisibility(View.GONE);
            dropdownFeedback.setVisibility(View.GONE);

            mask.setVisibility(View.GONE);
            dropdownUser.clearAnimation();
            dropdownResolve.clearAnimation();
            dropdownConfirm.clearAnimation();
            dropdownFeedback.clearAnimation();
            mask.clearAnimation();
        }

        /**
         * Binds each list with its default item: TYPE_MY for users and the "all" entries for the
         * other three, then sets currentUser to match.
         */
        void init() {
            reset();
            datasetType.add(new DropdownItemObject(TYPE_MY, ID_TYPE_MY,ID_TYPE_MY+""));
            datasetType.add(new DropdownItemObject(TYPE_ME, ID_TYPE_ME,ID_TYPE_ME+""));
			datasetType.add(new DropdownItemObject(TYPE_OTHER, ID_TYPE_OTHER,ID_TYPE_OTHER+""));
            // Each item is built from its label, id and the id as a string.
            dropdownUser.bind(datasetType, chooseUser, this, ID_TYPE_MY);
			currentUser = TYPE_MY;
            datasetResolve.add(new DropdownItemObject(RESOLVE_ALL, ID_RESOLVE_ALL,ID_RESOLVE_ALL+""));
            datasetResolve.add(new DropdownItemObject(RESOLVE_YES, ID_RESOLVE_YES,ID_RESOLVE_YES+""));
            datasetResolve.add(new DropdownItemObject(RESOLVE_NO, ID_RESOLVE_NO,ID_RESOLVE_NO+""));
            datasetResolve.add(new DropdownItemObject(RESOLVE_NOT, ID_RESOLVE_NOT,ID_RESOLVE_NOT+""));
            dropdownResolve.bind(datasetResolve, chooseResolve, this, ID_RESOLVE_ALL);
            datasetConfirm.add(new DropdownItemObject(CONFIRM_ALL, ID_CONFIRM_ALL,ID_CONFIRM_ALL+""));
            datasetConfirm.add(new DropdownItemObject(CONFIRM_YES, ID_CONFIRM_YES,ID_CONFIRM_YES+""));
            datasetConfirm.add(new DropdownItemObject(CONFIRM_NO, ID_CONFIRM_NO,ID_CONFIRM_NO+""));
            dropdownConfirm.bind(datasetConfirm, chooseConfirm, this, ID_CONFIRM_ALL);
            datasetOrder.add(new DropdownItemObject(FEEDBACK_ALL, ID_FEEDBACK_ALL,ID_FEEDBACK_ALL+""));
            datasetOrder.add(new DropdownItemObject(FEEDBACK_ASK, ID_FEEDBACK_ASK,ID_FEEDBACK_ASK+""));
            datasetOrder.add(new DropdownItemObject(FEEDBACK_BETTER, ID_FEEDBACK_BETTER,ID_FEEDBACK_BETTER+""));
            datasetOrder.add(new DropdownItemObject(FEEDBACK_UPLOAD, ID_FEEDBACK_UPLOAD,ID_FEEDBACK_UPLOAD+""));
            dropdownFeedback.bind(datasetOrder, chooseFeedback, this, ID_FEEDBACK_ALL);

            chooseResolve.setText("解决状态");
            chooseConfirm.setText("确认状态");
            chooseFeedback.setText("反馈类别");

            // reset runs after the mask fade only if no new list was opened while it played, so a
            // quick show after hide is not undone.
            dropdown_mask_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (currentDropdownList == null) {
                        reset();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        /**
         * Selects an item by tab index without user input, e.g. check(chooseResolve, 2) binds
         * ID_RESOLVE[2] = 12. For the user tab it also sets currentUser; index 0 on the other tabs
         * restores the button's header text.
         */
        public void check(DropdownButton button, int checkIndex){
            if(button.equals(chooseUser)){
                dropdownUser.bind(datasetType, chooseUser, this, ID_TYPE[checkIndex]);
				if(checkIndex == 0){
					currentUser = TYPE_MY;
				}else if(checkIndex == 1){
					currentUser = TYPE_ME;
				}else{
					currentUser = TYPE_OTHER;
				}
            }
            if(button.equals(chooseFeedback)){
                dropdownFeedback.bind(datasetOrder, chooseFeedback, this, ID_FEEDBACK[checkIndex]);
                if(checkIndex == 0){
                    chooseFeedback.setText("反馈类别");
                }
            }
            if(button.equals(chooseConfirm)){
                dropdownConfirm.bind(datasetConfirm, chooseConfirm, this, ID_CONFIRM[checkIndex]);
                if(checkIndex == 0){
                    chooseConfirm.setText("确认状态");
                }
            }
            if(button.equals(chooseResolve)){
                dropdownResolve.bind(datasetResolve, chooseResolve, this, ID_RESOLVE[checkIndex]);
                if(checkIndex == 0){
                    chooseResolve.setText("解决状态");
                }
            }
        }
    }

	/**
	 * One handler for drawer, bottom-menu, title-bar and popup clicks, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Clear resets the drawer controls only; nothing is requested until submit, and the
		// structure group is rebuilt with the default list because the type choice is gone.
		if (id == R.id.btn_clear) {
			etSearch.setText("");
			fblFilterPlatform.clearCheck();
			fblFilterType.clearCheck();
			fblFilterStructure.clearCheck();
			fblFilterStructure.removeAllViews();
			createRadioButton(filterStructures,fblFilterStructure);
			fblFilterFunctions.clearCheck();
			fblFilterLevel.clearCheck();
			fblFilterResolve.clearCheck();
			fblFilterConfirm.clearCheck();

		} else if (id == R.id.btn_submit) {
			// Submit builds a fresh parameter map from the drawer, removing from
			// dropdownSelections every filter left empty, and moves the matching dropdown tabs to
			// the chosen value.
			mDrawerLayout.closeDrawers();
			showProgress(true);
			feedbackList.clear();
			etSearch.setCursorVisible(false);
			Map<String, String> param = new HashMap<>();

			// Each field follows the same rule: a chosen value goes into param, while an empty one
			// is removed from dropdownSelections so it no longer applies.
			if(!TextUtils.isEmpty(etSearch.getText())){
				param.put("search", etSearch.getText().toString());
			}else{
				if(dropdownSelections.containsKey("search")){
					dropdownSelections.remove("search");
				}
			}

			RadioButton rbPlatform = (RadioButton) findViewById(fblFilterPlatform.getCheckedRadioButtonId());
			if(rbPlatform != null){
				param.put("theplatform",rbPlatform.getText().toString());
			}else{
				if(dropdownSelections.containsKey("theplatform")){
					dropdownSelections.remove("theplatform");
				}
			}

			RadioButton rbType = (RadioButton) findViewById(fblFilterType.getCheckedRadioButtonId());
			if(rbType != null){
				param.put("feedbackClass",rbType.getText().toString());
				// The position of the chosen text in FEEDBACK is the tab index, so the category
				// tab shows the drawer's choice; with no choice the tab returns to index 0.
				dropdownButtonsController.check(chooseFeedback,Arrays.asList(FEEDBACK).indexOf(rbType.getText().toString()));
			}else{
				dropdownButtonsController.check(chooseFeedback,0);
				if(dropdownSelections.containsKey("feedbackClass")){
					dropdownSelections.remove("feedbackClass");
				}
			}
			RadioButton rbStructure = (RadioButton) findViewById(fblFilterStructure.getCheckedRadioButtonId());
			if(rbStructure != null){
				param.put("detailType",rbStructure.getText().toString());
			}else{
				if(dropdownSelections.containsKey("detailType")){
					dropdownSelections.remove("detailType");
				}
			}
			RadioButton rbFunction = (RadioButton) findViewById(fblFilterFunctions.getCheckedRadioButtonId());
			if(rbFunction != null){
				param.put("functionClass",rbFunction.getText().toString());
			}else{
				if(dropdownSelections.containsKey("functionClass")){
					dropdownSelections.remove("functionClass");
				}
			}
			RadioButton rbLevel = (RadioButton) findViewById(fblFilterLevel.getCheckedRadioButtonId());
			if(rbLevel != null){
				param.put("priority",rbLevel.getText().toString());
			}else{
				if(dropdownSelections.containsKey("priority")){
					dropdownSelections.remove("priority");
				}
			}
			RadioButton rbResolve = (RadioButton) findViewById(fblFilterResolve.getCheckedRadioButtonId());
			if(rbResolve != null){
				param.put("resolveSatae",rbResolve.getText().toString());
				dropdownButtonsController.check(chooseResolve,Arrays.asList(RESOLVE).indexOf(rbResolve.getText().toString()));
			}else{
				dropdownButtonsController.check(chooseResolve,0);
				if(dropdownSelections.containsKey("resolveSatae")){
					dropdownSelections.remove("resolveSatae");
				}
			}
			RadioButton rbConfirm = (RadioButton) findViewById(fblFilterConfirm.getCheckedRadioButtonId());
			if(rbConfirm != null){
				param.put("confirmState",rbConfirm.getText().toString());
				dropdownButtonsController.check(chooseConfirm,Arrays.asList(CONFIRM).indexOf(rbConfirm.getText().toString()));
			}else{
				dropdownButtonsController.check(chooseConfirm,0);
				if(dropdownSelections.containsKey("confirmState")){
					dropdownSelections.remove("confirmState");
				}
			}

			// Paging restarts at 1; the request carries the drawer filters, the page and the scope
			// fields.
			page = 1;
			param.put("page",page + "");
			if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_MY)){
				param.put("username",OperatConstant.username);
				OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedByUserByPaging",
					param, new HttpCallbackListener() {
						@Override
						public void onFinish(String response) {
                            parseResponseJson(response);
                        }

						@Override
					public void onError(Exception e) {
							mHandler.sendEmptyMessage(3);
						}
					});
			}else if(dropdownSelections.containsKey("username") && currentUser.equals(TYPE_ME)){
				param.put("username",OperatConstant.username);
				OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackByUsernamePaging",
					param, new HttpCallbackListener() {
						@Override
						public void onFinish(String response) {
                            parseResponseJson(response);
                        }

						@Override
					public void onError(Exception e) {
							mHandler.sendEmptyMessage(3);
						}
					});
			} else{
				param.put("resolveperson",OperatConstant.username);
				param.put("telephone", OperatConstant.userPhone);
				OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/getFeedbackListByPaging",
					param, new HttpCallbackListener() {
						@Override
						public void onFinish(String response) {
                            parseResponseJsonForOther(response);
                        }

						@Override
					public void onError(Exception e) {
							mHandler.sendEmptyMessage(3);
						}
					});
			}
			// Merged after the request is sent so later pages and reloads repeat these filters.
			dropdownSelections.putAll(param);
		}else if (id == R.id.tv_type) {
			// Each section header toggles its group; the header view is passed so its arrow can
			// change too.
			startAnim(fblFilterType, (TextView) v);

		} else if (id == R.id.tv_price) {
			startAnim(fblFilterPlatform, (TextView) v);

		} else if (id == R.id.tv_structure) {
			startAnim(fblFilterStructure, (TextView) v);

		} else if (id == R.id.tv_functions) {
			startAnim(fblFilterFunctions, (TextView) v);

		} else if (id == R.id.tv_level) {
			startAnim(fblFilterLevel, (TextView) v);

		} else if (id == R.id.tv_resolve) {
			startAnim(fblFilterResolve, (TextView) v);

		} else if (id == R.id.tv_confirm) {
			startAnim(fblFilterConfirm, (TextView) v);
		} else if(id == R.id.tv_bottom_delete){
			// Batch actions act on the ids of the selected positions; an empty string makes the
			// callee show a hint instead of calling the server.
			String ids = getIds((HashSet) positionSet);
			deleFeedback(ids);
		} else if(id == R.id.tv_bottom_confirm){
			String ids = getIds((HashSet) positionSet);
			confirmFeedback(ids);
		} else if(id == R.id.iv_back){
			onBackPressed();
		} else if(id == R.id.text_option){
			initMenu();
		} else if (id == R.id.tv_pop1){
			// Each popup option sends its own label text as the new resolve state.
			String text = pop1.getText().toString();
			String ids = getIds((HashSet) positionSet);
			updateResolvesatae(ids,text);
		} else if(id == R.id.tv_pop2){
			String text = pop2.getText().toString();
			String ids = getIds((HashSet) positionSet);
			updateResolvesatae(ids,text);
		} else if(id == R.id.tv_pop3){
			String text = pop3.getText().toString();
			String ids = getIds((HashSet) positionSet);
			updateResolvesatae(ids,text);
		}
	}

	/**
	 * Sends the new resolve state for all selected ids along with the resolver name and the
	 * resolvetelphone field; parseUpdateResponse shows the result.
	 */
	private void updateResolvesatae(String ids,String resolvesatae) {
		if(TextUtils.isEmpty(ids)){
			Toast.makeText(this,getString(R.string.updatetip),Toast.LENGTH_SHORT).show();
		}else{
			// Several records go in one request because "id" holds the comma-separated list built
			// by getIds.
			Map<String,String> param = new HashMap<>();
			param.put("id",ids);
			param.put("resolvesatae",resolvesatae);
			param.put("resolveperson",OperatConstant.username);
			param.put("resolvetelphone",resolvetelphone);
			OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/resolvesatae",
				param, new HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
                        parseUpdateResponse(response);
                    }

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(3);
					}
				});
		}
	}

	/**
	 * Marks the selected records confirmed in one request; parseConfirmResponse shows the result.
	 */
	private void confirmFeedback(String ids) {
		if(TextUtils.isEmpty(ids)){
			Toast.makeText(this,getString(R.string.confirmtip),Toast.LENGTH_SHORT).show();
		}else{
			Map<String,String> param = new HashMap<>();
			param.put("id",ids);
			OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/confirmstate",
				param, new HttpCallbackListener() {
					@Override
					public void onFinish(String response) {
                        parseConfirmResponse(response);
                    }

					@Override
					public void onError(Exception e) {
						mHandler.sendEmptyMessage(3);
					}
				});
		}
	}

	/**
	 * Deletion waits for the user to accept a confirmation dialog; cancelling only closes it.
	 */
	private void deleFeedback(final String ids) {
		if(TextUtils.isEmpty(ids)){
			Toast.makeText(this,getString(R.string.deletetip),Toast.LENGTH_SHORT).show();
		}else{
			//弹出对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// ids is final so the dialog's listener can use it when the button is pressed.
			builder.setTitle(getString(R.string.tips))
				.setMessage(getString(R.string.delete_safetip))
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String,String> param = new HashMap<>();
						param.put("id",ids);
						OkHttpUtil.sendHttpRequestForPost("http://www.feedback-server.example:55001/ultra-java-inms/Feedback/delFeedback",
							param, new HttpCallbackListener() {
								@Override
								public void onFinish(String response) {
									parseDeleResponse(response);
								}

								@Override
								public void onError(Exception e) {
									mHandler.sendEmptyMessage(3);
								}
							});
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();

		}
	}

	/**
	 * Reads the boolean Envelope.Body.result; a missing envelope shows the response-error toast
	 * and a null response is ignored.
	 */
	private void parseConfirmResponse(String response) {
		if(response != null){
			JSONObject jsonObject = JSON.parseObject(response);
            if(jsonObject.get("Envelope")==null){
                runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this,getString(R.string.response_expection),Toast.LENGTH_SHORT).show();
					}
				});
            }else{
				// On success the toast is shown and message 0 clears the selection and reloads.
				boolean result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result");
				if(result){
				 	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this,getString(R.string.confirm_success),Toast.LENGTH_SHORT).show();
							// Posted rather than handled inline, so the reload runs after this
							// Runnable returns.
							mHandler.sendEmptyMessage(0);
						}
					});

				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this,getString(R.string.confirm_fail),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}

	/**
	 * Same result handling as parseConfirmResponse, with the delete messages.
	 */
	private void parseDeleResponse(String response) {
		if(response != null){
			JSONObject jsonObject = JSON.parseObject(response);
			if(jsonObject.get("Envelope")==null){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this,getString(R.string.response_expection),Toast.LENGTH_SHORT).show();
						}
					});
				}else{
				boolean result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result");
				if(result){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this,getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					});

				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this,getString(R.string.delete_fail),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}

	/**
	 * Same result handling as parseConfirmResponse, with the update messages.
	 */
	private void parseUpdateResponse(String response) {
		if(response != null){
			JSONObject jsonObject = JSON.parseObject(response);
            if(jsonObject.get("Envelope")==null){
                runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this,getString(R.string.response_expection),Toast.LENGTH_SHORT).show();
					}
				});
            }else{
				boolean result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result");
				if(result){
				 	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this,getString(R.string.update_success),Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					});

				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this,getString(R.string.update_fail),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}

	/**
	 * Adds one radio button per label to the group and wires the tap logic that allows unchecking
	 * and keeps the structure options in step with the type; it appends to the group, so callers
	 * that rebuild call removeAllViews first.
	 */
	private void createRadioButton(String[] filters, FlexRadioGroup group) {
		DensityUtils.dp2px(this, 85);
		DensityUtils.getWidth(this);

		// An empty array adds no buttons but still records the group as expanded.
		for (String filter : filters) {
			final RadioButton rb = (RadioButton) this.getLayoutInflater().inflate(R.layout.item_label, null);
			rb.setText(filter);
			FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 8, 8, 8);
			rb.setLayoutParams(lp);
			group.addView(rb);
			// Set once per button on the same group, each call replacing the last with the same
			// listener; it marks that a tap changed the checked button.
			group.setOnCheckedChangeListener(new FlexRadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(@IdRes int checkedId) {
					mProtectFromCheckedChange = true;
				}
			});
			// When a tap changes the group's checked button, the group callback has set the flag,
			// so this listener keeps the choice and resets the flag; a tap on the button already
			// checked changes nothing, leaves the flag false and clears the group.
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on a type rebuilds the structure group from the type's position, e.g.
					// the second type loads filterStructures1.
					if(group==fblFilterType){
						String text = (String) rb.getText();
						if(text.equals(filterTypes[0])){
							fblFilterStructure.removeAllViews();
							createRadioButton(filterStructures,fblFilterStructure);
						}else if(text.equals(filterTypes[1])){
							fblFilterStructure.removeAllViews();
							createRadioButton(filterStructures1,fblFilterStructure);
						}else{
							fblFilterStructure.removeAllViews();
							createRadioButton(filterStructures2,fblFilterStructure);
						}
					}
					//再次点击已选中的按钮时取消选中
					if (!mProtectFromCheckedChange && ((RadioButton) v).isChecked()) {
						// Unchecking a type also restores the default structure options.
						group.clearCheck();
						if(group==fblFilterType){
							fblFilterStructure.removeAllViews();
							createRadioButton(filterStructures,fblFilterStructure);
						}
					} else {
						// Choosing a default structure while no type is checked checks the first
						// type, which those options belong to.
						if(Arrays.asList(filterStructures).contains(rb.getText().toString())){
							if(group==fblFilterStructure){
								if(fblFilterType.getCheckedRadioButtonId()==-1){
									fblFilterType.check(fblFilterType.getChildAt(0).getId());
								}
							}
						}
						mProtectFromCheckedChange = false;
					}
				}
			});
		}
		// Each call, including every rebuild of the structure group, records the group as
		// expanded.
		isCollapses.put(group.getId(), false);
	}

	/**
	 * Set by the group's checked-change callback and cleared by the button click listener; see
	 * createRadioButton.
	 */
	private boolean mProtectFromCheckedChange = false;

	/**
	 * Flips the stored collapsed flag and plays the matching animation; onAnimationStart and
	 * onAnimationEnd then use currentAnimId, so they act on the group toggled most recently.
	 */
	private void startAnim(FlexRadioGroup group, TextView tv) {
		currentAnimId = group.getId();
		boolean isCollapse = isCollapses.get(group.getId());

		// A group not yet in the array reads as false (expanded), so its first toggle collapses
		// it.
		isCollapse = !isCollapse;
		isCollapses.put(group.getId(), isCollapse);
		if (isCollapse) {
			group.startAnimation(animCollapse);
		} else {
			group.startAnimation(animExpand);
		}
		setArrow(tv, isCollapse);
	}

	/**
	 * Expanded groups show the up arrow and collapsed ones the down arrow; each drawable is loaded
	 * once.
	 */
	private void setArrow(TextView tv, boolean isCollapse) {
		if (!isCollapse) {
			if (dropUp == null) {
				dropUp = getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its natural size first.
				dropUp.setBounds(0, 0, dropUp.getMinimumWidth(), dropUp.getMinimumHeight());
			}
			tv.setCompoundDrawables(null, null, dropUp, null);
		} else {
			if (dropDown == null) {
				dropDown = getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
				dropDown.setBounds(0, 0, dropDown.getMinimumWidth(), dropDown.getMinimumHeight());
			}
			tv.setCompoundDrawables(null, null, dropDown, null);
		}
	}

	/**
	 * Back first leaves multi-select mode, then closes an open drawer, and only then finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if(checkAll){
			adapter.setOptionAll(false);
			checkAll = false;
			hideBottomMenu();
		}else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * An expanding group must be visible before the animation starts or nothing would be seen.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (!isCollapses.get(currentAnimId)) {
			findViewById(currentAnimId).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A collapsed group is set GONE after the animation so it stops taking space.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (isCollapses.get(currentAnimId)) {
			findViewById(currentAnimId).setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Enters multi-select mode: the title bar shows select-all, a count and cancel, and the bottom
	 * menu slides up while tabs are locked.
	 */
	private void showBottomMenu() {
		back.setVisibility(View.GONE);
		left.setVisibility(View.VISIBLE);
		left.setText("全选");
		// A non-admin on the TYPE_OTHER tab gets a disabled select-all button, since addOrRemove
		// would refuse many of those rows.
		if(!isAdamin && chooseUser.getText().equals(TYPE_OTHER)){
			left.setTextColor(getResources().getColor(R.color.divide));
			left.setClickable(false);
			left.setEnabled(false);
		}else{
			left.setTextColor(getResources().getColor(R.color.white));
			left.setClickable(true);
			left.setEnabled(true);
		}
		// Selects every loaded row while fewer than all are selected, otherwise deselects all, and
		// updates the count in the title.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all adds positions directly without the per-row permission check used by
				// addOrRemove.
				if(positionSet.size()<feedbackList.size()){
					for(int i=0;i<feedbackList.size();i++){
						feedbackList.get(i).setIsSelected(true);
						positionSet.add(i);
					}
					adapter.notifyDataSetChanged();
					left.setText(getString(R.string.cancelall));
				}else{
					for(int i=0;i<feedbackList.size();i++){
						feedbackList.get(i).setIsSelected(false);
						positionSet.remove(i);
					}
					adapter.notifyDataSetChanged();
					left.setText(getString(R.string.selectall));
				}
				title.setText(getString(R.string.select) + positionSet.size()+ getString(R.string.xiang));
			}
		});
		menu.setVisibility(View.GONE);
		right.setVisibility(View.VISIBLE);
		right.setText(getString(R.string.cancel));
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.setOptionAll(false);
				checkAll = false;
				hideBottomMenu();
			}
		});
		title.setText(getString(R.string.select) + 0 + getString(R.string.xiang));
		// translationYBy is relative, so this upward slide and the downward slide in
		// hideBottomMenu must alternate to bring the menu back to the same place.
		llMenu.animate().alpha(1).translationYBy(-llMenu.getHeight()).setDuration(500).start();
		setTabClickble(false);
	}

	/**
	 * Leaves multi-select mode: restores the title bar, slides the bottom menu down by its height,
	 * unlocks the tabs and closes the state popup.
	 */
	private void hideBottomMenu(){
		left.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.title_main));
		// Moves down by the same height that showBottomMenu moved up.
		llMenu.animate().alpha(0).translationYBy(llMenu.getHeight()).setDuration(500).start();
		setTabClickble(true);
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

    /**
     * Looks up the user's role by phone; the user counts as admin when the ROLE_NAME in
     * Envelope.Body.busiData is listed in OperatConstant.admin.
     */
    private void getIsAdamin(){
        String  url = "http://www.feedback-server.example:55001/api/esb/backstagemgr/getMobileUserDetails/v1";
        Map<String,String> param = new HashMap<>();
        param.put("userPhone",OperatConstant.userPhone);
        OkHttpUtil.sendHttpRequestForPost(url,param, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                String rolename = null;
                JSONObject jsonObject = JSON.parseObject(response);
                JSONObject envelope = jsonObject == null ? null : jsonObject.getJSONObject("Envelope");
                JSONObject body = envelope == null ? null : envelope.getJSONObject("Body");
                // Only a statusCode of "0" changes the flag; any other reply leaves isAdamin at
                // its current value.
                if(body != null && "0".equals(body.getString("statusCode"))){
                    JSONObject busiData = jsonObject.getJSONObject("Envelope").getJSONObject("Body").
                        getJSONObject("busiData");
                    if(busiData != null){
                        rolename = busiData.getString("ROLE_NAME");
                    }else{
                        isAdamin = false;
                    }

                    // With no busiData the role stays null, so the list lookup decides the flag.
                    if(Arrays.asList(OperatConstant.admin).contains(rolename)){
                        isAdamin = true;
                    }else{
                        isAdamin = false;
                    }
					// Copied to OperatConstant so other screens can read the same result.
					OperatConstant.isAdmin = isAdamin;
				}
			}

            @Override
            public void onError(Exception e) {
	mHandler.sendEmptyMessage(3);
            }
        });

    }

	/**
	 * Loads a string-array resource for a filter group.
	 */
	private String[] getStringArray(int detail) {
		return getResources().getStringArray(detail);
	}

	/**
	 * While loading, the refresh layout is made unclickable and the tabs are locked and greyed;
	 * the hide branch undoes each step.
	 */
	private void showProgress(boolean show) {
		if(show){
			loadingbar.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setClickable(false);
			setTabClickble(false);
			tabs.setBackgroundColor(getResources().getColor(R.color.divide));
		}else{
			loadingbar.setVisibility(View.GONE);
			swipeRefreshLayout.setClickable(true);
			setTabClickble(true);
			tabs.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Creates a new state popup on each tap, anchored below the update button; its three options
	 * are handled in onClick under the tv_pop ids.
	 */
	private void setPopuWindow() {
		popupWindow = new BasePopupWindow(this);
		popupWindow.setWidth(300);
		popupWindow.setHeight(500);
		//设置加载的布局
		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_menu,null);
		popupWindow.setContentView(view);

		//点击外部消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		//设置可以获取焦点
		popupWindow.setFocusable(true);
		//设置显示的位置
		popupWindow.showAsDropDown(update,//在哪个控件的哪个方向显示
			0,//X轴的偏移
			48);//Y轴的偏移

		//初始拿到View
		pop1 = (TextView) view.findViewById(R.id.tv_pop1);
		// The option views come from the popup's own layout, so they are looked up on that view,
		// not on the activity.
		pop1.setOnClickListener(this);
		pop2 = (TextView) view.findViewById(R.id.tv_pop2);
		pop2.setOnClickListener(this);
		pop3 = (TextView) view.findViewById(R.id.tv_pop3);
		pop3.setOnClickListener(this);
	}

	/**
	 * Dismisses a showing popup and unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if(recevier!=null){
			unregisterReceiver(recevier);
		}
	}

	/**
	 * Receives the list-changed broadcast sent on this activity's custom action and reloads the
	 * list with the current filters.
	 */
	public class FeedbackBroadRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter registered in onCreate already
			// matches it.
			if(intent.getAction().equals("me.dalritra.operationrecordsheet.activity")){
				if("add".equals(intent.getStringExtra("operate"))){
					// After an "add" broadcast the list moves to the TYPE_ME tab and stores the
					// user name under the tab's "username" title, so the reload below takes the
					// TYPE_ME route.
					dropdownButtonsController.check(chooseUser, 1);
					dropdownSelections.put(chooseUser.getTitle(), OperatConstant.username);
				}
				reloadFeedbackList();
			}
		}
	}
}
