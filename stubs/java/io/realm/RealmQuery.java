// Stand-in for Realm's query (Realm's runtime can't load on a desktop JVM): equalTo on a field or
// on a link path such as "tags.selected" (any linked element matches); conditions are ANDed and
// or() joins the condition before it with the one after it.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final Supplier<List<E>> source;
    private final List<List<Predicate<Object>>> terms = new ArrayList<>();
    private boolean or;

    RealmQuery(Supplier<List<E>> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldPath, Object value) {
        String[] path = fieldPath.split("\\.");
        Predicate<Object> condition = object -> matches(object, path, 0, value);
        if (or && !terms.isEmpty()) {
            terms.get(terms.size() - 1).add(condition);
        } else {
            List<Predicate<Object>> term = new ArrayList<>();
            term.add(condition);
            terms.add(term);
        }
        or = false;
        return this;
    }

    public RealmQuery<E> or() {
        or = true;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> run() {
        synchronized (Realm.LOCK) {
            List<E> found = new ArrayList<>();
            for (E object : source.get()) {
                if (terms.stream().allMatch(term -> term.stream().anyMatch(condition -> condition.test(object)))) {
                    found.add(object);
                }
            }
            return found;
        }
    }

    private static boolean matches(Object object, String[] path, int index, Object value) {
        if (object == null) {
            return false;
        }
        Object fieldValue;
        try {
            Field field = Realm.field(object.getClass(), path[index]);
            fieldValue = field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (index == path.length - 1) {
            // Compares with Objects.equals, so a boxed Integer never equals a Long field value
            // here, whereas Realm's typed equalTo overloads compare numbers by value.
            return Objects.equals(fieldValue, value);
        }
        if (fieldValue instanceof List) {
            for (Object element : (List<?>) fieldValue) {
                if (matches(element, path, index + 1, value)) {
                    return true;
                }
            }
            return false;
        }
        return matches(fieldValue, path, index + 1, value);
    }
}
