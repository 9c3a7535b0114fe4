package app.discovery.rpc;

import java.io.Serializable;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * A service that a device offers: its id (sid), name, access level, flags, security and version (WhisperLink struct "Description").
 */
public final class ServiceDescription implements Serializable {
    public static final TStruct STRUCT_DESC = new TStruct("Description");
    public static final TField SID_FIELD_DESC = new TField("sid", TType.STRING, (short) 1);
    public static final TField FRIENDLYNAME_FIELD_DESC = new TField("friendlyName", TType.STRING, (short) 2);
    public static final TField ACCESSLEVEL_FIELD_DESC = new TField("accessLevel", TType.I32, (short) 3);
    public static final TField FLAGS_FIELD_DESC = new TField("flags", TType.I32, (short) 4);
    public static final TField SECURITY_FIELD_DESC = new TField("security", TType.I32, (short) 5);
    public static final TField PRIORITY_FIELD_DESC = new TField("priority", TType.I16, (short) 6);
    public static final TField VERSION_FIELD_DESC = new TField("version", TType.I16, (short) 7);
    public static final TField MAXVERSION_FIELD_DESC = new TField("maxVersion", TType.I16, (short) 8);
    public static final TField APPDATA_FIELD_DESC = new TField("appData", TType.STRING, (short) 9);
    public static final TField PORT_FIELD_DESC = new TField("port", TType.I32, (short) 10);
    public String sid;
    public String friendlyName;
    public int accessLevel;
    public int flags;
    public int security;
    public short priority;
    public short version;
    public short maxVersion;
    public String appData;
    public int port;
    public boolean[] __isset_vector = new boolean[7];

    public ServiceDescription() {
    }

