/*
 * Reads the last fix the system already cached and shows its coordinates together with the
 * geocoder's first address line. On send it passes latitude, longitude, a name and the address to
 * KumanMsgKit.sendLocation, then closes. No fresh fix is requested, so with nothing cached the
 * screen shows the location as unknown and the send button stays disabled. The map-named
 * subclasses all start this same screen through the package-level open(activity, screen).
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.uikit.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Sends the device's location into the current chat, plainly (no map SDK here): its coordinates,
 * the address the system geocoder gives (if any) and a name typed in. The map types' screens
 * (Baidu, AMap, Google) are this screen under their names.
 */
public class SendLocationActivity extends HNBaseActivity {

    /**
     * Set once in onCreate; null keeps the screen in its unknown state.
     */
    private Location mLocation;
    /**
     * Stays empty when there is no geocoder, no result or a failed lookup. It is both the shown
     * address and the fallback name.
     */
    private String mAddress = "";

    static void open(Activity activity, Class<? extends SendLocationActivity> screen) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(new Intent(activity, screen));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_location);
        findViewById(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.chat_location);

        mLocation = lastKnownLocation();
        TextView coordinatesTV = findViewById(R.id.tv_coordinates);
        TextView sendTV = findViewById(R.id.tv_send);
        // Returning here leaves the name field and the send button without a click handler.
        if (mLocation == null) {
            coordinatesTV.setText(R.string.location_unknown);
            sendTV.setEnabled(false);
            return;
        }
        String latitude = String.valueOf(mLocation.getLatitude());
        String longitude = String.valueOf(mLocation.getLongitude());
        // The geocoder is called synchronously inside onCreate, so the address is known before the
        // screen first draws.
        mAddress = address(mLocation);
        coordinatesTV.setText(getString(R.string.location_coordinates, latitude, longitude) + "\n" + mAddress);

        EditText nameET = findViewById(R.id.et_name);
        sendTV.setOnClickListener(v -> {
            String name = nameET.getText().toString().trim();
            // A blank name falls back to the address. For example, "  " trims to "" and the
            // address line is sent as both the name and the address.
            KumanMsgKit.sendLocation(latitude, longitude, TextUtils.isEmpty(name) ? mAddress : name, mAddress);
            finish();
        });
    }

    /**
     * Tries the GPS, network and passive providers in that order and returns the first non-null
     * cached fix. A SecurityException, thrown when location permission is missing, gives null just
     * like having no fix.
     */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    private String address(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Uses only the first line of the first result; no result or a null line gives "".
            return addresses == null || addresses.isEmpty() || addresses.get(0).getAddressLine(0) == null
                    ? "" : addresses.get(0).getAddressLine(0);
        } catch (IOException | IllegalArgumentException e) {
            // An IOException from the lookup, or an IllegalArgumentException from coordinates out
            // of range, yields an empty address instead of failing.
            return "";
        }
    }
}
