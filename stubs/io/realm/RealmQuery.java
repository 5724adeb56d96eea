// Stand-in for Realm: filters (equalTo, all must hold) and sorts the stored objects of one class.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<JsonElement> values = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /** Keeps the objects whose field equals value (null matches null; numbers compare by value). */
    public RealmQuery<E> equalTo(String field, Object value) {
        Realm.field(clazz, field);
        fields.add(field);
        values.add(Realm.GSON.toJsonTree(value));
        return this;
    }

    /** Nulls come first in ascending order; text that reads as two numbers compares as numbers ("2" before "10"). */
    public RealmQuery<E> sort(String field, Sort order) {
        sortField = Realm.field(clazz, field);
        sortOrder = order;
        return this;
    }

    public E findFirst() {
        List<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> result = new RealmResults<>(clazz);
        synchronized (Realm.LOCK) {
            // The result is a fixed list of copies taken now, unlike Realm, whose RealmResults are
            // live and follow later changes to the store; objects written after this call never
            // show up in it.
            for (JsonObject o : Realm.table(clazz).values()) if (matches(o)) result.add(Realm.GSON.fromJson(o, clazz));
        }
        if (sortField != null) {
            Collections.sort(result, (a, b) -> {
                try {
                    int c = compare(sortField.get(a), sortField.get(b));
                    return sortOrder == Sort.DESCENDING ? -c : c;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return result;
    }

    private boolean matches(JsonObject o) {
        for (int i = 0; i < fields.size(); i++) {
            JsonElement a = o.get(fields.get(i)), b = values.get(i);
            if (a == null) a = JsonNull.INSTANCE;
            if (a.isJsonNull() || b.isJsonNull()) {
                if (a.isJsonNull() != b.isJsonNull()) return false;
            } else if (a.isJsonPrimitive() && b.isJsonPrimitive() && ((JsonPrimitive) a).isNumber() && ((JsonPrimitive) b).isNumber()) {
                if (a.getAsBigDecimal().compareTo(b.getAsBigDecimal()) != 0) return false;
            } else if (!a.equals(b)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof String && b instanceof String) {
            try {
                return Double.compare(Double.parseDouble((String) a), Double.parseDouble((String) b));
            } catch (NumberFormatException ignored) {
            }
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
