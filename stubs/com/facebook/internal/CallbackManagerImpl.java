// Stand-in for the Facebook SDK's com.facebook.internal.CallbackManagerImpl: a request code per
// SDK feature, and the callbacks registered under them.
package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        Login,
        Share,
        Message;

        /** Request codes start at 0xface, one per feature. */
        public int toRequestCode() {
            return 0xface + ordinal();
        }
    }
}
