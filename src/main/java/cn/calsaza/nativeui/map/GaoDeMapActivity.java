package cn.calsaza.nativeui.map;

import android.app.Activity;

/**
 * The 高德地图 screen of a sent location (shown plainly, see LocationMapActivity).
 */
public class GaoDeMapActivity extends LocationMapActivity {

    /**
     * A null or destroyed activity drops the request silently.
     */
    public static void open(Activity activity, String latitude, String longitude, String name, String address) {
        open(activity, GaoDeMapActivity.class, latitude, longitude, name, address);
    }
}
