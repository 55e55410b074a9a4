/*
 * Stand-in for Realm's io.realm.RealmSchema: records the classes and fields a migration creates,
 * renames and adds.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    /**
     * The class's schema; a class this schema has not seen yet is taken as one kept before.
     */
    public RealmObjectSchema get(String className) {
        // Realm returns null for an unknown class; here one is created.
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            schema = new RealmObjectSchema(className);
            classes.put(className, schema);
        }
        return schema;
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }
}
