// Stand-in for RetryableException of Amazon's WhisperLink SDK (not served): a failed connection
// attempt that may be tried again; a() gives the failure it wraps (the SDK jar is obfuscated).
package com.amazon.whisperlink.exception;

public class RetryableException extends WPTException {
    public RetryableException(String message, Throwable cause) {
        super(-1, message, cause);
    }

    public Throwable a() {
        return getCause();
    }
}
