package app.channel.bridge;

import com.dravovio.app.init.ActivationInitializer;

import fileup.pigeon.ActivationInfoSetup;
import fileup.pigeon.ActivationMethods.ActivationChannel;
import fileup.pigeon.ActivationMethods.ActivationListener;

import app.player.host.ActivationService;
import app.util.PLog;

import install.InstallService;

import service.ServiceLocator;

import codec.MapEncoder;

import java.util.Map;

/**
 * Connects the activation channel to the install and activation services while the engine is
 * attached.
 */
public final class ActivationPlugin implements en.a_2, ActivationInitializer.Listener, ActivationListener {

    public ActivationChannel activationChannel;

    @Override
    public void onAttachedToEngine(en.a_2.b_2 binding) {
        activationChannel = new ActivationChannel(binding.b());

        ActivationInfoSetup.setUpChannels(binding.b(), this);
        // Registering here must match the removal on detach, or the listener keeps this plugin
        // alive after the engine is gone.
        ActivationInitializer.Companion.addListener(this);
    }

    @Override
    public void onDetachedFromEngine(en.a_2.b_2 binding) {

        activationChannel = null;

        ActivationInfoSetup.setUpChannels(binding.b(), null);

        ActivationInitializer.Companion.removeListener(this);
    }

    @Override
    public void saveInstallInfo(String channel, String subChannel, String installInfo) {
        ServiceLocator.getService(InstallService.class).saveInstallInfo(channel, subChannel, installInfo);
    }

    @Override
    public Long getInstallTime() {
        return queryInstallTime();
    }

    /**
     * 获取安装时间
     *
     * @return 安装时间
     */
    public long queryInstallTime() {
        // The boxed getInstallTime result comes from this primitive value, so it is never null.
        return ServiceLocator.getService(ActivationService.class).getInstallTime();
    }

    @Override
    public String getChannel() {
        return ServiceLocator.getService(ActivationService.class).getChannel();
    }

    @Override
    public String getReferrer() {
        return ServiceLocator.getService(ActivationService.class).getReferrer();
    }

    @Override
    public void onReferrer(String referrer) {
        // The referrer is parsed as a query string of pairs split by '&' and '='.
        Map map = MapEncoder.decode(referrer, '&', '=', true, null);
        PLog.debug("ActivationInfoPlugin", yo.m_2.n("onReferrerReceived: ", map));
        // Nothing is sent if parsing fails or the engine is already detached.
        if (map == null) return;
        if (activationChannel == null) return;
        activationChannel.sendReferrer(map, (unused) -> {

        });
    }
}
