// Stand-in for Huawei's install referrer SDK (com.huawei.hms:ads-installreferrer, not served).
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
