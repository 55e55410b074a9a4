package cn.calsaza.uikit.ui.chat;

import android.app.Activity;

/**
 * The Google 地图 screen for sending a location (shown plainly, see SendLocationActivity).
 */
public class GoogleSendLocationActivity extends SendLocationActivity {

    public static void open(Activity activity) {
        open(activity, GoogleSendLocationActivity.class);
    }
}
