/*
 * A Thrift protocol that treats HTTP header text as one string. writeString puts a string's UTF-8
 * bytes on the transport, and readString takes back a whole start line plus header block. Other
 * typed reads and writes throw NOT_IMPLEMENTED, and structural calls do nothing or return null or
 * an empty struct. Subclasses supply readStartLine, which consumes the first line and returns a
 * state, and readHeaderBlock resumes from that state until the blank line.
 */
package transport.http;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransport;

public abstract class HttpHeaderProtocol extends TProtocol {
    public static final int LONG_BYTES = 8;
    /**
     * Scratch space for single-byte reads and for the eight-byte reads in subclasses. Each read
     * overwrites it, so its content holds only until the next read.
     */
    public final byte[] buffer = new byte[LONG_BYTES];

    public HttpHeaderProtocol(TTransport trans) {
        super(trans);
    }

    /**
     * This and the other structural write calls up to writeSetEnd write nothing, so message, field
     * and container framing never reach the transport; only writeString emits bytes.
     */
    @Override
    public void writeMessageBegin(TMessage message) throws TException {
    }

    @Override
    public void writeMessageEnd() {
    }

    @Override
    public void writeStructBegin(TStruct struct) {
    }

    @Override
    public void writeStructEnd() {
    }

    @Override
    public void writeFieldBegin(TField field) throws TException {
    }

    @Override
    public void writeFieldEnd() {
    }

    @Override
    public void writeFieldStop() throws TException {
    }

    @Override
    public void writeMapBegin(TMap map) throws TException {
    }

    @Override
    public void writeMapEnd() {
    }

    @Override
    public void writeListBegin(TList list) throws TException {
    }

    @Override
    public void writeListEnd() {
    }

    @Override
    public void writeSetBegin(TSet set) throws TException {
    }

    @Override
    public void writeSetEnd() {
    }

    @Override
    public void writeBool(boolean value) throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write boolean to headers");
    }

    @Override
    public void writeByte(byte data) throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write byte to headers");
    }

    @Override
    public void writeI16(short i16) throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write i16 to headers");
    }

    @Override
    public void writeI32(int i32) throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write i32 to headers");
    }

    @Override
    public void writeI64(long i64) throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write i64 to headers");
    }

    /**
     * Converts the value to raw bits and hands them to writeI64, which always throws, so doubles
     * cannot be written either.
     */
    @Override
    public void writeDouble(double dub) throws TException {
        writeI64(Double.doubleToLongBits(dub));
    }

    @Override
    public void writeString(String str) throws TException {
        try {
            // The limit counts chars, not encoded bytes: 8192 chars of a three-byte UTF-8
            // character pass the check and write 24576 bytes.
            if (str.length() > 8192) {
                throw new TException(
                        "String write contains more than max chars. Size:" + str.length() + ". Max:" + 8192);
            }
            byte[] utf8str = str.getBytes("UTF-8");
            // The bytes go out with no length prefix or terminator, so a reader must find the end
            // from the text itself, as readString does with the blank line.
            trans_.write(utf8str, 0, utf8str.length);
        } catch (UnsupportedEncodingException e) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    @Override
    public void writeBinary(java.nio.ByteBuffer bin) throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot write binary data to headers");
    }

    @Override
    public TMessage readMessageBegin() throws TException {
        // Returns null, as the other structural reads do except readStructBegin, so any code
        // calling them must cope with null.
        return null;
    }

    @Override
    public void readMessageEnd() {
    }

    @Override
    public TStruct readStructBegin() {
        return new TStruct();
    }

    @Override
    public void readStructEnd() {
    }

    @Override
    public TField readFieldBegin() throws TException {
        return null;
    }

    @Override
    public void readFieldEnd() {
    }

    @Override
    public TMap readMapBegin() throws TException {
        return null;
    }

    @Override
    public void readMapEnd() {
    }

    @Override
    public TList readListBegin() throws TException {
        return null;
    }

    @Override
    public void readListEnd() {
    }

    @Override
    public TSet readSetBegin() throws TException {
        return null;
    }

    @Override
    public void readSetEnd() {
    }

    @Override
    public boolean readBool() throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read boolean from headers");
    }

    @Override
    public byte readByte() throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read byte from headers");
    }

    @Override
    public short readI16() throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read i16 from headers");
    }

    @Override
    public int readI32() throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read i32 from headers");
    }

    @Override
    public long readI64() throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read i64 from headers");
    }

    @Override
    public double readDouble() throws TException {
        // Fails through readI64, which always throws.
        return Double.longBitsToDouble(readI64());
    }

    @Override
    public String readString() throws TException {
        try {
            // The subclass reads the start line first, then the headers are read through the blank
            // line. The returned string holds all of it, CR LF pairs included; 200 is only the
            // starting capacity.
            ByteArrayOutputStream buf = new ByteArrayOutputStream(200);
            readHeaderBlock(buf, readStartLine(buf));
            return buf.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    @Override
    public java.nio.ByteBuffer readBinary() throws TException {
        throw new TProtocolException(TProtocolException.NOT_IMPLEMENTED, "Cannot read binary data from headers");
    }

    /**
     * Must consume the start line into buf and return the state readHeaderBlock resumes from: 0
     * when no line ending has been seen yet, 2 when the last bytes read were CR LF.
     */
    public abstract int readStartLine(ByteArrayOutputStream buf) throws TException;

    // Reads byte by byte until the blank line (CR LF CR LF) that ends the header block.
    public final void readHeaderBlock(ByteArrayOutputStream buf, int state) throws TException {
        // Caps the header block at 8192 bytes per call, counted apart from whatever the start line
        // consumed.
        for (int i = 0; i < 8192; i++) {
            // Reading one byte at a time stops exactly after the final LF, so any body bytes stay
            // unread on the transport.
            trans_.readAll(buffer, 0, 1);
            buf.write(buffer, 0, 1);
            switch (state) {
                // The state counts progress through CR LF CR LF: 0 none, 1 after CR, 2 after CR
                // LF, 3 after CR LF CR.
                case 0:
                    if (buffer[0] == 13) {
                        state = 1;
                        break;
                    } else {
                        break;
                    }
                case 1:
                    if (buffer[0] == 10) {
                        state = 2;
                        break;
                    } else {
                        state = 0;
                        break;
                    }
                case 2:
                    if (buffer[0] == 13) {
                        state = 3;
                        break;
                    } else {
                        state = 0;
                        break;
                    }
                // Any byte other than LF here, even another CR, restarts the search from state 0.
                case 3:
                    if (buffer[0] == 10) {
                        return;
                    }
                    state = 0;
                    break;
                default:
                    throw new TException("Unknown state reading header");
            }
        }
        // Reached when 8192 bytes are read without completing CR LF CR LF.
        throw new TProtocolException(TProtocolException.INVALID_DATA, "Header data too long.");
    }
}
