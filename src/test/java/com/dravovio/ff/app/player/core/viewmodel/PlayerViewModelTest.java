package com.dravovio.ff.app.player.core.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ci.DefaultBaseLayer;
import ci.ReceiverEventBus;
import ci.ReceiverEventBusImpl;
import di.PlayerEvents;
import li.EventBundles;

/**
 * The zoom/aspect picker: the "player_vm" receiver on the session's receiver bus, driven the
 * way VideoModeDialog (a chosen mode) and the scale button (next mode) send their events, and the
 * speed picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerViewModelTest {
    private ReceiverEventBus bus;
    private DefaultBaseLayer dialog;
    private final List<Object> shownModes = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        bus = new ReceiverEventBusImpl();
        bus.addReceiver(new PlayerViewModel(app));
        // Stands in the place of the zoom dialog: another receiver of the same group.
        dialog = new DefaultBaseLayer(app);
        bus.addReceiver("video_mode_dialog", dialog);
        // What the full-screen controller does: it listens to "video_mode" to swap its icon.
        bus.getGroupValue().registerValueListener(new ReceiverEventBus.ValueListener() {
            @Override
            public String[] filterKeys() {
                return new String[]{"video_mode"};
            }

            @Override
            public void onValueUpdate(String key, Object value) {
                shownModes.add(value);
            }
        });
    }

    @Test
    public void pickedModeBecomesTheGroupsVideoMode() {
        PlayerViewModel.VideoMode crop = PlayerViewModel.getVideoModes().get(2);
        Bundle bundle = EventBundles.obtain();
        bundle.putSerializable("serializable_data", crop);
        dialog.notifyReceiverPrivateEvent("player_vm", PlayerEvents.EVENT_VIDEO_MODE, bundle);

        assertEquals(crop, bus.getGroupValue().get("video_mode"));
        assertEquals(crop, shownModes.get(shownModes.size() - 1));
    }

    @Test
    public void scaleButtonCyclesThroughTheModes() {
        int[] ids = PlayerViewModel.getVideoModeIds();
        // The bus starts on the first mode; each press without a chosen mode takes the next one,
        // and the last wraps round to the first.
        for (int i = 1; i <= ids.length; i++) {
            dialog.notifyReceiverPrivateEvent("player_vm", PlayerEvents.EVENT_VIDEO_MODE, null);
            PlayerViewModel.VideoMode mode = (PlayerViewModel.VideoMode) bus.getGroupValue().get("video_mode");
            assertEquals(ids[i % ids.length], mode.getMode());
        }
        assertTrue(shownModes.size() > ids.length);
    }

    @Test
    public void speedPickerSetsTheGroupSpeed() {
        assertEquals(1.0f, bus.getGroupValue().getFloat("speed"), 0f);
        Bundle bundle = EventBundles.obtain();
        bundle.putFloat("float_data", 1.5f);
        dialog.notifyReceiverPrivateEvent("player_vm", PlayerEvents.EVENT_SPEED, bundle);
        assertEquals(1.5f, bus.getGroupValue().getFloat("speed"), 0f);
    }
}
