/*
 * Immutable show-outcome value holding a result code and a non-null error message; equality and
 * hashing cover both fields.
 */
package app.ads.result;

import kotlin.jvm.internal.Intrinsics;

public final class AdShowResult {

    public final int resultCode;
    public final String errorMsg;

    public AdShowResult(int resultCode, String errorMsg) {
        // Rejecting null here is what lets hashCode call errorMsg.hashCode() without a null check.
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    @Override
    public String toString() {
        return "AdShowResult(resultCode=" + resultCode + ", errorMsg=" + errorMsg + ")";
    }

    @Override
    public int hashCode() {
        int code = resultCode;
        // The hash is code*31 + messageHash, so code 0 contributes nothing and leaves only the
        // message hash.
        return code * 31 + errorMsg.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdShowResult)) {
            return false;
        }

        AdShowResult thisData = (AdShowResult) other;
        if (resultCode != thisData.resultCode || !Intrinsics.areEqual(errorMsg, thisData.errorMsg)) {
            return false;
        }

        return true;
    }
}