    public ServiceDescription(String sid, String friendlyName, int accessLevel, int flags, int security, short priority, short version, short maxVersion, String appData, int port) {
        this();
        this.sid = sid;
        this.friendlyName = friendlyName;
        this.accessLevel = accessLevel;
        this.__isset_vector[0] = true;
        this.flags = flags;
        this.__isset_vector[1] = true;
        this.security = security;
        this.__isset_vector[2] = true;
        this.priority = priority;
        this.__isset_vector[3] = true;
        this.version = version;
        this.__isset_vector[4] = true;
        this.maxVersion = maxVersion;
        this.__isset_vector[5] = true;
        this.appData = appData;
        this.port = port;
        this.__isset_vector[6] = true;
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
                        this.sid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == TType.STRING) {
                        this.friendlyName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == TType.I32) {
                        this.accessLevel = iprot.readI32();
                        this.__isset_vector[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == TType.I32) {
                        this.flags = iprot.readI32();
                        this.__isset_vector[1] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == TType.I32) {
                        this.security = iprot.readI32();
                        this.__isset_vector[2] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6:
                    if (field.type == TType.I16) {
                        this.priority = iprot.readI16();
                        this.__isset_vector[3] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7:
                    if (field.type == TType.I16) {
                        this.version = iprot.readI16();
                        this.__isset_vector[4] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 8:
                    if (field.type == TType.I16) {
                        this.maxVersion = iprot.readI16();
                        this.__isset_vector[5] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 9:
                    if (field.type == TType.STRING) {
                        this.appData = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 10:
                    if (field.type == TType.I32) {
                        this.port = iprot.readI32();
                        this.__isset_vector[6] = true;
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
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        if (this.friendlyName != null) {
            oprot.writeFieldBegin(FRIENDLYNAME_FIELD_DESC);
            oprot.writeString(this.friendlyName);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(ACCESSLEVEL_FIELD_DESC);
        oprot.writeI32(this.accessLevel);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAGS_FIELD_DESC);
        oprot.writeI32(this.flags);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SECURITY_FIELD_DESC);
        oprot.writeI32(this.security);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(PRIORITY_FIELD_DESC);
        oprot.writeI16(this.priority);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MAXVERSION_FIELD_DESC);
        oprot.writeI16(this.maxVersion);
        oprot.writeFieldEnd();
        if (this.appData != null) {
            oprot.writeFieldBegin(APPDATA_FIELD_DESC);
            oprot.writeString(this.appData);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(PORT_FIELD_DESC);
        oprot.writeI32(this.port);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public ServiceDescription(String sid, String friendlyName, int accessLevel, int flags, int security, short version) {
        this();
        this.sid = sid;
        this.friendlyName = friendlyName;
        this.accessLevel = accessLevel;
        this.flags = flags;
        this.security = security;
        this.version = version;
        this.__isset_vector[4] = true;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getAccessLevel() {
        return this.accessLevel;
    }

    public int getSecurityLevel() {
        return this.security;
    }

    public int getEncryptionType() {
        return this.security;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short version) {
        this.version = version;
        this.__isset_vector[4] = true;
    }

    public void setPriority(int priority) {
        this.priority = (short) priority;
        this.__isset_vector[3] = true;
    }

    public void setMaxVersion(short maxVersion) {
        this.maxVersion = maxVersion;
        this.__isset_vector[5] = true;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
        this.__isset_vector[6] = true;
    }

    /** The access levels as one bit mask. */
    public void setAccessLevels(java.util.List<AccessLevel> levels) {
        int mask = 0;
        for (AccessLevel level : levels) {
            mask |= level.getValue();
        }
        this.accessLevel = mask;
        this.__isset_vector[0] = true;
    }

    /** The encryption types as one bit mask (the security field). */
    public void setEncryptionTypes(java.util.List<EncryptionType> types) {
        int mask = 0;
        for (EncryptionType type : types) {
            mask |= type.getValue();
        }
        this.security = mask;
        this.__isset_vector[2] = true;
    }

    public void setConnectionFlags(java.util.List<ConnectionFlags> connectionFlags) {
        int mask = 0;
        for (ConnectionFlags flag : connectionFlags) {
            mask |= flag.getValue();
        }
        this.flags = mask;
        this.__isset_vector[1] = true;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public ServiceDescription deepCopy() {
        ServiceDescription copy = new ServiceDescription();
        copy.sid = this.sid;
        copy.friendlyName = this.friendlyName;
        copy.accessLevel = this.accessLevel;
        copy.flags = this.flags;
        copy.security = this.security;
        copy.priority = this.priority;
        copy.version = this.version;
        copy.maxVersion = this.maxVersion;
        copy.appData = this.appData;
        copy.port = this.port;
        copy.__isset_vector = this.__isset_vector.clone();
        return copy;
    }

    public boolean deepEquals(ServiceDescription that) {
        return that != null && java.util.Objects.equals(this.sid, that.sid) && java.util.Objects.equals(this.friendlyName, that.friendlyName)
                && this.accessLevel == that.accessLevel && this.flags == that.flags && this.security == that.security
                && this.priority == that.priority && this.version == that.version && this.maxVersion == that.maxVersion
                && java.util.Objects.equals(this.appData, that.appData);
    }

    public boolean equals(Object that) {
        return that instanceof ServiceDescription && deepEquals((ServiceDescription) that);
    }

    public int hashCode() {
        return java.util.Objects.hash(this.sid, this.friendlyName, this.accessLevel, this.flags, this.security, this.version, this.appData);
    }

    public int compareTo(ServiceDescription that) {
        // Ordered by service id only; the lists it sorts hold one description per id.
        String a = this.sid == null ? "" : this.sid;
        String b = that.sid == null ? "" : that.sid;
        return a.compareTo(b);
    }

    public String toString() {
        return "ServiceDescription(sid:" + this.sid + ", friendlyName:" + this.friendlyName + ", accessLevel:" + this.accessLevel
                + ", flags:" + this.flags + ", security:" + this.security + ", version:" + this.version + ")";
    }

}
