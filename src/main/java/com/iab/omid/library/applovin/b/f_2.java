/*
 * Keeps one shared instance that stores the latest volume and pushes it to each ad session's state
 * publisher, and calls TreeWalker start or stop methods on foreground changes. a(Context) builds
 * field e from the settings that d returns and must run before b() or c(), which both call methods
 * on e. b() registers this object with b_2 before calling its b() and TreeWalker's a(); c()
 * reverses these calls.
 */
package com.iab.omid.library.applovin.b;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.applovin.walking.TreeWalker;

public class f_2 implements com.iab.omid.library.applovin.a.c_2, b_2.a_2 {

    private static f_2 a;

    private final com.iab.omid.library.applovin.a.e_2 c;
    private final com.iab.omid.library.applovin.a.b_2 d;
    private com.iab.omid.library.applovin.a.d e;
    private a_2 f;
    private float b;

    public f_2(final com.iab.omid.library.applovin.a.e_2 stateTracker, final com.iab.omid.library.applovin.a.b_2 settingsProvider) {
        this.c = stateTracker;
        this.d = settingsProvider;
    }

    /**
     * The first call builds the instance with new b_2 and e_2 objects; later calls return that
     * same instance.
     */
    public static f_2 a() {
        if (a == null) {
            com.iab.omid.library.applovin.a.b_2 settingsProvider = new com.iab.omid.library.applovin.a.b_2();
            com.iab.omid.library.applovin.a.e_2 stateTracker = new com.iab.omid.library.applovin.a.e_2();
            a = new f_2(stateTracker, settingsProvider);
        }
        return a;
    }

    private a_2 e() {
        if (f == null) {
            f = a_2.a();
        }
        return f;
    }

    @Override
    public void a(float volume) {
        // The stored value is what d() later returns.
        this.b = volume;
        for (com.iab.omid.library.applovin.adsession.a_2 adSession : e().c()) {
            adSession.getAdSessionStatePublisher().a(volume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.applovin.a.a_2 settings = d.a();
        e = c.a(
            new Handler(),
            context,
            settings,
            this
        );
    }

    @Override
    public void a(boolean isApplicationForeground) {
        if (isApplicationForeground) {
            TreeWalker.getInstance().a();
        } else {
            TreeWalker.getInstance().c();
        }
    }

    public void b() {
        b_2.a().a(this);
        b_2.a().b();
        TreeWalker.getInstance().a();
        // e stays null until a(Context) has run, so calling b() first throws NullPointerException.
        e.a();
    }

    public void c() {
        TreeWalker.getInstance().b();
        b_2.a().c();
        e.b();
    }

    public float d() {
        return b;
    }
}
