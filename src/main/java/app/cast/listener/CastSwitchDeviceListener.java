package app.cast.listener;

/** Told when the user switched the cast to another device. */
public interface CastSwitchDeviceListener {
    void onSwitchDevice();
}
