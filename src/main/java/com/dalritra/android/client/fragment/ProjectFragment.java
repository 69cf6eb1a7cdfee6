/*
 * Shows a project statistics screen and collects the data that its detail screen needs. On
 * creation it asks the business manager for detail data covering months 1 to 12 of the first
 * configured year. It also fetches a sub token on a background thread and then posts a salesman
 * request with that token, keeping the raw response text. The view is filled from a statistics
 * bean held by the hosting activity: count items are added in reverse order, then item rows. Three
 * image buttons open report web pages, and the slide image or an upward slide opens the detail
 * screen with the stored detail text, token and sales JSON, any of which may still be null.
 */
package com.dalritra.android.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerex.util.ToastUtil;
import com.dalritra.android.asyncTask.BaseNetWorkTask;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.me.bean.BusinessStatisticsBean;
import com.dalritra.android.me.bean.ItemBean;
import com.dalritra.android.me.browser.ActivityDataWallWebView;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityDataWall;
import com.dalritra.android.me.ui.ActivityProjectDetail;
import com.dalritra.android.me.ui.layout.CXRelativeLayout;
import com.dalritra.android.widget.ListEmptyView;

import dalrevo.tools.Tools;

import java.util.HashMap;
import java.util.List;

public class ProjectFragment extends BaseFragment implements View.OnClickListener,CXRelativeLayout.CXRelativeLayoutInterface,BusinessManager.OnBusinessProjectDetailListener{
	private ListEmptyView listEmptyView;
	private ImageView depGrossProfit, monthSales, salesRank;
	/**
	 * Set by the background thread in getSubToken; it stays null until that finishes or if it
	 * fails.
	 */
	private String subToken = null;
	private LinearLayout mLinearLayout;
	private ImageView mUpDownSlideIV;
	private BusinessStatisticsBean statisticsBean;
	private TextView titleTextView,projectTextView;
	/**
	 * Relative paths; onClick prefixes each with getReportServer().
	 */
	private String depUrl = "/report/bizman/mobile/mobile.jsp?mobileID=1444808954040";
	private String monthUrl = "/report/bizman/mobile/mobile.jsp?mobileID=1444809011902";
	private String salesUrl = "/report/bizman/mobile/mobile.jsp?mobileID=1444808843238";
	/**
	 * Raw salesman response; set only when a non-empty response arrives, otherwise null.
	 */
	private String salesJson;
	private TextView time_textView;
	/**
	 * Detail text delivered through onProjectDetailSuccess; null until then.
	 */
	private String datadetil;

	private String getDatadetil() {
		return datadetil;
	}

