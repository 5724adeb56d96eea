// Stand-in for Realm: the detached objects a query found; deleteAllFromRealm removes them from the store.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Class<E> clazz;

    RealmResults(Class<E> clazz) {
        this.clazz = clazz;
    }

    /** Needs a write transaction, like any change. */
    public void deleteAllFromRealm() {
        Realm.delete(clazz, this);
        clear();
    }
}
