/*
 * Keeps one web cookie string in the Realm table of HNCookie rows, so the login cookie and city
 * info survive outside the WebView. updateHNCookie and clearUserCookie each delete every row and
 * insert one new row inside a single transaction, so getHNCookie (first row, or null) reads at
 * most one row, and clearCookie empties the table. The stored string is a chain of "key=value; "
 * items whose expires item is set one year ahead, and CookieUtils reads it back to push into the
 * WebView.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.text.TextUtils;

import cn.calsaza.nativeui.realm.HNCookie;
import cn.calsaza.nativeui.realm.RealmUtils;

import io.realm.Realm;

import java.util.Date;
import java.util.Map;

public class CookieRealmHelper {

    //更新数据库中cookie
    public static void updateHNCookie(final String webCookie,final String siteCityInfo) {
        //设置 cookie 过期时间，一年后过期
        final Date mDate = new Date();
        // The 1000L makes the product a long: 365 days is 31,536,000,000 ms, past the int range,
        // so int arithmetic would wrap.
        mDate.setTime(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 );

        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deleting before inserting in the same transaction keeps the table at one row; if
                // the insert throws, executeTransaction cancels and the delete is rolled back too.
                realm.delete(HNCookie.class);
                StringBuilder mStringBuilder = new StringBuilder();
                if (TextUtils.isEmpty(webCookie)){
                    // The Date is appended through Date.toString(), giving "expires=<date>;
                    // HN_siteCityInfo=<info>; ".
                    mStringBuilder.append("expires").append("=").append(mDate).append("; ");
                    mStringBuilder.append("HN_siteCityInfo").append("=").append(siteCityInfo).append("; ");
                    HNCookie cookie = new HNCookie();
                    cookie.setCookie(mStringBuilder.toString());
                    realm.copyToRealm(cookie);
                }else {
                    // Splits on ";" and the spaces after it, so keys match those written below.
                    Map<String,String> cookie = CookieUtils.splitCookie(webCookie.trim().split(";\\s*"));
                    //修改HN_siteCityInfo
                    if(cookie == null || cookie.isEmpty()){
                        mStringBuilder.append("expires").append("=").append(mDate).append("; ");
                        mStringBuilder.append("HN_siteCityInfo").append("=").append(siteCityInfo).append("; ");
                        HNCookie mCookie = new HNCookie();
                        mCookie.setCookie(mStringBuilder.toString());
                        realm.copyToRealm(mCookie);
                    }else {
                        //修改过期时间
                        cookie.put("expires", String.valueOf(mDate));
                        cookie.put("HN_siteCityInfo", String.valueOf(siteCityInfo));
                        // Entries come out in HashMap order, so item order is not kept. Example:
                        // "a=1; expires=X; " trims and splits into a=1 and expires=X (String.split
                        // drops the trailing empty piece); expires and HN_siteCityInfo are then
                        // overwritten or added, and every pair is written back as "k=v; ".
                        for ( Map.Entry<String ,String > entry :cookie.entrySet()){
                            mStringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("; ");
                        }
                        HNCookie mCookie = new HNCookie();
                        mCookie.setCookie(mStringBuilder.toString());
                        realm.copyToRealm(mCookie);
                    }
                }
            }
        });
    }

    /*
        * 获取HNCookie
        * */
    public static HNCookie getHNCookie() {
        // The query runs inside a write transaction on the instance from RealmUtils.getInstance();
        // the returned row is a live object of that instance, and null means the table is empty.
        RealmUtils.getInstance().beginTransaction();
        HNCookie cookie = RealmUtils.getInstance().where(HNCookie.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        if (cookie == null) {
            return null;
        }
        return cookie;
    }

    public static void clearCookie(){
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // After this, getHNCookie returns null and the CookieUtils readers fall back to
                // the WebView's own cookie.
                realm.delete(HNCookie.class);
            }
        });
    }

    /**
     * 退出登陆时清空cookie 保存HN_SiteCityInfo信息
     */
    public static void clearUserCookie(final Context context) {
        //设置 cookie 过期时间，一年后过期
        final Date mDate = new Date();
        mDate.setTime(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 );

        // Same one-row rule as updateHNCookie, but keeps only expires and the city info (the app's,
        // else the kept row's), dropping the login cookie.
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The city info is read before the delete because a deleted managed row can no
                // longer be read; with no row, an empty string goes to SiteCityUtils.getCityJson.
                HNCookie kept = realm.where(HNCookie.class).findFirst();
                String siteCityInfo = SiteCityUtils.getCityJson(context, kept == null ? "" : kept.getCookie());
                realm.delete(HNCookie.class);
                String expires = String .valueOf(mDate);
                HNCookie cookie = new HNCookie();
                cookie.setCookie("expires=" +expires+"; "+"HN_siteCityInfo="+siteCityInfo + "; " );
                realm.copyToRealm(cookie);
            }
        });
    }
}
