package app.ixsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import analytics.AnalyticsManager;
import com.dravovio.st.publish.LogConfig;
import player.stats.MediaInfo;
import player.stats.PlayerStats;

/**
 * Playback analytics land in the event tracker: play_start from PlayReporter and
 * player_switch_core from PlayerStats, observed through the statistics pipeline's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayReporterTest {
    private final Map<String, Map<String, String>> events = new ConcurrentHashMap<>();
    private Context context;
    private File video;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LogConfig.Builder b = new LogConfig.Builder();
        b.callback = (action, params) -> events.put(action, params);
        AnalyticsManager.init(context, b.build());
        video = new File(context.getCacheDir(), "report_test.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
    }

    private PlayerConfig.PlayerConfigImpl config() {
        return (PlayerConfig.PlayerConfigImpl) new PlayerConfig.Builder()
                .setUrls(new String[]{video.getAbsolutePath()})
                .setProtocol("file")
                .build();
    }

    private PlayConfig.PlayConfigImpl playConfig() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("extra_key", "extra_value");
        return (PlayConfig.PlayConfigImpl) new PlayConfig.Builder()
                .setUrl("local")
                .setUserAgent("test_from")
                .setEnd(5000)
                .setHeaders(headers)
                .build();
    }

    private Map<String, String> await(String action) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!events.containsKey(action) && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        return events.get(action);
    }

    @Test
    public void playStart_isTrackedWithCoreAndFile() {
        PlayReporter.sendStartEvent(config(), playConfig(), new MediaInfo(), 1004, context, 123L);
        Map<String, String> e = await("play_start");
        assertNotNull("play_start not tracked; got " + events.keySet(), e);
        assertEquals("1004", e.get("core_type"));
        assertEquals("123", e.get("t0"));
        assertEquals("test_from", e.get("from"));
        assertEquals("5000", e.get("duration"));
        assertEquals("extra_value", e.get("extra_key"));
        assertTrue(String.valueOf(e.get("video_url")), String.valueOf(e.get("video_url")).contains("report_test"));
    }

    @Test
    public void playerSwitchCore_isTrackedWithPrevAndCurrCore() {
        PlayerStats stats = new PlayerStats(null);
        stats.buildSwitchEvent(config(), context, 1, -1004, "decoder init failed", 1004, 1008, 7,
                null, null, 5000L, 1200L, null, "", 3, "", null, "", "", 0L, 0);
        Map<String, String> e = await("player_switch_core");
        assertNotNull("player_switch_core not tracked; got " + events.keySet(), e);
        assertEquals("1004", e.get("prev_core"));
        assertEquals("1008", e.get("curr_core"));
        assertEquals("5000", e.get("duration"));
        assertEquals("1200", e.get("position"));
    }
}
