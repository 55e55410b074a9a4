/*
 * Stand-in for the Umeng share SDK's ShareAction (a share service, not rebuilt): open() keeps the
 * share as the last one and reaches no one; with no platform to pick, the share board closes
 * unshared and the callback hears onCancel.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static ShareAction last;

    private String text;
    private Object media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        synchronized (ShareAction.class) {
            last = this;
        }
        if (callback != null) {
            // Always cancelled with a null platform; the SDK shows the share board and reports the
            // chosen platform.
            callback.onCancel(null);
        }
    }

    public static synchronized ShareAction getLast() {
        return last;
    }

    public String getText() {
        return text;
    }

    /** The UMImage or UMWeb shared. */
    public Object getMedia() {
        return media;
    }
}
