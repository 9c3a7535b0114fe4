package plugin.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.context.AppContextHolder;

import com.dravovio.app.android.R;
import com.dravovio.app.common.PluginDownloadDialog;
import com.dravovio.app.dynamicloader.SplitInstallException;
import com.dravovio.pl.base.dialog.BaseDialog;
import com.dravovio.pl.base.dialog.NormalTipDialog;

import app.common2.ActivityTracker;
import app.common2.ContextExtensionsKt;
import app.common2.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.util.PLog;

import lo.f_2;
import lo.g_2;
import lo.i_2;
import lo.p_2;

import network.NetworkUtils;

import plugins.DownloadManager;
import plugins.PluginManager;

import xo.a_2;
import xo.l_2;

import util.collection.g0_2;
import util.collection.m_2;
import util.collection.n_2;

/**
 * Drives a plugin's install prompt, its progress dialog and the install result, keeping one
 * presenter per plugin name in a shared registry.
 */
public final class PluginDownloadPresenter {
    public final String pluginLabel;
    public final List<a_2<p_2>> listeners;
    public final String pluginName;
    /**
     * Held softly so a cached presenter does not keep an Activity alive; callers must handle a
     * cleared reference.
     */
    public SoftReference<Context> contextRef;
    public final PluginManager downloader;
    public PluginDownloadDialog dialog;
    /**
     * The last callback set by showInstallTipDialog; codes 0 success, 1 failure or no network, 2
     * cancelled, 3 progress dialog confirmed.
     */
    public l_2<? super Integer, p_2> callback;
    public long startTime;
    public int progress;
    public static final f_2<ConcurrentHashMap<String, PluginDownloadPresenter>> INSTANCES;
    public static final String TAG = "DownloadPluginPresenter";
    public static final PresenterRegistry Companion = new PresenterRegistry(null);

    public static final class PresenterRegistry {
        public PresenterRegistry() {
        }

        public PresenterRegistry(yo.g_2 marker) {
            this();
        }

        /**
         * Synchronized so that two callers racing for the same name share one presenter. An
         * existing presenter gets the newer context.
         */
        public final synchronized PluginDownloadPresenter getOrCreate(Context context, String pluginName) {
            PluginDownloadPresenter pluginDownloadPresenter;
            m_2.f(context, "context");
            m_2.f(pluginName, "pluginName");
            pluginDownloadPresenter = getRegistry().get(pluginName);
            if (pluginDownloadPresenter == null) {
                pluginDownloadPresenter = new PluginDownloadPresenter(context, pluginName, null);
                getRegistry().put(pluginName, pluginDownloadPresenter);
            } else {
                pluginDownloadPresenter.setContextRef(new SoftReference<>(context));
            }
            return pluginDownloadPresenter;
        }

        public final ConcurrentHashMap<String, PluginDownloadPresenter> getRegistry() {
            return (ConcurrentHashMap) INSTANCES.getValue();
        }

        /**
         * Cancels any running download before removing the entry, so the next getOrCreate starts
         * afresh.
         */
        public final void releasePresenter(String pluginName) {
            m_2.f(pluginName, "pluginName");
            PluginDownloadPresenter pluginDownloadPresenter = getRegistry().get(pluginName);
            if (pluginDownloadPresenter != null) {
                pluginDownloadPresenter.release();
            }
            getRegistry().remove(pluginName);
        }
    }

    public PluginDownloadPresenter(Context context, String pluginName) {
        this.pluginName = pluginName;
        String string;
        // Only the two known plugin names get a label; any other name gets an empty one.
        if (m_2.a(pluginName, "ffmpeg")) {
            string = context.getString(R.string.sw_decoder_plugin);
        } else if (!m_2.a(pluginName, "dynamic_castscreen")) {
            string = "";
        } else {
            string = context.getString(R.string.cast_plugin);
        }
        m_2.e(string, "when(pluginName){\n      \u2026       \"\"\n        }\n    }");
        this.pluginLabel = string;
        this.contextRef = new SoftReference<>(context);
        this.downloader = PluginManager.Companion.getInstance(context);
        this.listeners = new ArrayList();
    }

    public PluginDownloadPresenter(Context context, String pluginName, yo.g_2 marker) {
        this(context, pluginName);
    }

    static {
        // The registry map is built on first use.
        f_2<ConcurrentHashMap<String, PluginDownloadPresenter>> lazy = g_2.b(RegistryFactory.INSTANCE);
        INSTANCES = lazy;
    }

    public final String getPluginName() {
        return this.pluginName;
    }

    public final void setContextRef(SoftReference<Context> contextRef) {
        m_2.f(contextRef, "<set-?>");
        this.contextRef = contextRef;
    }

