// Stand-in for com.google.android.gms.cast.MediaError of Google Play services Cast (not served).
package com.google.android.gms.cast;

public class MediaError {
    private final String reason;
    private final Integer detailedErrorCode;

    public MediaError(String reason, Integer detailedErrorCode) {
        this.reason = reason;
        this.detailedErrorCode = detailedErrorCode;
    }

    public String getReason() {
        return this.reason;
    }

    public Integer getDetailedErrorCode() {
        return this.detailedErrorCode;
    }

    @Override
    public String toString() {
        return "MediaError(" + this.reason + ", " + this.detailedErrorCode + ")";
    }
}
