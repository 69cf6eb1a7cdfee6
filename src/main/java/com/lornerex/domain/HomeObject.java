/*
 * Holds one app entry's listing data, filled through setters, and turns its isWhat state code into
 * the UI choices for that entry's action button. The state codes split into native-app values 1 to
 * 3 and light-app values 16 to 18. getOp_name, isHiddenButton, getOp_Image and getDetailTextColor
 * each switch on that same field, so a new state must be added to all four or it falls to their
 * defaults. getOp_name also reads the current language through LanguageTypeUtil on every call, and
 * DownApkAndUpdateNum reports a download for appId on a new background thread. Every field is a
 * String or int, so Java serialization covers the whole object.
 */
package com.lornerex.domain;

import android.content.Context;

import com.lornerex.R;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.LanguageTypeUtil;

import java.io.Serializable;

public class HomeObject implements Serializable {

    private String id;                              // ID
    private String imgPath;                     // app图标路径
    private String name;                            // app名称
    private int rating;                             // 星级
    private String appDescription;                  // app描述
    private String loadnum;                         // 下载量
    private String appPackagePath;                  // 轻应用包访问地址
    private String appId;                           // 应用id
    private String version;                         // 原生应用升级版本
    private String versionName;                     // 原生应用升级显示名称
    private String appType;                         //应用类型
    private String focusflag;                       //是否关注
    /**
     * Drives the action button's label, icon, text color and visibility. A new object starts at 0,
     * which matches no constant, so it yields an empty label, icon id 0, white text and a hidden
     * button.
     */
    private int isWhat;          //应用的操作状态，取值见下方常量

    private String appsize;
    private int downLoadType;
    private String appPackageName;

    //推荐轻应用字段--START--
    private String appImgPath;
    private String recommendTitle;
    private String recommendImgPath;
    //推荐轻应用字段--END--

    private String label;   // 标签
    private String appRole;         //应用角色
    //未关注普通轻应用
    public final static int LIGHTAPPUNFOLLOWEDNOW = 16;  //未关注显示 添加
    public final static int LIGHTAPPHADFOLLOWEDNOW = 17; //已关注显示 删除
    public final static int LIGHTAPPDISABLE = 18;        //不可关注的轻应用

    //原生未安装
    public final static int NATIVEAPPNONEXIST = 1;  //原生应用不存在显示添加
    //原生已安装可更新，显示更新
    public final static int NATIVEAPPEXISTEDNOTNEW = 2;
    //原生已安装不需更新，显示移除
    public final static int NATIVEAPPEXISTEDNEW = 3;


    public HomeObject() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public String getRecommendImgPath() {
        return recommendImgPath;
    }

    public void setRecommendImgPath(String recommendImgPath) {
        this.recommendImgPath = recommendImgPath;
    }

    public String getAppImgPath() {
        return appImgPath;
    }

    public void setAppImgPath(String appImgPath) {
        this.appImgPath = appImgPath;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }


    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppsize() {
        return appsize;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }


    public int getIsWhat() {
        return isWhat;
    }

    public void setIsWhat(int isWhat) {
        this.isWhat = isWhat;
    }

    public String getVersion() {
        return version;
    }


    public void setVersion(String version) {
        this.version = version;
    }


    public String getFocusflag() {
        return focusflag;
    }

