/*
 * Declares a consent form whose load callback receives a nullable FormError.
 */
package consent.form;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface LoadCallback {
        void onComplete(@Nullable FormError formError);
    }
}
