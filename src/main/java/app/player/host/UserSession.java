/*
 * Declares login state and a deprecated, possibly null current user entity.
 */
package app.player.host;

import androidx.annotation.Nullable;

import com.dravovio.feature.base.host.entity.UserEntity;

public interface UserSession {

    boolean isLoggedIn();

    @Deprecated
    @Nullable
    UserEntity getUser();
}
