package cn.calsaza.uikit.common.helper;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import cn.calsaza.R;

/**
 * The site's skin: the colour of the home's title bar, kept in the default preferences.
 */
public class SkinHelper {
    private static final String KEY_SKIN = "skinConfig";

    /**
     * The skin colour as "#RRGGBB"; the app's primary colour until the site sets one.
     */
    public static String getSkinConfig(Context context) {
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits: 0xFF3F51B5
        // gives "#3F51B5".
        String defaultSkin = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.colorPrimary));
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SKIN, defaultSkin);
    }

    public static void updateSkinConfig(Context context, String skin) {
        // apply() writes to disk in the background, but a getSkinConfig right after already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_SKIN, skin).apply();
    }
}
