package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's Realm (only Realm 10 is served, and it carries Android-only native code):
 * an in-memory object store shared by the whole process. Every instance sees the same objects,
 * kept by class in the order they were stored. The stored objects are the ones handed out, so a
 * field set on a found object is stored at once. Nothing is written to a file; the store belongs
 * to the app's files folder given to {@link #init}, and an init with another folder (a fresh app)
 * starts empty.
 * <p>
 * As with Realm, an instance belongs to the thread that opened it, one write transaction runs at
 * a time in the process, and a thread is "in a transaction" while it holds it; closing a thread's
 * last open instance cancels the transaction it left open. {@link #cancelTransaction} takes back
 * the objects created and deleted since {@link #beginTransaction}; field values set meanwhile stay.
 */
public class Realm {

    /** The stored objects of each class. Guarded by itself. */
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    /** Number of instances open on each thread. */
    private static final ThreadLocal<int[]> OPEN_COUNT = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };
    /** The store as it was at beginTransaction, for cancelTransaction. */
    private static Map<Class<?>, List<RealmObject>> snapshot;
    private static File filesDir;
    static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private final Thread owner = Thread.currentThread();
    private boolean closed;

    private Realm() {
        OPEN_COUNT.get()[0]++;
    }

    /** Readies the store for the app whose files folder the context names. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        File dir = context.getFilesDir();
        if (!dir.equals(filesDir)) {
            synchronized (STORE) {
                STORE.clear();
            }
            filesDir = dir;
        }
        initialized = true;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    public void beginTransaction() {
        checkOpen();
        if (WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        WRITE_LOCK.lock();
        synchronized (STORE) {
            snapshot = copyOfStore();
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        snapshot = null;
        WRITE_LOCK.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (STORE) {
            setStored(false);
            STORE.clear();
            STORE.putAll(snapshot);
            setStored(true);
        }
        snapshot = null;
        WRITE_LOCK.unlock();
    }

    public boolean isInTransaction() {
        checkOpen();
        return WRITE_LOCK.isHeldByCurrentThread();
    }

    /**
     * Runs the transaction on a background thread with an instance of its own, committing it when
     * it returns and cancelling it when it throws, then calls onSuccess or onError on this
     * thread's Looper. Without an onError, the error is thrown there.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Asynchronous transactions need a thread with a Looper");
        }
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                Realm bgRealm = Realm.getDefaultInstance();
                try {
                    bgRealm.beginTransaction();
                    transaction.execute(bgRealm);
                    bgRealm.commitTransaction();
                } catch (Throwable e) {
                    failure = e;
                    if (bgRealm.isInTransaction()) {
                        bgRealm.cancelTransaction();
                    }
                } finally {
                    bgRealm.close();
                }
                final Throwable error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            if (onSuccess != null) {
                                onSuccess.onSuccess();
                            }
                        } else if (onError != null) {
                            onError.onError(error);
                        } else {
                            throw new RuntimeException(error);
                        }
                    }
                });
            }
        }, "Realm async transaction").start();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Creates an object of the class with its no-argument constructor and stores it. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object = newInstance(clazz);
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                STORE.put(clazz, list);
            }
            list.add(object);
            object.stored = true;
        }
        return object;
    }

    /** Returns an unstored deep copy of a stored object (its stored objects and lists copied too). */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        checkOpen();
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (!realmObject.stored) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return copyObject(realmObject);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        if (realmObjects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (STORE) {
            setStored(false);
            STORE.clear();
        }
    }

    public void close() {
        if (Thread.currentThread() != owner) {
            throw new IllegalStateException("Realm access from incorrect thread.");
        }
        if (closed) {
            return;
        }
        if (OPEN_COUNT.get()[0] == 1 && WRITE_LOCK.isHeldByCurrentThread()) {
            cancelTransaction();
        }
        OPEN_COUNT.get()[0]--;
        closed = true;
    }

    /** Removes a stored object; {@link RealmObject#deleteFromRealm()} comes here. */
    static void delete(RealmObject object) {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(object.getClass());
            int index = list == null ? -1 : indexOf(list, object);
            if (!object.stored || index < 0) {
                throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
            }
            list.remove(index);
            object.stored = false;
        }
    }

    /** The stored objects of a class at this moment, for {@link RealmQuery}. */
    static <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        synchronized (STORE) {
            List<RealmObject> list = STORE.get(clazz);
            if (list != null) {
                for (RealmObject object : list) {
                    objects.add(clazz.cast(object));
                }
            }
        }
        return objects;
    }

    /** The field of that name declared by the model class or a superclass below RealmObject. */
    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static int indexOf(List<RealmObject> list, RealmObject object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    void checkOpen() {
        if (Thread.currentThread() != owner) {
            throw new IllegalStateException("Realm access from incorrect thread.");
        }
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Map<Class<?>, List<RealmObject>> copyOfStore() {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : STORE.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    private static void setStored(boolean stored) {
        for (List<RealmObject> list : STORE.values()) {
            for (RealmObject object : list) {
                object.stored = stored;
            }
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyObject(E source) {
        E copy = newInstance((Class<E>) source.getClass());
        try {
            for (Class<?> c = source.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, copyValue(field.get(source)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof RealmObject) {
            return copyObject((RealmObject) value);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValue(element));
            }
            return list;
        }
        return value;
    }

    /** Work done inside a write transaction by {@link #executeTransactionAsync}. */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
