/*
 * Callback that receives an install result entity on success or the exception on failure.
 */
package config;

import com.dravovio.act.publish.entity.DidEntity;

public interface InstallCallback<T extends DidEntity> {
    void onSuccess(T entity);

    void onError(Exception e);
}
