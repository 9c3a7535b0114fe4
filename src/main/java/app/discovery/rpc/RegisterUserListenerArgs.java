package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Argument struct for registerUserListener: field 1 is the listener struct and field 2 is the
 * returnUserInfo flag.
 */
@SuppressWarnings("all") public final class RegisterUserListenerArgs implements Serializable {
  public static final TField listenerFieldDesc = new TField("listener", TType.STRUCT, (short)1);
  public static final TField returnUserInfoFieldDesc = new TField("returnUserInfo", TType.BOOL, (short)2);
  
  public DeviceCallback listener;
  public boolean returnUserInfo;
  public RegisterUserListenerArgs(DeviceCallback listener, boolean returnUserInfo) {
    this();
    this.listener = listener;
    this.returnUserInfo = returnUserInfo;
    // Marks returnUserInfo as set, because a primitive boolean cannot show by its value whether it
    // was assigned.
    issetBits[0] = true;
  }
  
  public RegisterUserListenerArgs() {
    issetBits = new boolean[1];
  }
  
  /**
   * Fields arrive in any order until STOP; an unknown id or an unexpected type is skipped, so
   * older and newer peers stay compatible.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    label:
    while (true)
    {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) { 
        break label;
      }
      switch (field.id)
      {
        case 1: // LISTENER
          if (field.type == TType.STRUCT) {
            listener = new DeviceCallback();
            listener.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // RETURN_USER_INFO
          if (field.type == TType.BOOL) {
            returnUserInfo = iprot.readBool();
            // The set bit is recorded only when the bool is actually read off the wire.
            issetBits[0] = true;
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
    oprot.writeStructBegin(new TStruct("registerUserListener_args"));
    if (listener != null) {
      oprot.writeFieldBegin(listenerFieldDesc);
      listener.write(oprot);
      oprot.writeFieldEnd();
    }
    // returnUserInfo is always written, even when it was never set, unlike the listener, which is
    // omitted when null.
    oprot.writeFieldBegin(returnUserInfoFieldDesc);
    oprot.writeBool(returnUserInfo);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
  
  public boolean[] issetBits = new boolean[1];
}
