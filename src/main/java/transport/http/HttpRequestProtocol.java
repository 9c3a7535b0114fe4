/*
 * Reads an HTTP request line for HttpHeaderProtocol: the method, the target and eight version
 * bytes. It then lets the header reader resume from state 0, so the request line's own CR LF is
 * matched there.
 */
package transport.http;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.TWPProtocolException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.transport.TTransport;

public class HttpRequestProtocol extends HttpHeaderProtocol {

    public HttpRequestProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    public int readStartLine(ByteArrayOutputStream buf) throws TException {
        trans_.readAll(buffer, 0, 1);
        // Only a first byte of 'P' or 'G' is accepted, as for POST or GET; the rest of the method
        // is not checked.
        if (buffer[0] == 80 || buffer[0] == 71) {
            buf.write(buffer, 0, 1);
            int spaces = 0;
            int count = 0;
            while (spaces != 2) {
                trans_.readAll(buffer, 0, 1);
                if (buffer[0] == 32) {
                    spaces++;
                }
                buf.write(buffer, 0, 1);
                count++;
                // count covers every byte after the first one up to the second space. For "POST /a
                // " it reaches 7, so a longer line fails with status 414 once count passes 264.
                if (count > 264) {
                    throw new WPTException(414, "URI too long when reading HTTP header");
                }
            }
            trans_.readAll(buffer, 0, 8);
            buf.write(buffer, 0, 8);
            return 0;
        }
        throw new TWPProtocolException(buffer[0], TProtocolException.INVALID_DATA,
                "HTTP request must start with POST or GET");
    }
}
