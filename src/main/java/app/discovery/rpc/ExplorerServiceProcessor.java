package app.discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

/**
 * Server side of DeviceServiceClient: reads one call of the device manager service ("amzn.dmgr"),
 * runs it on the handler and writes the reply with the caller's sequence id.
 */
public class ExplorerServiceProcessor<I extends DeviceService> implements TProcessor {
    public final DeviceService handler;

    public ExplorerServiceProcessor(DeviceService handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        TMessage msg = iprot.readMessageBegin();
        try {
            if ("exchangeDeviceServices".equals(msg.name)) {
                ExchangeDeviceServicesArgs args = new ExchangeDeviceServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
                result.success = handler.exchangeDeviceServices(args.deviceServices, args.explorerId);
                reply(oprot, msg, result);
            } else if ("registerUserListener".equals(msg.name)) {
                RegisterUserListenerArgs args = new RegisterUserListenerArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RegisterUserListenerResult result = new RegisterUserListenerResult();
                handler.registerUserListener(args.listener, args.returnUserInfo);
                reply(oprot, msg, result);
            } else if ("getDataExporterFor".equals(msg.name)) {
                GetDataExporterForArgs args = new GetDataExporterForArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetDataExporterForResult result = new GetDataExporterForResult();
                result.callback = handler.getDataExporterFor(args.dataProvider);
                reply(oprot, msg, result);
            } else if ("getFullDeviceInfo".equals(msg.name)) {
                GetFullDeviceInfoArgs args = new GetFullDeviceInfoArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();
                result.success = handler.getFullDeviceInfo();
                reply(oprot, msg, result);
            } else if ("remoteServicesLost".equals(msg.name)) {
                RemoteServicesLostArgs args = new RemoteServicesLostArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RemoteServicesLostResult result = new RemoteServicesLostResult();
                handler.remoteServicesLost(args.remoteDevice, args.serviceDescriptions, args.explorerId);
                reply(oprot, msg, result);
            } else if ("deregisterUserListener".equals(msg.name)) {
                DeregisterUserListenerArgs args = new DeregisterUserListenerArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                DeregisterUserListenerResult result = new DeregisterUserListenerResult();
                handler.deregisterUserListener(args.listener);
                reply(oprot, msg, result);
            } else if ("getLocalService".equals(msg.name)) {
                GetLocalServiceArgs args = new GetLocalServiceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetLocalServiceResult result = new GetLocalServiceResult();
                result.success = handler.getLocalService(args.sid);
                reply(oprot, msg, result);
            } else if ("remoteServicesFound".equals(msg.name)) {
                RemoteServicesFoundArgs args = new RemoteServicesFoundArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RemoteServicesFoundResult result = new RemoteServicesFoundResult();
                handler.remoteServicesFound(args.remoteDevice, args.serviceDescriptions, args.explorerId);
                reply(oprot, msg, result);
            } else if ("getDeviceServicesBySid".equals(msg.name)) {
                GetDeviceServicesBySidArgs args = new GetDeviceServicesBySidArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                BaseTaskParam result = new BaseTaskParam();
                result.services = handler.getDeviceServicesBySid(args.sid);
                reply(oprot, msg, result);
            } else if ("getCurrentUserInfo".equals(msg.name)) {
                GetCurrentUserInfoArgs args = new GetCurrentUserInfoArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
                result.success = handler.getCurrentUserInfo(args.returnUserinfo);
                reply(oprot, msg, result);
            } else if ("getDeviceServices".equals(msg.name)) {
                GetDeviceServicesArgs args = new GetDeviceServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetDeviceServicesResult result = new GetDeviceServicesResult();
                result.success = handler.getDeviceServices();
                reply(oprot, msg, result);
            } else {
                TProtocolUtil.skip(iprot, TType.STRUCT);
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
                oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            }
        } catch (TException e) {
            TApplicationException x = new TApplicationException(TApplicationException.INTERNAL_ERROR, "Internal error processing " + msg.name + ": " + e.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
        }
        return true;
    }

    private static void reply(TProtocol oprot, TMessage msg, Object result) throws TException {
        oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.REPLY, msg.seqid));
        write(oprot, result);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
    }

    private static void write(TProtocol oprot, Object result) throws TException {
        if (result instanceof ExchangeDeviceServicesResult) {
            ((ExchangeDeviceServicesResult) result).write(oprot);
            return;
        }
        if (result instanceof RegisterUserListenerResult) {
            ((RegisterUserListenerResult) result).write(oprot);
            return;
        }
        if (result instanceof GetDataExporterForResult) {
            ((GetDataExporterForResult) result).write(oprot);
            return;
        }
        if (result instanceof GetFullDeviceInfoResult) {
            ((GetFullDeviceInfoResult) result).write(oprot);
            return;
        }
        if (result instanceof RemoteServicesLostResult) {
            ((RemoteServicesLostResult) result).write(oprot);
            return;
        }
        if (result instanceof DeregisterUserListenerResult) {
            ((DeregisterUserListenerResult) result).write(oprot);
            return;
        }
        if (result instanceof GetLocalServiceResult) {
            ((GetLocalServiceResult) result).write(oprot);
            return;
        }
        if (result instanceof RemoteServicesFoundResult) {
            ((RemoteServicesFoundResult) result).write(oprot);
            return;
        }
        if (result instanceof BaseTaskParam) {
            ((BaseTaskParam) result).write(oprot);
            return;
        }
        if (result instanceof GetCurrentUserInfoResult) {
            ((GetCurrentUserInfoResult) result).write(oprot);
            return;
        }
        if (result instanceof GetDeviceServicesResult) {
            ((GetDeviceServicesResult) result).write(oprot);
            return;
        }
    }
}
