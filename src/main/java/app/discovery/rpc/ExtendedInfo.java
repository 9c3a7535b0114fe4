/*
 * Holds eight optional strings and one nested Dictionary as a Thrift struct, and converts it to
 * and from a Thrift protocol by hand. read walks incoming fields until the stop marker, matches
 * each by ID, skips anything unexpected, and then calls validate. write calls validate and emits
 * only the non-null fields. equals, compareTo and the copy constructor cover all nine fields,
 * while hashCode and toString leave out cpuArchitecture and productId.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class ExtendedInfo implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    Serializable {
    /**
     * Every field may be null, and null means absent. write omits a null field, isEqualTo treats
     * two nulls as equal, and compareTo orders by presence before looking at a value.
     */
    public String deviceClassMajor;
    public String deviceClassMinor;
    public String manufacturer;
    public String model;
    public String osMajor;
    public String osMinor;
    // WPDeviceUtil compares these two; the struct as given had no fields for them
    public String cpuArchitecture;
    public String productId;
    /**
     * The nested struct travels as field 7. Equality goes through its equalsStruct and ordering
     * through its compareTo.
     */
    public Dictionary capabilities;

    /**
     * Each descriptor gives a field its wire name, type and ID. read matches incoming fields by ID
     * alone, so the names here, such as OSMajor with a capital O, play no part in decoding.
     */
    public static final TField DEVICE_CLASS_MAJOR_FIELD_DESC = new TField("deviceClassMajor", TType.STRING, (short)1);
    public static final TField DEVICE_CLASS_MINOR_FIELD_DESC = new TField("deviceClassMinor", TType.STRING, (short)2);
    public static final TField MANUFACTURER_FIELD_DESC = new TField("manufacturer", TType.STRING, (short)3);
    public static final TField MODEL_FIELD_DESC = new TField("model", TType.STRING, (short)4);
    public static final TField OS_MAJOR_FIELD_DESC = new TField("OSMajor", TType.STRING, (short)5);
    public static final TField OS_MINOR_FIELD_DESC = new TField("OSMinor", TType.STRING, (short)6);
    /**
     * Capabilities has ID 7, between osMinor and cpuArchitecture. That is where compareTo checks
     * it, but write emits it after field 9.
     */
    public static final TField CAPABILITIES_FIELD_DESC = new TField("capabilities", TType.STRUCT, (short)7);
    public static final TField CPU_ARCHITECTURE_FIELD_DESC = new TField("cpuArchitecture", TType.STRING, (short)8);
    public static final TField PRODUCT_ID_FIELD_DESC = new TField("productId", TType.STRING, (short)9);

    /**
     * Passing a null other throws NullPointerException on the first field access. Strings are
     * shared because they are immutable. Capabilities is rebuilt through Dictionary's own
     * constructor, so the copy does not hold the same Dictionary object as other.
     */
    public ExtendedInfo(ExtendedInfo other) {
        if (other.deviceClassMajor != null) {
            this.deviceClassMajor = other.deviceClassMajor;
        }
        if (other.deviceClassMinor != null) {
            this.deviceClassMinor = other.deviceClassMinor;
        }
        if (other.manufacturer != null) {
            this.manufacturer = other.manufacturer;
        }
        if (other.model != null) {
            this.model = other.model;
        }
        if (other.osMajor != null) {
            this.osMajor = other.osMajor;
        }
        if (other.osMinor != null) {
            this.osMinor = other.osMinor;
        }
        if (other.cpuArchitecture != null) {
            this.cpuArchitecture = other.cpuArchitecture;
        }
        if (other.productId != null) {
            this.productId = other.productId;
        }
        if (other.capabilities != null) {
            this.capabilities = new Dictionary(other.capabilities);
        }
    }

    /**
     * Delegates to the copy constructor, so a change to the copy's capabilities reference does not
     * affect this object.
     */
    public ExtendedInfo deepCopy() {
        return new ExtendedInfo(this);
    }

    public ExtendedInfo() {
    }

    /**
     * cpuArchitecture, productId and capabilities stay null here. write therefore omits fields 7,
     * 8 and 9 until a setter fills them.
     */
    public ExtendedInfo(String deviceClassMajor, String deviceClassMinor, String manufacturer, String model, String osMajor, String osMinor) {
        this();
        this.deviceClassMajor = deviceClassMajor;
        this.deviceClassMinor = deviceClassMinor;
        this.manufacturer = manufacturer;
        this.model = model;
        this.osMajor = osMajor;
        this.osMinor = osMinor;
    }

    public String getDeviceClassMajor() {
        return deviceClassMajor;
    }

    public void setDeviceClassMajor(String deviceClassMajor) {
        this.deviceClassMajor = deviceClassMajor;
    }

    public String getDeviceClassMinor() {
        return deviceClassMinor;
    }

    public void setDeviceClassMinor(String deviceClassMinor) {
        this.deviceClassMinor = deviceClassMinor;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Passing false clears the field. Passing true does nothing, because a field counts as set
     * only by holding a non-null value.
     */
    public void setManufacturerIsSet(boolean value) {
        if (!value) {
            this.manufacturer = null;
        }
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModelIsSet(boolean value) {
        if (!value) {
            this.model = null;
        }
    }

    public String getOSMajor() {
        return osMajor;
    }

    public void setOSMajor(String osMajor) {
        this.osMajor = osMajor;
    }

    public String getOSMinor() {
        return osMinor;
    }

    public String getCpuArchitecture() {
        return cpuArchitecture;
    }

    public void setCpuArchitecture(String cpuArchitecture) {
        this.cpuArchitecture = cpuArchitecture;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOSMinor(String osMinor) {
        this.osMinor = osMinor;
    }

    public Dictionary getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Dictionary capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * As with the other IsSet setters, only false has an effect: it drops the nested struct so
     * write omits field 7.
     */
    public void setCapabilitiesIsSet(boolean value) {
        if (!value) {
            this.capabilities = null;
        }
    }

    /**
     * Any ExtendedInfo, including a subclass instance, is compared field by field through
     * isEqualTo. Every other type, and null, gives false.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) return false;
        if (that instanceof ExtendedInfo) {
            return this.isEqualTo((ExtendedInfo)that);
        }
        return false;
    }

    /**
     * For each field, both sides must be null or both non-null and equal. For example,
     * manufacturer null against manufacturer "" returns false, because presence differs before the
     * values are ever compared.
     */
    public boolean isEqualTo(ExtendedInfo that) {
        if (that == null) return false;

        boolean this_present_deviceClassMajor = this.deviceClassMajor != null;
        boolean that_present_deviceClassMajor = that.deviceClassMajor != null;
        if (this_present_deviceClassMajor || that_present_deviceClassMajor) {
            if (!(this_present_deviceClassMajor && that_present_deviceClassMajor))
                return false;
            if (!this.deviceClassMajor.equals(that.deviceClassMajor))
                return false;
        }

        boolean this_present_deviceClassMinor = this.deviceClassMinor != null;
        boolean that_present_deviceClassMinor = that.deviceClassMinor != null;
        if (this_present_deviceClassMinor || that_present_deviceClassMinor) {
            if (!(this_present_deviceClassMinor && that_present_deviceClassMinor))
                return false;
            if (!this.deviceClassMinor.equals(that.deviceClassMinor))
                return false;
        }

        boolean this_present_manufacturer = this.manufacturer != null;
        boolean that_present_manufacturer = that.manufacturer != null;
        if (this_present_manufacturer || that_present_manufacturer) {
            if (!(this_present_manufacturer && that_present_manufacturer))
                return false;
            if (!this.manufacturer.equals(that.manufacturer))
                return false;
        }

        boolean this_present_model = this.model != null;
        boolean that_present_model = that.model != null;
        if (this_present_model || that_present_model) {
            if (!(this_present_model && that_present_model))
                return false;
            if (!this.model.equals(that.model))
                return false;
        }

        boolean this_present_osMajor = this.osMajor != null;
        boolean that_present_osMajor = that.osMajor != null;
        if (this_present_osMajor || that_present_osMajor) {
            if (!(this_present_osMajor && that_present_osMajor))
                return false;
            if (!this.osMajor.equals(that.osMajor))
                return false;
        }

        boolean this_present_osMinor = this.osMinor != null;
        boolean that_present_osMinor = that.osMinor != null;
        if (this_present_osMinor || that_present_osMinor) {
            if (!(this_present_osMinor && that_present_osMinor))
                return false;
            if (!this.osMinor.equals(that.osMinor))
                return false;
        }

        boolean this_present_cpuArchitecture = this.cpuArchitecture != null;
        boolean that_present_cpuArchitecture = that.cpuArchitecture != null;
        if (this_present_cpuArchitecture || that_present_cpuArchitecture) {
            if (!(this_present_cpuArchitecture && that_present_cpuArchitecture))
                return false;
            if (!this.cpuArchitecture.equals(that.cpuArchitecture))
                return false;
        }

        boolean this_present_productId = this.productId != null;
        boolean that_present_productId = that.productId != null;
        if (this_present_productId || that_present_productId) {
            if (!(this_present_productId && that_present_productId))
                return false;
            if (!this.productId.equals(that.productId))
                return false;
        }

        boolean this_present_capabilities = this.capabilities != null;
        boolean that_present_capabilities = that.capabilities != null;
        if (this_present_capabilities || that_present_capabilities) {
            if (!(this_present_capabilities && that_present_capabilities))
                return false;
            // Capabilities is compared with Dictionary.equalsStruct rather than equals, so struct
            // content decides the result.
            if (!this.capabilities.equalsStruct(that.capabilities))
                return false;
        }

        return true;
    }

    /**
     * Each field adds a presence flag and then, if present, its value, so an absent field and a
     * present one hash differently. cpuArchitecture and productId are not appended, so objects
     * differing only in those two get the same hash, which the hashCode contract permits.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        boolean present_deviceClassMajor = deviceClassMajor != null;
        builder.append(present_deviceClassMajor);
        if (present_deviceClassMajor)
            builder.append(deviceClassMajor);

        boolean present_deviceClassMinor = deviceClassMinor != null;
        builder.append(present_deviceClassMinor);
        if (present_deviceClassMinor)
            builder.append(deviceClassMinor);

        boolean present_manufacturer = manufacturer != null;
        builder.append(present_manufacturer);
        if (present_manufacturer)
            builder.append(manufacturer);

        boolean present_model = model != null;
        builder.append(present_model);
        if (present_model)
            builder.append(model);

        boolean present_osMajor = osMajor != null;
        builder.append(present_osMajor);
        if (present_osMajor)
            builder.append(osMajor);

        boolean present_osMinor = osMinor != null;
        builder.append(present_osMinor);
        if (present_osMinor)
            builder.append(osMinor);

        boolean present_capabilities = capabilities != null;
        builder.append(present_capabilities);
        if (present_capabilities)
            builder.append(capabilities);

        return builder.toHashCode();
    }

    /**
     * Objects of another class are ordered by class name, and a null other throws
     * NullPointerException. Fields are checked in ID order 1 through 9. For each field, presence
     * is compared first and then the value, and the first difference decides the result.
     */
    @Override
    public int compareTo(Object other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        ExtendedInfo typedOther = (ExtendedInfo)other;

        // A field present on one side only decides the order here, before any value is read. This
        // is also why the value comparison below only needs to check this side for null.
        lastComparison = TBaseHelper.compareTo(this.deviceClassMajor != null, typedOther.deviceClassMajor != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.deviceClassMajor != null) {
            lastComparison = TBaseHelper.compareTo(this.deviceClassMajor, typedOther.deviceClassMajor);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.deviceClassMinor != null, typedOther.deviceClassMinor != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.deviceClassMinor != null) {
            lastComparison = TBaseHelper.compareTo(this.deviceClassMinor, typedOther.deviceClassMinor);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.manufacturer != null, typedOther.manufacturer != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.manufacturer != null) {
            lastComparison = TBaseHelper.compareTo(this.manufacturer, typedOther.manufacturer);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.model != null, typedOther.model != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.model != null) {
            lastComparison = TBaseHelper.compareTo(this.model, typedOther.model);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.osMajor != null, typedOther.osMajor != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.osMajor != null) {
            lastComparison = TBaseHelper.compareTo(this.osMajor, typedOther.osMajor);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.osMinor != null, typedOther.osMinor != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.osMinor != null) {
            lastComparison = TBaseHelper.compareTo(this.osMinor, typedOther.osMinor);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.capabilities != null, typedOther.capabilities != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.capabilities != null) {
            // Ordering of the nested struct is left to Dictionary.compareTo. It is reached only
            // when both sides hold a Dictionary.
            lastComparison = this.capabilities.compareTo(typedOther.capabilities);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.cpuArchitecture != null, typedOther.cpuArchitecture != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.cpuArchitecture != null) {
            lastComparison = TBaseHelper.compareTo(this.cpuArchitecture, typedOther.cpuArchitecture);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.productId != null, typedOther.productId != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.productId != null) {
            lastComparison = TBaseHelper.compareTo(this.productId, typedOther.productId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    
    /**
     * Fields that do not appear in the stream keep whatever value this object already held,
     * because nothing is reset first. Reading into a fresh instance from the no-argument
     * constructor therefore leaves them null.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            // The stop marker written by write's writeFieldStop ends the loop. Without it, reading
            // would run on into whatever follows in the stream.
            if (field.type == TType.STOP) { 
              break;
            }
            switch (field.id)
            {
                case 1: // DEVICE_CLASS_MAJOR
                    // A known ID arriving with a different type is skipped rather than read, so
                    // the field keeps its earlier value instead of failing the whole read.
                    if (field.type == TType.STRING) {
                        this.deviceClassMajor = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // DEVICE_CLASS_MINOR
                    if (field.type == TType.STRING) {
                        this.deviceClassMinor = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3: // MANUFACTURER
                    if (field.type == TType.STRING) {
                        this.manufacturer = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4: // MODEL
                    if (field.type == TType.STRING) {
                        this.model = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5: // OS_MAJOR
                    if (field.type == TType.STRING) {
                        this.osMajor = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6: // OS_MINOR
                    if (field.type == TType.STRING) {
                        this.osMinor = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 8: // CPU_ARCHITECTURE
                    if (field.type == TType.STRING) {
                        this.cpuArchitecture = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 9: // PRODUCT_ID
                    if (field.type == TType.STRING) {
                        this.productId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7: // CAPABILITIES
                    if (field.type == TType.STRUCT) {
                        // A new Dictionary is built for every occurrence of field 7 and replaces
                        // any earlier one. Its own read consumes the nested struct up to its stop
                        // marker.
                        this.capabilities = new Dictionary();
                        this.capabilities.read(iprot);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Unknown IDs are skipped by type, so a sender that writes extra fields can still
                // be read.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // readFieldEnd follows each field, whether it was read or skipped, keeping the
            // protocol's field framing in step.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // validate runs only after the whole struct, including readStructEnd, has been consumed.
        // Since it is empty, any mix of missing fields is accepted.
        validate();
    }

    
    public void write(TProtocol oprot) throws TException {
        // Validation runs before anything is written, so a failing validate would leave the
        // protocol untouched.
        validate();

        oprot.writeStructBegin(new TStruct("ExtendedInfo"));
        if (this.deviceClassMajor != null) {
            oprot.writeFieldBegin(DEVICE_CLASS_MAJOR_FIELD_DESC);
            oprot.writeString(this.deviceClassMajor);
            oprot.writeFieldEnd();
        }
        if (this.deviceClassMinor != null) {
            oprot.writeFieldBegin(DEVICE_CLASS_MINOR_FIELD_DESC);
            oprot.writeString(this.deviceClassMinor);
            oprot.writeFieldEnd();
        }
        if (this.manufacturer != null) {
            oprot.writeFieldBegin(MANUFACTURER_FIELD_DESC);
            oprot.writeString(this.manufacturer);
            oprot.writeFieldEnd();
        }
        if (this.model != null) {
            oprot.writeFieldBegin(MODEL_FIELD_DESC);
            oprot.writeString(this.model);
            oprot.writeFieldEnd();
        }
        if (this.osMajor != null) {
            oprot.writeFieldBegin(OS_MAJOR_FIELD_DESC);
            oprot.writeString(this.osMajor);
            oprot.writeFieldEnd();
        }
        if (this.osMinor != null) {
            oprot.writeFieldBegin(OS_MINOR_FIELD_DESC);
            oprot.writeString(this.osMinor);
            oprot.writeFieldEnd();
        }
        // Fields 8 and 9 are written before field 7. This order is harmless, because read matches
        // by ID regardless of position.
        if (this.cpuArchitecture != null) {
            oprot.writeFieldBegin(CPU_ARCHITECTURE_FIELD_DESC);
            oprot.writeString(this.cpuArchitecture);
            oprot.writeFieldEnd();
        }
        if (this.productId != null) {
            oprot.writeFieldBegin(PRODUCT_ID_FIELD_DESC);
            oprot.writeString(this.productId);
            oprot.writeFieldEnd();
        }
        if (this.capabilities != null) {
            if (this.capabilities != null) {
                oprot.writeFieldBegin(CAPABILITIES_FIELD_DESC);
                this.capabilities.write(oprot);
                oprot.writeFieldEnd();
            }
        }
        // The stop marker is written even when every field is null, so an empty struct still ends
        // correctly for read's loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * The six string fields from deviceClassMajor to OSMinor are printed even when null, and
     * capabilities only when present. cpuArchitecture and productId are not printed. With every
     * field null the result is ExtendedInfo(deviceClassMajor:null, deviceClassMinor:null,
     * manufacturer:null, model:null, OSMajor:null, OSMinor:null).
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("ExtendedInfo(");
        boolean first = true;

        sb.append("deviceClassMajor:");
        if (this.deviceClassMajor == null) {
            sb.append("null");
        } else {
            sb.append(this.deviceClassMajor);
        }
        // first is false from here on, so each later field is preceded by a comma and space.
        first = false;
        if (!first) sb.append(", ");
        sb.append("deviceClassMinor:");
        if (this.deviceClassMinor == null) {
            sb.append("null");
        } else {
            sb.append(this.deviceClassMinor);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("manufacturer:");
        if (this.manufacturer == null) {
            sb.append("null");
        } else {
            sb.append(this.manufacturer);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("model:");
        if (this.model == null) {
            sb.append("null");
        } else {
            sb.append(this.model);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("OSMajor:");
        if (this.osMajor == null) {
            sb.append("null");
        } else {
            sb.append(this.osMajor);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("OSMinor:");
        if (this.osMinor == null) {
            sb.append("null");
        } else {
            sb.append(this.osMinor);
        }
        first = false;
        if (this.capabilities != null) {
            if (!first) sb.append(", ");
            sb.append("capabilities:");
            if (this.capabilities == null) {
                sb.append("null");
            } else {
                sb.append(this.capabilities);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * No checks are made, so read and write accept any combination of null fields.
     */
    public void validate() throws TException {
    }

}
