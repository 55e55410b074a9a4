/*
 * Shows a sent location as text: open packs latitude, longitude, name and address into an intent
 * for the screen class it is given, and onCreate reads them back into the title, address and
 * coordinates views. The map-type subclasses pass their own class, so each lands on this same
 * layout.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.uikit.R;

/**
 * A sent location, shown plainly (no map SDK here): its name, address and coordinates. The map
 * types' screens (Baidu, AMap, Google) are this screen under their names.
 */
public class LocationMapActivity extends HNBaseActivity {
    /**
     * These keys link open and onCreate; changing one side alone leaves that view's text null.
     */
    private static final String EXTRA_LATITUDE = "cn.calsaza.nativeui.map.latitude";
    private static final String EXTRA_LONGITUDE = "cn.calsaza.nativeui.map.longitude";
    private static final String EXTRA_NAME = "cn.calsaza.nativeui.map.name";
    private static final String EXTRA_ADDRESS = "cn.calsaza.nativeui.map.address";

    static void open(Activity activity, Class<? extends LocationMapActivity> screen, String latitude,
                     String longitude, String name, String address) {
        // A missing or destroyed activity makes the call return without starting anything.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_ADDRESS, address);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);
        // Top padding of the status-bar height from HNBaseActivity keeps the content below the
        // status bar.
        findViewById(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra(EXTRA_NAME));
        ((TextView) findViewById(R.id.tv_address)).setText(intent.getStringExtra(EXTRA_ADDRESS));
        ((TextView) findViewById(R.id.tv_coordinates)).setText(getString(R.string.location_coordinates,
                intent.getStringExtra(EXTRA_LATITUDE), intent.getStringExtra(EXTRA_LONGITUDE)));
    }
}
