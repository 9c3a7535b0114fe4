package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Thrift callback service for filtered discovery: the endpoint discovery service pushes the services that match a listener's filter, and says when a refresh is complete.
 */
public class DiscoveryRpc {
    public interface Iface {
        void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> services) throws TException;

        void refreshComplete(Map<String, String> filter) throws TException;
    }

    /** Calls are oneway: the message goes out and no reply is read. */
    public static class Client implements TServiceClient, Iface {
        public int sequenceId;
        public TProtocol inputProtocol;
        public TProtocol outputProtocol;

        public Client(TProtocol in, TProtocol out) {
            this.inputProtocol = in;
            this.outputProtocol = out;
        }

        @Override
        public TProtocol getInputProtocol() {
            return this.inputProtocol;
        }

        @Override
        public TProtocol getOutputProtocol() {
            return this.outputProtocol;
        }

        @Override
        public void servicesUpdate(Map<String, String> filter, List<ServiceEndpointData> services) throws TException {
            this.outputProtocol.writeMessageBegin(new TMessage("servicesUpdate", TMessageType.CALL, ++this.sequenceId));
            new ServicesUpdateArgs(filter, services).write(this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.getTransport().flush();
        }

        @Override
        public void refreshComplete(Map<String, String> filter) throws TException {
            this.outputProtocol.writeMessageBegin(new TMessage("refreshComplete", TMessageType.CALL, ++this.sequenceId));
            new RefreshCompleteArgs(filter).write(this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.getTransport().flush();
        }

        public static class Factory implements TServiceClientFactory<Client> {
            @Override
            public Client getClient(TProtocol protocol) {
                return new Client(protocol, protocol);
            }

            @Override
            public Client getClient(TProtocol in, TProtocol out) {
                return new Client(in, out);
            }
        }
    }

    public static class Processor<I extends Iface> implements TProcessor {
        public final I iface;

        public Processor(I iface) {
            this.iface = iface;
        }

        @Override
        public boolean process(TProtocol in, TProtocol out) throws TException {
            TMessage msg = in.readMessageBegin();
            if ("servicesUpdate".equals(msg.name)) {
                ServicesUpdateArgs args = new ServicesUpdateArgs();
                args.read(in);
                in.readMessageEnd();
                this.iface.servicesUpdate(args.filter, args.services);
            } else if ("refreshComplete".equals(msg.name)) {
                RefreshCompleteArgs args = new RefreshCompleteArgs();
                args.read(in);
                in.readMessageEnd();
                this.iface.refreshComplete(args.filter);
            } else {
                // Unknown call: skip its arguments and leave the connection usable.
                TProtocolUtil.skip(in, TType.STRUCT);
                in.readMessageEnd();
            }
            return true;
        }
    }

    /**
     * Arguments of the servicesUpdate call.
     */
    public static final class ServicesUpdateArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("servicesUpdate_args");
        public static final TField FILTER_FIELD_DESC = new TField("filter", TType.MAP, (short) 1);
        public static final TField SERVICES_FIELD_DESC = new TField("services", TType.LIST, (short) 2);
        public Map<String, String> filter;
        public List<ServiceEndpointData> services;

        public ServicesUpdateArgs() {
        }

        public ServicesUpdateArgs(Map<String, String> filter, List<ServiceEndpointData> services) {
            this();
            this.filter = filter;
            this.services = services;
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
                        if (field.type == TType.MAP) {
                            TMap _map1 = iprot.readMapBegin();
                            this.filter = new HashMap<String, String>(2 * _map1.size);
                            for (int _i1 = 0; _i1 < _map1.size; ++_i1) {
                                String _key1;
                                String _val1;
                                _key1 = iprot.readString();
                                _val1 = iprot.readString();
                                this.filter.put(_key1, _val1);
                            }
                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.LIST) {
                            TList _list2 = iprot.readListBegin();
                            this.services = new ArrayList<ServiceEndpointData>(_list2.size);
                            for (int _i2 = 0; _i2 < _list2.size; ++_i2) {
                                ServiceEndpointData _elem2;
                                _elem2 = new ServiceEndpointData();
                                _elem2.read(iprot);
                                this.services.add(_elem2);
                            }
                            iprot.readListEnd();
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
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.filter.size()));
                for (Map.Entry<String, String> _iter1 : this.filter.entrySet()) {
                    oprot.writeString(_iter1.getKey());
                    oprot.writeString(_iter1.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.services != null) {
                oprot.writeFieldBegin(SERVICES_FIELD_DESC);
                oprot.writeListBegin(new TList(TType.STRUCT, this.services.size()));
                for (ServiceEndpointData _iter2 : this.services) {
                    _iter2.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Arguments of the refreshComplete call.
     */
    public static final class RefreshCompleteArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("refreshComplete_args");
        public static final TField FILTER_FIELD_DESC = new TField("filter", TType.MAP, (short) 1);
        public Map<String, String> filter;

        public RefreshCompleteArgs() {
        }

        public RefreshCompleteArgs(Map<String, String> filter) {
            this();
            this.filter = filter;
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
                        if (field.type == TType.MAP) {
                            TMap _map3 = iprot.readMapBegin();
                            this.filter = new HashMap<String, String>(2 * _map3.size);
                            for (int _i3 = 0; _i3 < _map3.size; ++_i3) {
                                String _key3;
                                String _val3;
                                _key3 = iprot.readString();
                                _val3 = iprot.readString();
                                this.filter.put(_key3, _val3);
                            }
                            iprot.readMapEnd();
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
            if (this.filter != null) {
                oprot.writeFieldBegin(FILTER_FIELD_DESC);
                oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.filter.size()));
                for (Map.Entry<String, String> _iter3 : this.filter.entrySet()) {
                    oprot.writeString(_iter3.getKey());
                    oprot.writeString(_iter3.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

}