    public void setFocusflag(String focusflag) {
        this.focusflag = focusflag;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppPackagePath() {
        return appPackagePath;
    }

    public void setAppPackagePath(String appPackagePath) {
        this.appPackagePath = appPackagePath;
    }

    /**
     * Returns appId, the same value getAppId returns; nothing is computed or stored.
     */
    public String initDate() {
        return appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getLoadnum() {
        return loadnum;
    }

    public void setLoadnum(String loadnum) {
        this.loadnum = loadnum;
    }

    public String getAppRole() {
        return appRole;
    }

    public void setAppRole(String appRole) {
        this.appRole = appRole;
    }

    /**
     * Each state maps to a Chinese label when the language type is exactly "zh" and to an English
     * one otherwise, so any other language, or a null type, gets English. Native and light states
     * share labels: 1 and 16 both give Add, and 3 and 17 both give Remove. An unknown state
     * returns the empty string.
     */
    public String getOp_name() {//根据不同的状态返回字符串
        String op_name = "";
        switch (isWhat) {
            case NATIVEAPPNONEXIST:
                if ("zh".equals(LanguageTypeUtil.getLanguageType())) {
                    op_name = "添加";
                } else {
                    op_name = "Add";
                }
                break;
            case NATIVEAPPEXISTEDNOTNEW:
                if ("zh".equals(LanguageTypeUtil.getLanguageType())) {
                    op_name = "更新";
                } else {
                    op_name = "Update";
                }
                break;
            case NATIVEAPPEXISTEDNEW:
                if ("zh".equals(LanguageTypeUtil.getLanguageType())) {
                    op_name = "移除";
                } else {
                    op_name = "Remove";
                }
                break;
            case LIGHTAPPDISABLE:
                if ("zh".equals(LanguageTypeUtil.getLanguageType())) {
                    op_name = "等待中…";
                } else {
                    op_name = "Waiting";
                }
                break;
            case LIGHTAPPHADFOLLOWEDNOW:
                if ("zh".equals(LanguageTypeUtil.getLanguageType())) {
                    op_name = "移除";
                } else {
                    op_name = "Remove";
                }
                break;
            case LIGHTAPPUNFOLLOWEDNOW:
                if ("zh".equals(LanguageTypeUtil.getLanguageType())) {
                    op_name = "添加";
                } else {
                    op_name = "Add";
                }
                break;
        }
        return op_name;

    }


    /**
     * Starts from true and clears it only for the three native states. Every light-app state
     * therefore reports a hidden button, including 17, whose label is Remove, and so does any
     * unknown state.
     */
    public boolean isHiddenButton() {
        boolean flag = true;
        switch (isWhat) {

            case NATIVEAPPNONEXIST:
                flag = false;
                break;
            case NATIVEAPPEXISTEDNEW:
                flag = false;
                break;
            case NATIVEAPPEXISTEDNOTNEW:
                flag = false;
                break;
            default:
                break;
        }

        return flag;
    }


    /**
     * Returns a drawable resource id, or 0 for an unknown state; 0 is never a valid Android
     * resource id. The add-type states 1 and 16 share the follow icon, and the remove-type states
     * 3 and 17 share the delete icon.
     */
    public int getOp_Image() {
        int id = 0;
        switch (isWhat) {
            case LIGHTAPPUNFOLLOWEDNOW:
                id = R.drawable.btn_list_ico_follow_normal;
                break;
            case LIGHTAPPHADFOLLOWEDNOW:
                id = R.drawable.btn_ico_del_normal;
                break;
            case LIGHTAPPDISABLE:
                id = R.drawable.btn_ico_disable;
                break;
            case NATIVEAPPNONEXIST:
                id = R.drawable.btn_list_ico_follow_normal;
                break;
            case NATIVEAPPEXISTEDNOTNEW:
                id = R.drawable.btn_list_ico_up_normal;
                break;
            case NATIVEAPPEXISTEDNEW:
                id = R.drawable.btn_ico_del_normal;
                break;
            default:
                break;
        }

        return id;
    }

    /**
     * Colors are ARGB ints. States 3, 17 and 18 (remove and waiting) get opaque dark grey
     * 0xff333333. Every other state, including Add, Update and unknown, keeps opaque white.
     */
    public int getDetailTextColor() {
        int color = 0xffffffff;
        switch (isWhat) {
            case NATIVEAPPEXISTEDNEW:
                color = 0xff333333;
                break;
            case LIGHTAPPHADFOLLOWEDNOW:
                color = 0xff333333;
                break;
            case LIGHTAPPDISABLE:
                color = 0xff333333;
                break;
            default:
                break;

        }
        return color;
    }

    /**
     * Each call starts a new thread and returns at once, with no result and no wait. getAppId is
     * read inside the thread, so it sees appId as it is when the thread runs. The context stays
     * captured by the thread until the call completes.
     */
    public void DownApkAndUpdateNum(final Context mcontext) {
        new Thread() {
            @Override
            public void run() {
                HListServiceImp imp = new HListServiceImp();
                // The last argument is a fixed code string passed through unchanged.
                imp.downApkUpdateNum(mcontext, getAppId(), "NAPP011");
            }

        }.start();
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDownLoadType() {
        return downLoadType;
    }

    public void setDownLoadType(int downLoadType) {
        this.downLoadType = downLoadType;
    }

    public int getTypeIconDrawable() {
        // appType must be set before this call, because equals is invoked on it. Any value other
        // than exactly "lightApp" selects the native-app icon.
        return appType.equals("lightApp") ? R.drawable.icon_type_lightapp : R.drawable.icon_type_nativeapp;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "HomeObject [id=" + id + ", imgPath=" + imgPath + ", name=" + name + ", rating=" + rating
                + ", appDescription=" + appDescription + ", loadnum=" + loadnum
                + ", appPackagePath=" + appPackagePath + ", appId=" + appId + ", version=" + version + ", versionName=" + versionName
                + ", appType=" + appType + ", focusflag=" + focusflag + ", isWhat=" + isWhat + ", appsize=" + appsize + ", downLoadType=" + downLoadType
                + ", appPackageName=" + appPackageName + ", appImgPath=" + appImgPath
                + ", recommendTitle=" + recommendTitle + ", recommendImgPath=" + recommendImgPath + ", appRole=" + appRole + ", label=" + label + "]";
    }
}
