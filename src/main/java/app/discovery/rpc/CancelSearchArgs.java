/*
 * Carries the list of explorer id strings passed to cancelSearch and moves it to and from a Thrift
 * protocol. read walks fields until STOP, fills explorerIds from field 1 when it arrives as a
 * list, and skips anything else. write emits field 1 only when the list is non-null, then the stop
 * marker. Both methods go through explorerIdsField, so its id and type must change together with
 * read.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the cancelSearch call.
 */
public final class CancelSearchArgs  implements Serializable {
public List<String> explorerIds;

public CancelSearchArgs() {
}


public CancelSearchArgs(final List<String> explorerIds) {
this();
this.explorerIds = explorerIds;
}


/**
 * Id 1 and type LIST here must match the case label and type test in read, or a struct written by
 * this class is skipped when read back.
 */
public static final TField explorerIdsField = new TField("explorerIds", TType.LIST, (short) 1);

public void read(TProtocol iprot)
        throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
        field = iprot.readFieldBegin();
        if (field.type == TType.STOP) {
            break;
        }
        switch (field.id) {
            case 1: // explorerIds
                if (field.type == TType.LIST) {
                    final TList list = iprot.readListBegin();
                    // Replaces any earlier list, sized by the count on the wire; a count of 0
                    // gives an empty list, not null.
                    this.explorerIds = new ArrayList<String>(list.size);
                    for (int i = 0; i < list.size; ++i) {
                        final String explorerId;
                        explorerId = iprot.readString();
                        this.explorerIds.add(explorerId);
                    }
                    iprot.readListEnd();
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
    oprot.writeStructBegin(new TStruct("cancelSearch_args"));

    // A null list writes no field at all, so a reader leaves its own explorerIds as it was; an
    // empty list still writes a header with size 0.
    if (this.explorerIds != null) {
        oprot.writeFieldBegin(explorerIdsField);
        oprot.writeListBegin(new TList(TType.STRING, this.explorerIds.size()));
        for (final String explorerId : this.explorerIds)
        {
            oprot.writeString(explorerId);
        }
        oprot.writeListEnd();
        oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
}

}
