package cn.calsaza.function.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Keeps the city the app shows: its id and the site's city JSON (the HN_siteCityInfo cookie).
 */
public class SiteCityUtils {
    private static final String KEY_CITY_ID = "appCityId";
    private static final String KEY_CITY_JSON = "appCityJson";
    /**
     * The city id shown until a city is switched.
     */
    private static final String DEFAULT_CITY_ID = "1";

    public static String getAppCityId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CITY_ID, DEFAULT_CITY_ID);
    }

    public static String getAppCityJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CITY_JSON, "");
    }

    /**
     * The app's city JSON once a city is switched; until then the city that the given cookie
     * carries, so the site's own city is kept.
     */
    public static String getCityJson(Context context, String cookie) {
        String cityJson = getAppCityJson(context);
        // A saved app city wins; with no cookie there is nothing to fall back on, so "" is
        // returned.
        if (!TextUtils.isEmpty(cityJson) || TextUtils.isEmpty(cookie)) {
            return cityJson;
        }
        // Cookie pairs are split on ';' plus any spaces: "a=1; HN_siteCityInfo=x" gives x.
        String pageCity = CookieUtils.splitCookie(cookie.trim().split(";\\s*")).get("HN_siteCityInfo");
        return pageCity == null ? "" : pageCity;
    }

    public static void updateAppCity(Context context, String cityId, String cityJson) {
        // Id and JSON are written in one edit, so they are saved together.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_CITY_ID, cityId)
                .putString(KEY_CITY_JSON, cityJson)
                .apply();
    }
}