    public final boolean isInstalled() {
        return this.downloader.isInstalled(this.pluginName, 1);
    }

    public final boolean isDialogShowing() {
        BaseDialog baseDialog = this.dialog;
        return baseDialog != null && baseDialog.isShowing();
    }

    public final void release() {
        // The trailing 0, 2, null are the defaults-helper arguments for cancel.
        DownloadManager.DownloadManagerDefaults.cancel(this.downloader, this.pluginName, 0, 2, null);
        // Clears the activity reference so the manager does not hold a stale Activity.
        this.downloader.setActivity(null);
    }

    /**
     * Does nothing without a top activity. Otherwise it replaces this.dialog with a new progress
     * dialog; it does not show it.
     */
    public final void showDownloadDialog(final String from) {
        ActivityTracker.ActivityTrackerCompanion trackerCompanion = ActivityTracker.Companion;
        Activity topActivity = trackerCompanion.getInstance().getTopActivity();
        if ((topActivity == null)) {
            return;
        }
        String pluginName2 = this.pluginName;
        int resId;
        // Every name except dynamic_castscreen gets the ffmpeg install text.
        if ((m_2.a(pluginName2, "ffmpeg")) || (!m_2.a(pluginName2, "dynamic_castscreen"))) {
            resId = R.string.install_ffmpeg_plugin;
        } else {
            resId = R.string.install_cast_plugin;
        }
        String string = topActivity.getString(resId);
        m_2.e(string, "topActivity.getString(textResId)");
        this.dialog = new PluginDownloadDialog(topActivity, string);
        PluginDownloadDialog baseDialog = this.dialog;
        m_2.c(baseDialog);
        final class PositiveClickCallback extends n_2 implements l_2 {
            public PositiveClickCallback() {
                super(1);
            }

            public final void onClick(Dialog it) {
                m_2.f(it, "it");
                l_2 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(3);
                }
                it.dismiss();
            }

            @Override
            public Object invoke(Object o) {
                onClick((Dialog) o);
                return p_2.a;
            }
        }
        baseDialog.setPositiveClickCallback(new PositiveClickCallback());
        PluginDownloadDialog baseDialog2 = this.dialog;
        m_2.c(baseDialog2);
        final class NegativeClickCallback extends n_2 implements l_2 {
            public NegativeClickCallback() {
                super(1);
            }

            public final void onClick(Dialog it) {
                m_2.f(it, "it");
                PLog.debug(PluginDownloadPresenter.TAG, "cancel download");
                PluginDownloadPresenter downloadPresenter = PluginDownloadPresenter.this;
                // Wait time is measured from startTime, which onStart sets; it is reset to 0
                // afterwards.
                downloadPresenter.logEvent("cancel", String.valueOf((System.currentTimeMillis() - PluginDownloadPresenter.this.startTime)), from);
                PluginDownloadPresenter.this.startTime = 0L;
                l_2 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(2);
                }
                it.dismiss();
                PluginDownloadPresenter.this.dialog = null;
                // Cancelling drops the presenter from the registry, and that also cancels its
                // download.
                Companion.releasePresenter(PluginDownloadPresenter.this.getPluginName());
            }

