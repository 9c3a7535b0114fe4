/*
 * Pairs a success flag with an optional message and compares, hashes and prints instances by both
 * fields; the four-argument constructor fills defaults from a bit mask, and the no-argument
 * constructor relies on it.
 */
package app.dlna;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackState {
    public boolean isSuccess;
    public String msg;
    public CallbackState() {
        // Mask 3 sets both bits, so the passed false and null are replaced: a new CallbackState()
        // has isSuccess true and msg null.
        this(false, null, 3, null);
    }
    public CallbackState(boolean isSuccess, String msg) {
        this.isSuccess = isSuccess;
        this.msg = msg;
    }

    // Bit 0 of the mask selects the default isSuccess (true), bit 1 the default msg (null).
    public CallbackState(boolean isSuccess, String msg, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? true : isSuccess, (mask & 2) != 0 ? null : msg);
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    public final String getMsg() {
        return this.msg;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CallbackState)) {
            return false;
        }
        CallbackState callbackState = (CallbackState) other;
        return this.isSuccess == callbackState.isSuccess && Intrinsics.areEqual(this.msg, callbackState.msg);
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the flag plus the message hash, e.g. success with a null message
        // gives 31 and failure with a null message gives 0.
        int iA = (this.isSuccess ? 1 : 0) * 31;
        String str = this.msg;
        return iA + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        return "CallbackState(isSuccess=" + this.isSuccess + ", msg=" + ((Object) this.msg) + ')';
    }
}
