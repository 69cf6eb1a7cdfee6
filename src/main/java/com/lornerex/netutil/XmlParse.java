/*
 * Turns an XML server response into domain beans: the constructor parses the text once into a
 * dom4j tree, and each getter walks its own path from the root, mostly recordInfo/appList/app,
 * copying child element text into beans. No getter changes the tree, so getters can be called in
 * any order and more than once on one instance. On failure a method prints the stack trace and
 * returns null, an empty collection, an empty string or a partly filled bean, depending on the
 * method. getAveScore and getHitHum first call isLegal, which re-reads baseInfo, before reading
 * their own field.
 */
package com.lornerex.netutil;

import com.lornerex.bean.ProvinceItem;
import com.lornerex.domain.BaseInfo;
import com.lornerex.domain.CategoryInfo;
import com.lornerex.domain.Comment;
import com.lornerex.domain.HomeObject;
import com.lornerex.domain.Image;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlParse {

	/**
	 * Each parser holds its own response, so parsers on separate threads do not read each other's
	 * tree.
	 */
	private Document doc;
	/**
	 * Root of the parsed response, where every getter starts. Several getters check it for null,
	 * since a failed parse leaves it unset.
	 */
	private Element root;
	
	/**
	 * If parsing fails, doc and root stay null.
	 */
	public XmlParse(String idata){
		try {
			SAXReader reader = new SAXReader();
			//不加载外部实体和外部DTD
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// Only DocumentException is caught, so a null idata throws NullPointerException out of
			// the constructor instead of leaving the fields null.
			doc = reader.read(new StringReader(idata.toString()));
			root = doc.getRootElement();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	//返回指令是否正常
	public boolean isLegal(){
		BaseInfo baseInfo = parseBaseInfo();
		String isLegal = baseInfo.getIsLegal();
		String isSuccess = baseInfo.getSuccess();
		boolean bRet = false;
		
		// Both flags must be exactly the string "1". For example, isLegal "1" with success "0"
		// returns false and prints the server's error message.
		if(("1").equals(isLegal) && ("1").equals(isSuccess)){
			bRet = true;
		}else{
			System.out.println(baseInfo.getErrorMessage());
		}
		return bRet;
	}
	
	
	public BaseInfo parseBaseInfo(){
		BaseInfo info = new BaseInfo();
		if(root!=null){
			try{
				// The three children are read in order with no null check, so a missing one throws
				// into the catch below. Fields set before the throw keep their values: a baseInfo
				// without errorMessage still sets isLegal and success, and isLegal() can still
				// return true.
				Element ele = root.element("baseInfo");
				if(ele!=null){
					info.setIsLegal(ele.element("isLegal").getText());
					info.setSuccess(ele.element("success").getText());
					info.setErrorMessage(ele.element("errorMessage").getText());
					System.out.println("baseInfo--------"+info);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return info;
	}
	//返回需要更新的app列表
	public ArrayList<HomeObject> getNeedUpdataApksList(){
		ArrayList<HomeObject> apksList = new ArrayList<HomeObject>();
		try {
			// A missing element on this path, including a null root, throws inside the try, so the
			// result becomes null rather than an empty list.
			for(Iterator<Element> its=root.element("recordInfo").element("appList").elements("app").iterator();its.hasNext();){
				HomeObject appBaseInfo = new HomeObject();
				Element ele = its.next();
				appBaseInfo.setAppId(ele.element("appId").getText());
				appBaseInfo.setName(ele.element("appName").getText());
				appBaseInfo.setImgPath(ele.element("appLogoUrl").getText());
				appBaseInfo.setAppPackagePath(ele.element("appPackagePath").getText());
				appBaseInfo.setAppPackageName(ele.element("appPackageName").getText());
				String appScore=ele.element("appScore").getText();
				// Only an empty score is mapped to 0. Text such as "4.5" makes Integer.parseInt
				// throw, and the outer catch discards every app already parsed.
				if(appScore.equals("")){
					appScore="0";
				}
				appBaseInfo.setRating(Integer.parseInt(appScore));
				String appVersion=ele.element("appVersion").getText();
				appBaseInfo.setVersion(appVersion);
				String appVersionName = appVersion;
				// appVersionName is optional. When it is absent, element() returns null, the inner
				// catch absorbs the exception, and the version name stays equal to appVersion.
				try{
					appVersionName = ele.element("appVersionName").getText();
				}catch(Exception e){
					e.printStackTrace();
				}
				appBaseInfo.setVersionName(appVersionName);
				appBaseInfo.setLoadnum(ele.element("appHitsNum").getText());
				appBaseInfo.setAppsize(ele.element("appSize").getText());
				appBaseInfo.setAppDescription(ele.element("appDescription").getText());
				appBaseInfo.setAppImgPath(ele.element("appImgPath").getText());
				// Every app from this list is tagged with type 2 and the nativeApp type, whatever
				// the response says.
				appBaseInfo.setIsWhat(2);
				appBaseInfo.setAppType("nativeApp");
				apksList.add(appBaseInfo);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			apksList = null;
		}
		return apksList;
	}
	
    //解析图片列表
	public List<Image> parseImage(){
		List<Image> list = new ArrayList<Image>();
		try {
			for(Iterator<Element> its=root.element("recordInfo").element("imagesInfo").elements("image").iterator();its.hasNext();){
				Image image=new Image();
				Element ele = its.next();
				image.setImageName(ele.element("imageName").getText());
				image.setImagePath(ele.element("imagePath").getText());
				image.setDescription(ele.element("description").getText());
				list.add(image);
				System.out.println(image.getImageName()+"::"+image.getImagePath()+"::"+image.getDescription());
			}
			System.out.println("imagesInfo-----"+list);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Returns an empty list when recordInfo or appList is absent, but null when any app lacks a
	 * required child or has a non-numeric score. A null root gives an empty list.
	 */
	public List<HomeObject> getHomeList(){
		List<HomeObject> holist = new ArrayList<HomeObject>();
		
		Element hoElement = root != null ? root.element("recordInfo") : null;
		Element applist= hoElement != null ? hoElement.element("appList") : null;
		if(hoElement != null && applist != null){
			try{
				Iterator<Element> hoIts = applist.elements("app").iterator();
				while(hoIts.hasNext()){
					Element el = hoIts.next();
					HomeObject ho = new HomeObject();
					// Every child read here except appVersionName is required. One missing child
					// in any app makes the whole method return null.
					String appid = el.element("appId").getText();
					String name = el.element("appName").getText();
					String appType = el.element("appType").getText();
					String appLogoUrl = el.element("appLogoUrl").getText();
					String appPackagePath = el.element("appPackagePath").getText();
					String appScore = el.element("appScore").getText();
					String appSize= el.element("appSize").getText();
					String appVersion= el.element("appVersion").getText();
					String appVersionName = appVersion;
					try{
						appVersionName = el.element("appVersionName").getText();
					}catch(Exception e){
						e.printStackTrace();
					}

					String downloadNum = el.element("appHitsNum").getText();
					String appDescription=el.element("appDescription").getText();
					String focus=el.element("focusFlag").getText();
					String appImgPath=el.element("appImgPath").getText();
					//获取包名
					String appPackageName = el.element("appPackageName").getText();
					ho.setAppPackageName(appPackageName);
					//获取appRole
					String appRole = el.element("appRole").getText();
					ho.setAppRole(appRole);
					String label=el.element("label").getText();
					ho.setLabel(label);
					ho.setAppId(appid);
					ho.setAppPackagePath(appPackagePath);
					ho.setName(name);
					ho.setAppType(appType);
					ho.setImgPath(appLogoUrl);
					// An empty hit count and an empty size default to the string "0". The score
					// gets the same default before parsing, so an empty score becomes rating 0.
					if(downloadNum == null || "".equals(downloadNum)){
						downloadNum = "0";
					}
					ho.setLoadnum(downloadNum);
					if(appScore == null || appScore.equals("")){
						appScore="0";
					}
					int rating = Integer.parseInt(appScore);
					ho.setRating(rating);
					if(appSize == null || "".equals(appSize)){
						appSize = "0";
					}
					ho.setAppsize(appSize);
					ho.setAppDescription(appDescription);
					ho.setVersion(appVersion);
					ho.setVersionName(appVersionName);
					ho.setFocusflag(focus);
					ho.setAppImgPath(appImgPath);
					// isWhat is set only for light apps. Role "open" gives 17; otherwise focusFlag
					// "0" gives 16 and any other value gives 17. For other app types the bean
					// keeps its default.
					if("lightApp".equals(appType)){
						if("open".equals(ho.getAppRole()))
							ho.setIsWhat(17);
						else 
							ho.setIsWhat("0".equals(focus)? 16:17);
					}
					
					holist.add(ho);
				}
			}catch(Exception e){
				e.printStackTrace();
				holist = null;
			}
		}
		return holist;
	}
	
	/**
	 * Maps apps like getHomeList and also reads recommendImgPath and recommendTitle, which are
	 * required here. It does not read label, and it does not default appSize to "0". Unlike
	 * getHomeList, a missing appList throws into the catch, so the result is null rather than
	 * empty.
	 */
	public List<HomeObject> getHomeGl(){
		List<HomeObject> holist = new ArrayList<HomeObject>();
		
		Element hoElement = root != null ? root.element("recordInfo") : null;
		if(hoElement != null){
			try{
				Iterator<Element> hoIts = hoElement.element("appList").elements("app").iterator();
				while(hoIts.hasNext()){
					Element el = hoIts.next();
					HomeObject ho = new HomeObject();
					String appid = el.element("appId").getText();
					String name = el.element("appName").getText();
					String appType = el.element("appType").getText();
					String appLogoUrl = el.element("appLogoUrl").getText();
					String appPackagePath = el.element("appPackagePath").getText();
					String appScore = el.element("appScore").getText();
					String appSize= el.element("appSize").getText();
					String appVersion= el.element("appVersion").getText();
					String appVersionName = appVersion;
					try{
						appVersionName = el.element("appVersionName").getText();
					}catch(Exception e){
						e.printStackTrace();
					}
					String downloadNum = el.element("appHitsNum").getText();
					String appDescription=el.element("appDescription").getText();
					String focus=el.element("focusFlag").getText();
					String appImgPath=el.element("appImgPath").getText();
					String recommendImgPath = el.element("recommendImgPath").getText();
					String recommendTitle = el.element("recommendTitle").getText();
					//获取包名
					String appPackageName = el.element("appPackageName").getText();
					ho.setAppPackageName(appPackageName);
					//获取appRole
					String appRole = el.element("appRole").getText();
					ho.setAppRole(appRole);
					ho.setAppId(appid);
					ho.setAppPackagePath(appPackagePath);
					ho.setName(name);
					ho.setAppType(appType);
					ho.setImgPath(appLogoUrl);
					if(downloadNum == null || "".equals(downloadNum)){
						downloadNum = "0";
					}
					ho.setLoadnum(downloadNum);
					if(appScore.equals("")){
						appScore="0";
					}
					int rating = Integer.parseInt(appScore);
					ho.setRating(rating);
					ho.setAppsize(appSize);
					ho.setAppDescription(appDescription);
					ho.setVersion(appVersion);
					ho.setVersionName(appVersionName);
					ho.setFocusflag(focus);
					ho.setAppImgPath(appImgPath);
					if("lightApp".equals(appType)){
						if("open".equals(ho.getAppRole()))
							ho.setIsWhat(17);
						else
							ho.setIsWhat("0".equals(focus)? 16:17);
					}
					ho.setRecommendImgPath(recommendImgPath);
					ho.setRecommendTitle(recommendTitle);
					holist.add(ho);
				}
			}catch(Exception e){
				e.printStackTrace();
				holist = null;
			}
		}
		return holist;
	}
	//需要更新的appnum
		public String getUpdataNum(){
			String num=null;
			if(root!=null){
				try {
					Element hoElement = root.element("recordInfo");
					if(hoElement!=null){
						num=hoElement.element("appNum").getText();
						System.out.println("需要更新的appnum:"+num);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					num=null;
				}
			}
			return num;
		}
	//-----关注
		public HomeObject getHo(){
			HomeObject ho=new HomeObject();
			if(root!=null){
				try {
					Element hoElement = root.element("recordInfo").element("appList").element("app");
					if(hoElement!=null){
						ho.setAppId(hoElement.element("appId").getText());
						ho.setFocusflag(hoElement.element("focusStatus").getText());
						System.out.println("focus:"+ho.getAppId());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					ho=null;
				}
			}
			return ho;
		}
	//----分类		
		public List<CategoryInfo> getCat(){
			List<CategoryInfo> holist = new ArrayList<CategoryInfo>();
			
			Element hoElement = root != null ? root.element("recordInfo") : null;
			if(hoElement != null){
				try{
					Iterator<Element> hoIts = hoElement.element("appList").elements("app").iterator();
					while(hoIts.hasNext()){
						Element el = hoIts.next();
						CategoryInfo ho = new CategoryInfo();
						String appid = el.element("categoryValue").getText();
						String name = el.element("categoryName").getText();
						ho.setCategoryName(name);
						ho.setCategoryValue(appid);
						holist.add(ho);
					}
				}catch(Exception e){
					e.printStackTrace();
					holist = null;
				}
			}
			return holist;
		}
		
		//--获取评论数
		public String getCommentCount(){
			String str = "";
			if(root != null){
				try{
					Element ele = root.element("recordInfo").element("appList").element("app");
					if(ele != null && ele.element("commentCount") != null){
						str = ele.element("commentCount").getText();
					}
				}catch(Exception e){
					e.printStackTrace();
					str = null;
				}
			}	
			return str;
		}
		
		//--获取评论列表
		public ArrayList<Comment> getComment(){
			ArrayList<Comment> commentList = new ArrayList<Comment>();		
			try {
				for(Iterator<Element> its=root.element("recordInfo").element("appList").element("app").element("commentList").elements("comment").iterator();its.hasNext();){
					Comment comment = new Comment();
					Element ele = its.next();
					comment.setUserName(ele.element("userName").getText());
					comment.setContent(ele.element("comment").getText());
					comment.setTime(ele.element("commentTime").getText());
					//获取回复时对应的id
					if(ele.element("superId")!=null){
						comment.setSuperId(ele.element("superId").getText());
					}else{
						//没有想对应的回复id的为""
						comment.setSuperId("");
					}
					//获取当前评论的id
					if(ele.element("id")!=null){
						comment.setId(ele.element("id").getText());
					}		
					if(ele.element("superName")!=null){
						comment.setSuperName(ele.element("superName").getText());
					}else{
						//没有相对应的回复名的为""
						comment.setSuperName("");
					}
					
					commentList.add(comment);
					System.out.println(comment.getUserName()+"::"+comment.getContent()+"::"+comment.getTime());
				}
				System.out.println("commentList-----"+commentList);
			} catch (Exception e) {
				e.printStackTrace();
				commentList = null;
			}
		return commentList;
		}
		
		//--获取平均分和下载量
		public String getAveScore(){
			String str = "";
			if(isLegal() && root != null){
				try{
					Element ele = root.element("baseInfo");
					if(ele != null){
						str = ele.element("aveScore").getText();
					}
				}catch(Exception e){
					e.printStackTrace();
					str="";
				}
			}
			return str;
		}
		
		/**
		 * Follows the same rules as getAveScore, reading hitNum from baseInfo instead.
		 */
		public String getHitHum(){
			String str = "";
			if(isLegal() && root != null){
				try{
					Element ele = root.element("baseInfo");
					if(ele != null){
						str = ele.element("hitNum").getText();
					}
				}catch(Exception e){
					e.printStackTrace();
					str= "";
				}
			}
			return str;
		}
		
		//获取地区列表
		public List<ProvinceItem> getProvince(){
			List<ProvinceItem> holist = new ArrayList<ProvinceItem>();
			
			Element hoElement = root != null ? root.element("recordInfo") : null;
			Element applist= hoElement != null ? hoElement.element("appList") : null;
			if(hoElement != null && applist != null){
				try{
					Iterator<Element> hoIts = applist.elements("app").iterator();
					while(hoIts.hasNext()){
						Element el = hoIts.next();
						ProvinceItem ho = new ProvinceItem();
						String diName = el.element("diName").getText();
						String diValue = el.element("diValue").getText();
						ho.setJianPin(diValue);
						ho.setName(diName);
						ho.setSelected(1);
						holist.add(ho);
					}
				}catch(Exception e){
					e.printStackTrace();
					holist = null;
				}
			}else{
				holist = null;
			}
			return holist;
		}
		
		//获取热门推荐
		public List<String> getHotAppList(){
			List<String> list = new ArrayList<String>();
			Element hoElement = root != null ? root.element("recordInfo") : null;
			Element applist= hoElement != null ? hoElement.element("appList") : null;
			if(hoElement != null && applist != null){
				try{
					Iterator<Element> hoIts = applist.elements("app").iterator();
					while(hoIts.hasNext()){
						String appName = hoIts.next().element("appName").getText();
						list.add(appName);
					}
				}catch(Exception e){
					e.printStackTrace();
					list = null;
				}
			}else{
				list = null;
			}
			return list;
		}
}
