package cn.calsaza.nativeui.map;

import android.app.Activity;

/**
 * The Google 地图 screen of a sent location (shown plainly, see LocationMapActivity).
 */
public class GoogleMapActivity extends LocationMapActivity {

    /**
     * A null or destroyed activity drops the request silently.
     */
    public static void open(Activity activity, String latitude, String longitude, String name, String address) {
        open(activity, GoogleMapActivity.class, latitude, longitude, name, address);
    }
}
