// Stands in for the Facebook SDK's crash shield (see stubs/com/facebook/FacebookSdk.java): an object
// whose code threw is marked, and marked objects skip their work from then on.
package com.facebook.internal.instrument.crashshield;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class CrashShieldHandler {
    public static final Set<Object> crashingObjects = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static boolean isObjectCrashing(Object o) {
        return crashingObjects.contains(o);
    }

    public static void handleThrowable(Throwable e, Object o) {
        crashingObjects.add(o);
    }
}
