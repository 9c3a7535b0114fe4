/*
 * A Thrift struct that pairs a Device2 with a ServiceDescription and adds two optional strings,
 * commChannelId and connInfo, all serialized by hand through a TProtocol. read loops over incoming
 * fields until STOP and dispatches on field ids 1 to 4 after checking each wire type; it skips
 * unknown or mistyped fields. write emits only the non-null fields, in id order, then a stop
 * marker. Equality, hashing and ordering all treat a null field as absent, and two objects match
 * only when the same fields are present and those fields compare equal.
 */
package app.discovery.rpc;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class DeviceCallback implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    java.io.Serializable {
  /**
   * All four fields are public and nullable. A null field counts as absent and write leaves it off
   * the wire.
   */
  public Device2 device;
  public ServiceDescription callbackService;
  public String commChannelId;
  public String connInfo;
  /**
   * Each descriptor goes on the wire ahead of its value. Its short is the Thrift field id that
   * read's switch matches on, so the ids here and the cases in read must stay in step.
   */
  public static final TField deviceField =
    new TField("device", TType.STRUCT, (short)1);
  public static final TField callbackServiceField =
    new TField("callbackService", TType.STRUCT, (short)2);
  public static final TField commChannelIdField =
    new TField("commChannelId", TType.STRING, (short)3);
  public static final TField connInfoField =
    new TField("connInfo", TType.STRING, (short)4);

  public DeviceCallback() {
  }

  /**
   * Sets only the two struct fields. commChannelId and connInfo stay null and are therefore
   * omitted when written.
   */
  public DeviceCallback(
    Device2 device,
    ServiceDescription callbackService)
  {
    this();
    this.device = device;
    this.callbackService = callbackService;
  }

  public ServiceDescription getCallbackService() {
    return callbackService;
  }

  public void setCommChannelId(String commChannelId) {
    this.commChannelId = commChannelId;
  }

  public String getCommChannelId() {
    return commChannelId;
  }

  public String getConnInfo() {
    return connInfo;
  }

  public Device2 getDevice() {
    return device;
  }

  public void setDevice(Device2 device) {
    this.device = device;
  }

  /**
   * Fills this object from the protocol, overwriting each field whose id arrives. Nothing is
   * cleared first, so a field missing from the input keeps its previous value.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      // STOP marks the end of the struct and carries no usable id, so it is tested before the
      // switch.
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id)
      {
        case 1:
          // A known id with the wrong wire type is skipped, not rejected. For example, id 1 sent
          // as a STRING leaves device unchanged.
          if (field.type == TType.STRUCT) {
            this.device = new Device2();
            this.device.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2:
          if (field.type == TType.STRUCT) {
            this.callbackService = new ServiceDescription();
            this.callbackService.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3:
          if (field.type == TType.STRING) {
            this.commChannelId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4:
          if (field.type == TType.STRING) {
            this.connInfo = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // An unknown id, such as a field 5, is skipped by its type so the stream stays aligned for
        // the next field.
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    // Runs after every field has been read. validate's body is empty, so no field is required.
    validate();
  }

  /**
   * Writes fields in id order 1 to 4, each only when non-null. An object built with the
   * two-argument constructor therefore produces just fields 1 and 2, followed by the stop marker.
   */
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(new TStruct("DeviceCallback"));
    if (this.device != null) {
      oprot.writeFieldBegin(deviceField);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.callbackService != null) {
      oprot.writeFieldBegin(callbackServiceField);
      this.callbackService.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.commChannelId != null) {
      if (this.commChannelId != null) {
        oprot.writeFieldBegin(commChannelIdField);
        oprot.writeString(this.commChannelId);
        oprot.writeFieldEnd();
      }
    }
    if (this.connInfo != null) {
      if (this.connInfo != null) {
        oprot.writeFieldBegin(connInfoField);
        oprot.writeString(this.connInfo);
        oprot.writeFieldEnd();
      }
    }
    // The stop marker is what ends read's loop on the receiving side. Without it, the reader would
    // take the following bytes as more fields.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public void validate() throws TException {
  }

  /**
   * device and callbackService always appear and print as null when unset; the two strings appear
   * only when set. An empty object prints as DeviceCallback(device:null, callbackService:null).
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("DeviceCallback");
    sb.append("(");
    sb.append("device:");
    if (this.device == null) {
      sb.append("null");
    } else {
      sb.append(this.device);
    }
    sb.append(", ");
    sb.append("callbackService:");
    if (this.callbackService == null) {
      sb.append("null");
    } else {
      sb.append(this.callbackService);
    }
    if (this.commChannelId != null) {
      sb.append(", ");
      sb.append("commChannelId:");
      if (this.commChannelId == null) {
        sb.append("null");
      } else {
        sb.append(this.commChannelId);
      }
    }
    if (this.connInfo != null) {
      sb.append(", ");
      sb.append("connInfo:");
      if (this.connInfo == null) {
        sb.append("null");
      } else {
        sb.append(this.connInfo);
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Hands any DeviceCallback to matches. null and every other type give false.
   */
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof DeviceCallback) {
      return this.matches((DeviceCallback)that);
    }
    return false;
  }

  /**
   * For each field in id order, a pair passes when both sides are null and fails when only one is
   * null. Otherwise nested structs are compared with deepEquals and strings with equals, and the
   * first failing field returns false.
   */
  public boolean matches(DeviceCallback that) {
    if (that == null) {
      return false;
    }
    boolean this_present_device = this.device != null;
    boolean that_present_device = that.device != null;
    if (this_present_device || that_present_device) {
      if (!(this_present_device && that_present_device)) {
        return false;
      }
      if (!this.device.deepEquals(that.device)) {
        return false;
      }
    }
    boolean this_present_callbackService = this.callbackService != null;
    boolean that_present_callbackService = that.callbackService != null;
    if (this_present_callbackService || that_present_callbackService) {
      if (!(this_present_callbackService && that_present_callbackService)) {
        return false;
      }
      if (!this.callbackService.deepEquals(that.callbackService)) {
        return false;
      }
    }
    boolean this_present_commChannelId = this.commChannelId != null;
    boolean that_present_commChannelId = that.commChannelId != null;
    if (this_present_commChannelId || that_present_commChannelId) {
      if (!(this_present_commChannelId && that_present_commChannelId)) {
        return false;
      }
      if (!this.commChannelId.equals(that.commChannelId)) {
        return false;
      }
    }
    boolean this_present_connInfo = this.connInfo != null;
    boolean that_present_connInfo = that.connInfo != null;
    if (this_present_connInfo || that_present_connInfo) {
      if (!(this_present_connInfo && that_present_connInfo)) {
        return false;
      }
      if (!this.connInfo.equals(that.connInfo)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A presence flag is appended before each present value. A null commChannelId and a set one
   * therefore feed different sequences into the builder. The append order follows the field ids.
   */
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean present_device = this.device != null;
    builder.append(present_device);
    if (present_device) {
      builder.append(this.device);
    }
    boolean present_callbackService = this.callbackService != null;
    builder.append(present_callbackService);
    if (present_callbackService) {
      builder.append(this.callbackService);
    }
    boolean present_commChannelId = this.commChannelId != null;
    builder.append(present_commChannelId);
    if (present_commChannelId) {
      builder.append(this.commChannelId);
    }
    boolean present_connInfo = this.connInfo != null;
    builder.append(present_connInfo);
    if (present_connInfo) {
      builder.append(this.connInfo);
    }
    return builder.toHashCode();
  }

  /**
   * An object of a different class is ordered by class name. Otherwise fields are compared in id
   * order: presence comes first through TBaseHelper, where absent (false) sorts before present,
   * and values are compared only when both are present. The first nonzero result is returned.
   */
  public int compareTo(Object otherObj) {
    if (!getClass().equals(otherObj.getClass())) {
      return getClass().getName().compareTo(otherObj.getClass().getName());
    }

    DeviceCallback other = (DeviceCallback)otherObj;
    int lastComparison = 0;

    lastComparison = TBaseHelper.compareTo(this.device != null, other.device != null);
    if (lastComparison != 0) {
      return lastComparison;
    }else if (this.device != null) {
      // other.device is non-null here because the presence check above already matched.
      lastComparison = device.compareTo(other.device);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(this.callbackService != null, other.callbackService != null);
    if (lastComparison != 0) {
      return lastComparison;
    }else if (this.callbackService != null) {
      lastComparison = callbackService.compareTo(other.callbackService);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(this.commChannelId != null, other.commChannelId != null);
    if (lastComparison != 0) {
      return lastComparison;
    }else if (this.commChannelId != null) {
      lastComparison = TBaseHelper.compareTo(commChannelId, other.commChannelId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    lastComparison = TBaseHelper.compareTo(this.connInfo != null, other.connInfo != null);
    if (lastComparison != 0) {
      return lastComparison;
    }else if (this.connInfo != null) {
      lastComparison = TBaseHelper.compareTo(connInfo, other.connInfo);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }

    return 0;
  }

  /**
   * Fields that are null in other stay null here. The strings are shared, which is harmless
   * because Java strings are immutable. The structs are rebuilt through Device2's copy constructor
   * and ServiceDescription.deepCopy.
   */
  public DeviceCallback(DeviceCallback other) {
    if (other.device != null) {
      this.device = new Device2(other.device);
    }
    if (other.callbackService != null) {
      this.callbackService = other.callbackService.deepCopy();
    }
    if (other.commChannelId != null) {
      this.commChannelId = other.commChannelId;
    }
    if (other.connInfo != null) {
      this.connInfo = other.connInfo;
    }
  }

  /**
   * Produces a new instance through the copy constructor.
   */
  public DeviceCallback copy() {
    return new DeviceCallback(this);
  }

}
