// Stand-in for Realm's base class (Realm's runtime can't load on a desktop JVM): an object is
// managed while the in-memory store in io.realm.Realm holds it.
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    public void deleteFromRealm() {
        realm.delete(this);
    }
}
