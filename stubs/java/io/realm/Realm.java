// Stand-in for Realm (io.realm): its runtime is an Android native library that can't load on the
// desktop JVM that hosts the app here. An in-memory store with the members the app calls: upserts
// by @PrimaryKey that update stored objects in place and link stored objects, queries, deletes,
// transactions that roll back when their body throws, and change listeners of results and lists
// that run on the main thread after each commit.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    static final Object LOCK = new Object();

    private static Realm current;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Class<?>, Map<Object, RealmObject>> tables = new HashMap<>();
    private final List<WeakReference<Live>> live = new ArrayList<>();

    /** Results and lists that follow commits. */
    interface Live {
        void refresh();

        void notifyListeners();
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Context context) {
        this.context = context;
    }

    /** The stored data belongs to the application context, as the database file belongs to the app. */
    public static void init(Context context) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            if (current == null || current.context != app) {
                current = new Realm(app);
            }
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (current == null) {
                throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance().");
            }
            // Every caller on any thread shares this one instance, unlike Realm, which gives each
            // thread its own reference-counted instance.
            return current;
        }
    }

    /** The store lives in memory for the whole process, so closing an instance releases nothing. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(() -> {
            List<E> all = new ArrayList<>();
            Map<Object, RealmObject> table = tables.get(type);
            if (table != null) {
                for (RealmObject object : table.values()) {
                    all.add(type.cast(object));
                }
            }
            return all;
        });
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            Map<Class<?>, Map<Object, RealmObject>> tablesBefore = new HashMap<>();
            Map<RealmObject, Object[]> valuesBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, Map<Object, RealmObject>> table : tables.entrySet()) {
                tablesBefore.put(table.getKey(), new LinkedHashMap<>(table.getValue()));
                for (RealmObject object : table.getValue().values()) {
                    valuesBefore.put(object, values(object));
                }
            }
            try {
                transaction.execute(this);
            } catch (Throwable e) {
                for (Map<Object, RealmObject> table : tables.values()) {
                    for (RealmObject object : table.values()) {
                        object.realm = null;
                    }
                }
                tables.clear();
                tables.putAll(tablesBefore);
                for (Map.Entry<RealmObject, Object[]> entry : valuesBefore.entrySet()) {
                    restore(entry.getKey(), entry.getValue());
                }
                throw e;
            }
        }
        committed();
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // No write-transaction check here, unlike Realm, which throws IllegalStateException when
        // this runs outside a transaction.
        synchronized (LOCK) {
            return upsert(object, new IdentityHashMap<>());
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        // No write-transaction check here either, unlike Realm, which throws IllegalStateException
        // outside a transaction.
        synchronized (LOCK) {
            Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
            List<E> stored = new ArrayList<>();
            for (E object : objects) {
                stored.add(upsert(object, done));
            }
            return stored;
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> E upsert(E object, Map<RealmObject, RealmObject> done) {
        if (object.realm == this) {
            return object;
        }
        if (done.containsKey(object)) {
            return (E) done.get(object);
        }
        try {
            Class<?> type = object.getClass();
            Map<Object, RealmObject> table = tables.computeIfAbsent(type, t -> new LinkedHashMap<>());
            Object key = primaryKey(type).get(object);
            E stored = (E) table.get(key);
            if (stored == null) {
                stored = (E) type.newInstance();
                stored.realm = this;
                table.put(key, stored);
            }
            done.put(object, stored);
            for (Field field : fields(type)) {
                Object value = field.get(object);
                if (value instanceof RealmObject) {
                    value = upsert((RealmObject) value, done);
                } else if (value instanceof RealmList) {
                    List<Object> elements = new ArrayList<>();
                    for (Object element : (RealmList<?>) value) {
                        elements.add(element instanceof RealmObject ? upsert((RealmObject) element, done) : element);
                    }
                    RealmList<Object> list = (RealmList<Object>) field.get(stored);
                    if (list == null) {
                        list = new RealmList<>();
                    }
                    list.realm = this;
                    list.clear();
                    list.addAll(elements);
                    value = list;
                }
                field.set(stored, value);
            }
            return stored;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Removes the object and unlinks it from every stored object that holds it. */
    void delete(RealmObject object) {
        // Runs outside a transaction too, unlike Realm's deleteFromRealm, which throws
        // IllegalStateException when no write transaction is open.
        synchronized (LOCK) {
            tables.get(object.getClass()).values().remove(object);
            try {
                for (Map<Object, RealmObject> table : tables.values()) {
                    for (RealmObject holder : table.values()) {
                        for (Field field : fields(holder.getClass())) {
                            Object value = field.get(holder);
                            if (value == object) {
                                field.set(holder, null);
                            } else if (value instanceof RealmList) {
                                ((RealmList<?>) value).removeIf(element -> element == object);
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            object.realm = null;
        }
    }

    void track(Live collection) {
        synchronized (LOCK) {
            live.add(new WeakReference<>(collection));
        }
    }

    /** Results re-run their queries and every listener runs on the main thread. */
    private void committed() {
        List<Live> collections = new ArrayList<>();
        synchronized (LOCK) {
            live.removeIf(reference -> reference.get() == null);
            for (WeakReference<Live> reference : live) {
                collections.add(reference.get());
            }
        }
        Runnable refresh = () -> {
            for (Live collection : collections) {
                collection.refresh();
            }
        };
        Runnable notify = () -> {
            for (Live collection : collections) {
                collection.notifyListeners();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refresh.run();
        } else {
            mainHandler.post(refresh);
        }
        mainHandler.post(notify);
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + type.getName());
    }

    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private static List<Field> fields(Class<?> type) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(type);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(type, fields);
            }
            return fields;
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no @PrimaryKey");
    }

    private static Object[] values(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                Object value = fields.get(i).get(object);
                values[i] = value instanceof RealmList ? new Object[]{value, new ArrayList<>((RealmList<?>) value)} : value;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private void restore(RealmObject object, Object[] values) {
        List<Field> fields = fields(object.getClass());
        try {
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                if (fields.get(i).getType() == RealmList.class && value != null) {
                    RealmList<Object> list = (RealmList<Object>) ((Object[]) value)[0];
                    list.clear();
                    list.addAll((List<Object>) ((Object[]) value)[1]);
                    value = list;
                }
                fields.get(i).set(object, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        object.realm = this;
    }
}
