package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Server side of the endpoint-discovery filter service: listeners add and remove the filter
 * entries they want service updates for, and ask whether an entry is registered.
 */
public class FilterServiceProcessor<I extends DictionaryEventHandler> implements TProcessor {
    public final DictionaryEventHandler handler;

    public FilterServiceProcessor(DictionaryEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        TMessage msg = iprot.readMessageBegin();
        if ("onEntriesChanged".equals(msg.name)) {
            OnEntriesChangedArgs args = new OnEntriesChangedArgs();
            args.read(iprot);
            iprot.readMessageEnd();
            this.handler.onEntriesChanged(args.entries, args.callback);
        } else if ("onEntriesRemoved".equals(msg.name)) {
            OnEntriesRemovedArgs args = new OnEntriesRemovedArgs();
            args.read(iprot);
            iprot.readMessageEnd();
            this.handler.onEntriesRemoved(args.keys, args.callback);
        } else if ("containsEntry".equals(msg.name)) {
            ContainsEntryArgs args = new ContainsEntryArgs();
            args.read(iprot);
            iprot.readMessageEnd();
            boolean success = this.handler.containsEntry(args.entry, args.callback);
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
            oprot.writeStructBegin(new TStruct("containsEntry_result"));
            oprot.writeFieldBegin(new TField("success", TType.BOOL, (short) 0));
            oprot.writeBool(success);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
        } else {
            TProtocolUtil.skip(iprot, TType.STRUCT);
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
        }
        return true;
    }
    /**
     * Arguments of the onEntriesChanged call.
     */
    public static final class OnEntriesChangedArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("onEntriesChanged_args");
        public static final TField ENTRIES_FIELD_DESC = new TField("entries", TType.MAP, (short) 1);
        public static final TField CALLBACK_FIELD_DESC = new TField("callback", TType.STRUCT, (short) 2);
        public Map<String, String> entries;
        public DeviceCallback callback;

        public OnEntriesChangedArgs() {
        }

        public OnEntriesChangedArgs(Map<String, String> entries, DeviceCallback callback) {
            this();
            this.entries = entries;
            this.callback = callback;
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
                            TMap _map5 = iprot.readMapBegin();
                            this.entries = new HashMap<String, String>(2 * _map5.size);
                            for (int _i5 = 0; _i5 < _map5.size; ++_i5) {
                                String _key5;
                                String _val5;
                                _key5 = iprot.readString();
                                _val5 = iprot.readString();
                                this.entries.put(_key5, _val5);
                            }
                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.STRUCT) {
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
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
            if (this.entries != null) {
                oprot.writeFieldBegin(ENTRIES_FIELD_DESC);
                oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.entries.size()));
                for (Map.Entry<String, String> _iter5 : this.entries.entrySet()) {
                    oprot.writeString(_iter5.getKey());
                    oprot.writeString(_iter5.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Arguments of the onEntriesRemoved call.
     */
    public static final class OnEntriesRemovedArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("onEntriesRemoved_args");
        public static final TField KEYS_FIELD_DESC = new TField("keys", TType.MAP, (short) 1);
        public static final TField CALLBACK_FIELD_DESC = new TField("callback", TType.STRUCT, (short) 2);
        public Map<String, String> keys;
        public DeviceCallback callback;

        public OnEntriesRemovedArgs() {
        }

        public OnEntriesRemovedArgs(Map<String, String> keys, DeviceCallback callback) {
            this();
            this.keys = keys;
            this.callback = callback;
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
                            TMap _map6 = iprot.readMapBegin();
                            this.keys = new HashMap<String, String>(2 * _map6.size);
                            for (int _i6 = 0; _i6 < _map6.size; ++_i6) {
                                String _key6;
                                String _val6;
                                _key6 = iprot.readString();
                                _val6 = iprot.readString();
                                this.keys.put(_key6, _val6);
                            }
                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.STRUCT) {
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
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
            if (this.keys != null) {
                oprot.writeFieldBegin(KEYS_FIELD_DESC);
                oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.keys.size()));
                for (Map.Entry<String, String> _iter6 : this.keys.entrySet()) {
                    oprot.writeString(_iter6.getKey());
                    oprot.writeString(_iter6.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Arguments of the containsEntry call.
     */
    public static final class ContainsEntryArgs implements Serializable {
        public static final TStruct STRUCT_DESC = new TStruct("containsEntry_args");
        public static final TField ENTRY_FIELD_DESC = new TField("entry", TType.MAP, (short) 1);
        public static final TField CALLBACK_FIELD_DESC = new TField("callback", TType.STRUCT, (short) 2);
        public Map<String, String> entry;
        public DeviceCallback callback;

        public ContainsEntryArgs() {
        }

        public ContainsEntryArgs(Map<String, String> entry, DeviceCallback callback) {
            this();
            this.entry = entry;
            this.callback = callback;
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
                            TMap _map7 = iprot.readMapBegin();
                            this.entry = new HashMap<String, String>(2 * _map7.size);
                            for (int _i7 = 0; _i7 < _map7.size; ++_i7) {
                                String _key7;
                                String _val7;
                                _key7 = iprot.readString();
                                _val7 = iprot.readString();
                                this.entry.put(_key7, _val7);
                            }
                            iprot.readMapEnd();
                        } else {
                            TProtocolUtil.skip(iprot, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == TType.STRUCT) {
                            this.callback = new DeviceCallback();
                            this.callback.read(iprot);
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
            if (this.entry != null) {
                oprot.writeFieldBegin(ENTRY_FIELD_DESC);
                oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.entry.size()));
                for (Map.Entry<String, String> _iter7 : this.entry.entrySet()) {
                    oprot.writeString(_iter7.getKey());
                    oprot.writeString(_iter7.getValue());
                }
                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            if (this.callback != null) {
                oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
                this.callback.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

}
