/*
 * Loads a Vungle ad for the placement id in the task's URL and reports either a VungleAd wrapper
 * or an error to the listener. The checks run in order: a non-empty placement id and a context,
 * then SDK initialization, then whether an ad for this placement is already playable.
 */
package ads.vungle2;

import android.content.Context;

import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarter.TaskListener;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import kotlin.collections.CollectionsKt;

public final class VungleAdLoader implements TaskStarter {
    @Override
    public void start(Context context, TaskRecord taskRecord, final TaskListener listener) {
        final String placementId = taskRecord != null ? taskRecord.getUrl() : null;
        if (context == null || placementId == null || placementId.length() == 0) {
            if (listener != null) {
                listener.onError(3, "no ad filled");
            }
            return;
        }
        if (!Vungle.isInitialized()) {
            if (listener != null) {
                listener.onError(3, "sdk not initialized");
            }
            return;
        }
        // If an ad is already playable for this placement, the load is refused with code 1 rather
        // than code 3.
        if (Vungle.canPlayAd(placementId)) {
            if (listener != null) {
                listener.onError(1, "only one ad at same time");
            }
            return;
        }
        Vungle.loadAd(placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String adId) {
                // The wrapper keeps the placement id, not the adId passed to this callback.
                VungleAd vungleAd = new VungleAd(placementId, taskRecord.getOwner(), listener);
                if (listener != null) {
                    listener.onListLoaded(CollectionsKt.listOf(vungleAd));
                }
            }

            @Override
            public void onError(String adId, VungleException exception) {
                if (listener != null) {
                    String message = exception != null ? exception.getMessage() : null;
                    // Falls back to code 3 and "no ad filled" when the exception or its message is
                    // null.
                    listener.onError(exception != null ? exception.getExceptionCode() : 3, message != null ? message : "no ad filled");
                }
            }
        });
    }
}
