// Stand-in for WPTException of Amazon's WhisperLink SDK (not served): a transport exception with a
// WhisperLink error type (e.g. 1 connection, 414 header too long, 1006 socket timeout).
package com.amazon.whisperlink.exception;

import org.apache.thrift.transport.TTransportException;

public class WPTException extends TTransportException {
    public WPTException(int type) {
        super(type);
    }

    public WPTException(int type, String message) {
        super(type, message);
    }

    public WPTException(int type, Throwable cause) {
        super(type, cause);
    }

    protected WPTException(int type, String message, Throwable cause) {
        super(type, message, cause);
    }
}
