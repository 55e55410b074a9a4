/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's native core has no JVM build): the base of
 * the classes the stand-in Realm keeps.
 */
package io.realm;

public abstract class RealmObject {
}
