/*
 * Stand-in for Realm's io.realm.DynamicRealm: the schema and objects by class name, as a
 * migration sees them.
 */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }

    public void delete(String className) {
        Realm.store(className).clear();
    }
}