            @Override
            public Object invoke(Object o) {
                onClick((Dialog) o);
                return p_2.a;
            }
        }
        baseDialog2.setNegativeClickCallback(new NegativeClickCallback());
    }

    public final void addListener(a_2<p_2> listener) {
        m_2.f(listener, "listener");
        this.listeners.add(listener);
    }

    /**
     * Returns the tip dialog it showed, or null when the context is gone or when a progress dialog
     * is shown instead.
     */
    public final Dialog showInstallTipDialog(String from, l_2<? super Integer, p_2> callback) {
        m_2.f(from, "from");
        m_2.f(callback, "callback");
        PLog.debug(TAG, "showPluginDownloadDialog");
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }
        // The activity and callback are set before either branch, so both paths and the later
        // download events use them.
        this.downloader.setActivity(ContextExtensionsKt.findActivity(context));
        this.callback = callback;
        // When isInstalled is true, the progress dialog is reopened at the last progress value and
        // no download prompt is shown.
        if (isInstalled()) {
            showDownloadDialog(from);
            BaseDialog baseDialog = this.dialog;
            m_2.c(baseDialog);
            baseDialog.show();
            PluginDownloadDialog baseDialog2 = this.dialog;
            m_2.c(baseDialog2);
            baseDialog2.setProgress(this.progress);
            return null;
        }

        Object pair;
        // Picks the title and message resources; unknown names fall back to the ffmpeg texts.
        if (m_2.a(this.pluginName, "ffmpeg")) {
            pair = new i_2(Integer.valueOf(R.string.install_ffmpeg_plugin),
                    Integer.valueOf(R.string.tip_install_ffmpeg_plugin));
        } else if (m_2.a(this.pluginName, "dynamic_castscreen")) {
            pair = new i_2(Integer.valueOf(R.string.install_cast_plugin),
                    Integer.valueOf(R.string.tip_install_cast_plugin));
        } else {
            pair = new i_2(Integer.valueOf(R.string.install_ffmpeg_plugin),
                    Integer.valueOf(R.string.tip_install_ffmpeg_plugin));
        }
        Object obj = pair;
        Object delegatedProperties = NormalTipDialog.$$delegatedProperties;
        String string3 = context.getString(((Number) ((i_2) obj).c()).intValue());
        m_2.e(string3, "context.getString(textResId.first)");
        String string4 = context.getString(((Number) ((i_2) obj).d()).intValue());
        m_2.e(string4, "context.getString(textResId.second)");
        NormalTipDialog.NormalTipClickListener tipClickListener = new NormalTipDialog.NormalTipClickListener() {
            @Override
            public void onPositiveClick() {
                // Network is checked at click time against the application context, so a released
                // Activity does not matter.
                if (NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    PluginDownloadPresenter.this.logEvent("click_download", "have_network", from);
                    // isInstalled is checked again here because it can change while the tip dialog
                    // is open.
                    if (PluginDownloadPresenter.this.isInstalled()) {
                        PluginDownloadPresenter.this.showDownloadDialog(from);
                        BaseDialog baseDialog = PluginDownloadPresenter.this.dialog;
                        m_2.c(baseDialog);
                        baseDialog.show();
                        PluginDownloadDialog baseDialog2 = PluginDownloadPresenter.this.dialog;
                        m_2.c(baseDialog2);
                        baseDialog2.setProgress(PluginDownloadPresenter.this.progress);
                        return;
                    }
                    PluginDownloadPresenter.this.startDownload(null, from);
                    return;
                }
                PluginDownloadPresenter.this.logEvent("click_download", "no_network", from);
                String noNetwork = context.getString(R.string.tip_no_network);
                m_2.e(noNetwork, "context.getString(R.string.tip_no_network)");
                ToastUtils.show(noNetwork, 0, 2, null);
                l_2<? super Integer, p_2> callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(1);
                }
            }

            @Override
            public void onCancel() {
                PluginDownloadPresenter.this.logEvent("click_not_now", null, from);
                l_2 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(2);
                }
            }
        };
        // Positional flags and the 192 mask are passed to the dialog's defaults constructor as
        // they stand.
        BaseDialog baseDialog3 = new NormalTipDialog(
                context,
                string3,
                string4,
                tipClickListener,
                context.getString(R.string.download_no_s),
                context.getString(R.string.not_now_small),
                false,
                false,
                true,
                192,
                null
        );

        // The user must pick a button, so the callback always receives a result.
        baseDialog3.setCancelable(false);
        baseDialog3.setCanceledOnTouchOutside(false);
        baseDialog3.show();
        logEvent("ask_imp", null, from);
        return baseDialog3;
    }

    public final void downloadPlugin(String pluginName, DownloadManager.DownloadListener<String> downloadListener, int type) {
        m_2.f(pluginName, "pluginName");
        m_2.f(downloadListener, "downloadListener");
        this.downloader.download(pluginName, downloadListener, type);
    }

    public final void startDownload(l_2<? super Integer, p_2> onResult, String from) {
        // Returns at once when isInstalled is true; no listener events follow.
        if (isInstalled()) {
            return;
        }
        PLog.debug(TAG, m_2.n("start download ", this.pluginName));
        downloadPlugin(this.pluginName, new DownloadManager.DownloadListener<String>() {
            @Override
            public void onStart() {
                PLog.debug(TAG, "Module " + PluginDownloadPresenter.this.getPluginName() + " install start");
                // Downloads started with from "auto" show no UI; for others the dialog needs an
                // AppCompatActivity on top.
                if (!m_2.a(from, "auto")) {
                    ActivityTracker.ActivityTrackerCompanion companion = ActivityTracker.Companion;
                    if ((companion.getInstance().getTopActivity()) != null && (companion.getInstance().getTopActivity() instanceof AppCompatActivity)) {
                        PluginDownloadPresenter.this.showDownloadDialog(from);
                        BaseDialog baseDialog = PluginDownloadPresenter.this.dialog;
                        if (baseDialog != null) {
                            baseDialog.show();
                        }
                    }
                }
                PluginDownloadDialog baseDialog2 = PluginDownloadPresenter.this.dialog;
                if (baseDialog2 != null) {
                    baseDialog2.setProgress(0);
                }
                PluginDownloadPresenter.this.startTime = System.currentTimeMillis();
                PluginDownloadPresenter.this.logEvent("start", null, from);
            }

            @Override
            public void onSuccess(String result) {
                m_2.f(result, "result");
                PLog.debug(TAG, "Module " + PluginDownloadPresenter.this.getPluginName() + " install succ");
                PluginDownloadPresenter downloadPresenter = PluginDownloadPresenter.this;
                downloadPresenter.logEvent("succ", String.valueOf((System.currentTimeMillis() - PluginDownloadPresenter.this.startTime)), from);
                PluginDownloadPresenter.this.startTime = 0L;
                l_2 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    // The shared callback is invoked first, then the per-call result, then the
                    // registered listeners.
                    callback.invoke(0);
                }
                l_2<? super Integer, p_2> resultCallback = onResult;
                if (resultCallback != null) {
                    resultCallback.invoke(0);
                }
                for (a_2 listener : PluginDownloadPresenter.this.listeners) {
                    listener.invoke();
                }
                BaseDialog baseDialog = PluginDownloadPresenter.this.dialog;
                // If the dialog is still open it is closed. Otherwise a toast reports the install,
                // unless the download was automatic.
                if (baseDialog != null && baseDialog.isShowing()) {
                    // dismiss can throw when the window is already gone; that is ignored so the
                    // presenter is still released.
                    try {
                        BaseDialog baseDialog1 = PluginDownloadPresenter.this.dialog;
                        if (baseDialog1 != null) {
                            baseDialog1.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    PluginDownloadPresenter.this.dialog = null;
                } else if (!m_2.a(from, "auto")) {
                    g0_2 constants = g0_2.a;
                    String format = String.format("%s is installed", Arrays.copyOf(new Object[]{PluginDownloadPresenter.this.pluginLabel}, 1));
                    m_2.e(format, "format(format, *args)");
                    ToastUtils.show(format, 0, 2, null);
                }
                Companion.releasePresenter(PluginDownloadPresenter.this.getPluginName());
            }

            @Override
            public void onProgress(float f) {
                PLog.verbose(TAG, "Module " + PluginDownloadPresenter.this.getPluginName() + " progress:" + f);
                // Scales a 0 to 1 fraction to a percentage; values over 100 are shown as 99, so
                // success alone brings completion.
                PluginDownloadPresenter.this.progress = (int) (f * 100);
                if (PluginDownloadPresenter.this.progress > 100) {
                    PluginDownloadPresenter.this.progress = 99;
                }
                PluginDownloadDialog baseDialog = PluginDownloadPresenter.this.dialog;
                if (baseDialog != null) {
                    baseDialog.setProgress(PluginDownloadPresenter.this.progress);
                }
            }

            @Override
            public void onError(SplitInstallException exception) {
                m_2.f(exception, "exception");
                PLog.debug(TAG, "Module " + PluginDownloadPresenter.this.getPluginName() + " install fail " + exception);
                PluginDownloadPresenter.this.logEvent("fail", exception.toString(), from);
                BaseDialog baseDialog = PluginDownloadPresenter.this.dialog;
                if (baseDialog != null) {
                    baseDialog.dismiss();
                }
                PluginDownloadPresenter.this.dialog = null;
                PluginDownloadPresenter.this.startTime = 0L;
                // Released before the callbacks run, so a callback that calls getOrCreate receives
                // a new presenter.
                Companion.releasePresenter(PluginDownloadPresenter.this.getPluginName());
                l_2 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(1);
                }
                l_2<? super Integer, p_2> resultCallback = onResult;
                if (resultCallback != null) {
                    resultCallback.invoke(1);
                }
                if (m_2.a(from, "auto")) {
                    return;
                }
                String errHint = PluginManager.Companion.getErrorHint(exception.getErrorCode());
                // When there is no hint for the error code, a generic failure message with the
                // plugin label is used.
                if ((errHint.length() == 0)) {
                    g0_2 constants = g0_2.a;
                    String format = AppContextHolder.getAppContext().getString(R.string.tip_download_plugin_fail);
                    m_2.e(format, "getContext().getString(R\u2026tip_download_plugin_fail)");
                    errHint = String.format(format, Arrays.copyOf(new Object[]{PluginDownloadPresenter.this.pluginLabel}, 1));
                    m_2.e(errHint, "format(format, *args)");
                }
                ToastUtils.show(errHint, 0, 2, null);
            }
        }, 1);
    }

    public final void logEvent(String step, String waitTime, String from) {
        // Parameters go in as name and value pairs; waitTime may be null.
        ContextExtensionsKt.trackEvent("dynamic_module_act", lo.n_2.a("item_name", this.pluginName), lo.n_2.a("ste", step),
                lo.n_2.a("wait_time", waitTime), lo.n_2.a("item_type", from));
    }
}
