/*
 * Bridges install and referrer data between the host app and Flutter. While attached to an engine,
 * it answers the Flutter-side calls for install time, channel and referrer from ActivationService,
 * and it forwards install channel reports to InstallService. It also listens to
 * ActivationInitializer and pushes each referrer it receives to Flutter as a map.
 */
package app.channel.bridge;

import kotlin.jvm.internal.Intrinsics;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import com.dravovio.app.init.ActivationInitializer;

import fileup.pigeon.ActivationInfoSetup;
import fileup.pigeon.ActivationMethods.ActivationChannel;
import fileup.pigeon.ActivationMethods.ActivationListener;

import app.player.host.ActivationService;
import app.util.PLog;

import service.InstallService;

import service.ServiceLocator;

import encoding.MapEncoder;

import java.util.Map;

public final class ActivationPlugin implements FlutterPlugin, ActivationInitializer.Listener, ActivationListener {

    public ActivationChannel activationChannel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The outgoing channel is kept so onReferrer can push data to Flutter later.
        activationChannel = new ActivationChannel(binding.getBinaryMessenger());

        ActivationInfoSetup.setUp(binding.getBinaryMessenger(), this);
        // From here on, onReferrer can be called by the initializer.
        ActivationInitializer.Companion.addListener(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

        // Once this is null, referrers that arrive later are dropped instead of being sent to a
        // detached engine.
        activationChannel = null;

        ActivationInfoSetup.setUp(binding.getBinaryMessenger(), null);

        ActivationInitializer.Companion.removeListener(this);
    }

    @Override
    public void saveInstallInfo(String channel, String subChannel, String installInfo) {
        ServiceLocator.getService(InstallService.class).reportInstallChannel(channel, subChannel, installInfo);
    }

    @Override
    public Long getInstallTime() {
        // The primitive long is boxed to match the Long the host API declares.
        return queryInstallTime();
    }

    /**
     * 获取安装时间
     *
     * @return 安装时间
     */
    public long queryInstallTime() {
        return ServiceLocator.getService(ActivationService.class).getInstallTime();
    }

    @Override
    public String getChannel() {
        return ServiceLocator.getService(ActivationService.class).getChannel();
    }

    @Override
    public String getReferrer() {
        return ServiceLocator.getService(ActivationService.class).getInstallInfo();
    }

    @Override
    public void onReferrer(String referrer) {
        // The referrer string is turned into a map with '&' and '=' given as the delimiters.
        Map map = MapEncoder.toMap(referrer, '&', '=', true, null);
        PLog.debug("ActivationInfoPlugin", Intrinsics.stringPlus("onReferrerReceived: ", map));
        // Nothing is sent when parsing gives null or no engine is attached.
        if (map == null) return;
        if (activationChannel == null) return;
        // The reply from Flutter is ignored.
        activationChannel.onInfoReceived(map, (unused) -> {

        });
    }
}
