package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: the objects a {@link RealmQuery} found in the in-memory
 * {@link Realm} store. The objects are the stored ones; the list itself is a snapshot.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * The same objects ordered by the named field, whose values must be Comparable (strings sort
     * by their characters); null values come first in ascending order.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(objects);
        if (sorted.isEmpty()) {
            return new RealmResults<>(sorted);
        }
        final Field field = Realm.findField(sorted.get(0).getClass(), fieldName);
        if (field == null || !(Comparable.class.isAssignableFrom(field.getType()) || field.getType().isPrimitive())) {
            throw new IllegalArgumentException("Cannot sort on field '" + fieldName + "'");
        }
        Comparator<E> ascending = new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                try {
                    Comparable<Object> x = (Comparable<Object>) field.get(a);
                    Object y = field.get(b);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : -1) : 1;
                    }
                    return x.compareTo(y);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(ascending) : ascending);
        return new RealmResults<>(sorted);
    }
}
