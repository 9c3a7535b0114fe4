/*
 * Sets up the Pangle SDK once and then hands out a loader for each supported ad format. The
 * constructor builds a TTAdConfig from its arguments, calls TTAdSdk.init and sets the static
 * initialized flag. createStarter refuses to create anything until that flag is set. The debug
 * flag and the view id map are static, so every instance and the Companion share them.
 */
package ads.pangle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ads.pangle.PangleBannerLoader;
import ad.pangle.PangleAppOpenAdLoader;
import ads.pangle3.PangleRewardLoader;
import ads.pangle2.PangleAdLoader;
import ad.pangle2.PangleNativeAdapter;

import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;

import java.util.Map;

public final class PangleAdapterFactory implements TaskStarterFactory {
    public static final Companion companion = new Companion();
    public TTAdConfig config;
    /**
     * Static, so any instance whose constructor got past its null check counts for all of them.
     */
    public static boolean initialized;
    public static boolean debug;
    public static Map<String, Integer> viewIdMap = kotlin.collections.MapsKt.emptyMap();

    /**
     * If context or appId is null, it returns before setting anything, so config stays null and
     * initialized is left unchanged.
     */
    public PangleAdapterFactory(Context context, String appId, boolean multiProcess, boolean debugEnabled, int coppa, int gdpr) {
        if (context == null || appId == null) {
            return;
        }
        debug = debugEnabled;
        config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .debug(debugEnabled)
                .supportMultiProcess(multiProcess)
                .coppa(coppa)
                .setGDPR(gdpr)
                .build();
        TTAdSdk.init(context, this.config);
        initialized = true;
    }

    /**
     * Kotlin default-argument bridge: bits 8, 16 and 32 of the mask replace debugEnabled, coppa
     * and gdpr with false, 0 and 0. For example, mask 24 (8 | 16) gives debug false and coppa 0,
     * and keeps the given gdpr.
     */
    public /* synthetic */ PangleAdapterFactory(Context context, String appId, boolean multiProcess, boolean debugEnabled, int coppa, int gdpr, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, appId, multiProcess, (mask & 8) != 0 ? false : debugEnabled, (mask & 16) != 0 ? 0 : coppa, (mask & 32) != 0 ? 0 : gdpr);
    }

    public static final class Companion {

        public Companion() { }

        public final boolean isDebug() {
            return PangleAdapterFactory.debug;
        }

        public final boolean isInitialized() {
            return PangleAdapterFactory.initialized;
        }

        /**
         * 只读取调试开关，不输出任何内容
         */
        public final void log(String log) {
            isDebug();
        }

        /**
         * 该方法作为 View 的扩展方法使用，通过控件 id 的名字查找 View
         *
         * @param name  控件 id 对应的名字
         */
        public final <T extends View> T findViewByIdName(View view, String name) {
            // A name not in viewIdMap returns null without searching the view.
            Integer id = PangleAdapterFactory.viewIdMap.get(name);
            return (T) (id == null ? null : view.findViewById(id));
        }
    }

    @Override
    public TaskStarter createStarter(String adProviderName, String format) {
        // Before initialization, every request returns null whatever the provider or format.
        if (!initialized) {
            companion.log("create adAdapter null, " + adProviderName + ", " + format);
            return null;
        } else if (kotlin.jvm.internal.Intrinsics.areEqual("pangle", adProviderName) && !TextUtils.isEmpty(format)) {
            // Reached only when the provider is exactly "pangle" and the format is non-empty.
            switch (format) {
                //插页
                case "interstitial": {
                    companion.log("create ins adAdapter suc, " + adProviderName + ", " + format);
                    return new PangleAdLoader();
                }
                //原生模板
                case "native":
                // Both native formats share one adapter type.
                case "native_banner": {
                    companion.log("create native adAdapter suc, " + adProviderName + ", " + format);
                    return new PangleNativeAdapter();
                }
                //激励广告
                case "reward": {
                    companion.log("create ins adAdapter suc, " + adProviderName + ", " + format);
                    return new PangleRewardLoader();
                }
                //开屏广告
                case "open_ad": {
                    companion.log("create ins adAdapter suc, " + adProviderName + ", " + format);
                    return new PangleAppOpenAdLoader();
                }
                //banner广告
                case "banner": {
                    companion.log("create ins adAdapter suc, " + adProviderName + ", " + format);
                    return new PangleBannerLoader();
                }
                // An unknown Pangle format returns null here without reaching the log below.
                default:
                    return null;
            }
        }
        // Reached when the provider isn't "pangle" or the format is null or empty.
        companion.log("create adAdapter null, " + adProviderName + ", " + format);
        return null;
    }
}
