/*
 * Stores the signed-in user in Realm, and the app configuration plus a push on/off flag in the
 * default SharedPreferences. HNUserInfo is handled as a single-row table: updateHNUserInfo
 * replaces all rows with one copy, getHNUserInfo reads the first row and clearHNUserInfo deletes
 * every row. updateAppConfigs flattens an AppConfigModel into string keys, and getAppConfigs
 * builds a new model from those same keys. The push receivers write the flag through
 * updatePushStatus, and getPushStatus reads it.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.realm.RealmUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class AccountUtils {
    private static final String TAG = "AccountUtils";

    public AccountUtils() {
    }

    public static void updateHNUserInfo(HNUserInfo hnUserInfo) {
        // A null user returns without touching the stored row, so an existing user is kept.
        if (hnUserInfo == null) {
            return;
        }

        // Deleting and copying in one transaction leaves at most one user row, so findFirst in the
        // readers returns the last saved user.
        RealmUtils.getInstance().executeTransaction((realm) -> {
            realm.delete(HNUserInfo.class);
            realm.copyToRealm(hnUserInfo);
        });
    }

    public static void updateRCToken(final String token) {
        RealmUtils.getInstance().executeTransaction((realm) -> {
            // Only an existing row is updated; with no stored user, the token is dropped without
            // error.
            HNUserInfo userInfo = realm.where(HNUserInfo.class).findFirst();
            if (userInfo != null) {
                userInfo.setChatToken(token);
                realm.copyToRealm(userInfo);
            }
        });
    }

    public static HNUserInfo getHNUserInfo() {
        // The read is wrapped in a transaction on the shared RealmUtils instance and returns null
        // when no user is stored.
        RealmUtils.getInstance().beginTransaction();
        HNUserInfo hnUserInfo = RealmUtils.getInstance().where(HNUserInfo.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        return hnUserInfo;
    }

    public static void clearHNUserInfo() {
        RealmUtils.getInstance().executeTransaction((realm) -> {
            realm.delete(HNUserInfo.class);
        });
    }

    /**
     * Preference keys for the configuration; getAppConfigs must read the same keys that
     * updateAppConfigs writes.
     */
    private static final String CONFIG_ANDROID_INDEX = "config android index";
    private static final String CONFIG_GUIDE = "config guide";
    private static final String CONFIG_STARTED_TIME = "config started time";
    private static final String CONFIG_STARTED_SRC = "config started src";
    private static final String CONFIG_STARTED_LINK = "config started link";
    private static final String CONFIG_QQ = "config qq";
    private static final String CONFIG_WECHAT = "config wechat";
    private static final String CONFIG_SINA = "config sina";
    private static final String CONFIG_HOME_URL = "config home url";
    private static final String CONFIG_MEMBERS_URL = "config members url";
    private static final String CONFIG_MAP_CURRENT = "config map current";

    public static void updateAppConfigs(Context context, AppConfigModel model) {
        if (context == null || model == null) {
            return;
        }
        AppConfigModel.Guide guide = model.getGuide();
        TreeSet<String> tempSet;
        // A missing guide or android list stores an empty set rather than leaving the old value.
        if (guide == null || guide.getAndroid() == null) {
            tempSet = new TreeSet<>();
        } else {
            // A TreeSet drops duplicates and loses list order, so ["b","a","a"] is saved as {a,b}
            // and read back in set order.
            tempSet = new TreeSet<>(guide.getAndroid());
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences == null){
            return;
        }
        // commit writes to disk before returning, unlike the asynchronous apply used for the push
        // flag.
        preferences.edit()
                .putString(CONFIG_ANDROID_INDEX, model.getAndroidIndex())
                .putString(CONFIG_MAP_CURRENT, model.getCurrentMapType())
                .putStringSet(CONFIG_GUIDE, tempSet)
                .putString(CONFIG_STARTED_SRC, model.getStarted().getSrc())
                .putString(CONFIG_STARTED_TIME, String.valueOf(model.getStarted().getTime()))
                .putString(CONFIG_STARTED_LINK, model.getStarted().getLink())
                .putString(CONFIG_QQ, model.getLoginConnect().getQQ())
                .putString(CONFIG_WECHAT, model.getLoginConnect().getWechat())
                .putString(CONFIG_SINA, model.getLoginConnect().getSina())
                .putString(CONFIG_HOME_URL, model.getIosIndex())
                .putString(CONFIG_MEMBERS_URL, model.getUserIndex())
                .commit();
    }

    public static AppConfigModel getAppConfigs(Context context) {
        // A null context returns null rather than an empty model.
        if (context == null) {
            return null;
        }
        AppConfigModel configModel = new AppConfigModel();
        SharedPreferences preferences =getPreferences(context);
        if(preferences == null){
            return configModel;
        }
        configModel.setAndroidIndex(preferences.getString(CONFIG_ANDROID_INDEX, ""));
        // The map type defaults to "baidu" when nothing is saved; the other string fields default
        // to empty.
        configModel.setCurrentMapType(preferences.getString(CONFIG_MAP_CURRENT, "baidu"));
        // CONFIG_HOME_URL holds the value from getIosIndex and CONFIG_MEMBERS_URL holds
        // getUserIndex, and both are mapped back to the same properties here.
        configModel.setIosIndex(preferences.getString(CONFIG_HOME_URL, ""));
        configModel.setUserIndex(preferences.getString(CONFIG_MEMBERS_URL, ""));

        AppConfigModel.Guide guide = new AppConfigModel.Guide();
        TreeSet<String> defaultSet = new TreeSet<>();
        Set<String> strings = preferences.getStringSet(CONFIG_GUIDE, defaultSet);
        // The stored set is copied into a new list, so the set returned by SharedPreferences is
        // not modified.
        guide.setAndroid(new ArrayList<>(strings));
        configModel.setGuide(guide);

        AppConfigModel.Started started = new AppConfigModel.Started();
        // The start time was saved as its string form and is read back as a string.
        started.setTime(preferences.getString(CONFIG_STARTED_TIME, ""));
        started.setSrc(preferences.getString(CONFIG_STARTED_SRC, ""));
        started.setLink(preferences.getString(CONFIG_STARTED_LINK, ""));
        configModel.setStarted(started);

        AppConfigModel.Login connect = new AppConfigModel.Login();
        connect.setQQ(preferences.getString(CONFIG_QQ, ""));
        connect.setWechat(preferences.getString(CONFIG_WECHAT, ""));
        connect.setSina(preferences.getString(CONFIG_SINA, ""));
        configModel.setLoginConnect(connect);
        return configModel;
    }

    private static final String PUSH_STATUS = "pushStatus";

    public static void updatePushStatus(Context context, boolean pushStatus) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null){
            // apply makes the value visible to getPushStatus at once and writes it to disk in the
            // background.
            preferences.edit().putBoolean(PUSH_STATUS, pushStatus).apply();
        }
    }

    public static boolean getPushStatus(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null){
            // Defaults to true, so push counts as on until a receiver stores a value; a null
            // context reports false.
            return preferences.getBoolean(PUSH_STATUS, true);
        }
        return false;
    }

    /**
     * Returns null only for a null context, which lets each caller above check for null once.
     */
    private static SharedPreferences getPreferences(Context context){
        return context==null?null:PreferenceManager.getDefaultSharedPreferences(context);
    }
}
