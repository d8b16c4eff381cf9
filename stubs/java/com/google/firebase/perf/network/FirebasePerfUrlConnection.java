// Stand-in for Firebase Performance's URL connection wrapper, which is not served by the package
// registries reached here. It measures nothing and hands the connection back as it is.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
