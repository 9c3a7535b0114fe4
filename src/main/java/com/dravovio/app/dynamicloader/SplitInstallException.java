package com.dravovio.app.dynamicloader;

/**
 * A failed feature-module install, with the Play SplitInstall error code (-100 for an unknown
 * failure).
 */
public class SplitInstallException extends Exception {
    public final int errorCode;

    public SplitInstallException(int errorCode) {
        super("split install error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
