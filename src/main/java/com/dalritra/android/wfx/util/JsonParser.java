/*
 * Turns circle server replies into beans with fastjson, matching JSON properties to bean
 * properties by name. Every public method goes through parseObject for single objects or parseList
 * for lists; both return null for blank text and for text fastjson rejects, and log only the
 * latter. The parser keeps no instance state, so one instance can serve any number of calls.
 */
package com.dalritra.android.wfx.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.wfx.domain.AttachmentListBean;
import com.dalritra.android.wfx.domain.CircleBean;
import com.dalritra.android.wfx.domain.CommentDelBean;
import com.dalritra.android.wfx.domain.GroupHistoryListBean;
import com.dalritra.android.wfx.domain.MessageDelBean;
import com.dalritra.android.wfx.domain.NotificationBean;
import com.dalritra.android.wfx.domain.NotificationNumBean;
import com.dalritra.android.wfx.domain.TopicBean;
import com.dalritra.android.wfx.domain.TopicPraiseBean;
import com.dalritra.android.wfx.domain.TopicReviewBean;
import com.dalritra.android.wfx.domain.TopicReviewGetResultBean;
import com.dalritra.android.wfx.domain.TopicReviewSendReturnBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析圈子服务器返回的JSON（fastjson，按属性名对应）。
 * 内容为空或不是合法JSON时返回null。
 */
public class JsonParser {

    private static final String TAG = "JsonParser";

    public JsonParser() {
    }

    /**
     * The context is not kept; this only runs the no-argument constructor.
     */
    public JsonParser(Context context) {
        this();
    }

    /**
     * 帖子列表：可以是帖子数组，也可以是带list数组的对象
     */
    public List<TopicBean> parseTopicListJson(String json) {
        // Accepts both shapes parseList knows; null means blank, invalid or list-less text, while
        // an empty list means the server sent none.
        return parseList(json, TopicBean.class);
    }

    /**
     * 小圈列表：可以是小圈数组，也可以是带list数组的对象
     */
    public List<CircleBean> getCountryCodeBeanList(String json) {
        return parseList(json, CircleBean.class);
    }

    public MessageDelBean getMessageDelBean(String json) {
        return parseObject(json, MessageDelBean.class);
    }

    public CommentDelBean getCommentDelBean(String json) {
        return parseObject(json, CommentDelBean.class);
    }

    public TopicPraiseBean getTopicPraiseBean(String json) {
        return parseObject(json, TopicPraiseBean.class);
    }

    public TopicReviewSendReturnBean getTopicReviewSendReturnBean(String json) {
        return parseObject(json, TopicReviewSendReturnBean.class);
    }

    /**
     * 帖子的评论列表；status不是"1"时返回null
     */
    public List<TopicReviewBean> getTopicReviewResultBeanList(String json) {
        // Status is compared as the string "1", so a missing or different status gives null, as
        // does blank or invalid text.
        TopicReviewGetResultBean bean = parseObject(json, TopicReviewGetResultBean.class);
        if (bean == null || !"1".equals(bean.getStatus())) {
            return null;
        }
        // A successful reply without a list becomes an empty list, so null always means failure
        // and an empty list means no comments.
        return bean.getList() == null ? new ArrayList<TopicReviewBean>() : bean.getList();
    }

    public NotificationBean getNotificationBean(String json) {
        return parseObject(json, NotificationBean.class);
    }

    public NotificationNumBean getNotificationNumBean(String json) {
        return parseObject(json, NotificationNumBean.class);
    }

    public AttachmentListBean getAttachmentListBean(String json) {
        return parseObject(json, AttachmentListBean.class);
    }

    public GroupHistoryListBean getGroupHistoryListBean(String json) {
        return parseObject(json, GroupHistoryListBean.class);
    }

    /**
     * Blank text returns null with no log entry. Only JSONException is caught, logged with the
     * class name and turned into null; any other exception reaches the caller.
     */
    private <T> T parseObject(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            Log.e(TAG, "parse " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    private <T> List<T> parseList(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            // JSON.parse gives a JSONObject for an object and a JSONArray for an array, so the
            // shape can be checked before converting.
            Object value = JSON.parse(json);
            // An object is replaced by its list member: {"list":[...]} yields that array, while
            // {"status":0} yields no array and so null.
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).getJSONArray("list");
            }
            if (value instanceof JSONArray) {
                // Each element becomes an instance of the bean class, matched by property name.
                return ((JSONArray) value).toJavaList(clazz);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse " + clazz.getSimpleName() + " list failed: " + e.getMessage());
        }
        // Reached for any other JSON value, such as a bare string or number, and after a logged
        // parse failure.
        return null;
    }
}
