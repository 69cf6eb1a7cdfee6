/*
 * Adds a list of attachments to the common status and message; the list starts empty, so a reply
 * without it leaves an empty list.
 */
package com.dalritra.android.wfx.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组附件列表（share!downLoadFileList.action）的返回
 */
public class AttachmentListBean extends GeneralBean {
    /** 附件列表 */
    private List<AttachmentBean> list = new ArrayList<AttachmentBean>();

    public List<AttachmentBean> getList() {
        return list;
    }

    public void setList(List<AttachmentBean> list) {
        this.list = list;
    }
}
