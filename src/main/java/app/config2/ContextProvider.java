/*
 * Implements AppHost by handing out the application Context held by the application class's
 * companion, and supplies no StringResolver, returning null from getStore().
 */
package app.config2;

import android.content.Context;

import app.player.host.AppHost;
import app.player.host.StringResolver;

import com.dravovio.app.FileUpApplication;

public final class ContextProvider implements AppHost {
    @Override
    public Context getContext() {
        return FileUpApplication.Companion.getApplication();
    }

    @Override
    public StringResolver getStore() {
        return null;
    }
}
