/*
 * Fetches business statistics and filtered detail reports over HTTP through the application's
 * runOnOtherThread and hands the response text to whichever registered listener matches the
 * request. Callers set listeners with the setters and then call startStatisticsData or
 * startDetailData. Each start call schedules a Runnable that builds a URL from the configurable
 * server address and a session sub-token. That Runnable then calls the matching success method
 * with a non-blank body, or the failure method otherwise. The listener fields are shared with the
 * scheduled Runnables, and a null listener means that outcome is dropped.
 */
package com.dalritra.android.business;

import android.content.Context;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one optional listener per report kind. Each field is read only when a reply is dispatched,
 * so a listener set after a request starts but before it finishes still receives the result.
 */
public class BusinessManager implements Closeable{

	
	private OnBusinessStatisticsListener mStatisticsListener;
	private OnBusinessProjectDetailListener mProjectDetailListener;
	private OnBusinessCostDetailListener mCostDetailListener;
	private OnBusinessExpenseDetailListener mExpenseDetailListener;
	private OnBusinessExpenseSalesListener mExpenseSalesListener;
	private OnBusinessFundsProjectListener mFundsProjectListener;
	private OnBusinessFundsSaleListener mFundsSaleListener;
	/**
	 * Supplies the context for preferences and strings, the session manager for tokens, and the
	 * background runner used by both start methods.
	 */
	private UltraMeApplication mApp;
    
	public BusinessManager(UltraMeApplication app)
    {
    	this.mApp = app;
    }
	public void setmExpenseSalesListener(OnBusinessExpenseSalesListener mExpenseSalesListener) {
		this.mExpenseSalesListener = mExpenseSalesListener;
	}
	public void setmFundsProjectListener(OnBusinessFundsProjectListener mFundsProjectListener) {
		this.mFundsProjectListener = mFundsProjectListener;
	}
	public void setmFundsSaleListener(OnBusinessFundsSaleListener mFundsSaleListener) {
		this.mFundsSaleListener = mFundsSaleListener;
	}

	public OnBusinessStatisticsListener getmStatisticsListener() {
		return mStatisticsListener;
	}

	public void setmStatisticsListener(
			OnBusinessStatisticsListener mStatisticsListener) {
		this.mStatisticsListener = mStatisticsListener;
	}

	public void setmProjectDetailListener(
			OnBusinessProjectDetailListener mProjectDetailListener) {
		this.mProjectDetailListener = mProjectDetailListener;
	}

	public void setmCostDetailListener(
			OnBusinessCostDetailListener mCostDetailListener) {
		this.mCostDetailListener = mCostDetailListener;
	}

	public void setmExpenseDetailListener(
			OnBusinessExpenseDetailListener mExpenseDetailListener) {
		this.mExpenseDetailListener = mExpenseDetailListener;
	}

	/** 业务服务器地址：设置 setup 里的 business_server，未设置时为原来的固定地址 */
	public String getServer() {
		// Read on every request, so a changed business_server preference takes effect on the next
		// fetch without recreating the manager.
		return mApp.getContext().getSharedPreferences("setup", Context.MODE_PRIVATE)
				.getString("business_server", "http://192.168.120.69:8080");
	}

	/** 报表服务器地址：设置 setup 里的 report_server，未设置时为原来的固定地址 */
	public String getReportServer() {
		return mApp.getContext().getSharedPreferences("setup", Context.MODE_PRIVATE)
				.getString("report_server", "http://192.168.120.44:58790");
	}

	/**
	 * Returns as soon as the shared runnable is handed to runOnOtherThread. The outcome is
	 * reported only through mStatisticsListener.
	 */
	public void startStatisticsData()
	{
		mApp.runOnOtherThread(getStatisticsRunnable);
	}
	/**
	 * Each call copies its filters into a new GetDetailRunnable, so overlapping requests with
	 * different filters do not share state.
	 */
	public void startDetailData(String type,String beginTime,String endTime,String seller,String businessType,String contractType,String searchKey)
	{
		mApp.runOnOtherThread(new GetDetailRunnable(type,beginTime,endTime,seller,businessType,contractType,searchKey));
	}
	
	
	
