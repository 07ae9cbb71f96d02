// Stand-in for Realm's list (Realm's runtime can't load on a desktop JVM): a list field of a
// model. Once its owner is stored, adding an unstored object stores it, and its change listeners
// run on the main thread after each commit.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmList<E> extends ArrayList<E> implements Realm.Live {

    transient Realm realm;

    private final List<OrderedRealmCollectionChangeListener<RealmList<E>>> listeners = new CopyOnWriteArrayList<>();

    public RealmList() {
    }

    @Override
    public boolean add(E element) {
        return super.add(stored(element));
    }

    @Override
    public void add(int index, E element) {
        super.add(index, stored(element));
    }

    @SuppressWarnings("unchecked")
    private E stored(E element) {
        if (realm != null && element instanceof RealmObject) {
            return (E) realm.copyToRealmOrUpdate((RealmObject) element);
        }
        return element;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(() -> new ArrayList<>(this));
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        listeners.add(listener);
        realm.track(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void notifyListeners() {
        for (OrderedRealmCollectionChangeListener<RealmList<E>> listener : listeners) {
            listener.onChange(this, null);
        }
    }
}
