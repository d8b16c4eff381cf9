// Stand-in for React Native's bridge type, for running the module on the JVM under Robolectric
// (React Native's own package cannot run here: its bridge maps need a JNI library).

package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean isNull(int index);

    String getString(int index);

    double getDouble(int index);

    int getInt(int index);

    boolean getBoolean(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);

    ReadableType getType(int index);

    ArrayList<Object> toArrayList();
}
