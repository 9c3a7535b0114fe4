/*
 * Wraps one MediaSessionCompat for playback controls. createSession or setMediaSession must run
 * first, because mediaSession is lateinit. activate, initPlaybackState and updateMetadata catch
 * the resulting error, but release and updatePlaybackState let it propagate. playbackStateBuilder
 * is shared, so the actions set by initPlaybackState carry over into updatePlaybackState. release
 * first calls hookCallbackHandler, which on API 27 only swaps the framework session's callback
 * handler by reflection, then deactivates and releases the session.
 */
package app.mediasession

import android.annotation.SuppressLint
import android.content.Context
import android.media.session.MediaSession
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.reflect.ReflectionHelper
import app.util.PLog
import java.lang.reflect.Constructor

/**
 * 主要负责MediaSession相关的管理
 */
class MediaSessionManager(
    private val context: Context,
    private val mediaSessionTag: String,
    private val mediaSessionCallback: MediaSessionCompat.Callback
) {
    private lateinit var mediaSession: MediaSessionCompat

    /**
     * Null until initPlaybackState succeeds; updatePlaybackState creates it lazily if it is still
     * null.
     */
    private var playbackStateBuilder: PlaybackStateCompat.Builder? = null

    fun activate() {
        try {
            mediaSession.isActive = true
        } catch (e: Exception) {
            PLog.errorWithThrowable(TAG, e.message, e)
        }
    }

    fun createSession() {
        mediaSession = MediaSessionCompat(context, mediaSessionTag)
        mediaSession.setCallback(mediaSessionCallback)
        initPlaybackState()
    }

    fun getMediaSession(): MediaSessionCompat {
        return mediaSession
    }

    fun initPlaybackState() {
        try {
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            playbackStateBuilder = createPlaybackStateBuilder()
            // The builder was assigned on the line above, so the non-null assertion holds.
            mediaSession.setPlaybackState(playbackStateBuilder!!.build())
            mediaSession.isActive = true
            PLog.d(TAG, "init")
        } catch (e: Exception) {
            PLog.errorWithThrowable(TAG, e.message, e)
        }
    }

    fun release() {
        // The handler is swapped while the session is still active, before it is released.
        hookCallbackHandler()
        mediaSession.isActive = false
        mediaSession.release()
    }

    /**
     * 仅在 Android 8.1 (API 27) 上，通过反射替换系统 MediaSession 的回调 Handler
     */
    @SuppressLint("HandlerLeak", "PrivateApi")
    fun hookCallbackHandler() {
        if (Build.VERSION.SDK_INT != 27) {
            return
        }
        try {
            // If this nested class cannot be found, the exception is caught below and only logged.
            val myclass = Class.forName("android.media.session.MediaSession\$CallbackMessageHandler")
            val cons = myclass.declaredConstructors
            var handler: Any? = null
            // The first constructor that accepts either argument shape wins; if none does, the
            // session is left untouched.
            for (c in cons) {
                c.isAccessible = true
                handler = createHookHandler(c)
                if (null != handler) break
            }
            if (handler == null) {
                return
            }
            val mediaSession2 = mediaSession.mediaSession
            val callbackField = ReflectionHelper.getField(mediaSession2, "mCallback")
            // A failed cast throws ClassCastException, which the catch below logs as a hook
            // failure.
            val mHandler = callbackField as Handler
            // drop messages still queued on the old handler
            mHandler.removeMessages(24)
            ReflectionHelper.setField(mediaSession.mediaSession, "mCallback", handler)
            PLog.d(TAG, "hook success")
        } catch (e: Exception) {
            PLog.d(TAG, "hook fail $e")
        }
    }

    /**
     * Set a new MediaSession instance
     *
     * @param mediaSession
     */
    fun setMediaSession(mediaSession: MediaSessionCompat) {
        this.mediaSession = mediaSession
    }

    @SuppressLint("NewApi")
    fun createHookHandler(c: Constructor<*>): Any? {
        PLog.d(TAG, c.toString())
        var handler: Any? = null
        try {
            handler = c.newInstance(Looper.getMainLooper(), MainLooperHookCallback())
        } catch (t: Exception) {
            // fall back to the (session, looper, callback) constructor below
        }
        if (null == handler) {
            try {
                handler = c.newInstance(mediaSession.mediaSession, Looper.getMainLooper(), SessionHookCallback())
            } catch (tt: Exception) {
                PLog.d(TAG, "hook fail tryNewHandler $tt")
                handler = null
            }
        }
        return handler
    }

    /**
     * 更新MediaMetadataCompat
     */
    fun updateMetadata(title: String?, artist: String?, icon: String?, duration: Long) {
        // A null title becomes empty, so the dot check below is always done on a string.
        var title = title
        if (title == null) title = ""

        try {
            // keep only the part before the first '.'
            if (title.contains(".")) {
                val index = title.indexOf(".")
                // For example, a.b.mp3 becomes a.
                title = title.substring(0, index)
            }
            val metadataBuilder = MediaMetadataCompat.Builder()
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            // The same icon string is stored as the album, the album art URI and the display icon
            // URI.
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, icon)
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, icon)
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, icon)
            mediaSession.setMetadata(metadataBuilder.build())
        } catch (e: Exception) {
            PLog.errorWithThrowable(TAG, e.message, e)
        }
    }

    fun updatePlaybackState(newState: Int, position: Long) {
        if (playbackStateBuilder == null) {
            playbackStateBuilder = createPlaybackStateBuilder()
        }
        // Playback speed is fixed at 1.0; position is passed through as given.
        playbackStateBuilder!!.setState(newState, position, 1.0f)
        mediaSession.setPlaybackState(playbackStateBuilder!!.build())
    }

    /**
     * Both callback classes override nothing; they only give the replacement handler a callback
     * instance.
     */
    class MainLooperHookCallback : MediaSession.Callback()

    class SessionHookCallback : MediaSession.Callback()

    companion object {
        private const val TAG = "MediaSessionManager"

        /**
         * Each call returns a new builder with seven actions enabled and no state set.
         */
        fun createPlaybackStateBuilder(): PlaybackStateCompat.Builder {
            val playbackStateBuilder = PlaybackStateCompat.Builder()
                    .setActions(
                            (PlaybackStateCompat.ACTION_PLAY_PAUSE
                                    or PlaybackStateCompat.ACTION_PLAY
                                    or PlaybackStateCompat.ACTION_PAUSE
                                    or PlaybackStateCompat.ACTION_STOP
                                    or PlaybackStateCompat.ACTION_SEEK_TO
                                    or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                    or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                    ))
            return playbackStateBuilder
        }
    }

}
