// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served): com.facebook.ads.AdError.
package com.facebook.ads;

public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    static AdError badRequest() {
        return new AdError(1011, "Invalid placement id: empty");
    }
}
