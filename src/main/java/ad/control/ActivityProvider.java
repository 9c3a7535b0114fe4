/*
 * Declares a single getter through which callers obtain an Android Activity.
 */
package ad.control;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
