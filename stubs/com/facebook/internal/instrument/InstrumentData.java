// Stands in for the Facebook SDK's instrument report (see stubs/com/facebook/FacebookSdk.java): an ANR
// report built from its cause and stack trace; save keeps it in memory (the SDK's upload is not here).
package com.facebook.internal.instrument;

import java.util.ArrayList;
import java.util.List;

public final class InstrumentData {
    public static final List<InstrumentData> saved = new ArrayList<>();
    public final String cause;
    public final String stackTrace;

    public InstrumentData(String cause, String stackTrace) {
        this.cause = cause;
        this.stackTrace = stackTrace;
    }

    public void save() {
        synchronized (saved) {
            saved.add(this);
        }
    }

    public static final class Builder {
        public static InstrumentData build(String cause, String stackTrace) {
            return new InstrumentData(cause, stackTrace);
        }
    }
}
