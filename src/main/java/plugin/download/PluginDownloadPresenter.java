/*
 * Runs the on-demand install of a plugin module through PluginManager and shows the prompt,
 * progress dialog and toasts around it. Only ffmpeg and dynamic_castscreen have their own texts;
 * other names use the ffmpeg texts and an empty label. A process-wide ConcurrentHashMap holds one
 * presenter per plugin name. getOrCreate reuses an existing presenter and only swaps its soft
 * context reference. The usual entry is showInstallTipDialog: it reopens the progress dialog if a
 * load is already running, otherwise asks the user, and a confirmed click with network reaches
 * startDownload. Results go to the stored callback as 0 success, 1 failure, 2 declined, 3 progress
 * dialog confirmed. Success, failure and cancelling the progress dialog each remove the presenter
 * from the registry.
 */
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

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import app.util3.NetworkUtils2;

import app.splitinstall.DownloadManager;
import app.splitinstall.PluginManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

public final class PluginDownloadPresenter {
    /**
     * Name put into the installed and failure toasts; empty for names other than ffmpeg and
     * dynamic_castscreen.
     */
    public final String pluginLabel;
    /**
     * Run in the order added after each successful install, after both result callbacks.
     */
    public final List<Function0<Unit>> listeners;
    public final String pluginName;
    /**
     * Held softly so the context can be reclaimed; once it is cleared, showInstallTipDialog
     * returns null and shows nothing.
     */
    public SoftReference<Context> contextRef;
    public final PluginManager downloader;
    /**
     * Progress dialog; failure and cancel set it back to null, and success does so only when it
     * was showing.
     */
    public PluginDownloadDialog dialog;
    /**
     * Replaced on each showInstallTipDialog call, so only the latest caller receives result codes.
     */
    public Function1<? super Integer, Unit> callback;
    /**
     * Milliseconds when onStart ran; the wait_time logged on success or cancel is now minus this,
     * after which it returns to 0.
     */
    public long startTime;
    /**
     * Last progress percent, used to restore the bar when the progress dialog is reopened.
     */
    public int progress;
    /**
     * The map is built on first access by RegistryFactory and keyed by plugin name.
     */
    public static final Lazy<ConcurrentHashMap<String, PluginDownloadPresenter>> INSTANCES;
    public static final String TAG = "DownloadPluginPresenter";
    public static final PresenterRegistry Companion = new PresenterRegistry(null);

    public static final class PresenterRegistry {
        public PresenterRegistry() {
        }

        public PresenterRegistry(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Being synchronized makes lookup and insert one step, so callers for the same name share
         * one presenter. An existing presenter keeps its dialog, callback and progress and only
         * receives the new context.
         */
        public final synchronized PluginDownloadPresenter getOrCreate(Context context, String pluginName) {
            PluginDownloadPresenter pluginDownloadPresenter;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(pluginName, "pluginName");
            pluginDownloadPresenter = getRegistry().get(pluginName);
            if (pluginDownloadPresenter == null) {
                pluginDownloadPresenter = new PluginDownloadPresenter(context, pluginName, null);
                getRegistry().put(pluginName, pluginDownloadPresenter);
            } else {
                pluginDownloadPresenter.setContextRef(new SoftReference<>(context));
            }
            return pluginDownloadPresenter;
        }

        /**
         * The first call forces the lazy map into existence.
         */
        public final ConcurrentHashMap<String, PluginDownloadPresenter> getRegistry() {
            return (ConcurrentHashMap) INSTANCES.getValue();
        }

        /**
         * Releases the presenter's loader before removing the entry, so a later getOrCreate builds
         * a fresh presenter; an unknown name is a plain remove with no effect.
         */
        public final void releasePresenter(String pluginName) {
            Intrinsics.checkNotNullParameter(pluginName, "pluginName");
            PluginDownloadPresenter pluginDownloadPresenter = getRegistry().get(pluginName);
            if (pluginDownloadPresenter != null) {
                pluginDownloadPresenter.release();
            }
            getRegistry().remove(pluginName);
        }
    }

