// Stand-in for Huawei's install referrer SDK (com.huawei.hms:ads-installreferrer, not served).
// It answers as a device without the Huawei app store: the setup finishes with
// SERVICE_UNAVAILABLE (1) and there is no referrer to read.
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;

import java.io.IOException;

public final class InstallReferrerClient {
    public static final int SERVICE_UNAVAILABLE = 1;

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    public ReferrerDetails getInstallReferrer() throws IOException {
        throw new IOException("Huawei install referrer service is not available");
    }

    public void endConnection() {
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
