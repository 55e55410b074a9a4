package cn.calsaza.function.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the site texts (the site's JSON of display texts) in the default preferences.
 */
public class MultiLanguageUtils {
    /**
     * Changing this key loses the saved texts until the site sends them again.
     */
    private static final String KEY_MULTI_LANGUAGE = "multiLanguageJson";

    /**
     * Returns "" until the site texts are saved; callers then keep their own default texts.
     */
    public static String getMultiLanguageJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_MULTI_LANGUAGE, "");
    }

    public static void updateMultiLanguageJson(Context context, String json) {
        // apply writes in the background, but a read right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_MULTI_LANGUAGE, json).apply();
    }
}
