/*
 * Callbacks a player uses to inflate, bind and tear down its view, and to ask for each video
 * whether a local proxy URL or a download applies and which headers to add.
 */
package player.proxy;

import android.view.ViewGroup;

import java.util.Map;

import kotlin.Unit;

import player.model.PlayerUiEntity;

import kotlin.jvm.functions.Function1;

public interface PlayerProxyListener {

    void onInflaterView(String str, ViewGroup viewGroup, Function1<? super Boolean, Unit> function1, Function1<? super Boolean, Unit> function12);

    void onDestroyView(ViewGroup viewGroup);

    void onBindView(PlayerUiEntity playerUiEntity);

    boolean isSupportLocalProxy(PlayerUiEntity playerUiEntity);

    String generateLocalProxyUrl(PlayerUiEntity playerUiEntity);

    boolean isSupportDownload(PlayerUiEntity playerUiEntity);

    Map<String, String> getExtraHeader();

    boolean isDownloadSdkProxyUrl(String str);

    final class DefaultImpls {
        // No extra headers by default.
        public static Map<String, String> getExtraHeader(PlayerProxyListener listener) {
            // Returns null, not an empty map, so callers must check for null before merging
            // headers.
            return null;
        }
    }
}
