/*
 * Carries the single string argument of a getDataExporterFor call as a Thrift struct with field ID
 * 1. read takes the value from the stream and skips anything else, while write emits it only when
 * non-null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDataExporterForArgs implements Serializable {
    public String dataProvider;

    public static final TField DATA_PROVIDER_FIELD_DESC = new TField("dataProvider", TType.STRING, (short)1);

    public GetDataExporterForArgs() {
    }

    public GetDataExporterForArgs(String dataProvider) {
        this();
        this.dataProvider = dataProvider;
    }

    /**
     * Any field other than a STRING with ID 1 is skipped by type. If field 1 never arrives,
     * dataProvider keeps its earlier value, which is null on a new instance.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { 
              break;
            }
            switch (field.id)
            {
                case 1: // DATA_PROVIDER
                    if (field.type == TType.STRING) {
                        this.dataProvider = iprot.readString();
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

        oprot.writeStructBegin(new TStruct("getDataExporterFor_args"));

        // A null dataProvider is omitted rather than written as an empty string, so the reader
        // sees only the stop marker and leaves the field null.
        if (this.dataProvider != null) {
            oprot.writeFieldBegin(DATA_PROVIDER_FIELD_DESC);
            oprot.writeString(this.dataProvider);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
