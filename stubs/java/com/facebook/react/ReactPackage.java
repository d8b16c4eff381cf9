// Stand-in for React Native's bridge type, for running the module on the JVM under Robolectric
// (React Native's own package cannot run here: its bridge maps need a JNI library).

package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
