/*
 * Stand-in for the Umeng share SDK's UMImage: an image to share, kept as given (a url, a drawable
 * resource or the image's bytes).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    private final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int drawableRes) {
        source = drawableRes;
    }

    public UMImage(Context context, byte[] bytes) {
        source = bytes;
    }

    /** The url (String), drawable resource (Integer) or bytes (byte[]) it was made from. */
    public Object getSource() {
        return source;
    }
}
