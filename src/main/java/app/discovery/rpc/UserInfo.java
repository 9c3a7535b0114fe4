package app.discovery.rpc;

import java.io.Serializable;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The user a device is signed in with (getCurrentUserInfo).
 */
public final class UserInfo implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("UserInfo");
    public static final TField USERID_FIELD_DESC = new TField("userId", TType.STRING, (short) 1);
    public static final TField ACCOUNTID_FIELD_DESC = new TField("accountId", TType.STRING, (short) 2);
    public String userId;
    public String accountId;

    public UserInfo() {
    }

    public UserInfo(String userId, String accountId) {
        this();
        this.userId = userId;
        this.accountId = accountId;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == TType.STRING) {
                        this.userId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRING) {
                        this.accountId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.userId != null) {
            oprot.writeFieldBegin(USERID_FIELD_DESC);
            oprot.writeString(this.userId);
            oprot.writeFieldEnd();
        }
        if (this.accountId != null) {
            oprot.writeFieldBegin(ACCOUNTID_FIELD_DESC);
            oprot.writeString(this.accountId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
