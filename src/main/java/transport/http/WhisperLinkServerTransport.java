/*
 * Server transport that wraps another one and turns each accepted connection into a
 * WhisperLinkTransport for a named channel, opening it before returning it. The handler and
 * reliability flag set at construction go to every accepted transport, and the data-channel flag
 * goes to its open call.
 */
package transport.http;

import app.connection.Log2;
import com.amazon.whisperlink.exception.WPTException;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class WhisperLinkServerTransport extends AbstractServerTransport {
    public ChannelCallback handler;
    public String channel;
    public boolean dataChannel;
    public boolean reliable;

    public WhisperLinkServerTransport(TServerTransport wrappedTransport, String channel) {
        // Uses no handler, is not reliable and is not a data channel.
        this(wrappedTransport, (ChannelCallback) null, channel, false);
    }

    public WhisperLinkServerTransport(TServerTransport wrappedTransport, String channel, boolean dataChannel,
            boolean reliable) {
        this(wrappedTransport, (ChannelCallback) null, channel, reliable);
        // Set after delegation because the four-argument constructor has no data-channel
        // parameter.
        this.dataChannel = dataChannel;
    }

    public WhisperLinkServerTransport(TServerTransport wrappedTransport, ChannelCallback handler, String channel,
            boolean reliable) {
        super(wrappedTransport);
        this.handler = handler;
        this.channel = channel;
        this.reliable = reliable;
    }

    @Override
    public TTransport acceptImpl() throws TTransportException {
        Log2.debug("TWhisperLinkServerTransport", "WL Transport AcceptImpl chan=" + this.channel);

        try {
            WhisperLinkTransport transport = new WhisperLinkTransport(this.serverTransport.accept(), this.handler,
                    this.channel, this.reliable);

            try {
                // If opening fails, the new transport is closed and the error is rethrown wrapped
                // in a new exception of the same kind, with WPTException keeping its type.
                transport.openTransport(this.dataChannel);
                return transport;
            } catch (WPTException e) {
                Log2.error("TWhisperLinkServerTransport",
                        "Fail to open TWhisperLinkTransport during TWhisperLinkServerTransport accept", e);
                transport.close();
                throw new WPTException(e.getType(), e);
            } catch (TTransportException e) {
                Log2.error("TWhisperLinkServerTransport",
                        "Fail to open TWhisperLinkTransport during TWhisperLinkServerTransport accept", e);
                transport.close();
                throw new TTransportException(e);
            }
        } catch (WPTException e) {
            // WPTException and TTransportException, including those rethrown above, pass through
            // unchanged and leave the wrapped server transport open.
            throw e;
        } catch (TTransportException e) {
            throw e;
        } catch (Exception e) {
            // Any other exception is logged, the wrapped server transport is closed with close
            // errors ignored, and the cause is rethrown as a TTransportException.
            Log2.warning("TWhisperLinkServerTransport", "Problem accepting connection", e);

            try {
                this.serverTransport.close();
            } catch (Exception closeError) {
            }

            throw new TTransportException(e);
        }
    }
}
