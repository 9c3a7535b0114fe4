package player.proxy;

import android.view.ViewGroup;

import java.util.Map;

import lo.p_2;

import player.model.PlayerUiEntity;

import xo.l_2;

public interface PlayerProxyListener {

    void onInflaterView(String str, ViewGroup viewGroup, l_2<? super Boolean, p_2> function1, l_2<? super Boolean, p_2> function12);

    void onDestroyView(ViewGroup viewGroup);

    void onBindView(PlayerUiEntity playerUiEntity);

    boolean isSupportLocalProxy(PlayerUiEntity playerUiEntity);

    String generateLocalProxyUrl(PlayerUiEntity playerUiEntity);

    boolean isSupportDownload(PlayerUiEntity playerUiEntity);

    Map<String, String> getExtraHeader();

    boolean isDownloadSdkProxyUrl(String str);

    /**
     * Static defaults for implementations. getExtraHeader returns null rather than an empty map,
     * so callers must handle null.
     */
    final class DefaultImpls {
        // No extra headers by default.
        public static Map<String, String> getExtraHeader(PlayerProxyListener listener) {
            return null;
        }
    }
}
