/*
 * Pairs one Device2 with a list of ServiceDescription structs and carries them over a Thrift
 * protocol as fields 1 and 2. read and write hand each nested element to its own read or write,
 * and both fields count as absent when null. equals, hashCode and compareTo check presence first,
 * then defer to the nested device and to list comparison, in field order.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class DeviceServices implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    Serializable {
    /**
     * Null means absent: write then omits field 1, and deepEquals and compareTo treat it as
     * missing.
     */
    public Device2 device;
    /**
     * List order is kept on the wire and matters for equality; getServices returns this same list,
     * so changes made through it change this struct.
     */
    public List<ServiceDescription> services;

    public static final TField DEVICE_FIELD = new TField("device", TType.STRUCT, (short)1);
    public static final TField SERVICES_FIELD = new TField("services", TType.LIST, (short)2);

    public DeviceServices() {
    }

    /**
     * Stores both references as given; the list is not copied.
     */
    public DeviceServices(
            Device2 device,
            List<ServiceDescription> services)
    {
        this();
        this.device = device;
        this.services = services;
    }

    public Device2 getDevice() {
        return this.device;
    }

    public void setDevice(Device2 device) {
        this.device = device;
    }

    public List<ServiceDescription> getServices() {
        return this.services;
    }

    /**
     * Creates an ArrayList on first use and appends to it; duplicate elements are kept.
     */
    public void addToServices(ServiceDescription elem) {
        if (this.services == null) {
            this.services = new ArrayList<ServiceDescription>();
        }
        this.services.add(elem);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
                return false;
        // Any DeviceServices, including a subclass, goes to deepEquals; every other object, and
        // null, is unequal.
        if (that instanceof DeviceServices)
            return this.deepEquals((DeviceServices)that);
        return false;
    }

    public boolean deepEquals(DeviceServices that) {
        if (that == null)
                return false;

        boolean this_present_device = true && this.device != null;
        boolean that_present_device = true && that.device != null;
        if (this_present_device || that_present_device) {
        if (!(this_present_device && that_present_device))
            return false;
        // Calls Device2.deepEquals directly, which for a non-null device gives the same answer as
        // Device2.equals.
        if (!this.device.deepEquals(that.device))
            return false;
        }

        boolean this_present_services = true && this.services != null;
        boolean that_present_services = true && that.services != null;
        if (this_present_services || that_present_services) {
        if (!(this_present_services && that_present_services))
            return false;
        // List equality is order-sensitive and relies on ServiceDescription.equals for each
        // element.
        if (!this.services.equals(that.services))
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A presence flag and then the value for each field, in the same order and with the same
        // presence rules as deepEquals.
        HashCodeBuilder builder = new HashCodeBuilder();

            boolean present_device = true && (device != null);
            builder.append(present_device);
            if (present_device)
                    builder.append(device);

            boolean present_services = true && (services != null);
            builder.append(present_services);
            if (present_services)
                    builder.append(services);

        return builder.toHashCode();
    }

    @Override
    public int compareTo(Object otherObj) {
      // Objects of different runtime classes are ordered by class name; a null argument throws
      // NullPointerException at getClass.
      if (!getClass().equals(otherObj.getClass())) {
        return getClass().getName().compareTo(otherObj.getClass().getName());
      }

      DeviceServices typedOther = (DeviceServices)otherObj;

      int lastComparison = 0;

      lastComparison = TBaseHelper.compareTo(this.device != null, typedOther.device != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.device != null) {
        // Reached only when both devices are non-null, since the presence check above has already
        // returned otherwise.
        lastComparison = this.device.compareTo(typedOther.device);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      lastComparison = TBaseHelper.compareTo(this.services != null, typedOther.services != null);
      if (lastComparison != 0) {
        return lastComparison;
      }
      if (this.services != null) {
        lastComparison = TBaseHelper.compareTo(this.services, typedOther.services);
        if (lastComparison != 0) {
          return lastComparison;
        }
      }
      return 0;
    }

    
    /**
     * Fills only the fields present in the stream; a missing field keeps its current value.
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
            switch (__field.id)
            {
                case 1: // DEVICE
                    if (__field.type == TType.STRUCT) {
                        // The nested device is parsed by Device2.read, which consumes input up to
                        // its own STOP marker before this loop continues.
                        this.device = new Device2();
                        this.device.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                case 2: // SERVICES
                    if (__field.type == TType.LIST) {
                        {
                            TList list = iprot.readListBegin();
                            // A negative count is rejected before any element is read; a count of
                            // 0 leaves an empty, non-null list.
                            if (list.size < 0) {
                                throw new TException("Negative list size: " + list.size);
                            }
                            // Replaces any existing list rather than appending to it.
                            this.services = new ArrayList<ServiceDescription>();
                            for (int i = 0; i < list.size; ++i)
                            {
                                ServiceDescription service = null;
                                    service = new ServiceDescription();
                                    service.read(iprot);
                                this.services.add(service);
                            }
                            iprot.readListEnd();
                        }
                    } else {
                        TProtocolUtil.skip(iprot, __field.type);
                    }
                    break;
                default:
                    // Unknown ids are skipped whole, so extra fields from a peer do not break
                    // parsing.
                    TProtocolUtil.skip(iprot, __field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        validate();
    }

    
    public void write(TProtocol oprot) throws TException {
        // Runs before anything is written, so a failing check leaves the output stream untouched.
        validate();

        oprot.writeStructBegin(new TStruct("DeviceServices"));
        if (this.device != null) {
                oprot.writeFieldBegin(DEVICE_FIELD);
                this.device.write(oprot);
                oprot.writeFieldEnd();
        }
        if (this.services != null) {
                oprot.writeFieldBegin(SERVICES_FIELD);
                {
                    // The header declares struct elements and the list size; the loop then writes
                    // every element in list order.
                    oprot.writeListBegin(new TList(TType.STRUCT, this.services.size()));
                    for (ServiceDescription service : this.services)
                    {
                        service.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Both fields are always printed; a non-null device prints through Device2.toString.
        StringBuffer buf=new StringBuffer("DeviceServices(");
        buf.append("device:");
                    if(this.device==null){
                        buf.append("null");
                    }else{
                        buf.append(this.device);
                    }
                    buf.append(", ");
        buf.append("services:");
                    if(this.services==null){
                        buf.append("null");
                    }else{
                        buf.append(this.services);
                    }
        buf.append(")");
        return buf.toString();
    }

    public void validate() throws TException {
    }

}
