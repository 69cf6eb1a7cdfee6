/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.LocationMessage), written only from the calls this project makes.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** 位置消息 */
public class LocationMessage extends MessageContent {

    private final double lat;
    private final double lng;
    private final String poi;
    private final Uri imgUri;

    public LocationMessage(double lat, double lng, String poi, Uri imgUri) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
        this.imgUri = imgUri;
    }

    /** 位置缩略图地址 */
    public Uri getImgUri() {
        return imgUri;
    }
}
