package com.dravovio.act.publish.entity;

/**
 * The device id the activation server gave this device, with its slot, generation time and the
 * install time it holds for the device.
 */
public class DidEntity {
    private String did;
    private long genTime;
    private String abslot;
    private long installTime;

    public DidEntity() {
    }

    public DidEntity(String did, long genTime, String abslot, long installTime) {
        this.did = did;
        this.genTime = genTime;
        this.abslot = abslot;
        this.installTime = installTime;
    }

    public String getDid() {
        return did;
    }

    public long getGenTime() {
        return genTime;
    }

    public String getAbslot() {
        return abslot;
    }

    public long getInstallTime() {
        return installTime;
    }

    @Override
    public String toString() {
        return "DidEntity{did=" + did + ", genTime=" + genTime + ", abslot=" + abslot + ", installTime=" + installTime + "}";
    }
}
