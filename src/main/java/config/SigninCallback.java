/*
 * Callback that receives a sign-in result entity on success or the exception on failure.
 */
package config;

import com.dravovio.act.publish.entity.SigninEntity;

public interface SigninCallback<T extends SigninEntity> {
    void onSuccess(T entity);

    void onError(Exception e);
}
