package com.dravovio.ff.app.player.core.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContextHolder;
import ci.DefaultBaseLayer;
import ci.ReceiverEventBus;
import ci.ReceiverEventBusImpl;
import di.PlayerEvents;

/**
 * The controller's mute button sends the mute event to "volume_vm"; the
 * group's "mute" value (the button's colour) follows, and a second press unmutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolumeViewModelTest {

    @Test
    public void muteButtonTogglesTheGroupsMute() {
        Application app = RuntimeEnvironment.getApplication();
        // What the application does at start (FileUpApplication): the volume helper reads the
        // audio manager from it.
        AppContextHolder.init(app, false);
        ReceiverEventBusImpl bus = new ReceiverEventBusImpl();
        bus.addReceiver(new VolumeViewModel(app));
        DefaultBaseLayer controller = new DefaultBaseLayer(app);
        bus.addReceiver("full", controller);
        List<Object> muteShown = new ArrayList<>();
        bus.getGroupValue().registerValueListener(new ReceiverEventBus.ValueListener() {
            @Override
            public String[] filterKeys() {
                return new String[]{"mute"};
            }

            @Override
            public void onValueUpdate(String key, Object value) {
                muteShown.add(value);
            }
        });
        boolean before = bus.getGroupValue().getBoolean("mute");

        controller.notifyReceiverPrivateEvent("volume_vm", PlayerEvents.EVENT_MUTE, null);
        assertEquals(!before, bus.getGroupValue().getBoolean("mute"));
        controller.notifyReceiverPrivateEvent("volume_vm", PlayerEvents.EVENT_MUTE, null);
        assertEquals(before, bus.getGroupValue().getBoolean("mute"));
        assertEquals(List.of(before, !before, before), muteShown);
    }
}
