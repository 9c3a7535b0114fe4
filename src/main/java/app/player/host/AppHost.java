/*
 * Declares access to an Android Context and a string resolver for the host.
 */
package app.player.host;

import android.content.Context;

public interface AppHost {
    Context getContext();

    StringResolver getStore();
}
