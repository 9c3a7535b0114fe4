package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.media.ExoMediaPlayerAdapter;
import app.player.tracks.SystemMediaPlayer;

/** PlayerStrategy: which engine a requested core type gets, and the fallback to the system player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerStrategyTest {

    private PlayerStrategy strategy(boolean hardware) {
        return new PlayerStrategy(() -> hardware);
    }

    private PlayerConfig config() {
        Application app = RuntimeEnvironment.getApplication();
        return new PlayerConfig.PlayerConfigBuilder().setContext(app).setHandler(new Handler(Looper.getMainLooper()))
                .setDataSources(new Uri[]{Uri.parse("file:///sdcard/a.mp4")}).build();
    }

    @Test
    public void requestedTypesMapToEnginesAndFallBackToTheSystemPlayer() {
        // Automatic and ExoPlayer requests get ExoPlayer (1004); 1008 needs hardware decoding,
        // otherwise it falls to 1004; anything else is the system player (1001).
        assertEquals(1004, strategy(false).assignPlayerType(1000));
        assertEquals(1004, strategy(false).assignPlayerType(1004));
        assertEquals(1008, strategy(true).assignPlayerType(1008));
        assertEquals(1004, strategy(false).assignPlayerType(1008));
        assertEquals(1001, strategy(true).assignPlayerType(1001));
        assertEquals(1001, strategy(true).assignPlayerType(2000));

        PlayerStrategy s = strategy(true);
        s.assignPlayerType(1004);
        assertTrue(s.createMediaPlayer(config()) instanceof ExoMediaPlayerAdapter);
        s.setPlayerType(1003);
        assertNull(s.createMediaPlayer(config()));
        // Any stored type other than 1003/1004/1008 creates the system player and records 1001.
        s.setPlayerType(1005);
        assertTrue(s.createMediaPlayer(config()) instanceof SystemMediaPlayer);
        assertEquals(1001, s.getPlayerType());
    }
}