	@Override
	public void close() {
		
	}

	/**
	 * One instance serves every statistics request. This works because it keeps no per-request
	 * fields.
	 */
	Runnable getStatisticsRunnable = new Runnable(){
		public void run()
		{
			try {
				// Always asks for type=all, and the sub-token is fetched afresh on each run with
				// three empty arguments.
				String result = HttpUtil.getMsg(getServer() + "/ultrapmo/mobile/getBusinessStatistics.action?token="+
						mApp.getAppSessionManager().getSubToken("", "", "")+"&type=all");
				// A blank body is treated as failure and reported with the localized
				// get_data_failure text.
				if(!StringUtils.isBlank(result)){
					if(mStatisticsListener != null){
						mStatisticsListener.onStatisticsSuccess(result);
					}
				}else{
					if(mStatisticsListener != null){
						mStatisticsListener.onStatisticsFailure(mApp.getContext().getResources().getString(R.string.get_data_failure));
					}
				}
			} catch (Exception e) {
				// Network and token errors produce the same failure message as a blank reply, so
				// the listener cannot tell them apart.
				if(mStatisticsListener != null){
					mStatisticsListener.onStatisticsFailure(mApp.getContext().getResources().getString(R.string.get_data_failure));
				}
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Carries one detail request. type decides which extra parameters are sent, and together with
	 * businessType it picks the listener that gets the reply.
	 */
	class GetDetailRunnable implements Runnable{
		String type;
		String beginTime;
		String endTime;
		String seller;
		String businessType;
		String searchKey;
		String contractType;
		
		public GetDetailRunnable(String type,String beginTime,String endTime,String seller,String businessType,String contractType,String searchKey){
			this.type = type;
			this.beginTime = beginTime;
			this.endTime = endTime;
			this.seller = seller;
			this.businessType = businessType;
			this.searchKey = searchKey;
			this.contractType = contractType;
		}

		@Override
		public void run() {
			try{
				// type, token, beginTime, endTime, seller and searchKey are sent on every detail
				// request. The remaining parameters depend on type.
				Map<String,String> map = new HashMap<String,String>();
				map.put("type", type);
				map.put("token", mApp.getAppSessionManager().getSubToken("", "", ""));
				map.put("beginTime", beginTime);
				map.put("endTime", endTime);
				map.put("seller", seller);
				map.put("searchKey", searchKey);
				// businessType is sent only for funds and expenses. For example, type=funds with
				// businessType=sale adds businessType=sale to the query.
				if("funds".equals(type) || "expenses".equals(type)){
					map.put("businessType", businessType);
				}
				if("project".equals(type)){
					// contractType is sent only when type is project. For other types it is
					// dropped even when a value is given.
					map.put("contractType", contractType);
				}
				String result = HttpUtil.getMsg(getServer() + "/ultrapmo/mobile/getBusinessDetails.action?"+HttpUtil.getDataWithoutEncoder(map));
				if(!StringUtils.isBlank(result)){
					// Dispatch order: project and cost are matched on type first, then expenses
					// splits on businessType. Any other type falls through to businessType project
					// or sale. For example, type=funds with businessType=project reaches
					// mFundsProjectListener.
					if("project".equals(type) && mProjectDetailListener != null){
						mProjectDetailListener.onProjectDetailSuccess(result);
					}else if("cost".equals(type) && mCostDetailListener != null){
						mCostDetailListener.onCostDetailSuccess(result);
					}else if("expenses".equals(type)){
						if("detail".equals(businessType)){
							if(mExpenseDetailListener != null){
								mExpenseDetailListener.onExpenseDetailSuccess(result);
							}
						}else if("person".equals(businessType)){
							if(mExpenseSalesListener != null){
								mExpenseSalesListener.onExpenseSalesSuccess(result);
							}
						}
					}else if("project".equals(businessType)){
						if(mFundsProjectListener != null){
							mFundsProjectListener.onFundsProjectSuccess(result);
						}
					}else if("sale".equals(businessType)){
						if(mFundsSaleListener != null){
							mFundsSaleListener.onFundsSaleSuccess(result);
						}
					}
				}else {
					// This failure dispatch follows the same order as the success branch, so a
					// request reaches the same listener on either outcome.
					if("project".equals(type) && mProjectDetailListener != null){
						mProjectDetailListener.onProjectDetailFailure(mApp.getContext().getResources().getString(R.string.get_data_failure));
					}else if("cost".equals(type) && mCostDetailListener != null){
						mCostDetailListener.onCostDetailFailure(mApp.getContext().getResources().getString(R.string.get_data_failure));
					}else if("expenses".equals(type)){
						if("detail".equals(businessType)){
							if(mExpenseDetailListener != null){
								mExpenseDetailListener.onExpenseDetailFailure(result);
							}
						}else if("person".equals(businessType)){
							if(mExpenseSalesListener != null){
								mExpenseSalesListener.onExpenseSalesFailure(result);
							}
						}
					}else if("project".equals(businessType)){
						if(mFundsProjectListener != null){
							mFundsProjectListener.onFundsProjectFailure(result);
						}
					}else if("sale".equals(businessType)){
						if(mFundsSaleListener != null){
							mFundsSaleListener.onFundsSaleFailure(result);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Thrown errors are routed through notifyFailure with the localized
				// get_data_failure text instead of the raw exception.
				notifyFailure(mApp.getContext().getResources().getString(R.string.get_data_failure));
			}
		}

		/**
		 * Repeats run()'s dispatch order for the catch path, with each listener's null check
		 * folded into its condition.
		 */
		private void notifyFailure(String err) {
			if("project".equals(type) && mProjectDetailListener != null){
				mProjectDetailListener.onProjectDetailFailure(err);
			}else if("cost".equals(type) && mCostDetailListener != null){
				mCostDetailListener.onCostDetailFailure(err);
			}else if("expenses".equals(type)){
				if("detail".equals(businessType) && mExpenseDetailListener != null){
					mExpenseDetailListener.onExpenseDetailFailure(err);
				}else if("person".equals(businessType) && mExpenseSalesListener != null){
					mExpenseSalesListener.onExpenseSalesFailure(err);
				}
			}else if("project".equals(businessType) && mFundsProjectListener != null){
				mFundsProjectListener.onFundsProjectFailure(err);
			}else if("sale".equals(businessType) && mFundsSaleListener != null){
				mFundsSaleListener.onFundsSaleFailure(err);
			}
		}
	}
	
	

	/**
	 * Each listener interface gets the raw response text on success and a message on failure,
	 * called from the thread that ran the request.
	 */
	public interface OnBusinessFundsSaleListener
	{
		public void onFundsSaleSuccess(String data);
		public void onFundsSaleFailure(String err);
	}
	
	public interface OnBusinessFundsProjectListener
	{
		public void onFundsProjectSuccess(String data);
		public void onFundsProjectFailure(String err);
	}
	
	public interface OnBusinessExpenseSalesListener
	{
		public void onExpenseSalesSuccess(String data);
		public void onExpenseSalesFailure(String err);
	}
	
	public interface OnBusinessExpenseDetailListener
	{
		public void onExpenseDetailSuccess(String data);
		public void onExpenseDetailFailure(String err);
	}
	
	public interface OnBusinessCostDetailListener
	{
		public void onCostDetailSuccess(String data);
		public void onCostDetailFailure(String err);
	}
	
	public interface OnBusinessProjectDetailListener
	{
		public void onProjectDetailSuccess(String data);
		public void onProjectDetailFailure(String err);
	}
	
	public interface OnBusinessStatisticsListener
	{
		public void onStatisticsSuccess(String data);
		public void onStatisticsFailure(String err);
	}
}
