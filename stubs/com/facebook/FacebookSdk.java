// Stands in for the Facebook SDK's FacebookSdk (the project's Facebook classes are stand-ins, see the
// other files here). Only what app/anr/AnrDetector calls: the application context, which is the app's own.
package com.facebook;

import android.content.Context;

import app.context.AppContextHolder;

public final class FacebookSdk {
    public static Context getApplicationContext() {
        return AppContextHolder.getAppContext();
    }
}
