/*
 * Upgrades the Realm schema step by step from an older stored version to the newest layout.
 * migrate starts at oldVersion and runs each matching step in order. Each step sets oldVersion to
 * the next constant, so the following if also fires. Later steps rely on classes and fields
 * created by earlier ones, so the order of the steps cannot change.
 */
package cn.calsaza.uikit.common.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class HNRealmMigration implements RealmMigration {

    /**
     * Steps are keyed by these integers. An oldVersion equal to none of them, such as 300, matches
     * no if below and leaves the schema unchanged.
     */
    private static final int VERSION_2_2_2=222;
    private static final int VERSION_2_2_3=223;
    private static final int VERSION_2_2_4=224;
    private static final int VERSION_321=321;
    private static final int VERSION_330=330;
    private static final int VERSION_341=341;
    private static final int VERSION_370=370;
    private static final int VERSION_3_14_0=3140;
    public static final int currentVersion=VERSION_3_14_0;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema=realm.getSchema();
        // Example: oldVersion 321 runs migrate_321, migrate_330, migrate_341, migrate_370 and
        // migrate_3140 in turn. newVersion is not read.
        if (oldVersion==VERSION_2_2_2){
            migrate_222(schema);
            oldVersion=VERSION_2_2_3;
        }
        if (oldVersion==VERSION_2_2_3){
            migrate_223(schema);
            oldVersion=VERSION_2_2_4;
        }
        if (oldVersion==VERSION_2_2_4){
            migrate_224(schema);
            oldVersion=VERSION_321;
        }
        if (oldVersion==VERSION_321){
            migrate_321(schema);
            oldVersion=VERSION_330;
        }
        if (oldVersion==VERSION_330){
            migrate_330(schema);
            oldVersion=VERSION_341;
        }
        if (oldVersion==VERSION_341){
            migrate_341(schema);
            oldVersion=VERSION_370;
        }
        if (oldVersion==VERSION_370){
            migrate_370(schema);
            oldVersion=VERSION_3_14_0;
        }
        // The final step sets no next version, so it runs once at the end of any chain, and also
        // when oldVersion is already 3140.
        if (oldVersion==VERSION_3_14_0){
            migrate_3140(realm);
        }
    }

    private void migrate_222(RealmSchema schema){
        schema.create("HomeFunc")
                .addField("funcName",String.class)
                .addField("funcUrl",String.class)
                .addField("funcIconUrl",String.class);
        schema.create("HomeAdv")
                .addField("advUrl",String.class);
    }

    private void migrate_223(RealmSchema schema) {
        schema.create("HNUserInfo")
                .addField("userId",String.class)
                .addField("encodeUserId",String.class)
                .addField("cookieKey",String.class)
                .addField("nickName",String.class)
                .addField("userName",String.class);
    }

    private void migrate_224(RealmSchema schema){
        schema.get("HNUserInfo")
                .addField("rongToken",String.class);
    }

    private void migrate_321(RealmSchema schema){
        schema.get("HomeAdv")
                .addField("link",String.class);
    }

    private void migrate_330(RealmSchema schema){
        schema.create("HNCookie")
                .addField("cookie",String.class);
        // Renames the field that migrate_224 added, so this step needs HNUserInfo to already have
        // rongToken.
        schema.get("HNUserInfo")
                .renameField("rongToken","chatToken");
    }

    private void migrate_341(RealmSchema schema){
        schema.create("HomeBottomNav")
                .addField("name",String.class)
                .addField("unselectedImageUrl",String.class)
                .addField("selectedImageUrl",String.class)
                .addField("pageUrl",String.class);
    }

    private void migrate_370(RealmSchema schema){
        schema.create("SearchRealm")
                .addField("keyword",String.class)
                .addField("url",String.class);
    }

    /**
     * Adds the HNTakeOutLocal class, then removes every stored HomeAdv and HomeFunc object while
     * keeping both classes in the schema.
     */
    private void migrate_3140(DynamicRealm realm){
        realm.getSchema().create("HNTakeOutLocal")
                .addField("longitude",Double.class)
                .addField("latitude",Double.class)
                .addField("address",String.class);
        realm.delete("HomeAdv");
        realm.delete("HomeFunc");
    }
}
