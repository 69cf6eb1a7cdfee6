/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Group), written only from the calls this project makes.
 * The project hands these to the SDK through RongIM.GroupInfoProvider; the stand-in has no UI that shows them.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class Group {

    private final String id;
    private final String name;
    private final Uri portraitUri;

    /**
     * Unlike the SDK's Group, this stub has no getters.
     */
    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
