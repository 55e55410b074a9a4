/*
 * Stand-in for Realm's io.realm.RealmQuery: the first kept object of a class.
 */
package io.realm;

import java.util.List;

public class RealmQuery<E> {
    private final List<Object> objects;

    RealmQuery(List<Object> objects) {
        this.objects = objects;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        return objects.isEmpty() ? null : (E) objects.get(0);
    }
}
