// Stand-in for Realm's results (Realm's runtime can't load on a desktop JVM): the objects that a
// query found, found again after each commit, when its change listeners run on the main thread.
// Iterators go over the results as they were when iteration began.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> implements Realm.Live {

    private final RealmQuery<E> query;
    private volatile List<E> items;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.items = query.run();
        Realm.getDefaultInstance().track(this);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Iterates over the results as they are now, as Realm's snapshot iterators do. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query::run);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    @Override
    public void refresh() {
        items = query.run();
    }

    @Override
    public void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }
}
