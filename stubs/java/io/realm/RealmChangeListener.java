// Stand-in for Realm's listener type (Realm's runtime can't load on a desktop JVM).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
