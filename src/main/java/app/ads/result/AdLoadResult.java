/*
 * Immutable value describing an ad load outcome: a key, a result code and an error message.
 * toString, equals and hashCode cover all three fields, and either string may be null.
 */
package app.ads.result;

import kotlin.jvm.internal.Intrinsics;

public final class AdLoadResult {
    public final String adKey;
    public final int resultCode;
    public final String errorMsg;

    public AdLoadResult(String adKey, int resultCode, String errorMsg) {
        this.adKey = adKey;
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
    }

    public final String getAdKey() {
        return this.adKey;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    @Override
    public String toString() {
        return "AdLoadResult(adKey=" +adKey + ", resultCode=" + resultCode + ", errorMsg=" + errorMsg + ")";
    }

    @Override
    public int hashCode() {
        var value = adKey;
        // Null strings hash to 0, and the result is (keyHash*31 + code)*31 + messageHash, so equal
        // fields always give equal hashes. For example, a null key, code 2 and a null message give
        // (0*31+2)*31+0 = 62.
        var hash = value != null ? value.hashCode() : 0;
        hash *= 31;
        hash += resultCode;
        hash *= 31;
        value = errorMsg;
        return hash + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdLoadResult)) {
            return false;
        }

        AdLoadResult that = (AdLoadResult) other;
        // Null-tolerant comparison of all three fields, consistent with hashCode.
        if (Intrinsics.areEqual(adKey, that.adKey) && resultCode == that.resultCode && Intrinsics.areEqual(errorMsg, that.errorMsg)) {
            return true;
        }
        return false;
    }
}
