/*
 * Sets the default Realm configuration in init and then hands out one lazily opened Realm from
 * getInstance, which depends on init having run first.
 */
package cn.calsaza.nativeui.realm;

import android.content.Context;

import cn.calsaza.uikit.common.realm.HNRealmMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The app's Realm, opened at the current schema version with HNRealmMigration.
 */
public class RealmUtils {
    private static Realm realm;

    public static void init(Context context) {
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(HNRealmMigration.currentVersion)
                .migration(new HNRealmMigration())
                .build());
        // Clearing the cache makes the next getInstance open under the new configuration.
        realm = null;
    }

    public static Realm getInstance() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }
}
