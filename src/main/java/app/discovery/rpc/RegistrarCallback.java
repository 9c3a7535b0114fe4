package app.discovery.rpc;

import java.io.Serializable;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Thrift callback service a registrar calls when services of other devices come and go (WhisperLink "RegistrarCb"). The registrar side holds a Client per registered callback; the listening side serves a Processor over its Iface.
 */
public class RegistrarCallback {
    public interface Iface {
        void serviceAdded(Device2 device, ServiceDescription description, String explorerId) throws TException;

        /** Listeners that only track routes ignore it. */
        default void serviceRemoved(Device2 device, ServiceDescription description, String explorerId) throws TException {
        }

        /** Only listeners that track routes care; the others ignore it. */
        default void routeRemoved(Device2 device, ServiceDescription description, String route) throws TException {
        }

        void searchComplete(String explorerId) throws TException;

        void discoveryComplete(String explorerId) throws TException;
    }

    /** Calls are oneway: the message goes out and no reply is read. */
    public static class Client implements TServiceClient {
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

        public void onServiceAdded(Device2 device, ServiceDescription description, String explorerId) throws TException {
            this.outputProtocol.writeMessageBegin(new TMessage("serviceAdded", TMessageType.CALL, ++this.sequenceId));
            new ServiceAddedArgs(device, description, explorerId).write(this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.getTransport().flush();
        }

        public void onServiceRemoved(Device2 device, ServiceDescription description, String explorerId) throws TException {
            this.outputProtocol.writeMessageBegin(new TMessage("serviceRemoved", TMessageType.CALL, ++this.sequenceId));
            new ServiceRemovedArgs(device, description, explorerId).write(this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.getTransport().flush();
        }

        public void onRouteRemoved(Device2 device, ServiceDescription description, String route) throws TException {
            this.outputProtocol.writeMessageBegin(new TMessage("routeRemoved", TMessageType.CALL, ++this.sequenceId));
            new RouteRemovedArgs(device, description, route).write(this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.getTransport().flush();
        }

        public void onDiscoverableComplete(String explorerId) throws TException {
            this.outputProtocol.writeMessageBegin(new TMessage("searchComplete", TMessageType.CALL, ++this.sequenceId));
            new SearchCompleteArgs(explorerId).write(this.outputProtocol);
            this.outputProtocol.writeMessageEnd();
            this.outputProtocol.getTransport().flush();
        }

        public void onDiscoveryComplete(String explorerId) throws TException {
            this.outputProtocol.writeMessageBegin(new TMessage("discoveryComplete", TMessageType.CALL, ++this.sequenceId));
            new DiscoveryCompleteArgs(explorerId).write(this.outputProtocol);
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
            if ("serviceAdded".equals(msg.name)) {
                ServiceAddedArgs args = new ServiceAddedArgs();
                args.read(in);
                in.readMessageEnd();
                this.iface.serviceAdded(args.device, args.description, args.explorerId);
            } else if ("serviceRemoved".equals(msg.name)) {
                ServiceRemovedArgs args = new ServiceRemovedArgs();
                args.read(in);
                in.readMessageEnd();
                this.iface.serviceRemoved(args.device, args.description, args.explorerId);
            } else if ("routeRemoved".equals(msg.name)) {
                RouteRemovedArgs args = new RouteRemovedArgs();
                args.read(in);
                in.readMessageEnd();
                this.iface.routeRemoved(args.device, args.description, args.route);
            } else if ("searchComplete".equals(msg.name)) {
                SearchCompleteArgs args = new SearchCompleteArgs();
                args.read(in);
                in.readMessageEnd();
                this.iface.searchComplete(args.explorerId);
            } else if ("discoveryComplete".equals(msg.name)) {
                DiscoveryCompleteArgs args = new DiscoveryCompleteArgs();
                args.read(in);
                in.readMessageEnd();
                this.iface.discoveryComplete(args.explorerId);
            } else {
                // Unknown call: skip its arguments and leave the connection usable.
                TProtocolUtil.skip(in, TType.STRUCT);
                in.readMessageEnd();
            }
            return true;
        }
    }

    /**
     * Arguments of the serviceAdded call.
     */
    public static final class ServiceAddedArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("serviceAdded_args");
        public static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short) 1);
        public static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short) 2);
        public static final TField EXPLORERID_FIELD_DESC = new TField("explorerId", TType.STRING, (short) 3);
        public Device2 device;
        public ServiceDescription description;
        public String explorerId;

        public ServiceAddedArgs() {
        }

        public ServiceAddedArgs(Device2 device, ServiceDescription description, String explorerId) {
            this();
            this.device = device;
            this.description = description;
            this.explorerId = explorerId;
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
                        if (field.type == TType.STRUCT) {
                            this.device = new Device2();
                            this.device.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.STRUCT) {
                            this.description = new ServiceDescription();
                            this.description.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == TType.STRING) {
                            this.explorerId = iprot.readString();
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
            if (this.device != null) {
                oprot.writeFieldBegin(DEVICE_FIELD_DESC);
                this.device.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.description != null) {
                oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
                this.description.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORERID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Arguments of the serviceRemoved call.
     */
    public static final class ServiceRemovedArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("serviceRemoved_args");
        public static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short) 1);
        public static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short) 2);
        public static final TField EXPLORERID_FIELD_DESC = new TField("explorerId", TType.STRING, (short) 3);
        public Device2 device;
        public ServiceDescription description;
        public String explorerId;

        public ServiceRemovedArgs() {
        }

        public ServiceRemovedArgs(Device2 device, ServiceDescription description, String explorerId) {
            this();
            this.device = device;
            this.description = description;
            this.explorerId = explorerId;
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
                        if (field.type == TType.STRUCT) {
                            this.device = new Device2();
                            this.device.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.STRUCT) {
                            this.description = new ServiceDescription();
                            this.description.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == TType.STRING) {
                            this.explorerId = iprot.readString();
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
            if (this.device != null) {
                oprot.writeFieldBegin(DEVICE_FIELD_DESC);
                this.device.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.description != null) {
                oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
                this.description.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORERID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Arguments of the routeRemoved call.
     */
    public static final class RouteRemovedArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("routeRemoved_args");
        public static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short) 1);
        public static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short) 2);
        public static final TField ROUTE_FIELD_DESC = new TField("route", TType.STRING, (short) 3);
        public Device2 device;
        public ServiceDescription description;
        public String route;

        public RouteRemovedArgs() {
        }

        public RouteRemovedArgs(Device2 device, ServiceDescription description, String route) {
            this();
            this.device = device;
            this.description = description;
            this.route = route;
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
                        if (field.type == TType.STRUCT) {
                            this.device = new Device2();
                            this.device.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.STRUCT) {
                            this.description = new ServiceDescription();
                            this.description.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == TType.STRING) {
                            this.route = iprot.readString();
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
            if (this.device != null) {
                oprot.writeFieldBegin(DEVICE_FIELD_DESC);
                this.device.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.description != null) {
                oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
                this.description.write(oprot);
                oprot.writeFieldEnd();
            }
            if (this.route != null) {
                oprot.writeFieldBegin(ROUTE_FIELD_DESC);
                oprot.writeString(this.route);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Arguments of the searchComplete call.
     */
    public static final class SearchCompleteArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("searchComplete_args");
        public static final TField EXPLORERID_FIELD_DESC = new TField("explorerId", TType.STRING, (short) 1);
        public String explorerId;

        public SearchCompleteArgs() {
        }

        public SearchCompleteArgs(String explorerId) {
            this();
            this.explorerId = explorerId;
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
                            this.explorerId = iprot.readString();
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
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORERID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Arguments of the discoveryComplete call.
     */
    public static final class DiscoveryCompleteArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("discoveryComplete_args");
        public static final TField EXPLORERID_FIELD_DESC = new TField("explorerId", TType.STRING, (short) 1);
        public String explorerId;

        public DiscoveryCompleteArgs() {
        }

        public DiscoveryCompleteArgs(String explorerId) {
            this();
            this.explorerId = explorerId;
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
                            this.explorerId = iprot.readString();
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
            if (this.explorerId != null) {
                oprot.writeFieldBegin(EXPLORERID_FIELD_DESC);
                oprot.writeString(this.explorerId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /** The client factory the registrar keeps for its callbacks. */
    public static class Factory {
        public static class Impl extends Client.Factory {
        }
    }

}
