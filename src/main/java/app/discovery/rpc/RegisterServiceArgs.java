/*
 * The argument struct for registerService: a ServiceDescription as field 1 and a list of transport
 * name strings as field 2. read dispatches on field id and creates a fresh description or list
 * when the matching id arrives with the expected type; everything else is skipped. write emits
 * each non-null field in id order and ends with a stop marker. The two-argument constructor stores
 * the caller's list itself, so later changes to that list show up in what is written.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class RegisterServiceArgs implements Serializable {

  public ServiceDescription description;
  public List<String> internalTransportsSupported;
  public static final TField descriptionField =
    new TField("description", TType.STRUCT, (short)1);
  public static final TField internalTransportsSupportedField =
    new TField("internalTransportsSupported", TType.LIST, (short)2);

  public RegisterServiceArgs() { }

  public RegisterServiceArgs(
    ServiceDescription description,
    List<String> internalTransportsSupported)
  {
    this();
    this.description = description;
    this.internalTransportsSupported = internalTransportsSupported;
  }

  public void read(TProtocol _iprot) throws TException {
    _iprot.readStructBegin();
    while (true) {
      TField field = _iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
        case 1:
        // A field 1 with the wrong type is skipped, leaving description unchanged.
        if (field.type == TType.STRUCT) {
          description = new ServiceDescription();
          description.read(_iprot);
        } else {
          TProtocolUtil.skip(_iprot, field.type);
        }
        break;
        case 2:
        if (field.type == TType.LIST) {
          {
            TList _list2 = _iprot.readListBegin();
            // A new list replaces any earlier one. For a header of size 3, three strings are read
            // in order.
            internalTransportsSupported = 
	            new ArrayList<String>(_list2.size);
            for (int _i3 = 0; _i3 < _list2.size; ++_i3) {
              String _elem1;
              _elem1 = _iprot.readString();
              internalTransportsSupported.add(_elem1);
            }
            _iprot.readListEnd();
          }
        } else {
          TProtocolUtil.skip(_iprot, field.type);
        }
        break;
        default:
        TProtocolUtil.skip(_iprot, field.type);
      }
      _iprot.readFieldEnd();
    }
    _iprot.readStructEnd();
  }

  public void write(TProtocol _oprot) throws TException {
    TStruct struct = new TStruct("registerService_args");
    _oprot.writeStructBegin(struct);
    if (this.description != null) {
      _oprot.writeFieldBegin(descriptionField);
      description.write(_oprot);
      _oprot.writeFieldEnd();
    }
    if (this.internalTransportsSupported != null) {
      _oprot.writeFieldBegin(internalTransportsSupportedField);
      {
        // The STRING element type pairs with readString on the reading side. The size is taken
        // before iterating, so the header count equals the number of strings written.
        _oprot.writeListBegin(new TList(TType.STRING, this.internalTransportsSupported.size()));
        Iterator _iter4 = this.internalTransportsSupported.iterator();
        while (_iter4.hasNext()) {
          String _iter5 = (String)_iter4.next();
          _oprot.writeString(_iter5);
        }
        _oprot.writeListEnd();
      }
      _oprot.writeFieldEnd();
    }
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }


}
