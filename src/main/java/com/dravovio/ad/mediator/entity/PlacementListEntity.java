package com.dravovio.ad.mediator.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The mediation config: its version (reported as "cver") and the placements.
 */
public class PlacementListEntity implements Serializable {
    private String versioncode;
    private List<AdPlacement> adPlacements;

    public String getVersioncode() {
        return versioncode;
    }

    public List<AdPlacement> getAdPlacements() {
        return adPlacements;
    }
}
