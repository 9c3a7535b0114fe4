/*
 * Supplies a new empty ArrayList; EventBusPlugin.channelsLazy uses it so the shared list of engine
 * channels is created on first access.
 */
package app.channel.bridge;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import java.util.ArrayList;
import java.util.List;

import fileup.pigeon.EventChannels.EventChannel;

public final class ChannelsFactory extends Lambda<List<EventChannel>> implements Function0<List<EventChannel>> {

    public static final ChannelsFactory instance = new ChannelsFactory();

    public ChannelsFactory() {
        super(0);
    }

    @Override
    public List<EventChannel> invoke() {
        return new ArrayList<>();
    }
}
