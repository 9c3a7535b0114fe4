/*
 * Looks up the GAID on its own thread, trying GaidProvider's main query, then the binder query,
 * then the Huawei query, and stopping at the first non-empty answer. It posts onEmpty before the
 * lookups and onFetched with the result after them, both through TaskExecutor with the same first
 * argument.
 */
package app.activation;

import android.content.Context;
import android.text.TextUtils;

import app.player.host.AppHost;
import core.GaidProvider;
import analytics.EventTracker;
import service.ServiceLocator;
import task.TaskExecutor;

public class GaidFetcher extends Thread {
    public GaidCallback callback;
    public String gaid;

    public void setCallback(GaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        });
        gaid = GaidProvider.queryGaid(getAppContext());
        if (TextUtils.isEmpty(gaid)) {
            gaid = GaidProvider.queryGaidFromBinder(getAppContext());
            if (!TextUtils.isEmpty(gaid)) {
                // Reports only the value's hash and which fallback answered, so the raw GAID is
                // not put in this event.
                EventTracker.create("gd_fetcher").put("from", "binder")
                    .put("val", String.valueOf(gaid.hashCode())).report();
            }
        }
        if (TextUtils.isEmpty(gaid)) {
            gaid = GaidProvider.queryGaidFromHuawei(getAppContext());
            if (!TextUtils.isEmpty(gaid)) {
                EventTracker.create("gd_fetcher").put("from", "huawei_client")
                        .put("val", String.valueOf(gaid.hashCode())).report();
            }
        }
        // onFetched runs even when all three lookups fail, then with an empty or null gaid.
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFetched(gaid);
                }
            }
        });
    }

    /**
     * The context comes from the AppHost service, not from AppContextHolder as the other
     * activation classes use.
     */
    public static Context getAppContext() {
        return ServiceLocator.get(AppHost.class).getContext();
    }

    public interface GaidCallback {
        void onEmpty();
        void onFetched(String gaid);
    }
}
