/*
 * Holds one device record as a Thrift struct and moves it to and from a Thrift protocol stream.
 * read fills the public fields from field ids 1 to 9, and write emits them in id order using the
 * static TField constants, so both sides agree on ids and wire types. Reference fields count as
 * absent when null. The two int fields rely on __isset_vector to tell an assigned value from the
 * default zero; setters, the three-argument constructor and read set those flags. deepEquals,
 * hashCode and compareTo walk the same fields in the same order, checking presence before
 * comparing values.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * 设备
 */
public class Device2 implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    Serializable {
    /**
     * String and struct fields have no presence flag: null means the field is unset, and write,
     * deepEquals, hashCode and compareTo all treat it as absent.
     */
    public String friendlyName;
    public String uuid;
    /**
     * Primitive, so it cannot be null; slot 0 of __isset_vector records an assignment, but write
     * always sends it (0 by default) and deepEquals and hashCode always include it, while
     * compareTo consults the flag.
     */
    public int deviceType;
    public ExtendedInfo exInfo;
    /**
     * A null map means no routes field at all, which is distinct from an empty map: both write and
     * isSetRoutes see an empty map as present.
     */
    public Map<String,Route> routes;
    public String accountHint;
    public String familyHint;
    public String cdsId;
    /**
     * Primitive tracked by slot 1 of __isset_vector; it is written, compared, hashed and printed
     * only when that flag is set.
     */
    public int extProtocolVersion;

    // isset id assignments
    private static final int __DEVICETYPE_ISSET_ID = 0;
    private static final int __EXTPROTOCOLVERSION_ISSET_ID = 1;
    /**
     * One flag per primitive field, indexed by the two constants above; the array length must grow
     * with any added primitive field, or setting the new flag throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean[] __isset_vector = new boolean[2];

    /**
     * Descriptors written ahead of each value; the short id is what a reader matches, so each id
     * must equal the matching case in read and each TType must equal the type read checks for, or
     * the reader skips the field.
     */
    public static final TField FRIENDLY_NAME_FIELD = new TField("friendlyName", TType.STRING, (short)1);
    public static final TField UUID_FIELD = new TField("uuid", TType.STRING, (short)2);
    public static final TField DEVICE_TYPE_FIELD = new TField("deviceType", TType.I32, (short)3);
    public static final TField EX_INFO_FIELD = new TField("exInfo", TType.STRUCT, (short)4);
    public static final TField ROUTES_FIELD = new TField("routes", TType.MAP, (short)5);
    public static final TField ACCOUNT_HINT_FIELD = new TField("accountHint", TType.STRING, (short)6);
    public static final TField FAMILY_HINT_FIELD = new TField("familyHint", TType.STRING, (short)7);
    public static final TField CDS_ID_FIELD = new TField("cdsId", TType.STRING, (short)8);
    public static final TField EXT_PROTOCOL_VERSION_FIELD = new TField("extProtocolVersion", TType.I32, (short)9);

    /**
     * Leaves every reference null, both ints 0 and both flags false, which is the starting state
     * read fills in.
     */
    public Device2() {
    }

