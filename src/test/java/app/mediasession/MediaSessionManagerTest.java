package app.mediasession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player's media session: created active, metadata and playback state published, released inactive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaSessionManagerTest {

    @Test
    public void sessionPublishesMetadataAndStateUntilReleased() {
        Application app = RuntimeEnvironment.getApplication();
        MediaSessionManager manager = new MediaSessionManager(app, "player", new MediaSessionCompat.Callback() { });
        manager.createSession();
        MediaSessionCompat session = manager.getMediaSession();
        assertTrue(session.isActive());

        manager.updateMetadata("holiday.clip.mp4", "me", "file:///cover.jpg", 42_000L);
        manager.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, 1_500L);
        MediaMetadataCompat metadata = metadataOf(session);
        // The title is cut at its first dot.
        assertEquals("holiday", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(42_000L, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        PlaybackStateCompat state = session.getController().getPlaybackState();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state.getState());
        assertEquals(1_500L, state.getPosition());
        assertTrue((state.getActions() & PlaybackStateCompat.ACTION_SEEK_TO) != 0);

        manager.release();
        assertFalse(session.isActive());
    }

    /**
     * The metadata the session publishes. Robolectric's framework MediaSession does not hand
     * metadata on to controllers, so it is read from the compat session's own record.
     */
    private static MediaMetadataCompat metadataOf(MediaSessionCompat session) {
        try {
            java.lang.reflect.Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
            impl.setAccessible(true);
            Object i = impl.get(session);
            Class<?> c = i.getClass();
            while (c != null) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField("mMetadata");
                    f.setAccessible(true);
                    return (MediaMetadataCompat) f.get(i);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
