package playback2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.context.AppContextHolder;

/**
 * Volume boost: above the stream maximum the excess is kept as boost (LoudnessEnhancer gain), and a
 * headset plug/unplug drops the boost again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolumeUtilsTest {

    @Test
    public void boostAboveStreamMax_andHeadsetPlugResetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, true);
        // Going above the stream maximum is reported (play_action volume_up) through the tracker.
        analytics.AnalyticsManager.init(app, new com.dravovio.st.publish.LogConfig.Builder().build());
        // VolumeUtils is process-wide: it keeps the audio manager of the app it first ran in, and a
        // headset receiver an earlier test registered on its own app hears nothing of this one
        Field manager = VolumeUtils.class.getDeclaredField("audioManager");
        manager.setAccessible(true);
        AudioManager am = (AudioManager) manager.get(null);
        Field receiver = VolumeUtils.class.getDeclaredField("headsetReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        VolumeUtils.INSTANCE.setMaxVolume(max);

        VolumeUtils.setVolume(max + 3, "test");
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max + 3, VolumeUtils.INSTANCE.getCurrentVolume());
        // percent scale: 1000 per stream maximum; the part above 1000 is gain (3000 mB per 1000).
        assertEquals(1000 + 3 * 1000 / max, VolumeUtils.volumeToPercent(max + 3));
        assertEquals(1500, VolumeUtils.INSTANCE.calcGain(1500));
        assertEquals(2 * max, VolumeUtils.INSTANCE.getMaxVolumeWithBoost());

        // A (non-sticky) headset plug event drops the boost.
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        app.sendBroadcast(plug);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(max, VolumeUtils.INSTANCE.getCurrentVolume());

        VolumeUtils.setVolume(max / 2, "test");
        assertEquals(max / 2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max / 2, VolumeUtils.INSTANCE.getCurrentVolume());
        VolumeUtils.reset();
    }
}
