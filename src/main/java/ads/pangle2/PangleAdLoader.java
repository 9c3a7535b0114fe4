/*
 * Starts a task by building a PangleFullScreenAd from the record's url as the slot code, the
 * record and the listener, then loading it.
 */
package ads.pangle2;

import android.content.Context;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

public final class PangleAdLoader implements TaskStarter {
    @Override
    public void start(Context context, TaskRecord taskRecord, TaskStarter.TaskListener listener) {
        new PangleFullScreenAd(context, taskRecord != null ? taskRecord.getUrl() : null,
                taskRecord, listener).loadAd();
    }
}
