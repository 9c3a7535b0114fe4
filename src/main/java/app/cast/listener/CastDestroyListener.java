package app.cast.listener;

/** Told when the cast playback on the device ends for good (session ended, device gone). */
public interface CastDestroyListener {
    void onPlayDestroyed();
}
