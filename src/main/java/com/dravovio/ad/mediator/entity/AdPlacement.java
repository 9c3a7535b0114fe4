package com.dravovio.ad.mediator.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One placement of the mediation config: its id, the ad format, the requests tried for it, how
 * many run at once (parallelCount above 1 picks the parallel loader) and how long a lower
 * priority success waits for a higher one (waitTime, ms).
 */
public class AdPlacement implements Serializable, Cloneable {
    private String id;
    private String format;
    private int parallelCount;
    private long waitTime;
    private List<AdRequest> adRequests = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getFormat() {
        return format;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public List<AdRequest> getAdRequests() {
        return adRequests;
    }

    /**
     * The clone gets its own request list, so a loader's copy is not changed by a later sort of
     * the config it came from.
     */
    @Override
    public AdPlacement clone() {
        try {
            AdPlacement copy = (AdPlacement) super.clone();
            copy.adRequests = adRequests == null ? new ArrayList<>() : new ArrayList<>(adRequests);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
