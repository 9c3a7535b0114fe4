/*
 * Loading contract whose outcome reaches the caller as a Kotlin Result through a callback.
 */
package app.ads.loader;

import androidx.annotation.NonNull;

import kotlin.Result;

public interface AsyncAdLoader<T> {

    void load(@NonNull AdLoadCallback<T> callback);

    interface AdLoadCallback<T> {
        void onResult(Result<T> result);
    }
}
