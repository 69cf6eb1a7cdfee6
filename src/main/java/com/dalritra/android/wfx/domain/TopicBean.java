/*
 * A Serializable post record holding the id, author, times, content, counts, praise and collect
 * state, comments, addresses, and attachment lists. setFlieInfo is the one setter that derives
 * state: it sorts attachments by file type into image URL lists and a separate files2 list.
 * topicStatus, together with the STATUS_ constants, drives getStatusString, and praise drives the
 * icon chosen by getZanDrawable. The other accessors read or write their fields directly.
 */
package com.dalritra.android.wfx.domain;

import com.dalritra.android.me.telecom.core.R;
import com.dalritra.android.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicBean implements Serializable{

	/**
	 * These are the values expected in topicStatus; getStatusString maps each one to its label.
	 */
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_SEND_FIAL = -1;
	/** 头像URL */
	private String HEADURL;

	/**
	 * 文件信息
	 */
	private List<TopicPhotoBean> flieInfo;

	/**
	 * 当前帖子ID
	 */
	private String MESSAGE_ID;

	/**
	 * 是否赞
	 */
	private int praise = 0; // 0没赞 1 赞了

	/**
	 * 赞总数
	 */
	private int PRAISE_NUMBER;

	/**
	 * collect is declared further down and defaults to 0 until set.
	 */
	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	/**
	 * 评论数
	 */
	private int COMMENT_NUMBER;
	/**
	 * 用户名字
	 */
	private String USER_NAME;
	/**
	 * 发布者
	 */
	private String MESSAGE_PUBLIC_USER;

	/**
	 * 发布时间
	 */
	private String MESSAGE_PUBLIC_TIME;

	/**
	 * 帖子内容
	 */
	private String message_content;

	/**
	 * 评论
	 */
	private List<TopicReviewBean> comment;

	/**
	 * 地址
	 */
	private String MESSAGE_ADDRESS;

	private String MESSAGE_NUMBER;

	/**
	 * Stored as given and not derived from flieInfo or photoUrls.
	 */
	private String allPhotoNames;

	/**
	 * 帖子内容图片路径列表
	 */
	private ArrayList<String> photoUrls;

	/**
	 * 帖子内容图片路径列表，指向小图
	 */
	private ArrayList<String> photoThumbnailUrlList;
	/**
	 * file_type为1的文件，仅在setFlieInfo中临时使用
	 */
	private ArrayList<TopicPhotoBean> files;
	/**
	 * Created once with the object; setFlieInfo appends to it without clearing, so each call adds
	 * its non-type-1 entries to those already held.
	 */
	private ArrayList<TopicPhotoBean> files2 = new ArrayList<TopicPhotoBean>();
	/**
	 * 帖子发送状态
	 */
	private int topicStatus;

	/**
	 * 收藏状态
	 */
	private int collect;
	
	public String getAllPhotoNames() {
		return allPhotoNames;
	}

	public void setAllPhotoNames(String allPhotoNames) {
		this.allPhotoNames = allPhotoNames;
	}
	

	public String getHEADURL() {
		return HEADURL;
	}

	public void setHEADURL(String hEADURL) {
		HEADURL = hEADURL;
	}

	public List<TopicPhotoBean> getFlieInfo() {
		return flieInfo;
	}

	/**
	 * Rebuilds photoUrls and the thumbnail list on each call, keeping only file_type 1 entries in
	 * flieInfo and sending the rest to files2. For example, input [A type 1, B type 2, C type 1]
	 * gives flieInfo [A, C], photoUrls [A src, C src], thumbnails [A 100, C 100], and adds B to
	 * files2. A null argument leaves all three lists empty.
	 */
	public void setFlieInfo(List<TopicPhotoBean> flieInfo) {
		files = new ArrayList<TopicPhotoBean>();
		this.photoUrls = new ArrayList<String>();
		this.photoThumbnailUrlList = new ArrayList<String>();
		if (flieInfo != null) {
			for (TopicPhotoBean topicPhotoBean : flieInfo) {
				if (topicPhotoBean.getFile_type() == 1) {
					files.add(topicPhotoBean);
					this.photoUrls.add(topicPhotoBean.getPhoto_src());
					// Filled in the same step as photoUrls, so both lists share indexes: entry i
					// of each belongs to the same photo.
					this.photoThumbnailUrlList.add(topicPhotoBean
							.getPhoto_thumbnail_url_100());
				} else {
					files2.add(topicPhotoBean);
				}
			}
		}
		this.flieInfo = files;
		// flieInfo still holds the list; only the scratch reference is dropped.
		files = null;
	}

	/**
	 * Returns the live list, so caller changes affect this object.
	 */
	public ArrayList<TopicPhotoBean> getFiles2() {
		return files2;
	}

	public String getMESSAGE_ID() {
		return MESSAGE_ID;
	}

	public void setMESSAGE_ID(String mESSAGE_ID) {
		MESSAGE_ID = mESSAGE_ID;
	}

	public int getPRAISE_NUMBER() {
		return PRAISE_NUMBER;
	}

	public void setPRAISE_NUMBER(int pRAISE_NUMBER) {
		PRAISE_NUMBER = pRAISE_NUMBER;
	}

	public int getCOMMENT_NUMBER() {
		return COMMENT_NUMBER;
	}

	public void setCOMMENT_NUMBER(int cOMMENT_NUMBER) {
		COMMENT_NUMBER = cOMMENT_NUMBER;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

	public String getMESSAGE_PUBLIC_USER() {
		return MESSAGE_PUBLIC_USER;
	}

	public void setMESSAGE_PUBLIC_USER(String mESSAGE_PUBLIC_USER) {
		MESSAGE_PUBLIC_USER = mESSAGE_PUBLIC_USER;
	}

	public String getMESSAGE_PUBLIC_TIME() {
		return MESSAGE_PUBLIC_TIME;
	}

	public void setMESSAGE_PUBLIC_TIME(String mESSAGE_PUBLIC_TIME) {
		MESSAGE_PUBLIC_TIME = mESSAGE_PUBLIC_TIME;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public List<TopicReviewBean> getComment() {
		return comment;
	}

	public void setComment(List<TopicReviewBean> comment) {
		this.comment = comment;
	}

	/**
	 * Null until setFlieInfo has been called at least once.
	 */
	public ArrayList<String> getPhotoUrls() {
		return photoUrls;
	}

	public ArrayList<String> getPhotoThumbnailUrlList() {
		return photoThumbnailUrlList;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	/**
	 * @return the mESSAGE_ADDRESS
	 */
	public String getMESSAGE_ADDRESS() {
		// Returns "" in place of an address that StringUtils.isBlank reports as blank; toString
		// still prints the raw field.
		return StringUtils.isBlank(this.MESSAGE_ADDRESS) ? ""
				: this.MESSAGE_ADDRESS;
	}

	/**
	 * @param mESSAGE_ADDRESS
	 *            the mESSAGE_ADDRESS to set
	 */
	public void setMESSAGE_ADDRESS(String mESSAGE_ADDRESS) {
		this.MESSAGE_ADDRESS = mESSAGE_ADDRESS;
	}

	/**
	 * @return 赞状态对应的图标资源
	 */
	public int getZanDrawable() {
		// Any praise value other than 0 selects the active icon.
		return this.praise == 0 ? R.drawable.icon_love
				: R.drawable.icon_love_active;
	}

	public String getMESSAGE_NUMBER() {
		return MESSAGE_NUMBER;
	}

	public void setMESSAGE_NUMBER(String mESSAGE_NUMBER) {
		MESSAGE_NUMBER = mESSAGE_NUMBER;
	}

	public String getStatusString() {
		String topicStatusString = "";
		// An unknown status falls through to the default branch and yields "", the same as
		// STATUS_NORMAL.
		switch (topicStatus) {
		case TopicBean.STATUS_SEND_FIAL:
			topicStatusString = "重发";
			break;
		case TopicBean.STATUS_NORMAL:
			topicStatusString = "";
			break;
		case TopicBean.STATUS_SENDING:
			topicStatusString = "发送中";
			break;
		default:
			break;
		}
		return topicStatusString;
	}

	public int getTopicStatus() {
		return topicStatus;
	}

	public void setTopicStatus(int topicStatus) {
		this.topicStatus = topicStatus;
	}

	/** 状态 */
	private int MESSAGE_STATUS;
	/** 来源类型 */
	private int MESSAGE_SOURCE_TYPE;
	/** 签名 */
	private String MESSAGE_TITLE;

	private List<String> communityName;

	/**
	 * 帖子状态
	 * 
	 * @return
	 */
	public int getMESSAGE_STATUS() {
		return MESSAGE_STATUS;
	}

	/**
	 * 帖子状态
	 * 
	 * @param mESSAGE_STATUS
	 */
	public void setMESSAGE_STATUS(int mESSAGE_STATUS) {
		MESSAGE_STATUS = mESSAGE_STATUS;
	}

	/**
	 * 来源类型
	 * 
	 * @return
	 */
	public int getMESSAGE_SOURCE_TYPE() {
		return MESSAGE_SOURCE_TYPE;
	}

	/**
	 * 来源类型
	 * 
	 * @param mESSAGE_SOURCE_TYPE
	 */
	public void setMESSAGE_SOURCE_TYPE(int mESSAGE_SOURCE_TYPE) {
		MESSAGE_SOURCE_TYPE = mESSAGE_SOURCE_TYPE;
	}

	/**
	 * 签名
	 * 
	 * @return
	 */
	public String getMESSAGE_TITLE() {
		return MESSAGE_TITLE;
	}

	/**
	 * 签名
	 * 
	 * @param mESSAGE_TITLE
	 */
	public void setMESSAGE_TITLE(String mESSAGE_TITLE) {
		MESSAGE_TITLE = mESSAGE_TITLE;
	}

	public List<String> getCommunityName() {
		return communityName;
	}

	public void setCommunityName(List<String> communityName) {
		this.communityName = communityName;
	}

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * allPhotoNames, HEADURL aside, and files2 are left out; the message_content field is printed
	 * under the label MESSAGE_CONTENT.
	 */
	@Override
	public String toString() {
		return "TopicBean [HEADURL=" + HEADURL + ", flieInfo=" + flieInfo
				+ ", MESSAGE_ID=" + MESSAGE_ID + ", praise=" + praise
				+ ", PRAISE_NUMBER=" + PRAISE_NUMBER + ", COMMENT_NUMBER="
				+ COMMENT_NUMBER + ", USER_NAME=" + USER_NAME
				+ ", MESSAGE_PUBLIC_USER=" + MESSAGE_PUBLIC_USER
				+ ", MESSAGE_PUBLIC_TIME=" + MESSAGE_PUBLIC_TIME
				+ ", MESSAGE_CONTENT=" + message_content + ", comment="
				+ comment + ", MESSAGE_ADDRESS=" + MESSAGE_ADDRESS
				+ ", MESSAGE_NUMBER=" + MESSAGE_NUMBER + ", photoUrls="
				+ photoUrls + ", photoThumbnailUrlList="
				+ photoThumbnailUrlList + ", topicStatus=" + topicStatus
				+ ", MESSAGE_STATUS=" + MESSAGE_STATUS
				+ ", MESSAGE_SOURCE_TYPE=" + MESSAGE_SOURCE_TYPE
				+ ", MESSAGE_TITLE=" + MESSAGE_TITLE + ", communityName="
				+ communityName + ", uuid=" + uuid
				+ ", collect=" + collect
				+ "]";
	}

}
