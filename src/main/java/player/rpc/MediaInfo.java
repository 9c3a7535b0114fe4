/*
 * Describes a media item by three optional strings, source, metadata and extra, and serializes
 * them as fields 1 to 3 of a Thrift struct named SimplePlayerMediaInfo. Both read and write pass
 * through validate, which performs no checks. equals and compareTo treat a null field as absent
 * and examine the fields in the order source, metadata, extra. hashCode returns 0 for every
 * instance, which stays consistent with equals.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class MediaInfo implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    Serializable {
    /**
     * Field ids 3, 2 and 1 with type 11 (STRING) fix the wire layout, so changing an id or a type
     * breaks compatibility with peers that use the existing numbering.
     */
    public static final TField EXTRA_FIELD_DESC = new TField("extra", (byte) 11, (short) 3);
    public static final TField METADATA_FIELD_DESC = new TField("metadata", (byte) 11, (short) 2);
    public static final TField SOURCE_FIELD_DESC = new TField("source", (byte) 11, (short) 1);
    public String extra;
    public String metadata;
    public String source;

    public MediaInfo() {
    }

    public String getSource() {
        return this.source;
    }

    public String getMetadata() {
        return this.metadata;
    }

    public String getExtra() {
        return this.extra;
    }

    
    /**
     * Fields are matched by id rather than by position, so they may arrive in any order. A field
     * with the right id but a non-STRING type is skipped, and the member keeps its prior value.
     */
    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();
        while (true) {
            TField _field = _iprot.readFieldBegin();
            if (_field.type == 0) {
                _iprot.readStructEnd();
                // validate runs only after the STOP marker, once every field has been consumed.
                validate();
                return;
            }
            switch (_field.id) {
                case 1:
                    if (_field.type != 11) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        _iprot.readFieldEnd();
                    } else {
                        this.source = _iprot.readString();
                        _iprot.readFieldEnd();
                    }
                    break;
                case 2:
                    if (_field.type != 11) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        _iprot.readFieldEnd();
                    } else {
                        this.metadata = _iprot.readString();
                        _iprot.readFieldEnd();
                    }
                    break;
                case 3:
                    if (_field.type != 11) {
                        TProtocolUtil.skip(_iprot, _field.type);
                        _iprot.readFieldEnd();
                    } else {
                        this.extra = _iprot.readString();
                        _iprot.readFieldEnd();
                    }
                    break;
                default:
                    TProtocolUtil.skip(_iprot, _field.type);
                    _iprot.readFieldEnd();
            }
        }
    }

    
    /**
     * validate runs before anything is written, so a check added there would stop a partial struct
     * from reaching the protocol.
     */
    public void write(TProtocol _oprot) throws TException {
        validate();
        _oprot.writeStructBegin(new TStruct("SimplePlayerMediaInfo"));
        // Null members are omitted rather than written, so a reader sees them as absent and, on a
        // new instance, leaves its members null.
        if (this.source != null) {
            _oprot.writeFieldBegin(SOURCE_FIELD_DESC);
            _oprot.writeString(this.source);
            _oprot.writeFieldEnd();
        }
        if (this.metadata != null) {
            _oprot.writeFieldBegin(METADATA_FIELD_DESC);
            _oprot.writeString(this.metadata);
            _oprot.writeFieldEnd();
        }
        if (this.extra != null) {
            _oprot.writeFieldBegin(EXTRA_FIELD_DESC);
            _oprot.writeString(this.extra);
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }

    /**
     * The body is empty, so no field is required and all three may be null.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        // For source a, no metadata and extra x, this produces SimplePlayerMediaInfo(source:a,
        // metadata:null, extra:x); a null member prints as the word null.
        StringBuffer stringBuf = new StringBuffer("SimplePlayerMediaInfo(");
        stringBuf.append("source:");
        if (this.source == null) {
            stringBuf.append("null");
        } else {
            stringBuf.append(this.source);
        }
        stringBuf.append(", ");
        stringBuf.append("metadata:");
        if (this.metadata == null) {
            stringBuf.append("null");
        } else {
            stringBuf.append(this.metadata);
        }
        stringBuf.append(", ");
        stringBuf.append("extra:");
        if (this.extra == null) {
            stringBuf.append("null");
        } else {
            stringBuf.append(this.extra);
        }
        stringBuf.append(")");
        return stringBuf.toString();
    }

    public MediaInfo(String source, String metadata, String extra) {
        this();
        this.source = source;
        this.metadata = metadata;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object that) {
        // A null or non-MediaInfo argument is unequal, and a MediaInfo argument is passed on to
        // deepEquals.
        if (that == null) {
            return false;
        }
        if (that instanceof MediaInfo) {
            return deepEquals((MediaInfo) that);
        }
        return false;
    }

    public boolean deepEquals(MediaInfo that) {
        // The presence of each field is held as 0 or 1 for both this and that.
        int this_present_source;
        int that_present_source;
        int this_present_metadata;
        int that_present_metadata;
        int this_present_extra;
        int that_present_extra;
        if (that == null) {
            return false;
        }
        String thisSource = this.source;
        if (thisSource != null) {
            this_present_source = 1;
        } else {
            this_present_source = 0;
        }
        String thatSource = that.source;
        if (thatSource != null) {
            that_present_source = 1;
        } else {
            that_present_source = 0;
        }
        // Two null sources count as equal and fall through. One null and one set source, or two
        // different strings, return false. The same rule is repeated for metadata and for extra.
        if (this_present_source != 0 || that_present_source != 0) {
            if (this_present_source == 0 || that_present_source == 0 || !this.source.equals(that.source)) {
                return false;
            }
        }
        String thisMetadata = this.metadata;
        if (thisMetadata != null) {
            this_present_metadata = 1;
        } else {
            this_present_metadata = 0;
        }
        String thatMetadata = that.metadata;
        if (thatMetadata != null) {
            that_present_metadata = 1;
        } else {
            that_present_metadata = 0;
        }
        if (this_present_metadata != 0 || that_present_metadata != 0) {
            if (this_present_metadata == 0 || that_present_metadata == 0 || !this.metadata.equals(that.metadata)) {
                return false;
            }
        }
        String thisExtra = this.extra;
        if (thisExtra != null) {
            this_present_extra = 1;
        } else {
            this_present_extra = 0;
        }
        String thatExtra = that.extra;
        if (thatExtra != null) {
            that_present_extra = 1;
        } else {
            that_present_extra = 0;
        }
        if (this_present_extra != 0 || that_present_extra != 0) {
            if (this_present_extra == 0 || that_present_extra == 0 || !this.extra.equals(that.extra)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash of 0 satisfies the equals contract, since equal objects always share it,
        // but every instance hashes alike.
        return 0;
    }

    @Override
    public int compareTo(Object otherObj) {
        // Objects of different classes are ordered by their class names instead of by their
        // content.
        if (!getClass().equals(otherObj.getClass())) {
            return getClass().getName().compareTo(otherObj.getClass().getName());
        }
        MediaInfo other = (MediaInfo) otherObj;
        // Presence is compared before value for each field, so an instance with a null source
        // sorts before one whose source is set. For example, a null source against source "a"
        // returns a negative result without looking at metadata.
        int lastComparison = TBaseHelper.compareTo(this.source != null, other.source != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Values are compared only when both are present, since the presence check above has
        // already returned on any mismatch.
        if (this.source != null) {
            lastComparison = TBaseHelper.compareTo(this.source, other.source);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.metadata != null, other.metadata != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.metadata != null) {
            lastComparison = TBaseHelper.compareTo(this.metadata, other.metadata);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.extra != null, other.extra != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.extra != null) {
            lastComparison = TBaseHelper.compareTo(this.extra, other.extra);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Zero means all three fields matched in both presence and value, which agrees with
        // deepEquals.
        return 0;
    }
}
