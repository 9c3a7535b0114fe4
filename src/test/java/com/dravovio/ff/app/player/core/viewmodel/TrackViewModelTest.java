package com.dravovio.ff.app.player.core.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dravovio.ff.app.player.entity.SubtitleCustomization;

import ci.DefaultBaseLayer;
import ci.ReceiverEventBusImpl;
import di.PlayerEvents;
import li.EventBundles;

/**
 * What the subtitle dialogs send to "track_vm" - the file picked (FileSelectorDialog /
 * online download) and the style (SubtitleCustomizationDialogFragment) - lands in the group values
 * the subtitle layer reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackViewModelTest {

    @Test
    public void pickedFileAndStyleReachTheGroup() {
        Application app = RuntimeEnvironment.getApplication();
        ReceiverEventBusImpl bus = new ReceiverEventBusImpl();
        bus.addReceiver(new TrackViewModel(app));
        DefaultBaseLayer dialog = new DefaultBaseLayer(app);
        bus.addReceiver("subtitle_setting_dialog", dialog);

        Bundle file = EventBundles.obtain();
        file.putString("string_data", "/sdcard/Movies/film.srt");
        dialog.notifyReceiverPrivateEvent("track_vm", PlayerEvents.EVENT_SUBTITLE_PATH, file);

        SubtitleCustomization style = new SubtitleCustomization(24, 0xFFFFFF00);
        Bundle styleBundle = EventBundles.obtain();
        styleBundle.putParcelable("parcelable_data", style);
        dialog.notifyReceiverPrivateEvent("track_vm", PlayerEvents.EVENT_SUBTITLE_STYLE_CHANGED, styleBundle);

        assertEquals("/sdcard/Movies/film.srt", bus.getGroupValue().getString("subtitle_path"));
        assertEquals(style, bus.getGroupValue().get("subtitle_customization"));
    }
}
