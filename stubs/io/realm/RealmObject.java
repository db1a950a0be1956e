package io.realm;

/**
 * Stand-in for Realm's RealmObject (the real Realm is not served at the version the app calls):
 * the base class of the objects that the in-memory {@link Realm} stand-in keeps.
 */
public abstract class RealmObject {

    /** Whether the object is in the store now (Realm's "managed"); transient keeps it out of Gson. */
    transient boolean stored;

    /** Removes this object from the store; only inside a write transaction. */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
