// Stand-in for Realm: a small object store, one JSON file per class (<filesDir>/realm/<name>/<Class>.json), cached in memory.
package io.realm;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Objects are kept per class in insertion order, keyed by their {@link PrimaryKey} field; a replaced object keeps its
 * place. Everything read is a detached copy (like copyFromRealm), so a change counts only once saved again. Writes
 * need {@link #executeTransaction}, which holds the one lock and writes the changed classes to disk at its end
 * (a failing transaction drops its changes). All access is synchronized on that lock, so any thread may use it.
 */
public class Realm {
    static final Object LOCK = new Object();
    static final Gson GSON = new GsonBuilder().serializeNulls().setExclusionStrategies(new ExclusionStrategy() {
        @Override public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(Ignore.class) != null; }
        @Override public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();

    private static File baseDir;
    private static RealmConfiguration config = new RealmConfiguration.Builder().build();
    private static boolean versionChecked;
    private static final Map<Class<?>, LinkedHashMap<String, JsonObject>> tables = new HashMap<>();
    private static final Set<Class<?>> dirty = new HashSet<>();
    private static Thread writer;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
        init(context.getFilesDir());
    }

    /** Stores under filesDir/realm; drops the cache (a new app start, or a test, may use another folder). */
    static void init(File filesDir) {
        synchronized (LOCK) {
            baseDir = new File(filesDir, "realm");
            reset();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            config = configuration;
            reset();
        }
    }

    public static Realm getDefaultInstance() {
        if (baseDir == null) throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            if (writer != null) throw new IllegalStateException("The Realm is already in a write transaction");
            writer = Thread.currentThread();
            try {
                transaction.execute(this);
                for (Class<?> c : dirty) write(c);
            } catch (Throwable e) {
                for (Class<?> c : dirty) tables.remove(c); // reread from disk, which holds the last commit
                throw e;
            } finally {
                dirty.clear();
                writer = null;
            }
        }
    }

    /** Adds the object, or replaces the stored one with the same primary key; returns a detached copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (LOCK) {
            Class<?> c = checkWrite(object.getClass());
            JsonObject json = GSON.toJsonTree(object).getAsJsonObject();
            table(c).put(key(json.get(primaryKey(c).getName())), json);
            // Returns an unmanaged copy parsed from the stored JSON, unlike Realm, which returns a
            // managed object tied to the store.
            return (E) GSON.fromJson(json, c);
        }
    }

    static void delete(Class<?> c, Collection<? extends RealmObject> objects) {
        synchronized (LOCK) {
            checkWrite(c);
            Field pk = primaryKey(c);
            try {
                for (RealmObject o : objects) table(c).remove(key(GSON.toJsonTree(pk.get(o))));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Class<?> checkWrite(Class<?> c) {
        if (writer != Thread.currentThread())
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        dirty.add(c);
        return c;
    }

    private static void reset() {
        tables.clear();
        versionChecked = false;
    }

    private static String key(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + c.getSimpleName());
    }

    static Field primaryKey(Class<?> c) {
        for (Class<?> k = c; k != null; k = k.getSuperclass())
            for (Field f : k.getDeclaredFields())
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
        throw new IllegalArgumentException(c.getSimpleName() + " has no @PrimaryKey field");
    }

    /** The folder of the default configuration; empties it first when its schema version differs. */
    private static File dir() {
        File dir = new File(baseDir, config.name), version = new File(dir, "schema_version");
        if (versionChecked) return dir;
        try {
            String want = String.valueOf(config.schemaVersion);
            String have = version.exists() ? new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8) : null;
            // Only the stored version number is compared, so model classes whose fields changed
            // under the same number pass unnoticed, unlike Realm, which checks the stored schema
            // against the model classes and then asks for a migration.
            if (have != null && !have.equals(want)) {
                // Realm throws RealmMigrationNeededException here, while this stub throws a plain
                // IllegalStateException, so a catch written for the Realm exception type will not
                // see it.
                if (!config.deleteIfMigrationNeeded) throw new IllegalStateException("Migration is required: " + dir);
                File[] files = dir.listFiles();
                if (files != null) for (File f : files) f.delete();
            }
            if (!want.equals(have)) {
                dir.mkdirs();
                Files.write(version.toPath(), want.getBytes(StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        versionChecked = true;
        return dir;
    }

    static LinkedHashMap<String, JsonObject> table(Class<?> c) {
        LinkedHashMap<String, JsonObject> t = tables.get(c);
        if (t != null) return t;
        t = new LinkedHashMap<>();
        File f = new File(dir(), c.getSimpleName() + ".json");
        if (f.exists()) {
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                String pk = primaryKey(c).getName();
                for (JsonElement e : GSON.fromJson(r, JsonArray.class)) t.put(key(e.getAsJsonObject().get(pk)), e.getAsJsonObject());
            } catch (Exception e) {
                if (!config.deleteIfMigrationNeeded) throw new IllegalStateException("Cannot read " + f, e);
                t.clear();
            }
        }
        tables.put(c, t);
        return t;
    }

    private static void write(Class<?> c) {
        File f = new File(dir(), c.getSimpleName() + ".json"), tmp = new File(f.getPath() + ".tmp");
        JsonArray all = new JsonArray();
        for (JsonObject o : table(c).values()) all.add(o);
        try {
            f.getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
                GSON.toJson(all, w);
            }
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot write " + f, e);
        }
    }
}
