/*
 * Turns each DeviceService method into a blocking Thrift round trip. It writes a call message
 * holding a generated args struct, flushes the output transport, then reads the reply from the
 * input protocol into a matching result struct. Every call shares the two protocols and the
 * sequenceId counter, whose value ties each request to its reply, so one call must finish reading
 * its reply before the next one writes. Remote application errors arrive as an exception message
 * and are rethrown, while a mismatched sequence id or a missing return value becomes a
 * TApplicationException. ClientFactory builds clients from one or two protocols.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

public class DeviceServiceClient
        implements TServiceClient, DeviceService {

    /**
     * The two protocols may be the same object, which is what ClientFactory passes when given one
     * protocol; sequenceId starts at zero, so the first call sends id 1.
     */
    public DeviceServiceClient(TProtocol inprot, TProtocol outprot) {
        inputProtocol = inprot;
        outputProtocol = outprot;
    }

    /**
     * Returns the DeviceServices the peer sends back for the given set and caller id; the steps
     * here are the pattern every method below repeats with its own args and result types.
     */
    @Override
    public DeviceServices exchangeDeviceServices(DeviceServices exchangeServices, String callerAppId) throws TException {
        TMessage msg;
        // Type 1 is a Thrift CALL; the counter is incremented before use, so after three earlier
        // calls this request carries id 4 and the reply must carry 4 too.
        outputProtocol.writeMessageBegin(new TMessage("exchangeDeviceServices", (byte) 1, ++sequenceId));
        new ExchangeDeviceServicesArgs(exchangeServices, callerAppId).write(outputProtocol);
        outputProtocol.writeMessageEnd();
        // Flushing pushes the buffered request onto the wire; without it a buffered transport
        // could hold the bytes, and readMessageBegin below would wait for a reply to a request the
        // peer never received.
        outputProtocol.getTransport().flush();
        msg = inputProtocol.readMessageBegin();

        // An exception reply has a TApplicationException body instead of the result struct; it is
        // read and the message closed before throwing, so the input stream ends at a message
        // boundary.
        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        // Code 4 is Thrift's bad sequence id; this throws without reading the reply body, so that
        // body stays unread on the input.
        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "exchangeDeviceServices failed: out of sequence response");
        }
        // The result struct is read before readMessageEnd so the whole reply is consumed even when
        // it then turns out to lack a success value.
        ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        // A reply with no success field is reported as code 5, missing result, so this method
        // never returns null.
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "exchangeDeviceServices failed: unknown result");
    }

    /**
     * Void calls still send a CALL and wait for the reply, and the empty result struct is read
     * only to consume its body so the next call starts at a fresh message.
     */
    @Override
    public void registerUserListener(DeviceCallback listener, boolean forceUpdate) throws TException {
        TMessage msg;
        outputProtocol.writeMessageBegin(new TMessage("registerUserListener", (byte) 1, ++sequenceId));
        new RegisterUserListenerArgs(listener, forceUpdate).write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();
        msg = inputProtocol.readMessageBegin();

        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "registerUserListener failed: out of sequence response");
        }
        RegisterUserListenerResult result = new RegisterUserListenerResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    @Override
    public DeviceCallback getDataExporterFor(String packageName) throws TException {
        TMessage msg;
        outputProtocol.writeMessageBegin(new TMessage("getDataExporterFor", (byte) 1, ++sequenceId));
        new GetDataExporterForArgs(packageName).write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();
        msg = inputProtocol.readMessageBegin();

        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "getDataExporterFor failed: out of sequence response");
        }
        GetDataExporterForResult result = new GetDataExporterForResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        // This result names its return value callback rather than success; a null callback fails
        // with code 5.
        if (result.callback != null) {
            return result.callback;
        }
        throw new TApplicationException(5, "getDataExporterFor failed: unknown result");
    }

    @Override
    public Device2 getFullDeviceInfo() throws TException {
        TMessage msg;
        outputProtocol.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte) 1, ++sequenceId));
        // Even with no arguments an empty args struct is written, keeping the message shape the
        // same for every call.
        new GetFullDeviceInfoArgs().write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();
        msg = inputProtocol.readMessageBegin();

        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "getFullDeviceInfo failed: out of sequence response");
        }
        GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getFullDeviceInfo failed: unknown result");
    }

    /**
     * Both remoteServicesLost and remoteServicesFound pass the device, its service list and an
     * explorer id, and return once the peer has answered.
     */
    @Override
    public void remoteServicesLost(Device2 device, List<ServiceDescription> services, String explorerId) throws TException {
        TMessage msg;
        outputProtocol.writeMessageBegin(new TMessage("remoteServicesLost", (byte) 1, ++sequenceId));
        new RemoteServicesLostArgs(device, services, explorerId).write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();
        msg = inputProtocol.readMessageBegin();

        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "remoteServicesLost failed: out of sequence response");
        }
        RemoteServicesLostResult result = new RemoteServicesLostResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    /**
     * Part of TServiceClient; these return the protocol objects held in the fields themselves.
     */
    @Override
    public TProtocol getInputProtocol() {
        return inputProtocol;
    }

    @Override
    public TProtocol getOutputProtocol() {
        return outputProtocol;
    }

    @Override
    public void deregisterUserListener(DeviceCallback listener) throws TException {
        TMessage msg;
        outputProtocol.writeMessageBegin(new TMessage("deregisterUserListener", (byte) 1, ++sequenceId));
        new DeregisterUserListenerArgs(listener).write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();
        msg = inputProtocol.readMessageBegin();

        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "deregisterUserListener failed: out of sequence response");
        }
        DeregisterUserListenerResult result = new DeregisterUserListenerResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    @Override
    public ServiceDescription getLocalService(String sid) throws TException {
        TMessage msg;
        outputProtocol.writeMessageBegin(new TMessage("getLocalService", (byte) 1, ++sequenceId));
        new GetLocalServiceArgs(sid).write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();
        msg = inputProtocol.readMessageBegin();

        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "getLocalService failed: out of sequence response");
        }
        GetLocalServiceResult result = new GetLocalServiceResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getLocalService failed: unknown result");
    }

    @Override
    public void remoteServicesFound(Device2 device, List<ServiceDescription> service, String explorerId) throws TException {
        TMessage msg;
        outputProtocol.writeMessageBegin(new TMessage("remoteServicesFound", (byte) 1, ++sequenceId));
        new RemoteServicesFoundArgs(device, service, explorerId).write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();
        msg = inputProtocol.readMessageBegin();

        if (msg.type == TMessageType.EXCEPTION) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "remoteServicesFound failed: out of sequence response");
        }
        RemoteServicesFoundResult result = new RemoteServicesFoundResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) throws TException {

        TMessage msg;

        outputProtocol.writeMessageBegin(new TMessage("getDeviceServicesBySid", (byte) 1, ++sequenceId));

        new GetDeviceServicesBySidArgs(sid).write(outputProtocol);

        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        msg = inputProtocol.readMessageBegin();

        // Message type 3 is TMessageType.EXCEPTION, the same test the earlier methods write by
        // name.
        if (msg.type == 3) {

            TApplicationException x = TApplicationException.read(inputProtocol);

            inputProtocol.readMessageEnd();
            throw x;
        }

        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "getDeviceServicesBySid failed: out of sequence response");
        }

        // The reply body is read into a BaseTaskParam and its services field is the return value;
        // as elsewhere, null there becomes error code 5.
        BaseTaskParam result = new BaseTaskParam();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.services != null) {
            return result.services;
        }
        throw new TApplicationException(5, "getDeviceServicesBySid failed: unknown result");
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean forceUpdate) throws TException {

        TMessage msg;

        outputProtocol.writeMessageBegin(new TMessage("getCurrentUserInfo", (byte) 1, ++sequenceId));

        new GetCurrentUserInfoArgs(forceUpdate).write(outputProtocol);

        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        msg = inputProtocol.readMessageBegin();

        if (msg.type == 3) {

            TApplicationException x = TApplicationException.read(inputProtocol);

            inputProtocol.readMessageEnd();
            throw x;
        }

        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "getCurrentUserInfo failed: out of sequence response");
        }

        GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getCurrentUserInfo failed: unknown result");
    }

    @Override
    public DeviceServices getDeviceServices() throws TException {

        TMessage msg;

        outputProtocol.writeMessageBegin(new TMessage("getDeviceServices", (byte) 1, ++sequenceId));

        new GetDeviceServicesArgs().write(outputProtocol);

        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        msg = inputProtocol.readMessageBegin();

        if (msg.type == 3) {

            TApplicationException x = TApplicationException.read(inputProtocol);

            inputProtocol.readMessageEnd();
            throw x;
        }

        if (msg.seqid != sequenceId) {
            throw new TApplicationException(4, "getDeviceServices failed: out of sequence response");
        }

        GetDeviceServicesResult result = new GetDeviceServicesResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.success != null) {
            return result.success;
        }
        throw new TApplicationException(5, "getDeviceServices failed: unknown result");
    }

    /**
     * Every method writes its request to outputProtocol and reads the reply from inputProtocol,
     * the same objects the two getters return.
     */
    public TProtocol inputProtocol;
    public TProtocol outputProtocol;
    /**
     * Incremented once per call and compared with the reply's seqid; as a plain int it wraps to
     * Integer.MIN_VALUE after Integer.MAX_VALUE, and the equality check still holds as long as the
     * reply echoes the id that was sent.
     */
    public int sequenceId;

    /**
     * Lets Thrift code that builds clients generically create DeviceServiceClient instances.
     */
    public static class ClientFactory
            implements TServiceClientFactory<DeviceServiceClient> {
        @Override
        public DeviceServiceClient getClient(TProtocol prot) {
            // One protocol serves both directions, as over a single duplex transport.
            return new DeviceServiceClient(prot, prot);

        }

        @Override
        public DeviceServiceClient getClient(TProtocol iprot, TProtocol oprot) {
            return new DeviceServiceClient(iprot, oprot);

        }
    }
}
