package io.realm;

/**
 * Stand-in for Realm's RealmConfiguration: the in-memory {@link Realm} stand-in has no file and
 * no schema versions, so a configuration carries no settings; building one still needs
 * {@link Realm#init} first, as with Realm.
 */
public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder() {
            if (!Realm.initialized) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        /** Nothing to migrate in memory: the store always has the classes' current fields. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
