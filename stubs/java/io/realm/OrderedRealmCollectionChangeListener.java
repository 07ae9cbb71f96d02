// Stand-in for Realm's listener type (Realm's runtime can't load on a desktop JVM).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
