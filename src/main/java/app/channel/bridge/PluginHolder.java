package app.channel.bridge;

import fileup.pigeon.AdManager;

/**
 * Exposes the ad channel statically; it is null whenever no engine is attached, so callers must
 * check.
 */
public final class PluginHolder implements en.a_2 {

    public static AdManager channel;
    public static final Companion companion = new Companion();

    public static AdManager getChannel() {
        return channel;
    }

    @Override
    public void onAttachedToEngine(en.a_2.b_2 binding) {
        // A second engine attaching replaces the channel, and any detach clears it for all
        // engines.
        channel = new AdManager(binding.b());
    }

    @Override
    public void onDetachedFromEngine(en.a_2.b_2 binding) {
        channel = null;
    }

    public static final class Companion {

        public Companion() {
        }

        public AdManager getChannel() {
            return PluginHolder.getChannel();
        }
    }
}
