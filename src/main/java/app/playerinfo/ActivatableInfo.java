/*
 * Adds an active/inactive query to an external data source.
 */
package app.playerinfo;

import datasource.ExternalDataSource;

public interface ActivatableInfo
        extends ExternalDataSource {

    boolean isActive();
}
