/*
 * Declares opening a SettingsReader for a non-null store name and scope.
 */
package app.player.host;

import androidx.annotation.NonNull;

public interface StoreFactory {

    @NonNull
    SettingsReader openStore(@NonNull String name, @NonNull String scope);
}
