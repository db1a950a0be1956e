package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery: the conditions on one class of the in-memory {@link Realm}
 * store, matched against the model's declared fields when a find method runs.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.findField(clazz, fieldName);
        if (field == null || field.getType() != String.class) {
            throw new IllegalArgumentException("Invalid String field '" + fieldName + "' in " + clazz.getSimpleName());
        }
        fields.add(field);
        values.add(value);
        return this;
    }

    /** The stored objects that match, in store order; a snapshot, not updated afterwards. */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        List<E> matches = new ArrayList<>();
        for (E object : Realm.objectsOf(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        return new RealmResults<>(matches);
    }

    /** The first stored object that matches, or null. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private boolean matches(E object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object actual = fields.get(i).get(object);
                Object wanted = values.get(i);
                if (actual == null ? wanted != null : !actual.equals(wanted)) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
