/*
 * A mutable, serializable record of one download that the UI, DownLoadManger and
 * DownLoadThreadManger pass around. DownLoadThreadManger copies every field when it takes or
 * reports a task, so a new field must also be added to its copyBean. Serialization succeeds only
 * when fileBean is null or of a Serializable type, because the field is not transient.
 */
package com.dalritra.android.download;

import com.lornerex.bean.FileBean;

/**
 * 应用安装包的下载信息。
 * 下载类型 downLoadType：0 未下载，1 正在下载，2 下载完成，3 下载出错，4 已停止，153 已安装（由界面根据安装情况设置）。
 * fileSize 是文件总字节数（未知时为0），range 是已下载的字节数。
 * 应用商店的任务另有数据库id、保存路径 savePath（"…/文件名.tmp"，下载完成后去掉 .tmp）和文件信息 fileBean。
 */
public class DownloadBean implements java.io.Serializable {

    /** 保存的文件名，如 henan.apk */
    private String fileName;

    /** 应用包名 */
    private String pageName;

    /** 显示的应用名称 */
    private String appName;

    /** 下载地址，也是下载任务的标识 */
    private String url;

    /** 已安装时的图标 */
    private int drawableInstalled;

    /** 未安装时的图标 */
    private int drawableUninstalled;

    /** 下载类型 */
    private int downLoadType;

    /** 文件总大小 */
    private int fileSize;

    /** 已下载大小 */
    private int range;

    /** 应用商店数据库中的id */
    private int _id;

    /** 下载中的保存路径，以 .tmp 结尾 */
    private String savePath;

    /** 应用商店的文件信息 */
    private FileBean fileBean;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDrawableInstalled() {
        return drawableInstalled;
    }

    public void setDrawableInstalled(int drawableInstalled) {
        this.drawableInstalled = drawableInstalled;
    }

    public int getDrawableUninstalled() {
        return drawableUninstalled;
    }

    public void setDrawableUninstalled(int drawableUninstalled) {
        this.drawableUninstalled = drawableUninstalled;
    }

    /**
     * 当前应显示的图标：已安装（153）用已安装图标，否则用未安装图标
     */
    public int getDrawable() {
        // Only type 153 selects the installed icon; every other type, including 2 for a finished
        // download, gives the uninstalled one.
        return downLoadType == 153 ? drawableInstalled : drawableUninstalled;
    }

    public int getDownLoadType() {
        return downLoadType;
    }

    /**
     * No check is made, so any int is stored; each value's meaning comes from the class comment
     * and the code that sets it.
     */
    public void setDownLoadType(int downLoadType) {
        this.downLoadType = downLoadType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getRange() {
        return range;
    }

    /**
     * Together with fileSize this gives progress through DownLoadThreadManger.getProgress; for
     * example, 512 of 1024 is 50.0.
     */
    public void setRange(int range) {
        this.range = range;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        // DownLoadThreadManger strips a trailing .tmp from this path to get the final file and
        // adds .tmp back for the partial one.
        this.savePath = savePath;
    }

    public FileBean getFileBean() {
        return fileBean;
    }

    public void setFileBean(FileBean fileBean) {
        this.fileBean = fileBean;
    }
}
