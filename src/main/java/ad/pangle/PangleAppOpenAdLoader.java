/*
 * Starts one Pangle app-open load per start call, using the task record's URL as the slot code id,
 * or null when the record is null.
 */
package ad.pangle;

import android.content.Context;

import app.transfer.task.TaskRecord;

import app.transfer.task.TaskStarter;

public final class PangleAppOpenAdLoader implements TaskStarter {
    @Override
    public void start(Context context, TaskRecord taskRecord, TaskStarter.TaskListener taskListener) {
        new PangleAppOpenAd(context, taskRecord != null ? taskRecord.getUrl() : null, taskRecord, taskListener).loadAd();
    }
}
