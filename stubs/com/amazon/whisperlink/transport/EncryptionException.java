// Stand-in for EncryptionException of Amazon's WhisperLink SDK (not served).
package com.amazon.whisperlink.transport;

public class EncryptionException extends Exception {
    public EncryptionException(Throwable cause) {
        super(cause);
    }
}
