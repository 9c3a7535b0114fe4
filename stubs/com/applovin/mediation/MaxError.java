// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served): com.applovin.mediation.MaxError.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The SDK's "invalid ad unit id" answer to an empty id. */
    public static MaxError invalidAdUnit() {
        return new MaxError(-5603, "Invalid ad unit id: empty");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getWaterfall() {
        return null;
    }
}
