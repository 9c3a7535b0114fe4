/*
 * Holds the AdManager channel for the most recently attached engine in a static field. Each attach
 * replaces it and any detach clears it, so between engines getChannel returns null.
 */
package app.channel.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import fileup.pigeon.AdManager;

public final class PluginHolder implements FlutterPlugin {

    public static AdManager channel;
    public static final Companion companion = new Companion();

    public static AdManager getChannel() {
        return channel;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new AdManager(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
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
