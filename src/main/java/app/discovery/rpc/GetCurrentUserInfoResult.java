/*
 * Wraps the reply of a getCurrentUserInfo call as a Thrift struct whose only field, ID 0, holds a
 * UserInfo. read fills it from the stream, and write emits it only when non-null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetCurrentUserInfoResult implements Serializable {

    public static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, (short)0);

    public UserInfo success;

    /**
     * Only a STRUCT with ID 0 is decoded, and anything else is skipped by type. If no field 0
     * arrives, success keeps its previous value.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { 
              break;
            }
            switch (field.id)
            {
                case 0: // SUCCESS
                    if (field.type == TType.STRUCT) {
                        // The new UserInfo reads its nested struct from the same protocol, so this
                        // loop resumes after the nested stop marker.
                        this.success = new UserInfo();
                        this.success.read(iprot);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {

        oprot.writeStructBegin(new TStruct("getCurrentUserInfo_result"));

        // A null success writes only the stop marker, which read turns back into a null field.
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
