// Stand-in for the SimplePlayerException of Amazon's Fling SDK (not served): the Thrift exception
// a SimplePlayer service reports, with a code and a message, read and written as a struct.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import player.rpc.StateCode;

public class SimplePlayerException extends TException {
    private static final TField CODE_FIELD = new TField("code", TType.I32, (short) 1);
    private static final TField MESSAGE_FIELD = new TField("message", TType.STRING, (short) 2);
    public StateCode code;
    public String message;

    public SimplePlayerException() {
    }

    public SimplePlayerException(StateCode code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.id == 1 && field.type == TType.I32) {
                this.code = StateCode.forValue(iprot.readI32());
            } else if (field.id == 2 && field.type == TType.STRING) {
                this.message = iprot.readString();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("SimplePlayerException"));
        if (this.code != null) {
            oprot.writeFieldBegin(CODE_FIELD);
            oprot.writeI32(this.code.getValue());
            oprot.writeFieldEnd();
        }
        if (this.message != null) {
            oprot.writeFieldBegin(MESSAGE_FIELD);
            oprot.writeString(this.message);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
