/*
 * Turns each DiscoveryService call into one blocking Thrift request and reply over two protocols.
 * Each method writes a CALL message named after itself with a freshly incremented sequence id,
 * serializes an Args struct, and flushes. It then reads the reply header from the input protocol.
 * An EXCEPTION reply is rethrown as TApplicationException, and a reply whose seqid differs from
 * the id just sent is rejected; otherwise a Result struct is read, and value-returning methods
 * throw when its field is null. All methods share the protocols and the sequenceId counter, so on
 * one client a call must finish reading its reply before the next call writes.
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

/**
 * Implements TServiceClient so Thrift code that needs the two protocols can get them, and
 * DiscoveryService so the client can be handed to code written against that interface.
 */
public class DiscoveryClient implements TServiceClient, DiscoveryService {

	/**
	 * Replies are read from here; the one-argument factory method makes this the same object as
	 * outputProtocol.
	 */
	public TProtocol inputProtocol;
	public TProtocol outputProtocol;
	/**
	 * Id of the last request sent, starting at 0, so the first call sends 1 and expects a reply
	 * with seqid 1. Each method pre-increments it before writing and compares the reply against it
	 * afterwards. Past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE, which still matches as
	 * long as the reply echoes the id.
	 */
	public int sequenceId;

	/**
	 * Lets Thrift utilities that take a TServiceClientFactory build DiscoveryClient instances
	 * without calling the constructor themselves.
	 */
	public static class ClientFactory implements TServiceClientFactory<DiscoveryClient> {
		public ClientFactory() {
		}

		@Override
		public DiscoveryClient getClient(TProtocol protocol) {
			// One protocol serves both directions, for example a single socket transport carrying
			// requests out and replies back.
			return new DiscoveryClient(protocol, protocol);
		}

		@Override
		public DiscoveryClient getClient(TProtocol inputProtocol, TProtocol outputProtocol) {
			return new DiscoveryClient(inputProtocol, outputProtocol);
		}
	}

