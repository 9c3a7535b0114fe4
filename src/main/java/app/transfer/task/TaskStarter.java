/*
 * Contract for starting a task from a TaskRecord, reporting start, pause and completion per ad,
 * errors by app id and message, and loaded ad lists through TaskListener.
 */
package app.transfer.task;

import ads2.BaseAd;
import android.content.Context;

import java.util.List;

public interface TaskStarter {
    interface TaskListener {
        public void onStarted(BaseAd ad);
        public void onPaused(BaseAd ad);
        public void onComplete(BaseAd ad, boolean isNew);
        public void onError(int appId, String msg);
        void onListLoaded(List<BaseAd> list);
    }

    public void start(Context appContext, TaskRecord record, TaskListener taskListener);
}
