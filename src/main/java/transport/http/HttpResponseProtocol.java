/*
 * Reads an HTTP status line for HttpHeaderProtocol and returns state 2, because the line's own CR
 * LF has already been consumed. A blank line right after the status line therefore ends the header
 * block at once.
 */
package transport.http;

import com.amazon.whisperlink.transport.TWPProtocolException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.transport.TTransport;

public class HttpResponseProtocol extends HttpHeaderProtocol {

    public HttpResponseProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    public int readStartLine(ByteArrayOutputStream buf) throws TException {
        trans_.readAll(buffer, 0, 1);
        if (buffer[0] == 72) {
            buf.write(buffer, 0, 1);
            // These eight bytes are taken unchecked; only the first byte was compared with 'H'.
            trans_.readAll(buffer, 0, 8);
            buf.write(buffer, 0, 8);
            int count = 0;
            // Reads the rest of the status line up to its CR LF.
            int state = 0;
            while (true) {
                count++;
                // count rises before each read and the check fails at 8192, so at most 8191 bytes
                // follow the first nine.
                if (count >= 8192) {
                    throw new TProtocolException(TProtocolException.INVALID_DATA, "Response header text too long");
                }
                trans_.readAll(buffer, 0, 1);
                buf.write(buffer, 0, 1);
                switch (state) {
                    case 0:
                        if (buffer[0] == 13) {
                            state = 1;
                        }
                        break;
                    case 1:
                        // A CR not followed by LF drops back to state 0, and scanning goes on.
                        if (buffer[0] != 10) {
                            state = 0;
                            break;
                        } else {
                            return 2;
                        }
                    default:
                        throw new TProtocolException(TProtocolException.INVALID_DATA, "Unknown state reading header.");
                }
            }
        } else {
            throw new TWPProtocolException(buffer[0], TProtocolException.INVALID_DATA,
                    "Response header must start with HTTP");
        }
    }
}