    /**
     * The label is resolved from resources once here, while the context is at hand.
     */
    public PluginDownloadPresenter(Context context, String pluginName) {
        this.pluginName = pluginName;
        String string;
        if (Intrinsics.areEqual(pluginName, "ffmpeg")) {
            string = context.getString(R.string.sw_decoder_plugin);
        } else if (!Intrinsics.areEqual(pluginName, "dynamic_castscreen")) {
            string = "";
        } else {
            string = context.getString(R.string.cast_plugin);
        }
        Intrinsics.checkNotNullExpressionValue(string, "when(pluginName){\n      \u2026       \"\"\n        }\n    }");
        this.pluginLabel = string;
        this.contextRef = new SoftReference<>(context);
        this.downloader = PluginManager.companion.getInstance(context);
        this.listeners = new ArrayList();
    }

    public PluginDownloadPresenter(Context context, String pluginName, DefaultConstructorMarker marker) {
        this(context, pluginName);
    }

    static {
        Lazy<ConcurrentHashMap<String, PluginDownloadPresenter>> lazy = LazyKt.lazy(RegistryFactory.INSTANCE);
        INSTANCES = lazy;
    }

    public final String getPluginName() {
        return this.pluginName;
    }

    public final void setContextRef(SoftReference<Context> contextRef) {
        Intrinsics.checkNotNullParameter(contextRef, "<set-?>");
        this.contextRef = contextRef;
    }

    public final boolean isInstalled() {
        // Named isInstalled by its callers, it tells whether the module's install is under way.
        return this.downloader.isModuleLoading(this.pluginName, 1);
    }

    public final boolean isDialogShowing() {
        BaseDialog baseDialog = this.dialog;
        return baseDialog != null && baseDialog.isShowing();
    }

    /**
     * Frees the loader for this plugin name, then clears the activity that showInstallTipDialog
     * gave the downloader.
     */
    public final void release() {
        DownloadManager.DefaultImpls.releaseLoader$default(this.downloader, this.pluginName, 0, 2, null);
        this.downloader.setActivity(null);
    }

    /**
     * Builds the progress dialog on the current top activity and stores it, replacing any earlier
     * one, but does not show it; callers show it and set progress. With no top activity it returns
     * and the dialog field is left as it was.
     */
    public final void showDownloadDialog(final String from) {
        ActivityTracker.ActivityTrackerCompanion trackerCompanion = ActivityTracker.Companion;
        Activity topActivity = trackerCompanion.getInstance().getTopActivity();
        if ((topActivity == null)) {
            return;
        }
        String pluginName2 = this.pluginName;
        int resId;
        // Only dynamic_castscreen gets the cast text; ffmpeg and every other name get the ffmpeg
        // text.
        if ((Intrinsics.areEqual(pluginName2, "ffmpeg")) || (!Intrinsics.areEqual(pluginName2, "dynamic_castscreen"))) {
            resId = R.string.install_ffmpeg_plugin;
        } else {
            resId = R.string.install_cast_plugin;
        }
        String string = topActivity.getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "topActivity.getString(textResId)");
        this.dialog = new PluginDownloadDialog(topActivity, string);
        PluginDownloadDialog baseDialog = this.dialog;
        Intrinsics.checkNotNull(baseDialog);
        final class PositiveClickCallback extends Lambda implements Function1 {
            public PositiveClickCallback() {
                super(1);
            }

            /**
             * Reports 3 and closes the dialog but leaves the download running and the dialog field
             * set, so later progress and result callbacks still reach it.
             */
            public final void onClick(Dialog it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Function1 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(3);
                }
                it.dismiss();
            }

            @Override
            public Object invoke(Object o) {
                onClick((Dialog) o);
                return Unit.INSTANCE;
            }
        }
        baseDialog.setPositiveClickCallback(new PositiveClickCallback());
        PluginDownloadDialog baseDialog2 = this.dialog;
        Intrinsics.checkNotNull(baseDialog2);
        final class NegativeClickCallback extends Lambda implements Function1 {
            public NegativeClickCallback() {
                super(1);
            }

