// Stand-in for NotSupportedException of Amazon's WhisperLink SDK (not served).
package com.amazon.whisperlink.util;

public class NotSupportedException extends Exception {
    public NotSupportedException() {
    }

    public NotSupportedException(String message) {
        super(message);
    }
}
