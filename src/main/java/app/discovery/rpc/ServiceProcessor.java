/*
 * Serves the discovery RPC interface over Apache Thrift by turning each incoming call message into
 * a call on a DiscoveryService handler and writing the reply. For a known method name,
 * processMessage reads that method's args struct, closes the input message, invokes the handler
 * and stores any return value in the matching result struct. It then writes that result back as a
 * REPLY carrying the request's sequence id. Unknown names and protocol errors are answered with an
 * EXCEPTION message holding a TApplicationException. Each call is fully read, answered and flushed
 * before processMessage returns, so one protocol pair serves a sequence of calls in order.
 */
package app.discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public class ServiceProcessor<I extends DiscoveryService> implements TProcessor {
    /**
     * Receives every dispatched call. The field is public and not final, so replacing it changes
     * the target of all later calls on this processor.
     */
    public DiscoveryService handler;

    /**
     * The handler is stored as given. A null handler is not rejected here and only fails once a
     * known method is dispatched.
     */
    public ServiceProcessor(DiscoveryService handler) {
        this.handler = handler;
    }

    /**
     * Entry point used by Thrift servers. Passing null makes processMessage read the message
     * header itself.
     */
    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        return processMessage(iprot, oprot, null);
    }

    // Dispatches one call by its method name; a message already read may be passed in
    public boolean processMessage(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
        // A caller that has already read the header, for example to route on the method name,
        // passes it in so the header is not read twice. Otherwise it is read here, outside the
        // try, so a protocol failure while reading the header propagates instead of being
        // answered.
        if (msg == null) {
            msg = iprot.readMessageBegin();
        }
        // The sequence id is echoed in every reply so the client can match the reply to its
        // request. For example, a request with seqid 7 gets a REPLY or EXCEPTION with seqid 7.
        int seqid = msg.seqid;

        // Only TProtocolException is turned into an error reply. Any other exception, including
        // one the handler throws before the reply begins, propagates to the caller of
        // processMessage.
        try {
            // Names are compared exactly, case included, one branch after another. Each branch
            // follows the same order: read the args, end the input message, call the handler, then
            // write, end and flush the reply.
            if (msg.name.equals("registerService")) {
                RegisterServiceArgs registerServiceArgs = new RegisterServiceArgs();
                registerServiceArgs.read(iprot);
                // readMessageEnd runs before the handler, so the request is fully consumed from
                // the input before any reply bytes go out.
                iprot.readMessageEnd();
                RegisterServiceResult registerServiceResult = new RegisterServiceResult();
                // The returned value goes into the result's service field. For calls whose handler
                // returns nothing, the result struct is written with no value set.
                registerServiceResult.service = handler.registerService(registerServiceArgs.description, registerServiceArgs.internalTransportsSupported);
                // The reply reuses the matched method name so the client can check it against the
                // call it made.
                oprot.writeMessageBegin(new TMessage("registerService", TMessageType.REPLY, seqid));
                registerServiceResult.write(oprot);
                oprot.writeMessageEnd();
                // Flushing pushes the reply out now. On a transport that buffers writes, leaving
                // this out would keep the client waiting.
                oprot.getTransport().flush();
            } else if (msg.name.equals("deregisterService")) {
                DeregisterServiceArgs deregisterServiceArgs = new DeregisterServiceArgs();
                deregisterServiceArgs.read(iprot);
                iprot.readMessageEnd();
                DeregisterServiceResult deregisterServiceResult = new DeregisterServiceResult();
                // deregisterService returns nothing, so the freshly created result is sent
                // unchanged and only signals that the call completed.
                handler.deregisterService(deregisterServiceArgs.description);
                oprot.writeMessageBegin(new TMessage("deregisterService", TMessageType.REPLY, seqid));
                deregisterServiceResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("registerCallback")) {
                RegisterCallbackArgs registerCallbackArgs = new RegisterCallbackArgs();
                registerCallbackArgs.read(iprot);
                iprot.readMessageEnd();
                RegisterCallbackResult registerCallbackResult = new RegisterCallbackResult();
                // Five values read from the args struct are passed in the order the handler
                // declares them, and the return value becomes the result's success field.
                registerCallbackResult.success = handler.registerCallback(registerCallbackArgs.cbIdPrefix, registerCallbackArgs.internalTransport, registerCallbackArgs.accessLevel, registerCallbackArgs.version, registerCallbackArgs.security);
                oprot.writeMessageBegin(new TMessage("registerCallback", TMessageType.REPLY, seqid));
                registerCallbackResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("deregisterCallback")) {
                DeregisterCallbackArgs deregisterCallbackArgs = new DeregisterCallbackArgs();
                deregisterCallbackArgs.read(iprot);
                iprot.readMessageEnd();
                DeregisterCallbackResult deregisterCallbackResult = new DeregisterCallbackResult();
                handler.deregisterCallback(deregisterCallbackArgs.cb);
                oprot.writeMessageBegin(new TMessage("deregisterCallback", TMessageType.REPLY, seqid));
                deregisterCallbackResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getLocalRegisteredServices")) {
                GetLocalRegisteredServicesArgs getLocalRegisteredServicesArgs = new GetLocalRegisteredServicesArgs();
                getLocalRegisteredServicesArgs.read(iprot);
                iprot.readMessageEnd();
                GetLocalRegisteredServicesResult getLocalRegisteredServicesResult = new GetLocalRegisteredServicesResult();
                // The handler takes no arguments. Its return value is stored without any check, so
                // whatever it returns, including null, is what the result's write receives.
                getLocalRegisteredServicesResult.success = handler.getLocalRegisteredServices();
                oprot.writeMessageBegin(new TMessage("getLocalRegisteredServices", TMessageType.REPLY, seqid));
                getLocalRegisteredServicesResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("search")) {
                SearchArgs searchArgs = new SearchArgs();
                searchArgs.read(iprot);
                iprot.readMessageEnd();
                SearchResult searchResult = new SearchResult();
                // search passes sd and explorerIds. SearchResult is never given a value, so the
                // reply only confirms that the handler returned.
                handler.search(searchArgs.sd, searchArgs.explorerIds);
                oprot.writeMessageBegin(new TMessage("search", TMessageType.REPLY, seqid));
                searchResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("searchAll")) {
                SearchAllArgs searchAllArgs = new SearchAllArgs();
                searchAllArgs.read(iprot);
                iprot.readMessageEnd();
                SearchAllResult searchAllResult = new SearchAllResult();
                // searchAll passes the same two values as search, plus accountOnly.
                handler.searchAll(searchAllArgs.sd, searchAllArgs.explorerIds, searchAllArgs.accountOnly);
                oprot.writeMessageBegin(new TMessage("searchAll", TMessageType.REPLY, seqid));
                searchAllResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("cancelSearch")) {
                CancelSearchArgs cancelSearchArgs = new CancelSearchArgs();
                cancelSearchArgs.read(iprot);
                iprot.readMessageEnd();
                CancelSearchResult cancelSearchResult = new CancelSearchResult();
                handler.cancelSearch(cancelSearchArgs.explorerIds);
                oprot.writeMessageBegin(new TMessage("cancelSearch", TMessageType.REPLY, seqid));
                cancelSearchResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("addRegistrarListener")) {
                AddRegistrarListenerArgs addRegistrarListenerArgs = new AddRegistrarListenerArgs();
                addRegistrarListenerArgs.read(iprot);
                iprot.readMessageEnd();
                AddRegistrarListenerResult addRegistrarListenerResult = new AddRegistrarListenerResult();
                // Registrar listener add and remove both pass the DeviceCallback from their args
                // straight to the handler. AddRegistrarListenerArgs.read leaves listener null when
                // field 1 is absent, and that null is passed on as is.
                handler.addRegistrarListener(addRegistrarListenerArgs.listener);
                oprot.writeMessageBegin(new TMessage("addRegistrarListener", TMessageType.REPLY, seqid));
                addRegistrarListenerResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("removeRegistrarListener")) {
                RemoveRegistrarListenerArgs removeRegistrarListenerArgs = new RemoveRegistrarListenerArgs();
                removeRegistrarListenerArgs.read(iprot);
                iprot.readMessageEnd();
                RemoveRegistrarListenerResult removeRegistrarListenerResult = new RemoveRegistrarListenerResult();
                handler.removeRegistrarListener(removeRegistrarListenerArgs.listener);
                oprot.writeMessageBegin(new TMessage("removeRegistrarListener", TMessageType.REPLY, seqid));
                removeRegistrarListenerResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getKnownDevices")) {
                GetKnownDevicesArgs getKnownDevicesArgs = new GetKnownDevicesArgs();
                getKnownDevicesArgs.read(iprot);
                iprot.readMessageEnd();
                GetKnownDevicesResult getKnownDevicesResult = new GetKnownDevicesResult();
                // getKnownDevices and getFilteredServices both hand the args' filter to the
                // handler. For getFilteredServices, that filter is null when the client sent no
                // field 1.
                getKnownDevicesResult.success = handler.getKnownDevices(getKnownDevicesArgs.filter);
                oprot.writeMessageBegin(new TMessage("getKnownDevices", TMessageType.REPLY, seqid));
                getKnownDevicesResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("verifyConnectivity")) {
                VerifyConnectivityArgs verifyConnectivityArgs = new VerifyConnectivityArgs();
                verifyConnectivityArgs.read(iprot);
                iprot.readMessageEnd();
                VerifyConnectivityResult verifyConnectivityResult = new VerifyConnectivityResult();
                // The reply is written only after the handler returns, so the client's call stays
                // pending for as long as the handler runs.
                handler.verifyConnectivity(verifyConnectivityArgs.devices);
                oprot.writeMessageBegin(new TMessage("verifyConnectivity", TMessageType.REPLY, seqid));
                verifyConnectivityResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getFilteredServices")) {
                GetFilteredServicesArgs getFilteredServicesArgs = new GetFilteredServicesArgs();
                getFilteredServicesArgs.read(iprot);
                iprot.readMessageEnd();
                GetFilteredServicesResult getFilteredServicesResult = new GetFilteredServicesResult();
                getFilteredServicesResult.success = handler.getFilteredServices(getFilteredServicesArgs.filter);
                oprot.writeMessageBegin(new TMessage("getFilteredServices", TMessageType.REPLY, seqid));
                getFilteredServicesResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getAllServices")) {
                GetAllServicesArgs getAllServicesArgs = new GetAllServicesArgs();
                getAllServicesArgs.read(iprot);
                iprot.readMessageEnd();
                GetAllServicesResult getAllServicesResult = new GetAllServicesResult();
                // Unlike most branches, the return value is stored in a field named services
                // rather than success. The field assigned must be the one the result's write
                // sends.
                getAllServicesResult.services = handler.getAllServices();
                oprot.writeMessageBegin(new TMessage("getAllServices", TMessageType.REPLY, seqid));
                getAllServicesResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getServicesByDevice")) {
                GetServicesByDeviceArgs getServicesByDeviceArgs = new GetServicesByDeviceArgs();
                getServicesByDeviceArgs.read(iprot);
                iprot.readMessageEnd();
                GetServicesByDeviceResult getServicesByDeviceResult = new GetServicesByDeviceResult();
                getServicesByDeviceResult.success = handler.getServicesByDevice(getServicesByDeviceArgs.device);
                oprot.writeMessageBegin(new TMessage("getServicesByDevice", TMessageType.REPLY, seqid));
                getServicesByDeviceResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getDevice")) {
                GetDeviceArgs getDeviceArgs = new GetDeviceArgs();
                getDeviceArgs.read(iprot);
                iprot.readMessageEnd();
                GetDeviceResult getDeviceResult = new GetDeviceResult();
                getDeviceResult.device = handler.getDevice(getDeviceArgs.uuid);
                oprot.writeMessageBegin(new TMessage("getDevice", TMessageType.REPLY, seqid));
                getDeviceResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getDevicesAndAllExplorerRoutes")) {
                GetDevicesAndAllExplorerRoutesArgs getDevicesAndAllExplorerRoutesArgs = new GetDevicesAndAllExplorerRoutesArgs();
                // Reading the empty args struct still matters. It consumes the stop marker and any
                // stray fields, so readMessageEnd sees the end of this request.
                getDevicesAndAllExplorerRoutesArgs.read(iprot);
                iprot.readMessageEnd();
                GetDevicesAndAllExplorerRoutesResult getDevicesAndAllExplorerRoutesResult = new GetDevicesAndAllExplorerRoutesResult();
                // A null list from the handler produces a reply with no field 0, because
                // GetDevicesAndAllExplorerRoutesResult.write leaves out a null devices.
                getDevicesAndAllExplorerRoutesResult.devices = handler.getDevicesAndAllExplorerRoutes();
                oprot.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", TMessageType.REPLY, seqid));
                getDevicesAndAllExplorerRoutesResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getConnectionInfo")) {
                GetConnectionInfoArgs getConnectionInfoArgs = new GetConnectionInfoArgs();
                getConnectionInfoArgs.read(iprot);
                iprot.readMessageEnd();
                GetConnectionInfoResult getConnectionInfoResult = new GetConnectionInfoResult();
                getConnectionInfoResult.success = handler.getConnectionInfo(getConnectionInfoArgs.uuid);
                oprot.writeMessageBegin(new TMessage("getConnectionInfo", TMessageType.REPLY, seqid));
                getConnectionInfoResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getConnectionInfo2")) {
                GetConnectionInfo2Args getConnectionInfo2Args = new GetConnectionInfo2Args();
                getConnectionInfo2Args.read(iprot);
                iprot.readMessageEnd();
                GetConnectionInfo2Result getConnectionInfo2Result = new GetConnectionInfo2Result();
                // getConnectionInfo2 is a separate method name with its own args and result types,
                // although it also passes a uuid.
                getConnectionInfo2Result.success = handler.getConnectionInfo2(getConnectionInfo2Args.uuid);
                oprot.writeMessageBegin(new TMessage("getConnectionInfo2", TMessageType.REPLY, seqid));
                getConnectionInfo2Result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("clearDiscoveredCache")) {
                ClearDiscoveredCacheArgs clearDiscoveredCacheArgs = new ClearDiscoveredCacheArgs();
                clearDiscoveredCacheArgs.read(iprot);
                iprot.readMessageEnd();
                ClearDiscoveredCacheResult clearDiscoveredCacheResult = new ClearDiscoveredCacheResult();
                handler.clearDiscoveredCache();
                oprot.writeMessageBegin(new TMessage("clearDiscoveredCache", TMessageType.REPLY, seqid));
                clearDiscoveredCacheResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getAvailableExplorers")) {
                GetAvailableExplorersArgs getAvailableExplorersArgs = new GetAvailableExplorersArgs();
                getAvailableExplorersArgs.read(iprot);
                iprot.readMessageEnd();
                GetAvailableExplorersResult getAvailableExplorersResult = new GetAvailableExplorersResult();
                getAvailableExplorersResult.success = handler.getAvailableExplorers();
                oprot.writeMessageBegin(new TMessage("getAvailableExplorers", TMessageType.REPLY, seqid));
                getAvailableExplorersResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("setDiscoverable")) {
                SetDiscoverableArgs setDiscoverableArgs = new SetDiscoverableArgs();
                setDiscoverableArgs.read(iprot);
                iprot.readMessageEnd();
                SetDiscoverableResult setDiscoverableResult = new SetDiscoverableResult();
                // Three args values, the flag, the timeout and the explorer ids, are passed in
                // that order.
                handler.setDiscoverable(setDiscoverableArgs.isDiscoverable, setDiscoverableArgs.timeout, setDiscoverableArgs.explorerIds);
                oprot.writeMessageBegin(new TMessage("setDiscoverable", TMessageType.REPLY, seqid));
                setDiscoverableResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("registerDataExporter")) {
                RegisterDataExporterArgs registerDataExporterArgs = new RegisterDataExporterArgs();
                registerDataExporterArgs.read(iprot);
                iprot.readMessageEnd();
                RegisterDataExporterResult registerDataExporterResult = new RegisterDataExporterResult();
                handler.registerDataExporter(registerDataExporterArgs.dataExporter, registerDataExporterArgs.supportedServices);
                oprot.writeMessageBegin(new TMessage("registerDataExporter", TMessageType.REPLY, seqid));
                registerDataExporterResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("deregisterDataExporter")) {
                DeregisterDataExporterArgs deregisterDataExporterArgs = new DeregisterDataExporterArgs();
                deregisterDataExporterArgs.read(iprot);
                iprot.readMessageEnd();
                DeregisterDataExporterResult deregisterDataExporterResult = new DeregisterDataExporterResult();
                handler.deregisterDataExporter(deregisterDataExporterArgs.dataExporter);
                oprot.writeMessageBegin(new TMessage("deregisterDataExporter", TMessageType.REPLY, seqid));
                deregisterDataExporterResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("whisperlinkConsumerInit")) {
                WhisperlinkConsumerInitArgs whisperlinkConsumerInitArgs = new WhisperlinkConsumerInitArgs();
                whisperlinkConsumerInitArgs.read(iprot);
                iprot.readMessageEnd();
                WhisperlinkConsumerInitResult whisperlinkConsumerInitResult = new WhisperlinkConsumerInitResult();
                // The consumer id is null when the client's field 1 was missing or was not a
                // string. The result has no fields and only acknowledges the call.
                handler.whisperlinkConsumerInit(whisperlinkConsumerInitArgs.consumerId);
                oprot.writeMessageBegin(new TMessage("whisperlinkConsumerInit", TMessageType.REPLY, seqid));
                whisperlinkConsumerInitResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else if (msg.name.equals("getAppId")) {
                GetAppIdArgs getAppIdArgs = new GetAppIdArgs();
                getAppIdArgs.read(iprot);
                iprot.readMessageEnd();
                GetAppIdResult getAppIdResult = new GetAppIdResult();
                getAppIdResult.success = handler.getAppId(getAppIdArgs.sid);
                oprot.writeMessageBegin(new TMessage("getAppId", TMessageType.REPLY, seqid));
                getAppIdResult.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            } else {
                // The unknown method's args struct has no known layout, so it is skipped as one
                // whole struct. This leaves the input at the end of the message before
                // readMessageEnd.
                TProtocolUtil.skip(iprot, TType.STRUCT);
                iprot.readMessageEnd();
                // The error names the requested method. For example, a call to foo gets the text
                // Invalid method name: 'foo'.
                TApplicationException x = new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'");
                // The reply is marked EXCEPTION rather than REPLY, so the client reads a
                // TApplicationException instead of a result struct. processMessage still returns
                // true in this case.
                oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
            }
        } catch (TProtocolException e) {
            // The input message is ended before the error reply is written, in the same order as
            // the normal path.
            iprot.readMessageEnd();
            // PROTOCOL_ERROR, with the original exception's message, tells the client the exchange
            // failed at the protocol level.
            TApplicationException x = new TApplicationException(TApplicationException.PROTOCOL_ERROR, e.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name, TMessageType.EXCEPTION, seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            // false reports the failure to whoever called process or processMessage, while the
            // client still receives the EXCEPTION reply.
            return false;
        }
        // true means the message was handled, including the unknown-method case that is answered
        // with an exception.
        return true;
    }

}