	/**
	 * Stores the protocols as given: nothing here opens or checks their transports, and sequenceId
	 * keeps its default of 0.
	 */
	public DiscoveryClient(TProtocol inputProtocol, TProtocol outputProtocol) {
		this.inputProtocol = inputProtocol;
		this.outputProtocol = outputProtocol;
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
	public List<ServiceDescription> getLocalRegisteredServices() throws TException {
		// (byte) 1 is the value of TMessageType.CALL, which the other methods pass by name. The
		// pre-increment gives this request an id one above the last, for example 3 after two
		// earlier calls.
		this.outputProtocol.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte) 1, ++this.sequenceId));
		// There are no parameters, but an empty Args struct is still written because a Thrift call
		// body is a struct even with no fields.
		GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		// Flushing pushes the buffered request onto the wire. Without it, a buffered transport
		// could hold the request while readMessageBegin waits for a reply that is never sent.
		this.outputProtocol.getTransport().flush();
		// Blocks until the reply header arrives; its type and seqid decide which branch below
		// runs.
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			// The peer sent an application error instead of a result. Its body and the message end
			// are read before throwing, so the input stream is left at a message boundary for the
			// next call.
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			// A seqid other than the one just sent means the reply answers a different request.
			// Code 4 is TApplicationException.BAD_SEQUENCE_ID.
			throw new TApplicationException(4, "getLocalRegisteredServices failed: out of sequence response");
		} else {
			GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
			// Fills the Result struct from the reply body; readMessageEnd then closes the message.
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// A null success field means the reply carried no value, so the method throws code 5
			// (TApplicationException.MISSING_RESULT) instead of returning null. A non-null empty
			// list passes this check and is returned.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "getLocalRegisteredServices failed: unknown result");
			}
		}
	}

	@Override
	public void deregisterDataExporter(ServiceDescription dataExporter) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("deregisterDataExporter", TMessageType.CALL, ++this.sequenceId));
		// The caller's object goes into the Args struct as given; no null check is made on this
		// side.
		DeregisterDataExporterArgs args = new DeregisterDataExporterArgs(dataExporter);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "deregisterDataExporter failed: out of sequence response");
		} else {
			// This method returns nothing. The Result is read only to consume the reply body and
			// message end, so the next call starts at a fresh header; its contents are dropped.
			DeregisterDataExporterResult result = new DeregisterDataExporterResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();

		}
	}

	@Override
	public void registerDataExporter(ServiceDescription dataExporter, List<String> internalTransportsSupported) throws TException {
		// As in getLocalRegisteredServices, (byte) 1 is TMessageType.CALL.
		this.outputProtocol.writeMessageBegin(new TMessage("registerDataExporter", (byte) 1, ++this.sequenceId));
		// The Args constructor receives the service description first and the transport list
		// second, the same order as this method's parameters.
		RegisterDataExporterArgs args = new RegisterDataExporterArgs(dataExporter, internalTransportsSupported);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "registerDataExporter failed: out of sequence response");
		} else {
			// The reply is drained and discarded, as in the other void methods.
			RegisterDataExporterResult result = new RegisterDataExporterResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();

		}
	}

	@Override
	public ServiceDescription registerService(ServiceDescription newService, List<String> internalTransportsSupported) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("registerService", TMessageType.CALL, ++this.sequenceId));
		// Same parameter layout as registerDataExporter, but this call expects a
		// ServiceDescription back.
		RegisterServiceArgs args = new RegisterServiceArgs(newService, internalTransportsSupported);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "registerService failed: out of sequence response");
		} else {
			RegisterServiceResult result = new RegisterServiceResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// RegisterServiceResult names its field service rather than success. A reply without
			// it makes registerService throw code 5, so callers never receive null.
			if (result.service != null) {
				return result.service;
			} else {
				throw new TApplicationException(5, "registerService failed: unknown result");
			}
		}
	}


	@Override
	public void deregisterService(ServiceDescription serv) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("deregisterService", TMessageType.CALL, ++this.sequenceId));
		// Only the description object is sent; the reply carries no value.
		DeregisterServiceArgs args = new DeregisterServiceArgs(serv);
		args.write(this.outputProtocol);
		outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "deregisterService failed: out of sequence response");
		} else {
			// The reply body is consumed even though nothing is returned, keeping the input
			// protocol aligned with the next reply.
			DeregisterServiceResult result = new DeregisterServiceResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
		}
	}

	@Override
	public void setDiscoverable(boolean isDiscoverable, int timeoutSeconds, List<String> whitelist) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("setDiscoverable", TMessageType.CALL, ++this.sequenceId));
		// The flag, the timeout and the whitelist go into the Args unchanged. No range check on
		// timeoutSeconds and no null check on whitelist is made on this side.
		SetDiscoverableArgs args = new SetDiscoverableArgs(isDiscoverable, timeoutSeconds, whitelist);
		args.write(this.outputProtocol);
		outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "setDiscoverable failed: out of sequence response");
		} else {
			// The Result is read so the stream stays in step; setDiscoverable reports success only
			// by returning without an exception.
			SetDiscoverableResult result = new SetDiscoverableResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
		}
	}

	@Override
	public void removeRegistrarListener(DeviceCallback cb) throws TException {
		this.outputProtocol.writeMessageBegin(new TMessage("removeRegistrarListener", TMessageType.CALL, ++this.sequenceId));
		// Takes a DeviceCallback, the type that registerCallback returns.
		RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs(cb);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "removeRegistrarListener failed: out of sequence response");
		} else {
			// Drains the reply like the other void calls.
			RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
		}
	}

	@Override
	public void addRegistrarListener(DeviceCallback callback) throws TException {
		this.outputProtocol.writeMessageBegin(new TMessage("addRegistrarListener", TMessageType.CALL, ++this.sequenceId));
		// The counterpart of removeRegistrarListener, with the same request and reply shape.
		AddRegistrarListenerArgs args = new AddRegistrarListenerArgs(callback);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "addRegistrarListener failed: out of sequence response");
		} else {
			// Nothing is returned; reading the Result only consumes the reply.
			AddRegistrarListenerResult result = new AddRegistrarListenerResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
		}
	}

	@Override
	public Device2 getDevice(String uuid) throws TException {
		this.outputProtocol.writeMessageBegin(new TMessage("getDevice", TMessageType.CALL, ++this.sequenceId));
		// uuid is sent as given, including when it is null or empty.
		GetDeviceArgs args = new GetDeviceArgs(uuid);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getDevice failed: out of sequence response");
		} else {
			// GetDeviceResult.read fills device only from field 0 of struct type and skips
			// anything else. A reply without that field therefore ends in the code 5 exception
			// below.
			GetDeviceResult result = new GetDeviceResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// A device that cannot be found is reported as an exception, never as a null return.
			if (result.device != null) {
				return result.device;
			} else {
				throw new TApplicationException(5, "getDevice failed: unknown result");
			}
		}
	}

	@Override
	public void searchAll(ServiceDescription service, List<String> searchTerms, boolean all) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("searchAll", TMessageType.CALL, ++this.sequenceId));
		// The three parameters are packed into SearchAllArgs in the same order as this method
		// takes them.
		SearchAllArgs args = new SearchAllArgs(service, searchTerms, all);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "searchAll failed: out of sequence response");
		} else {
			// The reply has no value to return; it is read only to advance past the message.
			SearchAllResult result = new SearchAllResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
		}
	}

	@Override
	public void verifyConnectivity(List<Device2> devices) throws TException {
		// (byte) 1 again stands for TMessageType.CALL.
		this.outputProtocol.writeMessageBegin(new TMessage("verifyConnectivity", (byte) 1, ++this.sequenceId));
		VerifyConnectivityArgs args = new VerifyConnectivityArgs(devices);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "verifyConnectivity failed: out of sequence response");
		} else {
			// VerifyConnectivityResult.read skips every field until STOP, so this step only drains
			// the reply.
			VerifyConnectivityResult result = new VerifyConnectivityResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();

		}
	}

	@Override
	public void deregisterCallback(DeviceCallback cb) throws TException {
		// Uses the same raw (byte) 1 message type as verifyConnectivity.
		this.outputProtocol.writeMessageBegin(new TMessage("deregisterCallback", (byte) 1, ++this.sequenceId));
		// The DeviceCallback passed here is the type that registerCallback returns.
		DeregisterCallbackArgs args = new DeregisterCallbackArgs(cb);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "deregisterCallback failed: out of sequence response");
		} else {
			DeregisterCallbackResult result = new DeregisterCallbackResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();

		}
	}

	@Override
	public void clearDiscoveredCache() throws TException {
		this.outputProtocol.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte) 1, ++this.sequenceId));
		// Empty Args struct, as for the other calls that take no parameters.
		ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "clearDiscoveredCache failed: out of sequence response");
		} else {
			// The reply is consumed and discarded; success is signalled only by returning
			// normally.
			ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();

		}
	}

	@Override
	public List<ServiceDescription> getServicesByDevice(Device2 device) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("getServicesByDevice", TMessageType.CALL, ++this.sequenceId));
		// The Device2 is sent whole; the reply lists the ServiceDescription entries the peer
		// returns for it.
		GetServicesByDeviceArgs args = new GetServicesByDeviceArgs(device);
		args.write(this.outputProtocol);
		outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getServicesByDevice failed: out of sequence response");
		} else {
			GetServicesByDeviceResult result = new GetServicesByDeviceResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// A missing success field throws code 5, while a non-null empty list is returned as
			// is.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "getServicesByDevice failed: unknown result");
			}
		}
	}

	@Override
	public List<String> getAvailableExplorers() throws TException {
		outputProtocol.writeMessageBegin(new TMessage("getAvailableExplorers", TMessageType.CALL, ++this.sequenceId));
		// No parameters, so an empty Args struct is written.
		GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getAvailableExplorers failed: out of sequence response");
		} else {
			GetAvailableExplorersResult result = new GetAvailableExplorersResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// The returned list holds the strings the peer reports; cancelSearch takes a list of
			// strings of the same kind.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "getAvailableExplorers failed: unknown result");
			}
		}
	}

	@Override
	public void whisperlinkConsumerInit(String clientKey) throws TException {
		// The message type is given as the raw byte 1, equal to TMessageType.CALL.
		outputProtocol.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte) 1, ++this.sequenceId));
		WhisperlinkConsumerInitArgs args = new WhisperlinkConsumerInitArgs(clientKey);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "whisperlinkConsumerInit failed: out of sequence response");
		} else {
			// Drains the reply; the method has no return value.
			WhisperlinkConsumerInitResult result = new WhisperlinkConsumerInitResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();

		}
	}

	@Override
	public void cancelSearch(List<String> explorerIds) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("cancelSearch", TMessageType.CALL, ++this.sequenceId));
		// explorerIds is sent as given, with no check for null or emptiness.
		CancelSearchArgs args = new CancelSearchArgs(explorerIds);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "cancelSearch failed: out of sequence response");
		} else {
			// Nothing is returned; the Result read keeps the input stream aligned.
			CancelSearchResult result = new CancelSearchResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
		}

	}

	@Override
	public void search(ServiceDescription searchParams, List<String> searchTerms) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("search", TMessageType.CALL, ++this.sequenceId));
		// Unlike searchAll, this request has no boolean flag; otherwise both calls are built the
		// same way.
		SearchArgs args = new SearchArgs(searchParams, searchTerms);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "search failed: out of sequence response");
		} else {
			// The reply carries no results; reading it only consumes the message.
			SearchResult result = new SearchResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
		}
	}

	@Override
	public List<Device2> getKnownDevices(DiscoveryFilter filter) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("getKnownDevices", TMessageType.CALL, ++this.sequenceId));
		// The filter is sent as given and applied by the peer.
		GetKnownDevicesArgs args = new GetKnownDevicesArgs(filter);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getKnownDevices failed: out of sequence response");
		} else {
			GetKnownDevicesResult result = new GetKnownDevicesResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// An empty list is a valid result and is returned; only a missing field throws code 5.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "getKnownDevices failed: unknown result");
			}
		}
	}

	@Override
	public DeviceCallback registerCallback(String serviceFilter, String action, int timeoutSeconds, short maxInvocations, int version) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("registerCallback", TMessageType.CALL, ++this.sequenceId));
		// maxInvocations is a short, so callers holding an int must cast it, and values above
		// 32767 do not fit. All five values are sent unchanged.
		RegisterCallbackArgs args = new RegisterCallbackArgs(serviceFilter, action, timeoutSeconds, maxInvocations, version);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "registerCallback failed: out of sequence response");
		} else {
			RegisterCallbackResult result = new RegisterCallbackResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// The returned DeviceCallback is the type accepted by deregisterCallback,
			// removeRegistrarListener and addRegistrarListener.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "registerCallback failed: unknown result");
			}
		}
	}

	@Override
	public List<ServiceDescription> getFilteredServices(DiscoveryFilter filter) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("getFilteredServices", TMessageType.CALL, ++this.sequenceId));
		// Same request shape as getKnownDevices, but the reply holds ServiceDescription entries
		// instead of Device2.
		GetFilteredServicesArgs args = new GetFilteredServicesArgs(filter);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getFilteredServices failed: out of sequence response");
		} else {
			GetFilteredServicesResult result = new GetFilteredServicesResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// As with the other list results, null throws code 5 and an empty list is returned.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "getFilteredServices failed: unknown result");
			}
		}
	}

	@Override
	public List<Device2> getDevicesAndAllExplorerRoutes() throws TException {
		outputProtocol.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", TMessageType.CALL, ++this.sequenceId));
		// Takes no parameters, so an empty Args struct is written.
		GetDevicesAndAllExplorerRoutesArgs args = new GetDevicesAndAllExplorerRoutesArgs();
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getDevicesAndAllExplorerRoutes failed: out of sequence response");
		} else {
			GetDevicesAndAllExplorerRoutesResult result = new GetDevicesAndAllExplorerRoutesResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// GetDevicesAndAllExplorerRoutesResult names its field devices rather than success.
			if (result.devices != null) {
				return result.devices;
			} else {
				throw new TApplicationException(5, "getDevicesAndAllExplorerRoutes failed: unknown result");
			}
		}
	}


	@Override
	public List<DeviceServices> getAllServices() throws TException {
		outputProtocol.writeMessageBegin(new TMessage("getAllServices", TMessageType.CALL, ++this.sequenceId));
		// An empty Args struct again, as for the other calls with no parameters.
		GetAllServicesArgs args = new GetAllServicesArgs();
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getAllServices failed: out of sequence response");
		} else {
			GetAllServicesResult result = new GetAllServicesResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// This Result's field is called services; a null value throws code 5.
			if (result.services != null) {
				return result.services;
			} else {
				throw new TApplicationException(5, "getAllServices failed: unknown result");
			}
		}
	}

	@Override
	public String getAppId(String gInstanceId) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("getAppId", TMessageType.CALL, ++this.sequenceId));
		// gInstanceId is sent unchanged; the peer maps it to the returned String.
		GetAppIdArgs args = new GetAppIdArgs(gInstanceId);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getAppId failed: out of sequence response");
		} else {
			GetAppIdResult result = new GetAppIdResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// An empty String is non-null and is returned; only a missing field throws.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "getAppId failed: unknown result");
			}
		}
	}

	@Override
	public ConnectionInfo getConnectionInfo(String gInstanceId) throws TException {
		outputProtocol.writeMessageBegin(new TMessage("getConnectionInfo", TMessageType.CALL, ++this.sequenceId));
		// Takes the same single String argument as getAppId, but the reply is a ConnectionInfo.
		GetConnectionInfoArgs args = new GetConnectionInfoArgs(gInstanceId);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getConnectionInfo failed: out of sequence response");
		} else {
			GetConnectionInfoResult result = new GetConnectionInfoResult();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// A missing ConnectionInfo becomes a code 5 exception, never a null return.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "getConnectionInfo failed: unknown result");
			}
		}
	}

	@Override
	public ConnectionInfo getConnectionInfo2(String gInstanceId) throws TException {
		// The message name getConnectionInfo2 is what separates this call from getConnectionInfo
		// on the wire, since both send one String and receive a ConnectionInfo.
		outputProtocol.writeMessageBegin(new TMessage("getConnectionInfo2", TMessageType.CALL, ++this.sequenceId));
		GetConnectionInfo2Args args = new GetConnectionInfo2Args(gInstanceId);
		args.write(this.outputProtocol);
		this.outputProtocol.writeMessageEnd();
		this.outputProtocol.getTransport().flush();
		TMessage msg = this.inputProtocol.readMessageBegin();
		if (msg.type == TMessageType.EXCEPTION) {
			TApplicationException e = TApplicationException.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			throw e;
		} else if (msg.seqid != this.sequenceId) {
			throw new TApplicationException(4, "getConnectionInfo2 failed: out of sequence response");
		} else {
			GetConnectionInfo2Result result = new GetConnectionInfo2Result();
			result.read(this.inputProtocol);
			this.inputProtocol.readMessageEnd();
			// Same null handling as getConnectionInfo: a missing value throws code 5.
			if (result.success != null) {
				return result.success;
			} else {
				throw new TApplicationException(5, "getConnectionInfo2 failed: unknown result");
			}
		}
	}

}
