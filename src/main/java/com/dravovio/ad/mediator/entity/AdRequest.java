package com.dravovio.ad.mediator.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * One ad unit of a placement, as the mediation config lists it: the network ("platform"), its
 * unit id, the ext JSON handed to the adapter, how many ads to ask for, and the reported worth.
 * Requests sort by priority, lowest first, which is the order the waterfall tries them in.
 */
public class AdRequest implements Serializable, Comparable<AdRequest> {
    private String platform;
    private String unitid;
    private String ext;
    private int count;
    private String worth;
    private int priority;

    public String getPlatform() {
        return platform;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getExt() {
        return ext;
    }

    public int getCount() {
        return count;
    }

    public String getWorth() {
        return worth;
    }

    @Override
    public int compareTo(@NonNull AdRequest other) {
        return Integer.compare(priority, other.priority);
    }
}
