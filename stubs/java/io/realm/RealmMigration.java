/*
 * Stand-in for Realm's io.realm.RealmMigration: called when a Realm opens at a newer schema version.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
