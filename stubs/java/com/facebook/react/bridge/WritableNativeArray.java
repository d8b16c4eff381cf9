// Stand-in for React Native's bridge type, for running the module on the JVM under Robolectric
// (React Native's own package cannot run here: its bridge maps need a JNI library).

package com.facebook.react.bridge;

import static com.facebook.react.bridge.WritableNativeMap.as;
import static com.facebook.react.bridge.WritableNativeMap.nullableAs;
import static com.facebook.react.bridge.WritableNativeMap.toPlain;
import static com.facebook.react.bridge.WritableNativeMap.typeOf;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import org.json.JSONArray;

/**
 * Numbers are stored as Double, as JavaScript numbers are. An index outside the array throws
 * IndexOutOfBoundsException.
 */
public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    @Override
    public String getString(int index) {
        return nullableAs(values.get(index), String.class, index);
    }

    @Override
    public double getDouble(int index) {
        return as(values.get(index), Double.class, index);
    }

    @Override
    public int getInt(int index) {
        return (int) getDouble(index);
    }

    @Override
    public boolean getBoolean(int index) {
        return as(values.get(index), Boolean.class, index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return nullableAs(values.get(index), ReadableMap.class, index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return nullableAs(values.get(index), ReadableArray.class, index);
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(values.get(index));
    }

    /** Nested maps and arrays become plain maps and lists. */
    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : values) {
            result.add(toPlain(value));
        }
        return result;
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add((double) value);
    }

    @Override
    public void pushString(@Nullable String value) {
        values.add(value);
    }

    @Override
    public void pushMap(@Nullable ReadableMap value) {
        values.add(value);
    }

    @Override
    public void pushArray(@Nullable ReadableArray value) {
        values.add(value);
    }

    /** JSON text of the contents, e.g. [1,"a",{"b":null}]. */
    @Override
    public String toString() {
        return new JSONArray(toArrayList()).toString();
    }
}
