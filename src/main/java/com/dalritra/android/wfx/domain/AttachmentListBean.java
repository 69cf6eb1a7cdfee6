package com.dalritra.android.wfx.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组附件列表（share!downLoadFileList.action）的返回
 */
public class AttachmentListBean {

    /** 状态 */
    private String status;
    /** 提示信息 */
    private String message;
    /** 附件列表 */
    private List<AttachmentBean> list = new ArrayList<AttachmentBean>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<AttachmentBean> getList() {
        return list;
    }

    public void setList(List<AttachmentBean> list) {
        this.list = list;
    }
}
