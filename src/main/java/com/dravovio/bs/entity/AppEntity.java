/*
 * Holds one app's name, package, version string, numeric code and icon as a plain mutable bean.
 * The four-argument constructor fills every field except the icon, and each field has its own
 * getter and setter.
 */
package com.dravovio.bs.entity;

import android.graphics.drawable.Drawable;

/**
 * App entity.
 */
public class AppEntity {

    private String appName;
    private String appPkg;
    private String appVer;
    /**
     * Left null by both constructors and filled only through setAppIcon.
     */
    private Drawable appIcon;
    private int appCode;

    public AppEntity(){}

    public AppEntity(String appPkg, String appName, String appVer, int appCode){
        this.appPkg = appPkg;
        this.appName = appName;
        this.appVer = appVer;
        this.appCode = appCode;
    }

    public int getAppCode() {
        return appCode;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }
}
