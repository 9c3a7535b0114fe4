package app.cast.listener;

/** Told when a started cast got no answer from the device in time (app.cast2.CastManager, 35 s). */
public interface CastListener {
    void onTimeout();
}
