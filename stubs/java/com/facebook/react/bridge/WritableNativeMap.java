// Stand-in for React Native's bridge type, for running the module on the JVM under Robolectric
// (React Native's own package cannot run here: its bridge maps need a JNI library).

package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import javax.annotation.Nullable;
import org.json.JSONObject;

/**
 * Keeps entries in insertion order. Numbers are stored as Double, as JavaScript numbers are.
 * Values are null, Boolean, Double, String, ReadableMap or ReadableArray.
 */
public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    @Override
    @Nullable
    public String getString(String name) {
        return nullableAs(values.get(name), String.class, name);
    }

    @Override
    public double getDouble(String name) {
        return as(present(name), Double.class, name);
    }

    @Override
    public int getInt(String name) {
        return (int) getDouble(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return as(present(name), Boolean.class, name);
    }

    @Override
    @Nullable
    public ReadableMap getMap(String name) {
        return nullableAs(values.get(name), ReadableMap.class, name);
    }

    @Override
    @Nullable
    public ReadableArray getArray(String name) {
        return nullableAs(values.get(name), ReadableArray.class, name);
    }

    @Override
    public ReadableType getType(String name) {
        return typeOf(values.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    /** Nested maps and arrays become plain maps and lists; the result keeps insertion order. */
    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            result.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return result;
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Override
    public void putString(String key, @Nullable String value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, @Nullable ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, @Nullable ReadableArray value) {
        values.put(key, value);
    }

    /** JSON text of the contents, e.g. {"a":1,"b":[true,null]}. */
    @Override
    public String toString() {
        return new JSONObject(toHashMap()).toString();
    }

    private Object present(String name) {
        if (!values.containsKey(name)) {
            throw new NoSuchElementException("No such key: " + name);
        }
        return values.get(name);
    }

    // Helpers shared with WritableNativeArray.

    static ReadableType typeOf(@Nullable Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Double) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    /** Casts a value that must be there and of the given type; null counts as the wrong type. */
    static <T> T as(@Nullable Object value, Class<T> type, Object where) {
        if (!type.isInstance(value)) {
            throw new ClassCastException(
                    "Value at " + where + " is " + typeOf(value) + ", not " + type.getSimpleName());
        }
        return type.cast(value);
    }

    @Nullable
    static <T> T nullableAs(@Nullable Object value, Class<T> type, Object where) {
        return value == null ? null : as(value, type, where);
    }

    static Object toPlain(@Nullable Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