    /**
     * Sets only the three leading fields; deviceType is flagged here, while extProtocolVersion
     * stays unflagged until setExtProtocolVersion or read assigns it.
     */
    public Device2(
            String friendlyName,
            String uuid,
            int deviceType)
    {
        this();
        this.friendlyName = friendlyName;
        this.uuid = uuid;
        this.deviceType = deviceType;
        __isset_vector[__DEVICETYPE_ISSET_ID] = true;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public Device2(Device2 other) {
        // A fresh array keeps later flag changes on the copy from reaching the original; arraycopy
        // then takes over both flags as they stand.
        __isset_vector = new boolean[2];
        System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
        // Strings are immutable, so sharing the reference is enough for a deep copy.
        if (other.friendlyName != null) {
            this.friendlyName = other.friendlyName;
        }
        if (other.uuid != null) {
            this.uuid = other.uuid;
        }
        this.deviceType = other.deviceType;
        if (other.exInfo != null) {
            // The nested struct goes through ExtendedInfo's copy constructor, so the two objects
            // do not hold the same ExtendedInfo instance.
            this.exInfo = new ExtendedInfo(other.exInfo);
        }
        if (other.routes != null) {
            // Builds a new HashMap and passes each Route through Route's copy constructor; the
            // String keys are shared as is.
            Map<String,Route> __this__routes = new HashMap<String,Route>();
            for (Map.Entry<String, Route> other_element : other.routes.entrySet()) {

                String other_element_key = other_element.getKey();
                Route other_element_value = other_element.getValue();

                String __this__routes_copy_key = other_element_key;

                Route __this__routes_copy_value = new Route(other_element_value);

                __this__routes.put(__this__routes_copy_key, __this__routes_copy_value);
            }
            this.routes = __this__routes;
        }
        if (other.accountHint != null) {
            this.accountHint = other.accountHint;
        }
        if (other.familyHint != null) {
            this.familyHint = other.familyHint;
        }
        if (other.cdsId != null) {
            this.cdsId = other.cdsId;
        }
        this.extProtocolVersion = other.extProtocolVersion;
    }

    /**
     * Delegates to the copy constructor, so the result has its own routes map and its own nested
     * struct instances.
     */
    public Device2 copy() {
        return new Device2(this);
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    /**
     * String setters keep no flag; passing null makes the field absent for write, deepEquals,
     * hashCode and compareTo.
     */
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        // The flag is set even for 0, so an explicit zero counts as assigned in compareTo.
        __isset_vector[__DEVICETYPE_ISSET_ID] = true;
    }

    public ExtendedInfo getExInfo() {
        return this.exInfo;
    }

    public void setExInfo(ExtendedInfo exInfo) {
        this.exInfo = exInfo;
    }

    /**
     * Returns 0 both when routes is null and when it is empty; isSetRoutes is the way to tell
     * those apart.
     */
    public int getRoutesSize() {
        return (this.routes == null) ? 0 : this.routes.size();
    }

    /**
     * Returns the map held by this object, so changes made through it change this struct.
     */
    public Map<String,Route> getRoutes() {
        return this.routes;
    }

    public void setRoutes(Map<String,Route> routes) {
        this.routes = routes;
    }

    // Returns true if field routes is set (has been assigned a value) and false otherwise
    public boolean isSetRoutes() {
            return this.routes != null;
    }

    /**
     * Creates the HashMap on first use; putting an existing key replaces the earlier Route.
     */
    public void putToRoutes(String key, Route val) {
        if (this.routes == null) {
            this.routes = new HashMap<String,Route>();
        }
        this.routes.put(key, val);
    }

    public String getAccountHint() {
        return this.accountHint;
    }

    public void setAccountHint(String accountHint) {
        this.accountHint = accountHint;
    }

    public String getFamilyHint() {
        return this.familyHint;
    }

    public void setFamilyHint(String familyHint) {
        this.familyHint = familyHint;
    }

    public String getCdsId() {
        return this.cdsId;
    }

    public void setCdsId(String cdsId) {
        this.cdsId = cdsId;
    }

    public int getExtProtocolVersion() {
        return this.extProtocolVersion;
    }

    public void setExtProtocolVersion(int extProtocolVersion) {
        this.extProtocolVersion = extProtocolVersion;
        // Marks slot 1, so write, deepEquals and toString start treating the value as present; for
        // example, setExtProtocolVersion(0) on a new object makes write emit field 9 with 0, where
        // before it emitted nothing.
        __isset_vector[__EXTPROTOCOLVERSION_ISSET_ID] = true;
    }

    @Override
    public boolean equals(Object that) {
        // Any Device2, including a subclass, goes to deepEquals; every other object, and null, is
        // unequal.
        if (that == null)
                return false;
        if (that instanceof Device2)
            return this.deepEquals((Device2)that);
        return false;
    }

    public boolean deepEquals(Device2 that) {
        if (that == null)
                return false;

        // Pattern used for each nullable field: both null passes, exactly one null fails, and both
        // set compares with equals.
        boolean this_present_friendlyName = true && this.friendlyName != null;
        boolean that_present_friendlyName = true && that.friendlyName != null;
        if (this_present_friendlyName || that_present_friendlyName) {
        if (!(this_present_friendlyName && that_present_friendlyName))
            return false;
        if (!this.friendlyName.equals(that.friendlyName))
            return false;
        }

        boolean this_present_uuid = true && this.uuid != null;
        boolean that_present_uuid = true && that.uuid != null;
        if (this_present_uuid || that_present_uuid) {
        if (!(this_present_uuid && that_present_uuid))
            return false;
        if (!this.uuid.equals(that.uuid))
            return false;
        }

        // deviceType is always treated as present here, so its flag is ignored and two objects
        // whose deviceType was never assigned match on 0.
        boolean this_present_deviceType = true;
        boolean that_present_deviceType = true;
        if (this_present_deviceType || that_present_deviceType) {
        if (!(this_present_deviceType && that_present_deviceType))
            return false;
        if (this.deviceType != that.deviceType)
            return false;
        }

        boolean this_present_exInfo = true && this.exInfo != null;
        boolean that_present_exInfo = true && that.exInfo != null;
        if (this_present_exInfo || that_present_exInfo) {
        if (!(this_present_exInfo && that_present_exInfo))
            return false;
        // Delegates to ExtendedInfo's own isEqualTo; this is reached only when both sides are
        // non-null.
        if (!this.exInfo.isEqualTo(that.exInfo))
            return false;
        }

        boolean this_present_routes = true && this.isSetRoutes();
        boolean that_present_routes = true && that.isSetRoutes();
        if (this_present_routes || that_present_routes) {
        if (!(this_present_routes && that_present_routes))
            return false;
        // Map.equals ignores iteration order and relies on Route.equals for the values.
        if (!this.routes.equals(that.routes))
            return false;
        }

        boolean this_present_accountHint = true && this.accountHint != null;
        boolean that_present_accountHint = true && that.accountHint != null;
        if (this_present_accountHint || that_present_accountHint) {
        if (!(this_present_accountHint && that_present_accountHint))
            return false;
        if (!this.accountHint.equals(that.accountHint))
            return false;
        }

        boolean this_present_familyHint = true && this.familyHint != null;
        boolean that_present_familyHint = true && that.familyHint != null;
        if (this_present_familyHint || that_present_familyHint) {
        if (!(this_present_familyHint && that_present_familyHint))
            return false;
        if (!this.familyHint.equals(that.familyHint))
            return false;
        }

        boolean this_present_cdsId = true && this.cdsId != null;
        boolean that_present_cdsId = true && that.cdsId != null;
        if (this_present_cdsId || that_present_cdsId) {
        if (!(this_present_cdsId && that_present_cdsId))
            return false;
        if (!this.cdsId.equals(that.cdsId))
            return false;
        }

        // Presence comes from the flag, not the value: a new object and one after
        // setExtProtocolVersion(0) both hold 0 yet are unequal here.
        boolean this_present_extProtocolVersion = this.__isset_vector[__EXTPROTOCOLVERSION_ISSET_ID];
        boolean that_present_extProtocolVersion = that.__isset_vector[__EXTPROTOCOLVERSION_ISSET_ID];
        if (this_present_extProtocolVersion || that_present_extProtocolVersion) {
        if (!(this_present_extProtocolVersion && that_present_extProtocolVersion))
            return false;
        if (this.extProtocolVersion != that.extProtocolVersion)
            return false;
        }

        return true;
    }

    /**
     * Appends a presence flag before each value, using the same field order and presence rules as
     * deepEquals, so two objects with the same present fields and values feed the builder the same
     * sequence.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

            boolean present_friendlyName = true && (friendlyName != null);
            builder.append(present_friendlyName);
            if (present_friendlyName)
                    builder.append(friendlyName);

            boolean present_uuid = true && (uuid != null);
            builder.append(present_uuid);
            if (present_uuid)
                    builder.append(uuid);

            // Always true, matching deepEquals, so deviceType is hashed even when it was never
            // assigned.
            boolean present_deviceType = true;
            builder.append(present_deviceType);
            if (present_deviceType)
                    builder.append(deviceType);

            boolean present_exInfo = true && (exInfo != null);
            builder.append(present_exInfo);
            if (present_exInfo)
                    builder.append(exInfo);

            boolean present_routes = true && (isSetRoutes());
            builder.append(present_routes);
            if (present_routes)
                    builder.append(routes);

            boolean present_accountHint = true && (accountHint != null);
            builder.append(present_accountHint);
            if (present_accountHint)
                    builder.append(accountHint);

            boolean present_familyHint = true && (familyHint != null);
            builder.append(present_familyHint);
            if (present_familyHint)
                    builder.append(familyHint);

            boolean present_cdsId = true && (cdsId != null);
            builder.append(present_cdsId);
            if (present_cdsId)
                    builder.append(cdsId);

            // Driven by the flag, so an unassigned extProtocolVersion adds only false and never
            // its value.
            boolean present_extProtocolVersion = __isset_vector[__EXTPROTOCOLVERSION_ISSET_ID];
            builder.append(present_extProtocolVersion);
            if (present_extProtocolVersion)
                    builder.append(extProtocolVersion);

        return builder.toHashCode();
    }

    /**
     * Objects of different runtime classes are ordered by class name; a null argument throws
     * NullPointerException at getClass.
     */
    @Override
    public int compareTo(Object otherObj) {
      if (!getClass().equals(otherObj.getClass())) {
        return getClass().getName().compareTo(otherObj.getClass().getName());
      }

      Device2 typedOther = (Device2)otherObj;

      // Fields are compared in id order and the first difference decides; for each field, absent
      // sorts before present, and only then are the values compared.
      int lastComparison = 0;

      lastComparison = TBaseHelper.compareTo(this.friendlyName != null, typedOther.friendlyName != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.friendlyName != null) {
        lastComparison = TBaseHelper.compareTo(this.friendlyName, typedOther.friendlyName);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(this.uuid != null, typedOther.uuid != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.uuid != null) {
        lastComparison = TBaseHelper.compareTo(this.uuid, typedOther.uuid);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      // Presence here comes from the slot 0 flag: an object from the no-argument constructor sorts
      // before one after setDeviceType(0), although both hold 0.
      lastComparison = TBaseHelper.compareTo(__isset_vector[__DEVICETYPE_ISSET_ID], typedOther.__isset_vector[__DEVICETYPE_ISSET_ID]);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (__isset_vector[__DEVICETYPE_ISSET_ID]) {
        lastComparison = TBaseHelper.compareTo(this.deviceType, typedOther.deviceType);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(this.exInfo != null, typedOther.exInfo != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.exInfo != null) {
        // Reached only when this.exInfo is non-null, and the presence check above has already
        // returned unless the other side is non-null as well.
        lastComparison = this.exInfo.compareTo(typedOther.exInfo);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(isSetRoutes(), typedOther.isSetRoutes());
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (isSetRoutes()) {
        lastComparison = TBaseHelper.compareTo(this.routes, typedOther.routes);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(this.accountHint != null, typedOther.accountHint != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.accountHint != null) {
        lastComparison = TBaseHelper.compareTo(this.accountHint, typedOther.accountHint);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(this.familyHint != null, typedOther.familyHint != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.familyHint != null) {
        lastComparison = TBaseHelper.compareTo(this.familyHint, typedOther.familyHint);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(this.cdsId != null, typedOther.cdsId != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.cdsId != null) {
        lastComparison = TBaseHelper.compareTo(this.cdsId, typedOther.cdsId);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(__isset_vector[__EXTPROTOCOLVERSION_ISSET_ID], typedOther.__isset_vector[__EXTPROTOCOLVERSION_ISSET_ID]);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (__isset_vector[__EXTPROTOCOLVERSION_ISSET_ID]) {
        lastComparison = TBaseHelper.compareTo(this.extProtocolVersion, typedOther.extProtocolVersion);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      return 0;
    }

    
    /**
     * Reads fields until the STOP marker, in whatever order they arrive; existing values are not
     * cleared first, so any field missing from the stream keeps what this object already held.
     */
    public void read(TProtocol iprot) throws TException {
        TField __field;
        iprot.readStructBegin();
        while (true)
        {
            __field = iprot.readFieldBegin();
            if (__field.type == TType.STOP) {
                break;
            }
            // Unknown ids, and known ids carrying an unexpected wire type, are skipped whole with
            // TProtocolUtil.skip, which keeps the stream aligned for the next field.
            switch (__field.id)
            {
                case 1: // FRIENDLY_NAME
                    if (__field.type == TType.STRING) {
                        this.friendlyName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 2: // UUID
                    if (__field.type == TType.STRING) {
                        this.uuid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 3: // DEVICE_TYPE
                    if (__field.type == TType.I32) {
                        this.deviceType = iprot.readI32();
                        // The flag is set only after a successful read, so a skipped field 3
                        // leaves deviceType unflagged.
                        __isset_vector[__DEVICETYPE_ISSET_ID] = true;
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 4: // EX_INFO
                    if (__field.type == TType.STRUCT) {
                        // A new ExtendedInfo is created each time, replacing any earlier one
                        // rather than merging into it.
                        this.exInfo = new ExtendedInfo();
                        this.exInfo.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 5: // ROUTES
                    if (__field.type == TType.MAP) {
                        {
                            TMap map = iprot.readMapBegin();
                            // A negative count from the stream is rejected before any entry is
                            // read; a count of 0 still produces an empty non-null map, so
                            // isSetRoutes becomes true.
                            if (map.size < 0) {
                                throw new TException("Negative map size: " + map.size);
                            }
                            this.routes = new HashMap<String,Route>();
                            for (int i = 0; i < map.size; ++i)
                            {
                                String key = null;
                                Route value = null;
                                // Each entry is a string key followed by a Route struct, the same
                                // layout write emits; a key that repeats in the stream keeps the
                                // later Route.
                                key = iprot.readString();
                                value = new Route();
                                value.read(iprot);
                                this.routes.put(key, value);
                            }
                            iprot.readMapEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 6: // ACCOUNT_HINT
                    if (__field.type == TType.STRING) {
                        this.accountHint = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 7: // FAMILY_HINT
                    if (__field.type == TType.STRING) {
                        this.familyHint = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 8: // CDS_ID
                    if (__field.type == TType.STRING) {
                        this.cdsId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 9: // EXT_PROTOCOL_VERSION
                    if (__field.type == TType.I32) {
                        this.extProtocolVersion = iprot.readI32();
                        __isset_vector[__EXTPROTOCOLVERSION_ISSET_ID] = true;
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
            }
            // Runs after every field, whether read or skipped, so the protocol's field framing
            // stays balanced.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Runs after the whole struct is consumed, so any check sees the final set of fields.
        validate();
    }

    
    public void write(TProtocol oprot) throws TException {
        // Runs before anything is written, so a failing check leaves the output stream untouched.
        validate();

        oprot.writeStructBegin(new TStruct("Device"));
        // Null reference fields are left out entirely, so a reader sees them as absent rather than
        // empty.
        if (this.friendlyName != null) {
                oprot.writeFieldBegin(FRIENDLY_NAME_FIELD);
                oprot.writeString(this.friendlyName);
                oprot.writeFieldEnd();
        }
        if (this.uuid != null) {
                oprot.writeFieldBegin(UUID_FIELD);
                oprot.writeString(this.uuid);
                oprot.writeFieldEnd();
        }
        // Written unconditionally, so a device whose type was never set goes out as 0 and read on
        // the other side will flag it as set.
        oprot.writeFieldBegin(DEVICE_TYPE_FIELD);
        oprot.writeI32(this.deviceType);
        oprot.writeFieldEnd();
        if (this.exInfo != null) {
                oprot.writeFieldBegin(EX_INFO_FIELD);
                this.exInfo.write(oprot);
                oprot.writeFieldEnd();
        }
        if (this.routes != null) {
                oprot.writeFieldBegin(ROUTES_FIELD);
                {
                    // The header declares String keys, struct values and the current size; the
                    // loop must then emit exactly that many pairs, in HashMap iteration order,
                    // which is not fixed.
                    oprot.writeMapBegin(new TMap(TType.STRING, TType.STRUCT, this.routes.size()));
                    for (Map.Entry<String, Route> entry : this.routes.entrySet())
                    {
                        oprot.writeString(entry.getKey());
                        entry.getValue().write(oprot);
                    }
                    oprot.writeMapEnd();
                }
                oprot.writeFieldEnd();
        }
        if (this.accountHint != null) {
                oprot.writeFieldBegin(ACCOUNT_HINT_FIELD);
                oprot.writeString(this.accountHint);
                oprot.writeFieldEnd();
        }
        if (this.familyHint != null) {
                oprot.writeFieldBegin(FAMILY_HINT_FIELD);
                oprot.writeString(this.familyHint);
                oprot.writeFieldEnd();
        }
        if (this.cdsId != null) {
                oprot.writeFieldBegin(CDS_ID_FIELD);
                oprot.writeString(this.cdsId);
                oprot.writeFieldEnd();
        }
        // Field 9 goes out only when flagged, so a reader sees it as missing and its own flag
        // stays false.
        if (__isset_vector[__EXTPROTOCOLVERSION_ISSET_ID]) {
                oprot.writeFieldBegin(EXT_PROTOCOL_VERSION_FIELD);
                oprot.writeI32(this.extProtocolVersion);
                oprot.writeFieldEnd();
        }
        // The STOP marker ends the field list, which is the condition read's loop waits for.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // friendlyName, uuid and deviceType are always printed, with a null shown as the word
        // null; the later fields appear only when non-null or, for extProtocolVersion, when
        // flagged.
        StringBuffer buf=new StringBuffer("Device(");
        buf.append("friendlyName:");
                    if(this.friendlyName==null){
                        buf.append("null");
                    }else{
                        buf.append(this.friendlyName);
                    }
                    buf.append(", ");
        buf.append("uuid:");
                    if(this.uuid==null){
                        buf.append("null");
                    }else{
                        buf.append(this.uuid);
                    }
                    buf.append(", ");
        buf.append("deviceType:");
            buf.append(this.deviceType);
                if (this.exInfo != null) {
                    buf.append(", ");
        buf.append("exInfo:");
                    if(this.exInfo==null){
                        buf.append("null");
                    }else{
                        buf.append(this.exInfo);
                    }
                }
                if (isSetRoutes()) {
                    buf.append(", ");
        buf.append("routes:");
                    if(this.routes==null){
                        buf.append("null");
                    }else{
                        buf.append(this.routes);
                    }
                }
                if (this.accountHint != null) {
                    buf.append(", ");
        buf.append("accountHint:");
                    if(this.accountHint==null){
                        buf.append("null");
                    }else{
                        buf.append(this.accountHint);
                    }
                }
                if (this.familyHint != null) {
                    buf.append(", ");
        buf.append("familyHint:");
                    if(this.familyHint==null){
                        buf.append("null");
                    }else{
                        buf.append(this.familyHint);
                    }
                }
                if (this.cdsId != null) {
                    buf.append(", ");
        buf.append("cdsId:");
                    if(this.cdsId==null){
                        buf.append("null");
                    }else{
                        buf.append(this.cdsId);
                    }
                }
                if (__isset_vector[__EXTPROTOCOLVERSION_ISSET_ID]) {
                    buf.append(", ");
        buf.append("extProtocolVersion:");
            buf.append(this.extProtocolVersion);
                }
        buf.append(")");
        return buf.toString();
    }

    public void validate() throws TException {
    }

}
