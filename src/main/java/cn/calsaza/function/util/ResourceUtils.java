/*
 * Static shortcuts that look up a color, string or drawable by resource id in the given context.
 * ContextCompat handles the color and drawable lookups across API levels.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Reads resources by id.
 */
public class ResourceUtils {
    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Throws Resources.NotFoundException for an unknown id, like the other two lookups.
     */
    public static String getString(Context context, int stringId) {
        return context.getString(stringId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
