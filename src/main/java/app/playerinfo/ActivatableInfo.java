package app.playerinfo;

import datasource.ExternalDataSources;

/**
 * A data source that can report whether it is active at the moment.
 */
public interface ActivatableInfo
        extends ExternalDataSources {

    boolean isActive();
}
