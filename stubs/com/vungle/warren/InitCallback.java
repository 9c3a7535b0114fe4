// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android, not served): com.vungle.warren.InitCallback.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
