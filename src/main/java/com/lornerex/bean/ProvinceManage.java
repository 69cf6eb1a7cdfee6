/*
 * Keeps the user's chosen provinces and the remaining ones in the province table through DBReq,
 * with built-in defaults when the table is empty. A static table maps two-digit codes to
 * abbreviations and names, and the constructor uses the first two characters of the configured
 * department id to build the default chosen list and store the matching abbreviation in
 * AppConfigs. getManage hands out one shared instance made on first call. getUserProvince should
 * run before getOtherProvince, because the latter reads the userExist flag the former sets.
 */
package com.lornerex.bean;

import android.content.Context;
import android.database.SQLException;

import com.lornerex.db.DBReq;
import com.lornerex.util.AppConfigs;
import com.lornerex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProvinceManage {
	/**
	 * Set by getManage on first call; later calls reuse it whatever Context they pass.
	 */
	public static ProvinceManage mProvinceManage;
	private DBReq mDBReq;
	/**
	 * Set true by getUserProvince once stored chosen rows exist; getOtherProvince then returns an
	 * empty list instead of defaults when no unchosen rows are stored.
	 */
	private boolean userExist= false;
	/**
	 * Fixed lookup of 32 entries (code, abbreviation, display name) whose codes are all distinct,
	 * so a prefix matches at most one entry.
	 */
	public static List<ProvinceBean> provinceItems = new ArrayList<ProvinceBean>();
	public static List<ProvinceItem> defaultUserChannels;
	public static List<ProvinceItem> defaultOtherChannels;
	static {
		provinceItems.add(new ProvinceBean("00","HQ", "集团"));
		provinceItems.add(new ProvinceBean("01","BJ", "北京"));
		provinceItems.add(new ProvinceBean("02","ZJ", "浙江"));
		provinceItems.add(new ProvinceBean("03","SH", "上海"));
		provinceItems.add(new ProvinceBean("04","JS", "江苏"));
		provinceItems.add(new ProvinceBean("05","HN", "湖南"));
		provinceItems.add(new ProvinceBean("06","HB", "湖北"));
		provinceItems.add(new ProvinceBean("07","SN", "陕西"));
		provinceItems.add(new ProvinceBean("08","HI", "海南"));
		provinceItems.add(new ProvinceBean("09","GD", "广东"));
		provinceItems.add(new ProvinceBean("10","GX", "广西"));
		provinceItems.add(new ProvinceBean("11","AH", "安徽"));
		provinceItems.add(new ProvinceBean("12","CQ", "重庆"));
		provinceItems.add(new ProvinceBean("13","SC", "四川"));
		provinceItems.add(new ProvinceBean("14","YN", "云南"));
		provinceItems.add(new ProvinceBean("15","XZ", "西藏"));
		provinceItems.add(new ProvinceBean("16","GS", "甘肃"));
		provinceItems.add(new ProvinceBean("17","NX", "宁夏"));
		provinceItems.add(new ProvinceBean("18","GZ", "贵州"));
		provinceItems.add(new ProvinceBean("19","QH", "青海"));
		provinceItems.add(new ProvinceBean("20","XJ", "新疆"));
		provinceItems.add(new ProvinceBean("21","TJ", "天津"));
		provinceItems.add(new ProvinceBean("22","FJ", "福建"));
		provinceItems.add(new ProvinceBean("23","JX", "江西"));
		provinceItems.add(new ProvinceBean("24","HL", "黑龙江"));
		provinceItems.add(new ProvinceBean("25","JL", "吉林"));
		provinceItems.add(new ProvinceBean("26","LN", "辽宁"));
		provinceItems.add(new ProvinceBean("27","HE", "河北"));
		provinceItems.add(new ProvinceBean("28","SX", "山西"));
		provinceItems.add(new ProvinceBean("29","SD", "山东"));
		provinceItems.add(new ProvinceBean("30","HA", "河南"));
		provinceItems.add(new ProvinceBean("31","NM", "内蒙古"));
	}
	public ProvinceManage(Context context) {
		defaultUserChannels = new ArrayList<ProvinceItem> ();
		String  deptId=new AppConfigs().getDeptId(context);
		// A null, empty or "0" department id counts as no province, giving a default list holding
		// only the group entry.
		if (deptId!=null&&!deptId.equals("0")&&StringUtil.isNotEmpty(deptId)) {
			// For example, a department id starting "09" matches the GD entry, so the defaults
			// become that province (id 1) then the group entry (id 2), and GD is stored as the
			// abbreviation.
			String provinceCode=deptId.substring(0, 2);
			if (provinceCode==null||provinceCode.equals("00")) {
				new AppConfigs().setProvinceSX(context,"");
				defaultUserChannels.add(new ProvinceItem(1, "集团","JT", 1, 1));
			}else {
				// If no entry matches the prefix, defaultUserChannels stays empty and AppConfigs
				// is not written.
				for (int i = 0; i < provinceItems.size(); i++) {
					if (provinceCode.equals(provinceItems.get(i).getProvincecode())) {
						defaultUserChannels.add(new ProvinceItem(1, provinceItems.get(i).getProvinceName(),provinceItems.get(i).getProvinceSX(), 1, 1));
						defaultUserChannels.add(new ProvinceItem(2, "集团","JT", 1, 1));
						new AppConfigs().setProvinceSX(context,provinceItems.get(i).getProvinceSX());
					}
				}
			}
		}else {
			new AppConfigs().setProvinceSX(context,"");
			defaultUserChannels.add(new ProvinceItem(1, "集团","JT", 1, 1));
		}
		if (mDBReq == null) {
			mDBReq = DBReq.getInstence(context);

		}
	}

	public static ProvinceManage getManage(Context context) throws SQLException {
		 // Created lazily; each construction also rebuilds the static defaultUserChannels.
		 if (mProvinceManage == null) {
			 mProvinceManage = new ProvinceManage(context);

		 }
		return mProvinceManage;
		}
	// 删除省份表
	public void deleteAllProvince() {
		mDBReq.clearFeedTable();
	}
	public List<ProvinceItem> getUserProvince() {
		// Rows with selected = 1 become the chosen list in query order; a null or empty result
		// returns defaultUserChannels and leaves userExist unchanged. A row whose orderId or
		// selected text is not a number makes Integer.valueOf throw NumberFormatException.
		List<Map<String, String>> cache = mDBReq.listProvince("selected= ?",new String[]{"1"});			
			if (cache==null||cache.isEmpty()) {
				return defaultUserChannels;
			}else {
				userExist=true;
				@SuppressWarnings("unchecked")
				List<Map<String, String>> maplist = (List<Map<String, String>>) (cache);
				int count = maplist.size();
				List<ProvinceItem> list = new ArrayList<ProvinceItem>();
				for (int i = 0; i < count; i++) {
					ProvinceItem navigate = new ProvinceItem();
					navigate.setName(maplist.get(i).get("name"));
					navigate.setJianPin(maplist.get(i).get("jianPin"));
					navigate.setOrderId(Integer.valueOf((maplist.get(i)
							.get("orderId"))));
					navigate.setSelected(Integer.valueOf((maplist.get(i)
							.get("selected"))));
					list.add(navigate);
				}
				return list;
			}
	}

	public boolean getProvinceIsExist(String provinceNameJP) {
		if (provinceNameJP == null) {
			return false;
		}
		// True when any stored row has this abbreviation, chosen or not; null answers false
		// without a query.
		List<Map<String, String>> listProvince = mDBReq.listProvince("jianPin=?",new String[]{provinceNameJP});
		if (listProvince!=null&&listProvince.size()>0) {
			return true;
		}
		return false;
	}

	public List<ProvinceItem> getOtherProvince() {
		// Rows with selected = 0; when there are none, the result is an empty list if stored
		// chosen rows were seen, otherwise defaultOtherChannels.
		List<Map<String, String>> cache = mDBReq.listProvince("selected= ?",new String[]{"0"});
		List<ProvinceItem> list = new ArrayList<ProvinceItem>();
		if(cache==null||cache.isEmpty()){
			if (userExist) {
				return list;
			}
			return defaultOtherChannels;
		}else {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> maplist = (List<Map<String, String>>) (cache);
			int count = maplist.size();
			for (int i = 0; i < count; i++) {
				ProvinceItem navigate = new ProvinceItem();
				navigate.setName(maplist.get(i).get("name"));
				navigate.setJianPin(maplist.get(i).get("jianPin"));
				navigate.setOrderId(Integer.valueOf((maplist.get(i).get(
						"orderId"))));
				navigate.setSelected(Integer.valueOf((maplist.get(i).get(
						"selected"))));
				list.add(navigate);
			}
			return list;
		}
	}

	/**
	 * Writes each item with its position as orderId and selected = 1, so the third item gets
	 * orderId 2 and a later getUserProvince sees the same order. The passed items are changed in
	 * place, and this method deletes no rows itself.
	 */
	public void saveUserProvince(List<ProvinceItem> userList) {
		for (int i = 0; i < userList.size(); i++) {
			ProvinceItem mProvinceItem = userList.get(i);
			mProvinceItem.setJianPin(userList.get(i).getJianPin());
			mProvinceItem.setOrderId(i);
			mProvinceItem.setSelected(1);
			mDBReq.addProvince(mProvinceItem);
		}
	}

	/**
	 * Same as saveUserProvince but marks every item with selected = 0.
	 */
	public void saveOtherProvince(List<ProvinceItem> otherList) {
		for (int i = 0; i < otherList.size(); i++) {
			ProvinceItem mProvinceItem = otherList.get(i);
			mProvinceItem.setJianPin(otherList.get(i).getJianPin());
			mProvinceItem.setOrderId(i);
			mProvinceItem.setSelected(0);
			mDBReq.addProvince(mProvinceItem);
		}
	}
	// 初始化频道
	private void initDefaultChannel(List<ProvinceItem> defaultUserChannels) {
		// Clears through deleteAllProvince before saving defaultOtherChannels as unchosen rows in
		// list order.
		deleteAllProvince();
		saveOtherProvince(defaultOtherChannels);
	}
}