	private void setDatadetil(String datadetil) {
		this.datadetil = datadetil;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first year in the config list is used, e.g. "2015" gives the range "2015_1" to
        // "2015_12"; an empty list throws here.
        String year = getUltraMeApplication().getConfig().getYear().get(0);
        // The outcome comes back through onProjectDetailSuccess or onProjectDetailFailure, after
        // init registers this fragment as the listener.
        getManager().startDetailData("project", year+"_1", year+"_12",  "","", "add", "");
        // Runs the token fetch and then the salesman request off the main thread.
        getSubToken();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.project_fragment, container, false);
		return v;

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}
	
	private void init(View view) {
		listEmptyView = (ListEmptyView) view.findViewById(R.id.listview_empty);
		depGrossProfit = (ImageView) view.findViewById(R.id.fragment_btm_imageView_one);
		monthSales = (ImageView) view.findViewById(R.id.fragment_btm_imageView_two);
		salesRank = (ImageView) view.findViewById(R.id.fragment_btm_imageView_three);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.project_linearLayout);
		mUpDownSlideIV = (ImageView) view.findViewById(R.id.slide_imageView);
		titleTextView = (TextView) view.findViewById(R.id.titleBar_title);
		projectTextView = (TextView) view.findViewById(R.id.middle_textView);
		time_textView = (TextView) view.findViewById(R.id.time_textView);
		// The progress view stays until initData hides it, so it stays if the activity has no bean
		// yet.
		listEmptyView.showProgress();
		mUpDownSlideIV.setOnClickListener(this);
		getManager().setmProjectDetailListener(this);
		depGrossProfit.setOnClickListener(this);
		monthSales.setOnClickListener(this);
		salesRank.setOnClickListener(this);
		((CXRelativeLayout)view.findViewById(R.id.porject_fragment)).setCXRelativeLayoutInterface(this);
		// Requires the host to be ActivityDataWall, or the cast throws.
		statisticsBean = ((ActivityDataWall)getActivity()).getmStatisticsBean();
		if (statisticsBean != null){
			initData(statisticsBean);
		}
	}

	private void initData(BusinessStatisticsBean statisticsBean){
		if (statisticsBean == null){
			listEmptyView.setEmptyText(R.string.data_fail);
			listEmptyView.showEmpty();
		}
		listEmptyView.hide();
		titleTextView.setText(statisticsBean.getTitle());
		// Only the first entry of the data array is shown.
		int size = statisticsBean.getDataArray().get(0).getCountArray().size();
		int size2 = statisticsBean.getDataArray().get(0).getItemArray().size();
		List<ItemBean> itemArray = statisticsBean.getDataArray().get(0).getItemArray();
		List<ItemBean> countArray = statisticsBean.getDataArray().get(0).getCountArray();
		projectTextView.setText(statisticsBean.getDataArray().get(0).getName());
		// Keeps the first four characters, e.g. "2015-10" shows "2015"; a shorter time string
		// throws.
		time_textView.setText(statisticsBean.getDataArray().get(0).getTime().substring(0, 4));
		if (size > 0){
			// Walks countArray from the end, e.g. size 3 passes indexes 2, 1, 0 in that order.
			for (int i = size; i > 0; i--) {
				Tools.createItemView1(getActivity(), countArray.get(i-1), mLinearLayout);
			}
		}
		
		// Item rows are appended after the count views, in list order.
		for (int i = 0; i < size2; i++) {
			RelativeLayout createCountView = Tools.createCountView1(getActivity(), itemArray.get(i));
			mLinearLayout.addView(createCountView);
		}
	}
	
	public void getSubToken(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					// Any exception here is printed and the salesman request is skipped, leaving
					// subToken null.
					subToken = getUltraMeApplication().getAppSessionManager()
							.getSubToken("", "", "");
					// Called only after the token is known, because getUrl puts it in the query
					// string.
					requestSalesPeopleNetWork();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	private void requestSalesPeopleNetWork() {

		NetWorkTask task = new NetWorkTask(getActivity());
		task.setOnNetWorkTaskListener(new BaseNetWorkTask.NetWorkTaskListener() {

			@Override
			public void showLoadingDialog() {
				
			}

			@Override
			public void loadSuccess(byte[] result, String loadTag,
					String requestTag) {
				// A null or empty result leaves salesJson unchanged.
				if(result!=null&&result.length>0){
					salesJson = new String(result);
				}
			}

			@Override
			public void loadFaild(String errorInfor) {
			}

			@Override
			public boolean isSig() {
				return false;
			}

			@Override
			public String getUrl() {
				// String concatenation turns a null token into the text "null" in the URL.
				String url = getManager().getServer() + "/ultrapmo/mobile/getSalesman.action?token=" + subToken;
				return url;
			}

			@Override
			public HashMap<String, String> getLoadParams() {
				return null;
			}

			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}
			
			@Override
			public HashMap<String, String> getHeaders() {
				return null;
			}

			@Override
			public void disMissLoadingDialog() {
				
			}
		});
		task.post();
	
	}
	
	  @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.fragment_btm_imageView_one:
	            	ActivityDataWallWebView.toActivity(getActivity(), getManager().getReportServer() + depUrl, "部门毛利分析");
	                break;
	            case R.id.fragment_btm_imageView_two:
	            	ActivityDataWallWebView.toActivity(getActivity(), getManager().getReportServer() + monthUrl, "月度销售合计");
	                break;
	            case R.id.fragment_btm_imageView_three:
	            	ActivityDataWallWebView.toActivity(getActivity(), getManager().getReportServer() + salesUrl, "销售排名");
	                break;
	            case R.id.slide_imageView:
	            	// Same action as onSlideUp; the values passed are whatever has arrived so far.
	            	ActivityProjectDetail.toActivity(getActivity(),getDatadetil(), subToken,salesJson);
	                break;
		        default:
		        	break;
	        }
	    }
	  
	  private void onBackClick() {
	        getActivity().finish();
	    }

	@Override
	public void onSlideUp() {
		ActivityProjectDetail.toActivity(getActivity(),getDatadetil(), subToken,salesJson);
	}

	@Override
	public void onProjectDetailSuccess(String bean) {
		// Replaces any earlier detail text; it is read when the detail screen is opened.
		setDatadetil(bean);
	}

	@Override
	public void onProjectDetailFailure(String message) {
		// Shows the manager's failure message as a toast; datadetil is left as it was.
		ToastUtil.show(getActivity(), message);
	}
	   
}
