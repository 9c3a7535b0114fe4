/*
 * Builds a VolumeObserver from its four arguments and returns it unstarted, so callers still have
 * to call start.
 */
package app.volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {


    public VolumeObserver createObserver(Handler handler, Context context, VolumeRatio ratio, VolumeListener listener) {
        return new VolumeObserver(handler, context, ratio, listener);
    }
}
