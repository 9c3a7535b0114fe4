// Stand-in for Play Core's MissingSplitsManager (not served): the app misses required splits when
// its manifest says splits are required (meta-data com.android.vending.splits.required) but the
// installed package has no split APKs.
package com.google.android.play.core.missingsplits;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MissingSplitsManager {
    private final Context context;

    MissingSplitsManager(Context context) {
        this.context = context;
    }

    public boolean isMissingRequiredSplits() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            boolean required = info.metaData != null && info.metaData.getBoolean("com.android.vending.splits.required", false);
            return required && (info.splitSourceDirs == null || info.splitSourceDirs.length == 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
