/*
 * Maps the home-page banner reply: a string result code and the list of ads. Each ad has an image
 * address, a caption and the web page to open when tapped.
 */
package com.dalritra.android.me.im;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播广告（MeContants.noticeUrl）的返回：{"result":"1","body":[{"imageurl":..,"text":..,"weburl":..}]}
 */
public class ADBean {

    /** "1"为成功 */
    private String result;
    /**
     * Starts empty and never becomes null, because setBody swaps a null list for an empty one, so
     * callers can loop over it without a check.
     */
    private List<Body> body = new ArrayList<Body>();

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<Body> getBody() {
        return body;
    }

    public void setBody(List<Body> body) {
        this.body = body == null ? new ArrayList<Body>() : body;
    }

    /**
     * 一条广告
     */
    public static class Body {
        /** 图片地址 */
        private String imageurl;
        /** 标题 */
        private String text;
        /** 点击后打开的网页 */
        private String weburl;

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getWeburl() {
            return weburl;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }
    }
}
