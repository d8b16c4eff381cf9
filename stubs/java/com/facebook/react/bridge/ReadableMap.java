// Stand-in for React Native's bridge type, for running the module on the JVM under Robolectric
// (React Native's own package cannot run here: its bridge maps need a JNI library).

package com.facebook.react.bridge;

import java.util.HashMap;
import javax.annotation.Nullable;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    @Nullable
    String getString(String name);

    double getDouble(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    @Nullable
    ReadableMap getMap(String name);

    @Nullable
    ReadableArray getArray(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();
}
