/*
 * Tests HNRealmMigration in two ways. The first migrates a fresh DynamicRealm from version 222 to
 * HNRealmMigration.currentVersion and checks the resulting schema. The second goes through app
 * start-up: it writes an earlier version number into the realm's version file before
 * RealmUtils.init, then checks that the file holds the current version afterwards.
 */
package cn.calsaza.uikit.common.realm;

import cn.calsaza.nativeui.realm.RealmUtils;

import io.realm.DynamicRealm;
import io.realm.RealmSchema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HNRealmMigrationTest {
    @Test
    public void everyStepRunsOnceFromTheOldestVersion() {
        DynamicRealm realm = new DynamicRealm();
        // Starting from 222 has to run every step up to the current version. The checks below
        // cover the classes added on the way and a user field that ends up as chatToken, with no
        // rongToken left.
        new HNRealmMigration().migrate(realm, 222, HNRealmMigration.currentVersion);
        RealmSchema schema = realm.getSchema();
        for (String name : new String[]{"HomeFunc", "HomeAdv", "HNUserInfo", "HNCookie", "HomeBottomNav", "SearchRealm", "HNTakeOutLocal"}) {
            assertTrue(name, schema.contains(name));
        }
        assertTrue(schema.get("HNUserInfo").hasField("chatToken"));
        assertFalse(schema.get("HNUserInfo").hasField("rongToken"));
        assertTrue(schema.get("HomeAdv").hasField("link"));
    }

    @Test
    public void appOpensAnOlderRealmThroughTheMigration() throws Exception {
        File version = new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm.version");
        // Seeds the version file that init reads, so that init finds an earlier schema version and
        // has to run the migration before the realm opens.
        Files.write(version.toPath(), "370".getBytes());
        RealmUtils.init(RuntimeEnvironment.getApplication());
        assertNotNull(RealmUtils.getInstance());
        // The file is rewritten with the current version only after a successful migration, so
        // this proves the migration path ran and not a fresh create.
        assertTrue(new String(Files.readAllBytes(version.toPath())).equals(String.valueOf(HNRealmMigration.currentVersion)));
    }
}
