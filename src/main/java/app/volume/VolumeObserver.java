/*
 * Reports the music-stream volume to a listener as a ratio from 0 to 1. start reads and sends the
 * current ratio at once, then watches all system settings. Each settings change rereads the ratio
 * and notifies the listener only when it differs from the last value sent. stop unregisters the
 * observer.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    public final  Context  context;
    public final  VolumeListener   listener;
    public final  AudioManager  audioManager;
    public final  VolumeRatio   ratio;

    /**
     * Holds the last ratio delivered to the listener. Values are compared by exact float equality,
     * so a settings change that leaves the music volume the same sends nothing.
     */
    public  float  volume;


    /**
     * Creates a content observer.
     * 创建内容观察者
     * @param handler The handler to run {@link #onChange} on, or null if none.
     *
     */
    public VolumeObserver(Handler handler, Context context, VolumeRatio ratio, VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.ratio = ratio;
        this.listener = listener;
    }


    public  void start() {
        volume =  readRatio();
        notifyListener();
        // The true flag also matches URIs beneath the settings root, so a change to any single
        // setting triggers onChange.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, this);
    }

    public final  boolean   isChanged(float value) {
        return value != volume;
    }


    public  void    stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }


    public final float readRatio() {
        // 通过STREAM_MUSIC获取音量
         int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
         int maxLevel =  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         return  ratio.computeRatio(volumeLevel, maxLevel);
    }


    public final  void    notifyListener() {
         listener.onVolumeChanged(volume);
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float value = readRatio();
        if (isChanged(value)) {
            volume = value;
            notifyListener();
        }
    }
}
