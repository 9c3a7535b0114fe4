/*
 * Receives statistics events from Flutter over the generated statistics channel and records each
 * one in two places: through Logger2 as a Bundle, and through an EventTracker ParamEditor that is
 * filled and then applied. reportHigh and reportNormal share this path and differ only in the
 * flags set before apply. The context field is set when the engine attaches and cleared when it
 * detaches, and trackEvent falls back to the application instance while context is null.
 */
package app.channel.bridge;

import android.content.Context;
import android.os.Bundle;

import com.dravovio.app.FileUpApplication;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import fileup.pigeon.StatisticsApiSetup;
import fileup.pigeon.StatisticsMessages;
import analytics.EventTracker;
import app.player.host.ParamEditor;
import logging.crash.Logger2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class AnalyticsPlugin implements FlutterPlugin, StatisticsMessages.StatisticsApi {
    /**
     * Application context taken from the engine binding; null before attach and after detach.
     */
    public Context context;

    @Override
    public void reportHigh(String event, Map<String, String> eventParams) {
        Intrinsics.checkNotNullParameter(event, "event");
        trackEvent(event, eventParams);
        ParamEditor paramEditor = EventTracker.create(event);

        // A null map still produces an applied event, just with no parameters.
        if (eventParams != null) {
            Iterator iterator = eventParams.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                paramEditor.put((String)entry.getKey(), (String)entry.getValue());
            }
        }

        // Flag 1 is the only difference from reportNormal.
        paramEditor.setFlags(1).apply();
    }

    @Override
    public void reportNormal(String event, Map<String, String> eventParams) {
        Intrinsics.checkNotNullParameter(event, "event");
        trackEvent(event, eventParams);
        ParamEditor paramEditor = EventTracker.create(event);

        if (eventParams != null) {
            Iterator iterator = eventParams.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                paramEditor.put((String)entry.getKey(), (String)entry.getValue());
            }
        }

        paramEditor.apply();
    }

    public final void trackEvent(String event, Map<String, String> eventParams) {
        // The Bundle stays null when there are no parameters, so Logger2 receives null rather than
        // an empty Bundle.
        Bundle bundle = null;
        if (eventParams != null) {
            bundle = new Bundle();
            Set entries = eventParams.entrySet();

            for (Object o : entries) {
                Entry entry = (Entry) o;
                bundle.putString((String) entry.getKey(), (String) entry.getValue());
            }
        }

        Logger2.INSTANCE.logEvent(this.context == null ? FileUpApplication.Companion.getInstance() : this.context, event, bundle);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.context = binding.getApplicationContext();
        // Registers this object as the statistics handler on the engine's messenger; the detach
        // path passes null to unregister it.
        StatisticsApiSetup.setUp(binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.context = null;
        StatisticsApiSetup.setUp(binding.getBinaryMessenger(), null);
    }
}
