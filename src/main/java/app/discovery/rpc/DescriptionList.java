/*
 * Holds a list of service descriptions as a Thrift struct with one list field, and gives it value
 * semantics. equals, hashCode and compareTo all treat a null list as different from any set list,
 * including an empty one, and compare contents only when both sides are set. read rebuilds the
 * list from the wire and calls validate after the STOP marker. write calls validate before
 * emitting anything.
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

public class DescriptionList
  implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    Serializable
{
  /**
   * Field id 1, Thrift type 15 (list). write declares the elements as type 12 (struct).
   */
  public static final TField SERVICES_FIELD = new TField("services", (byte) 15, (short) 1);
  public List<ServiceDescription> services;

  public DescriptionList()
  {
  }

  public boolean equalsStruct(DescriptionList that)
  {
    if (that == null) {
      return false;
    }
    // Presence is compared first. A null list and an empty list are unequal, while two null lists
    // are equal.
    boolean this_present_services = this.services != null;
    boolean that_present_services = that.services != null;
    if ((this_present_services) || (that_present_services)) {
      if (!(this_present_services && that_present_services)) {
        return false;
      }
      // Both lists are set here. List.equals compares element by element in order, so the same
      // descriptions in a different order are unequal.
      if (!this.services.equals(that.services)) {
        return false;
      }
    }

    return true;
  }

  public List<ServiceDescription> getServices() {
    return this.services;
  }

  @Override
  public int compareTo(Object other)
  {
    // Objects of another class are ordered by class name, so the comparison gives a consistent
    // answer instead of failing on the cast below.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    DescriptionList typedOther = (DescriptionList)other;

    // Booleans order false before true, so a null list sorts before a set one. For example, this
    // null and other set gives a negative result.
    lastComparison = TBaseHelper.compareTo(this.services != null, typedOther.services != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    
    // Reaching this line means both lists are null or both are set, so checking this side alone is
    // enough.
    if (this.services != null) {
      lastComparison = TBaseHelper.compareTo(this.services, typedOther.services);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof DescriptionList) {
      return equalsStruct((DescriptionList)that);
    }
    return false;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_services = this.services != null;
    // Presence is hashed before the contents so that hashCode agrees with equals, which separates
    // a null list from an empty one.
    builder.append(present_services);
    if (present_services) {
      builder.append(this.services);
    }
    return builder.toHashCode();
  }

  
  public void read(TProtocol prot) throws TException {
    prot.readStructBegin();
    while (true) {
      TField field = prot.readFieldBegin();
      // a field of type 0 (STOP) ends the struct
      if (field.type == 0) {
        prot.readStructEnd();
        // validate runs only after the closing STOP and readStructEnd, so the whole struct has
        // been consumed before any check can throw.
        validate();
        return;
      }
      switch (field.id)
      {
      case 1:
        // Only a list-typed field 1 is parsed. Any other type is skipped, which leaves services as
        // it was.
        if (field.type == 15) {
          TList list = prot.readListBegin();
          // Capacity comes from the size declared on the wire. Each element is read as a nested
          // ServiceDescription struct, and the new list replaces any earlier one.
          this.services = new ArrayList<>(list.size);
          for (int i = 0; i < list.size; ++i) {
            ServiceDescription _elem0 = new ServiceDescription();
            _elem0.read(prot);
            this.services.add(_elem0);
          }
          prot.readListEnd();
        } else {
          TProtocolUtil.skip(prot, field.type);
        }
        break;
      default:
        TProtocolUtil.skip(prot, field.type);
        break;
      }
      
      prot.readFieldEnd();
    }
  }

  @Override
  public String toString()
  {
    // Output looks like DescriptionList(services:null) or DescriptionList(services:[...]), with
    // each element rendered by its own toString.
    StringBuffer result = new StringBuffer("DescriptionList");
    result.append("(");
    result.append("services:");
    if (this.services == null) {
      result.append("null");
    } else {
      result.append(this.services);
    }
    result.append(")");
    return result.toString();
  }

  public void validate() throws TException
  {
  }

  
  public void write(TProtocol prot) throws TException {
    // Validation happens before any bytes are written, so an object that fails it emits no partial
    // struct.
    validate();
    TStruct struct = new TStruct("DescriptionList");
    prot.writeStructBegin(struct);
    if (this.services != null) {
      prot.writeFieldBegin(SERVICES_FIELD);
      // The list header declares element type 12 and the current size, and the loop must then
      // write exactly that many elements.
      prot.writeListBegin(new TList((byte) 12, this.services.size()));
      for (ServiceDescription description : this.services) {
        description.write(prot);
      }
      prot.writeListEnd();
      prot.writeFieldEnd();
    }
    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  /**
   * The caller's list reference is stored as given, so later changes to that list show up in this
   * object.
   */
  public DescriptionList(List<ServiceDescription> services) {
    this();
    this.services = services;
  }
}