            /**
             * Cancel logs the elapsed time and reports 2. It clears the dialog field, then
             * releases the presenter, which also frees its loader. For example, a start at 1000 ms
             * and a cancel at 4500 ms logs wait_time 3500.
             */
            public final void onClick(Dialog it) {
                Intrinsics.checkNotNullParameter(it, "it");
                PLog.debug(PluginDownloadPresenter.TAG, "cancel download");
                PluginDownloadPresenter downloadPresenter = PluginDownloadPresenter.this;
                downloadPresenter.logEvent("cancel", String.valueOf((System.currentTimeMillis() - PluginDownloadPresenter.this.startTime)), from);
                PluginDownloadPresenter.this.startTime = 0L;
                Function1 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(2);
                }
                it.dismiss();
                PluginDownloadPresenter.this.dialog = null;
                Companion.releasePresenter(PluginDownloadPresenter.this.getPluginName());
            }

            @Override
            public Object invoke(Object o) {
                onClick((Dialog) o);
                return Unit.INSTANCE;
            }
        }
        baseDialog2.setNegativeClickCallback(new NegativeClickCallback());
    }

    /**
     * A listener added twice runs twice; removeListener drops one occurrence per call.
     */
    public final void addListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.add(listener);
    }

    public final void removeListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listeners.remove(listener);
    }

    /**
     * Returns the prompt only when it is shown. It returns null when the context is gone, or when
     * a load is already running and the progress dialog is reopened instead. The downloader's
     * activity and the callback are set before either branch.
     */
    public final Dialog showInstallTipDialog(String from, Function1<? super Integer, Unit> callback) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(callback, "callback");
        PLog.debug(TAG, "showPluginDownloadDialog");
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }
        this.downloader.setActivity(ContextExtensionsKt.findActivity(context));
        this.callback = callback;
        // A second request during a running download skips the question and shows the progress so
        // far.
        if (isInstalled()) {
            showDownloadDialog(from);
            BaseDialog baseDialog = this.dialog;
            Intrinsics.checkNotNull(baseDialog);
            baseDialog.show();
            PluginDownloadDialog baseDialog2 = this.dialog;
            Intrinsics.checkNotNull(baseDialog2);
            baseDialog2.setProgress(this.progress);
            return null;
        }

        Object pair;
        // Pairs the title and message resources for the prompt; names other than
        // dynamic_castscreen share the ffmpeg pair.
        if (Intrinsics.areEqual(this.pluginName, "ffmpeg")) {
            pair = new Pair(Integer.valueOf(R.string.install_ffmpeg_plugin),
                    Integer.valueOf(R.string.tip_install_ffmpeg_plugin));
        } else if (Intrinsics.areEqual(this.pluginName, "dynamic_castscreen")) {
            pair = new Pair(Integer.valueOf(R.string.install_cast_plugin),
                    Integer.valueOf(R.string.tip_install_cast_plugin));
        } else {
            pair = new Pair(Integer.valueOf(R.string.install_ffmpeg_plugin),
                    Integer.valueOf(R.string.tip_install_ffmpeg_plugin));
        }
        Object obj = pair;
        String string3 = context.getString(((Number) ((Pair) obj).getFirst()).intValue());
        Intrinsics.checkNotNullExpressionValue(string3, "context.getString(textResId.first)");
        String string4 = context.getString(((Number) ((Pair) obj).getSecond()).intValue());
        Intrinsics.checkNotNullExpressionValue(string4, "context.getString(textResId.second)");
        NormalTipDialog.NormalTipClickListener tipClickListener = new NormalTipDialog.NormalTipClickListener() {
            @Override
            public void onPositiveClick() {
                // Connectivity is checked at click time. With network, it reopens progress if a
                // load started meanwhile, or starts one with no extra result callback. Without
                // network, it shows a toast and reports 1, and the presenter stays registered.
                if (NetworkUtils2.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    PluginDownloadPresenter.this.logEvent("click_download", "have_network", from);
                    if (PluginDownloadPresenter.this.isInstalled()) {
                        PluginDownloadPresenter.this.showDownloadDialog(from);
                        BaseDialog baseDialog = PluginDownloadPresenter.this.dialog;
                        Intrinsics.checkNotNull(baseDialog);
                        baseDialog.show();
                        PluginDownloadDialog baseDialog2 = PluginDownloadPresenter.this.dialog;
                        Intrinsics.checkNotNull(baseDialog2);
                        baseDialog2.setProgress(PluginDownloadPresenter.this.progress);
                        return;
                    }
                    PluginDownloadPresenter.this.startDownload(null, from);
                    return;
                }
                PluginDownloadPresenter.this.logEvent("click_download", "no_network", from);
                String noNetwork = context.getString(R.string.tip_no_network);
                Intrinsics.checkNotNullExpressionValue(noNetwork, "context.getString(R.string.tip_no_network)");
                ToastUtils.showToast(noNetwork, 0, 2, null);
                Function1<? super Integer, Unit> callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(1);
                }
            }

            @Override
            public void onCancel() {
                PluginDownloadPresenter.this.logEvent("click_not_now", null, from);
                Function1 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(2);
                }
            }
        };
        // The 192 mask of the defaults constructor left showTitle (title not empty) and
        // canceledOnTouchOutside (false) at their defaults; cancelable is true.
        BaseDialog baseDialog3 = new NormalTipDialog(
                context,
                string3,
                string4,
                tipClickListener,
                context.getString(R.string.download_no_s),
                context.getString(R.string.not_now_small),
                string3.length() > 0,
                false,
                true
        );

        // This overrides the cancelable value passed to the constructor, so back presses and
        // outside touches do not close the prompt; only its two buttons do.
        baseDialog3.setCancelable(false);
        baseDialog3.setCanceledOnTouchOutside(false);
        baseDialog3.show();
        // ask_imp is logged only on the path where the prompt is actually shown.
        logEvent("ask_imp", null, from);
        return baseDialog3;
    }

    /**
     * startDownload passes type 1, the same value isInstalled queries, so a load started here
     * counts as in progress.
     */
    public final void downloadPlugin(String pluginName, DownloadManager.DownloadListener<String> downloadListener, int type) {
        Intrinsics.checkNotNullParameter(pluginName, "pluginName");
        Intrinsics.checkNotNullParameter(downloadListener, "downloadListener");
        this.downloader.loadModule(pluginName, downloadListener, type);
    }

    /**
     * If a load for this plugin is already running, it returns at once, so repeated taps do not
     * start a second one. When onResult is given, it gets 0 or 1 along with the stored callback.
     */
    public final void startDownload(Function1<? super Integer, Unit> onResult, String from) {
        if (isInstalled()) {
            return;
        }
        PLog.debug(TAG, Intrinsics.stringPlus("start download ", this.pluginName));
        downloadPlugin(this.pluginName, new DownloadManager.DownloadListener<String>() {
            @Override
            public void onStart() {
                PLog.debug(TAG, "Module " + PluginDownloadPresenter.this.getPluginName() + " install start");
                // An automatic start (from equal to auto) shows no dialog or toasts. A user start
                // shows the progress dialog only over an AppCompatActivity.
                if (!Intrinsics.areEqual(from, "auto")) {
                    ActivityTracker.ActivityTrackerCompanion companion = ActivityTracker.Companion;
                    if ((companion.getInstance().getTopActivity()) != null && (companion.getInstance().getTopActivity() instanceof AppCompatActivity)) {
                        PluginDownloadPresenter.this.showDownloadDialog(from);
                        BaseDialog baseDialog = PluginDownloadPresenter.this.dialog;
                        if (baseDialog != null) {
                            baseDialog.show();
                        }
                    }
                }
                // Resets the bar to 0, even on a dialog kept from an earlier attempt.
                PluginDownloadDialog baseDialog2 = PluginDownloadPresenter.this.dialog;
                if (baseDialog2 != null) {
                    baseDialog2.setProgress(0);
                }
                PluginDownloadPresenter.this.startTime = System.currentTimeMillis();
                PluginDownloadPresenter.this.logEvent("start", null, from);
            }

            @Override
            public void onSuccess(String result) {
                Intrinsics.checkNotNullParameter(result, "result");
                PLog.debug(TAG, "Module " + PluginDownloadPresenter.this.getPluginName() + " install succ");
                PluginDownloadPresenter downloadPresenter = PluginDownloadPresenter.this;
                // The logged wait time is the install duration, for example 12000 when onStart ran
                // 12 seconds earlier.
                downloadPresenter.logEvent("succ", String.valueOf((System.currentTimeMillis() - PluginDownloadPresenter.this.startTime)), from);
                PluginDownloadPresenter.this.startTime = 0L;
                Function1 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(0);
                }
                Function1<? super Integer, Unit> resultCallback = onResult;
                if (resultCallback != null) {
                    resultCallback.invoke(0);
                }
                // Listeners run while the presenter is still registered; it is released only at
                // the end of this method.
                for (Function0 listener : PluginDownloadPresenter.this.listeners) {
                    listener.invoke();
                }
                // A visible dialog takes the place of the toast: it is dismissed, with dismiss
                // errors ignored, and cleared. The installed toast appears only for non-auto
                // starts when no dialog was showing.
                BaseDialog baseDialog = PluginDownloadPresenter.this.dialog;
                if (baseDialog != null && baseDialog.isShowing()) {
                    try {
                        BaseDialog baseDialog1 = PluginDownloadPresenter.this.dialog;
                        if (baseDialog1 != null) {
                            baseDialog1.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    PluginDownloadPresenter.this.dialog = null;
                } else if (!Intrinsics.areEqual(from, "auto")) {
                    StringCompanionObject constants = StringCompanionObject.INSTANCE;
                    String format = String.format("%s is installed", Arrays.copyOf(new Object[]{PluginDownloadPresenter.this.pluginLabel}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                    ToastUtils.showToast(format, 0, 2, null);
                }
                Companion.releasePresenter(PluginDownloadPresenter.this.getPluginName());
            }

            @Override
            public void onProgress(float f) {
                PLog.verbose(TAG, "Module " + PluginDownloadPresenter.this.getPluginName() + " progress:" + f);
                // Turns the 0 to 1 fraction into a truncated percent, for example 0.457 becomes
                // 45; anything over 100 is set to 99.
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
                // Clean-up comes before reporting: dismiss and clear the dialog, reset startTime,
                // release the presenter, then send 1 to both callbacks.
                Intrinsics.checkNotNullParameter(exception, "exception");
                PLog.debug(TAG, "Module " + PluginDownloadPresenter.this.getPluginName() + " install fail " + exception);
                PluginDownloadPresenter.this.logEvent("fail", exception.toString(), from);
                BaseDialog baseDialog = PluginDownloadPresenter.this.dialog;
                if (baseDialog != null) {
                    baseDialog.dismiss();
                }
                PluginDownloadPresenter.this.dialog = null;
                PluginDownloadPresenter.this.startTime = 0L;
                Companion.releasePresenter(PluginDownloadPresenter.this.getPluginName());
                Function1 callback = PluginDownloadPresenter.this.callback;
                if (callback != null) {
                    callback.invoke(1);
                }
                Function1<? super Integer, Unit> resultCallback = onResult;
                if (resultCallback != null) {
                    resultCallback.invoke(1);
                }
                if (Intrinsics.areEqual(from, "auto")) {
                    return;
                }
                // Non-auto starts show the downloader's message for the error code. When that
                // message is empty, they fall back to the generic failure text formatted with the
                // plugin label.
                String errHint = PluginManager.companion.errorMessage(exception.getErrorCode());
                if ((errHint.length() == 0)) {
                    StringCompanionObject constants = StringCompanionObject.INSTANCE;
                    String format = AppContextHolder.getAppContext().getString(R.string.tip_download_plugin_fail);
                    Intrinsics.checkNotNullExpressionValue(format, "getContext().getString(R\u2026tip_download_plugin_fail)");
                    errHint = String.format(format, Arrays.copyOf(new Object[]{PluginDownloadPresenter.this.pluginLabel}, 1));
                    Intrinsics.checkNotNullExpressionValue(errHint, "format(format, *args)");
                }
                ToastUtils.showToast(errHint, 0, 2, null);
            }
        }, 1);
    }

    /**
     * Sends one analytics event. waitTime carries a duration, an error or network state, or null,
     * and from carries the caller's origin string.
     */
    public final void logEvent(String step, String waitTime, String from) {
        ContextExtensionsKt.trackEvent("dynamic_module_act", TuplesKt.to("item_name", this.pluginName), TuplesKt.to("ste", step),
                TuplesKt.to("wait_time", waitTime), TuplesKt.to("item_type", from));
    }
}
