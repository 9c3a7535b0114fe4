// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served). A plain
// stand-in that keeps the breadcrumbs, exceptions and keys it is given instead of uploading them.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    // logged from any thread, as the SDK takes them
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    public final Map<String, Object> customKeys = new HashMap<>();
    public String userId;
    public boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String msg) {
        logs.add(msg);
    }

    public void recordException(Throwable e) {
        exceptions.add(e);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        customKeys.put(key, value);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
