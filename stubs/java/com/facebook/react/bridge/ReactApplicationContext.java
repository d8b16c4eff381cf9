// Stand-in for React Native's bridge type, for running the module on the JVM under Robolectric
// (React Native's own package cannot run here: its bridge maps need a JNI library).

package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /** Returns the instance the host registered with setJSModule for this type. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        JavaScriptModule module = jsModules.get(type);
        if (module == null) {
            throw new IllegalStateException("No JavaScript module registered for " + type.getName());
        }
        return type.cast(module);
    }

    /** Lets the host (an example program or a test) supply the JavaScript module, e.g. an event emitter. */
    public <T extends JavaScriptModule> void setJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }
}
