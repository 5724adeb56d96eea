// Stand-in for Realm: names the store folder (<filesDir>/realm/<name>/) and its schema version.
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final boolean deleteIfMigrationNeeded;

    RealmConfiguration(Builder b) {
        name = b.name;
        schemaVersion = b.schemaVersion;
        deleteIfMigrationNeeded = b.deleteIfMigrationNeeded;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private boolean deleteIfMigrationNeeded;

        public Builder name(String name) { this.name = name; return this; }

        public Builder schemaVersion(long version) { this.schemaVersion = version; return this; }

        /** A store written with another schema version (or unreadable) is emptied instead of migrated. */
        public Builder deleteRealmIfMigrationNeeded() { this.deleteIfMigrationNeeded = true; return this; }

        public RealmConfiguration build() { return new RealmConfiguration(this); }
    }
}
