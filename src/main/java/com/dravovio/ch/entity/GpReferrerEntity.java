/*
 * Mutable holder for one install-referrer result: a status code, the referrer string, and the
 * click and install timestamps, all set through the constructor and readable or replaceable
 * through getters and setters.
 */
package com.dravovio.ch.entity;

public class GpReferrerEntity {

    /**
     * The -1 initializer never survives construction, since the only constructor always assigns
     * code.
     */
    private int code=-1;
    private String referrer;
    private long clickTime;//click_timestamp    Referrer点击安装包的时间戳
    private long installTime;//install_timestamp Referrer安装应用程序的时间戳


    public GpReferrerEntity(int code, String referrer, long clickTime, long installTime) {
        this.code = code;
        this.referrer = referrer;
        this.clickTime = clickTime;
        this.installTime = installTime;
    }


    ///////////////////////////////////////////////////////////////////////////
    // getter and setter
    ///////////////////////////////////////////////////////////////////////////

    public long getClickTime() {
        return clickTime;
    }

    public int getCode() {
        return code;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getReferrer() {
        return referrer;
    }


    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
}
