/*
 * Stand-in for Realm's io.realm.Realm (its native core has no JVM build). Objects are kept in
 * memory per class for the life of the process; the schema version is kept in a file of the app,
 * so opening at a newer version runs the configured migration.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects live in a static map keyed by class simple name and are dropped by init or process
 * death; getDefaultInstance rejects a lower configured version, migrates up from the version file,
 * then rewrites it.
 */
public class Realm {
    private static final Map<String, List<Object>> OBJECTS = new HashMap<>();
    private static File versionFile;
    private static RealmConfiguration defaultConfiguration;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        versionFile = new File(context.getFilesDir(), "default.realm.version");
        OBJECTS.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (versionFile == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and setDefaultConfiguration first");
        }
        long newVersion = defaultConfiguration.schemaVersion;
        try {
            if (versionFile.exists()) {
                long oldVersion = Long.parseLong(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8).trim());
                if (oldVersion > newVersion) {
                    throw new IllegalArgumentException("Provided schema version " + newVersion + " is less than last set version " + oldVersion);
                }
                if (oldVersion < newVersion) {
                    if (defaultConfiguration.migration == null) {
                        throw new IllegalStateException("Migration is required: " + oldVersion + " -> " + newVersion);
                    }
                    defaultConfiguration.migration.migrate(new DynamicRealm(), oldVersion, newVersion);
                }
            }
            Files.write(versionFile.toPath(), String.valueOf(newVersion).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Realm();
    }

    static synchronized List<Object> store(String className) {
        List<Object> list = OBJECTS.get(className);
        if (list == null) {
            list = new ArrayList<>();
            OBJECTS.put(className, list);
        }
        return list;
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            transaction.execute(this);
        }
    }

    /**
     * Empty here, unlike Realm; writes apply at once.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store(clazz.getSimpleName()));
    }

    public void delete(Class<? extends RealmObject> clazz) {
        store(clazz.getSimpleName()).clear();
    }

    /**
     * Returns the same object, not Realm's managed copy.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        List<Object> list = store(object.getClass().getSimpleName());
        if (!list.contains(object)) {
            list.add(object);
        }
        return object;
    }
}
