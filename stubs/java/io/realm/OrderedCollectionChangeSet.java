// Stand-in for Realm's change set type (Realm's runtime can't load on a desktop JVM); the
// stand-in's listeners are told that something changed, not what.
package io.realm;

public interface OrderedCollectionChangeSet {
}
