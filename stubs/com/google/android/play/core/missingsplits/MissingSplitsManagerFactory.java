// Stand-in for Play Core's missing-splits check (com.google.android.play:core, not served; the
// served feature-delivery package no longer has it). Written from its one caller.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public final class MissingSplitsManagerFactory {
    private MissingSplitsManagerFactory() {
    }

    public static MissingSplitsManager create(Context context) {
        return new MissingSplitsManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
