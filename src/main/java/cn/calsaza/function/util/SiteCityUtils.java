package cn.calsaza.function.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the city the app shows: its id and the site's city JSON (the HN_siteCityInfo cookie).
 */
public class SiteCityUtils {
    private static final String KEY_CITY_ID = "appCityId";
    private static final String KEY_CITY_JSON = "appCityJson";
    private static final String DEFAULT_CITY_ID = "1";

    public static String getAppCityId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CITY_ID, DEFAULT_CITY_ID);
    }

    public static String getAppCityJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CITY_JSON, "");
    }

    public static void updateAppCity(Context context, String cityId, String cityJson) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_CITY_ID, cityId)
                .putString(KEY_CITY_JSON, cityJson)
                .apply();
    }
}
