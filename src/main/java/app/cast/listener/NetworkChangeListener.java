package app.cast.listener;

/** Told whether casting is possible: Wi-Fi connected or hotspot on (CastEnableHelper). */
public interface NetworkChangeListener {
    void onChange(boolean isEnableCast);
}
