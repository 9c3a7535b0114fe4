// Stand-in for TWPProtocolException of Amazon's WhisperLink SDK (not served): a protocol error
// that keeps the first byte read (field a) for the log.
package com.amazon.whisperlink.transport;

import org.apache.thrift.protocol.TProtocolException;

public class TWPProtocolException extends TProtocolException {
    public final byte a;

    public TWPProtocolException(byte firstByte, int type, String message) {
        super(type, message);
        this.a = firstByte;
    }
}
