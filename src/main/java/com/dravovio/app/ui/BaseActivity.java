/*
 * Base activity that wraps its context with a locale wrapper, reapplies the locale on
 * configuration changes and installs SplitCompat for itself.
 */
package com.dravovio.app.ui;

import app.common.LocaleContextWrapper;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import app.common2.LocaleUtils;

import com.google.android.play.core.splitcompat.SplitCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        // The wrapped context must reach super before SplitCompat.installActivity, which needs the
        // activity's base context to be attached.
        super.attachBaseContext(LocaleContextWrapper.instance.wrapContext(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // The locale is applied before the parent handles newConfig.
        LocaleUtils.INSTANCE.applyLocale(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
