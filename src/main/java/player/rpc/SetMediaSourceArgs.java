/*
 * Holds the five arguments of a setMediaSource call and converts them to and from a Thrift struct:
 * source (id 1), metadataJson (id 2) and info (id 5) as strings, and autoPlay (id 3) and playInBg
 * (id 4) as booleans. The processor fills a blank instance through read and forwards every field
 * to the handler. Booleans cannot be null, so a two-slot flag array records whether each was set,
 * while strings use null for absent.
 */
package player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetMediaSourceArgs implements Serializable {
    public static final TField AUTO_PLAY_FIELD_DESC;
    public static final TField INFO_FIELD_DESC;
    public static final TField METADATA_JSON_FIELD_DESC;
    public static final TField PLAY_IN_BG_FIELD_DESC;
    public static final TField SOURCE_FIELD_DESC;
    public boolean autoPlay;
    public String info;
    /**
     * Index 0 flags autoPlay and index 1 flags playInBg as explicitly set; the full constructor
     * sets both to true.
     */
    public boolean[] __isset_bitfield;
    public String metadataJson;
    public boolean playInBg;
    public String source;
    
    static {
        // Type 11 is string and type 2 is bool; fields are matched by id and type, so these must
        // agree with the peer's definition.
        SOURCE_FIELD_DESC = new TField("source", (byte)11, (short)1);
        METADATA_JSON_FIELD_DESC = new TField("metadataJson", (byte)11, (short)2);
        AUTO_PLAY_FIELD_DESC = new TField("autoPlay", (byte)2, (short)3);
        PLAY_IN_BG_FIELD_DESC = new TField("playInBg", (byte)2, (short)4);
        INFO_FIELD_DESC = new TField("info", (byte)11, (short)5);
    }
    
    public SetMediaSourceArgs() {
        // Blank instance for read: strings start null, and booleans start false with their flags
        // clear.
        this.__isset_bitfield = new boolean[2];
    }
    
    public SetMediaSourceArgs(final String source, final String metadataJson, final boolean autoPlay, final boolean playInBg, final String info) {
        this.__isset_bitfield = new boolean[2];
        this.source = source;
        this.metadataJson = metadataJson;
        this.autoPlay = autoPlay;
        this.__isset_bitfield[0] = true;
        this.playInBg = playInBg;
        this.__isset_bitfield[1] = true;
        this.info = info;
    }
    
    public void read(final TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            final TField fieldBegin = tProtocol.readFieldBegin();
            if (fieldBegin.type == 0) {
                break;
            }
            final short id = fieldBegin.id;
            // The nested switches act as one switch on id: 1 first, then 2, then 3 to 5, and every
            // other id is skipped.
            switch (id) {
                case 1: {
                    // A field with the right id but the wrong type is skipped rather than coerced,
                    // so the target keeps its prior value.
                    if (fieldBegin.type == 11) {
                        this.source = tProtocol.readString();
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, fieldBegin.type);
                    break;
                }
                default: {
                    switch (id) {
                        case 2: {
                            if (fieldBegin.type == 11) {
                                this.metadataJson = tProtocol.readString();
                                break;
                            }
                            TProtocolUtil.skip(tProtocol, fieldBegin.type);
                            break;
                        }
                        default: {
                            switch (id) {
                                case 3: {
                                    if (fieldBegin.type == 2) {
                                        this.autoPlay = tProtocol.readBool();
                                        // Marks autoPlay as received. For example, an incoming
                                        // autoPlay of false sets this flag, which tells it apart
                                        // from an absent field that also leaves false.
                                        this.__isset_bitfield[0] = true;
                                        break;
                                    }
                                    TProtocolUtil.skip(tProtocol, fieldBegin.type);
                                    break;
                                }
                                case 4: {
                                    if (fieldBegin.type == 2) {
                                        this.playInBg = tProtocol.readBool();
                                        this.__isset_bitfield[1] = true;
                                        break;
                                    }
                                    TProtocolUtil.skip(tProtocol, fieldBegin.type);
                                    break;
                                }
                                case 5: {
                                    if (fieldBegin.type == 11) {
                                        this.info = tProtocol.readString();
                                        break;
                                    }
                                    TProtocolUtil.skip(tProtocol, fieldBegin.type);
                                    break;
                                }
                                default: {
                                    // Unknown ids are skipped by their type, so extra fields from
                                    // a peer do not break decoding.
                                    TProtocolUtil.skip(tProtocol, fieldBegin.type);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            tProtocol.readFieldEnd();
        }
        tProtocol.readStructEnd();
    }
    
    public void write(final TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct("setMediaSource_args"));
        // Null strings are omitted from the output, and reading such a struct back leaves them
        // null.
        if (this.source != null) {
            tProtocol.writeFieldBegin(SetMediaSourceArgs.SOURCE_FIELD_DESC);
            tProtocol.writeString(this.source);
            tProtocol.writeFieldEnd();
        }
        if (this.metadataJson != null) {
            tProtocol.writeFieldBegin(SetMediaSourceArgs.METADATA_JSON_FIELD_DESC);
            tProtocol.writeString(this.metadataJson);
            tProtocol.writeFieldEnd();
        }
        // Both booleans are written every time, whatever their isset flags say, so a
        // write-then-read round trip always sets both flags.
        tProtocol.writeFieldBegin(SetMediaSourceArgs.AUTO_PLAY_FIELD_DESC);
        tProtocol.writeBool(this.autoPlay);
        tProtocol.writeFieldEnd();
        tProtocol.writeFieldBegin(SetMediaSourceArgs.PLAY_IN_BG_FIELD_DESC);
        tProtocol.writeBool(this.playInBg);
        tProtocol.writeFieldEnd();
        if (this.info != null) {
            tProtocol.writeFieldBegin(SetMediaSourceArgs.INFO_FIELD_DESC);
            tProtocol.writeString(this.info);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
