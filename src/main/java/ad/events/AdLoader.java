package ad.events;

import android.app.Activity;
import android.content.Context;

import app.ads.result.AdLoadResult;
import app.ads.result.AdShowResult;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

/**
 * 广告加载与展示接口。
 */
public interface AdLoader {

    /**
     * Returns either the result or a coroutine suspension marker; the result itself arrives
     * through the continuation.
     */
    Object preloadAd(String placementId, String format, Map<?, ?> ext, AdEventMediator mediator, Continuation<? super AdLoadResult> callback);

    Object showFullScreenAd(Activity activity, String adKey, Continuation<? super AdShowResult> callback);

    /**
     * @param configUrl        广告配置地址
     * @param activityProvider 当前 Activity 提供方
     */
    void initialize(Context context, String configUrl, boolean isDebug, Function0<? extends Activity> activityProvider);

    /**
     * The removeView flag is passed along with the ad keys to the implementation.
     */
    void removeAds(List<String> adKeys, boolean removeView);
}
