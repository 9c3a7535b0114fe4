// Stand-in for AuthorizationException of Amazon's WhisperLink SDK (not served).
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransportException;

public class AuthorizationException extends TTransportException {
    public AuthorizationException(String message) {
        super(message);
    }
}
