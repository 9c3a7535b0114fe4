/*
 * Layers an HTTP/1.0-style request and response header exchange over a Thrift transport, before
 * any Thrift payload flows. On open, a client builds and writes a POST request block, then parses
 * the status line and response headers on its first read. An accepting side reads the request
 * block and validates it, checks tokens, the authorization callback, the registered service and
 * the protocol, and copies the caller's identity into its fields. The accepting side's status line
 * and headers are written lazily by the first write or flush, so headers can still be added after
 * open. Payload writes are batched in a fixed buffer guarded by writeLock.
 */
package transport.http;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.AuthorizationException;
import com.amazon.whisperlink.transport.TWPProtocolException;
import org.apache.thrift.TException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.connection.CommonUtils;
import app.connection.Log2;
import app.connection.ServiceConnection;
import app.connection.WPDeviceUtil;
import app.connection.WhisperLinkUtil;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryFilter;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.Device2;
import app.discovery.rpc.Route;
import app.discovery.rpc.ServiceDescription;
import platform.ServiceRegistry;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class WhisperLinkTransport extends LayeredTransport {
    /**
     * Set only after the handshake in openTransport succeeds. isOpen requires it together with an
     * open delegate, and openTransport uses it to skip the handshake on a second call.
     */
    public AtomicBoolean opened = new AtomicBoolean();
    public StringBuilder requestHeaders;
    public Map<String, String> responseHeaders;
    /**
     * True until the handshake data has been consumed. acceptIncoming clears it after reading the
     * request block, and ensureResponseRead clears it before reading a client's response, so that
     * response is read at most once.
     */
    public boolean firstRead;
    /**
     * True until writeResponseHeaders has run. It goes back to true only when writing the accept
     * message fails because the peer has gone, so a later write or flush tries again.
     */
    public boolean headersPending;
    public boolean client;
    /**
     * -1 means no status has been decided yet, and writeResponseHeaders turns -1 into 200. On a
     * client it holds the status parsed from the server's response line.
     */
    public int responseCode;

    public boolean appConn;

    /**
     * Protocol over this transport. acceptIncoming builds it from a requested protocol name, or
     * getProtocol builds it lazily; copyFrom resets it to null so it is rebuilt for this
     * transport.
     */
    public TProtocol cachedProtocol;

    public String clientAppId;
    public String channel;

    public String connectionMetadata;
    public String serviceHash;
    public String accountHint;
    public String amznDevType;
    public String directAppConnInfo;
    /**
     * Value returned by validateHeaders. When a server already holds a token, validateHeaders
     * returns this stored value instead of checking again.
     */
    public int validationResult;
    public Device2 assembledDevice;

    public ServiceDescription service;
    public Device2 remoteDevice;
    /**
     * Never null after construction. On the accepting side, acceptIncoming overwrites its UUID,
     * name, type and version with the caller's request headers, and copyFrom and assembleDevice
     * read them back from here.
     */
    public Device2 localDevice;
    public String localPubKey;
    public String remotePubKey;
    public String protocol;
    /**
     * Opaque token from the registered TokenStore. It is created in the constructor for non-server
     * transports, adopted from the request in validateHeaders, and sent by writeRequestHeaders
     * through the store's header encoding.
     */
    public Object authToken;
    public ChannelCallback authHandler;
    public ConnectionListener listener;
    /**
     * Starts as a random number from 0 to 8191 rendered as text. An accepting side replaces it
     * with the id sent by the caller, which is null if that header is absent.
     */
    public String connectionId;

    // Outgoing data is buffered up to MAX_WRITEBUFFER_LENGTH bytes before it is written to the delegate.
    public byte[] writeBuffer;
    /**
     * Count of valid bytes at the start of writeBuffer; both are changed only while holding
     * writeLock.
     */
    public int writeBufferLength;
    private final static int MAX_WRITEBUFFER_LENGTH = 1470;
    /**
     * Guards writeBuffer and writeBufferLength across write and flushWriteBuffer. It is separate
     * from the instance monitor that writeResponseHeaders synchronizes on.
     */
    public final Object writeLock = new Object();

    public static Random random = new Random();
    /**
     * Sent with each client request. On the accepting side it is parsed from the request, and a
     * value that is not an integer clears the other connection info fields.
     */
    public int connectionVersion;

    // Id of an associated transport requested through the connection headers.
    public String assocTransId;
    /**
     * On the accepting side this is looked up in TransportManager; on a client it is resolved from
     * the response's port header. It is opened after the handshake and closed together with this
     * transport.
     */
    public TTransport assocTransport;

    /**
     * Kept separate from client. The accepting side adopts the request's channel and key headers
     * only when this is set, and only a non-server transport asks TokenStore for a token at
     * construction.
     */
    public boolean server;

    /**
     * Creates a transport without service or device information.
     */
    public WhisperLinkTransport(
            TTransport delegate,
            ChannelCallback authHandler,
            String channel,
            boolean server) {
        // Delegates with client false, so this transport accepts a request instead of sending one.
        // No service, devices or listener are given; the main constructor replaces the null
        // service and device with empty ones.
        this(delegate,
                null,   // assocTransId
                null,   // service
                null,   // localDevice
                null,   // remoteDevice
                false,  // client
                authHandler, //authHandler
                null,   // ConnectionListener
                channel,
                null,   // protocol
                server, // server
                null,   // serviceHash
                0,      // connectionVersion
                null,   // connectionMetadata
                null,   // accountHint
                null    // amznDevType
        );
    }

    /**
     * Creates a transport for the given service and local device.
     *
     * @param delegate the underlying transport
     * @param service the service of this connection
     * @param localDevice the local device info
     * @param client is this a client connection
     * @param protocol name of the protocol to use; null selects the binary protocol
     */
    public WhisperLinkTransport(TTransport delegate,
                                ServiceDescription service,
                                Device2 localDevice,
                                boolean client,
                                ChannelCallback handler,
                                ConnectionListener listener,
                                String channel,
                                String protocol,
                                boolean server) {
        // Leaves assocTransId, remoteDevice and all connection info fields empty.
        // writeRequestHeaders therefore sends none of them except a connection version of 0.
        this(delegate,
                null,   // assocTransId
                service,
                localDevice,
                null,   // remoteDevice
                client,
                handler,
                listener,
                channel,
                protocol,
                server,
                null,   // serviceHash
                0,      // connectionVersion
                null,   // connectionMetadata
                null,   // accountHint
                null    // amznDevType
        );
    }

    /**
     * Constructor for associated transport connection.
     */
    public WhisperLinkTransport(TTransport delegate,
                                String assocTransId,
                                ServiceDescription service,
                                Device2 localDevice,
                                Device2 remoteDevice,
                                String channel,
                                String protocol,
                                String serviceHash,
                                int connectionVersion,
                                String connectionMetadata,
                                String accountHint,
                                String amznDevType) {
        // Always a client and never a server, with no authorization callback or listener. Opening
        // it writes a request that carries the associated id and connection info given here.
        this(delegate,
                assocTransId,
                service,
                localDevice,
                remoteDevice,
                true,   //client
                null,   //authHandler
                null,   //listener
                channel,
                protocol,
                false,  //server
                serviceHash,
                connectionVersion,
                connectionMetadata,
                accountHint,
                amznDevType
        );
    }

    /**
     * Main constructor, called by the others. It replaces a null service with an empty description
     * and a null localDevice with an empty Device2, so later code can use their getters and
     * setters directly. remoteDevice may stay null, which close and writeRequestHeaders allow for,
     * and a client looks up its own app id from ServiceRegistry.
     */
    public WhisperLinkTransport(TTransport delegate,
                                String assocTransId,
                                ServiceDescription service,
                                Device2 localDevice,
                                Device2 remoteDevice,
                                boolean client,
                                ChannelCallback authHandler,
                                ConnectionListener connListener,
                                String channel,
                                String protocol,
                                boolean server,
                                String serviceHash,
                                int connectionVersion,
                                String connectionMetadata,
                                String accountHint,
                                String amznDevType) {
        super(delegate);
        this.assocTransId = assocTransId;
        this.service = service;
        if(service == null) {
            this.service = new ServiceDescription(null,
                    null,
                    0,
                    0,
                    0,
                    (short) -1);
        }
        this.protocol = protocol;
        this.cachedProtocol = null;
        this.localDevice = localDevice;
        if(localDevice == null) this.localDevice = new Device2();
        if(client){
            this.clientAppId = ServiceRegistry.getInstance().getAppId();
        }
        this.remoteDevice = remoteDevice;
        this.transport = delegate;
        this.client = client;
        this.authHandler = authHandler;
        this.listener = connListener;
        this.channel = channel;
        this.firstRead = true;
        this.headersPending = true;
        this.responseHeaders = null;
        this.requestHeaders = null;
        this.opened.set(false);
        this.responseCode = -1;
        this.server = server;

        this.writeBuffer = new byte[MAX_WRITEBUFFER_LENGTH];
        this.writeBufferLength = 0;
        // nextInt(8192) yields 0 to 8191, so the initial id is at most four digits.
        connectionId = Integer.toString(random.nextInt(8192));
        this.serviceHash = serviceHash;
        this.connectionVersion = connectionVersion;
        this.connectionMetadata = connectionMetadata;
        this.accountHint = accountHint;
        this.amznDevType = amznDevType;
        this.validationResult = 0;
        this.assembledDevice = null;

        // Only a non-server transport gets a token here, and only when a TokenStore is registered.
        // A TTransportException from the store is logged and leaves authToken null, so the request
        // goes out without token headers.
        if (!server && ServiceRegistry.getInstance().hasService(TokenStore.class)){
            TokenStore store = ServiceRegistry.getInstance().getService(TokenStore.class);
            try {
                this.authToken = store.createAuthToken(remoteDevice, this.service, delegate);
            } catch (TTransportException e) {
                Log2.error("TWhisperLinkTransport", "Error getting authToken", e);
            }
        }
        Log2.debug("TWhisperLinkTransport", "Created TWhisperLinkTransport.  Token?" + Boolean.toString(authToken != null));
    }

    /**
     * Returns true only for a ContentDataSource that reports the authentication feature. Any other
     * transport gives false, including null, since instanceof is false for null.
     */
    public static boolean isAuthenticationTransport(TTransport transport) {
        Log2.debug("TWhisperLinkTransport", "isAuthenticationFeatureTransport - transport:"
                + transport);
        if (transport instanceof ContentDataSource != false) {
            return ((ContentDataSource) transport).isAuthenticationFeature();
        }
        return false;
    }

    /**
     * Maps a failure status of the connection response to a WPTException.
     */
    public static WPTException fromHttpStatus(int httpStatus) {
        int errorCode;
        String message;
        // For example, 503 gives code 1002 with the server-busy message, 506 and 507 both give
        // 1013, and a status without a case, such as 302, gives -1.
        switch (httpStatus) {
            case 400:
                errorCode = 650;
                message = "Sever unable to parse connection request";
                break;
            case 501:
                errorCode = 605;
                message = "Server unable to use specified connection protocols";
                break;
            case 503:
                errorCode = 1002;
                message = "Server busy. Doesn't accept new connections";
                break;
            case 504:
                errorCode = 1001;
                message = "WP Core busy. Doesn't accept new connections";
                break;
            case 404:
                errorCode = 1003;
                message = "Remote service can't be found or started.";
                break;
            case 500:
                errorCode = 1004;
                message = "Remote service internal error";
                break;
            case 401:
                errorCode = 1005;
                message = "Remote device authentication error";
                break;
            case 505:
                errorCode = 1008;
                message = "Caller device can't be found on remote device";
                break;
            case 506:
            case 507:
                errorCode = 1013;
                message = "Failed to get direct application connection";
                break;
            default:
                errorCode = -1;
                message = "Unknown error returned from server";
                break;
        }
        return new WPTException(errorCode, message);
    }

    public boolean getAppConn() {
        return this.appConn;
    }

    /**
     * Runs the handshake once per transport, and opens the delegate first if needed. A client
     * writes its request headers; any other side reads and checks the caller's request. A
     * WPTException passes through unchanged so its error code reaches the caller, while other
     * Thrift failures are wrapped in TTransportException.
     */
    public void openTransport(boolean firstRead) throws TTransportException {
        if(!transport.isOpen()){
            transport.open();
        }

        // A second open returns here, after the delegate check, so the headers are never sent or
        // read twice.
        if( opened.get() ) return;

        if(client) {
            try {
                writeClientHeaders();
            } catch (UnsupportedEncodingException e) {
                throw new TTransportException(e);
            } catch (WPTException e) {
                throw e;
            } catch (TException e) {
                Log2.errorWithCause("TWhisperLinkTransport", "Open Failure", e);
                throw new TTransportException(e);
            }
        } else{
            try {
                acceptIncoming();
            } catch (WPTException e) {
                throw e;
            } catch (TException e) {
                Log2.error("TWhisperLinkTransport", "Server open error", e);
                throw new TTransportException(e);
            }
        }

        // Must be set before ensureResponseRead, which throws unless isOpen is true, and isOpen
        // needs this flag.
        opened.set(true);

        if(client) {
            // A client reads the server's status here rather than on the first payload read. A
            // failed status therefore surfaces from open as the WPTException built by
            // fromHttpStatus, and the associated transport info is known before that transport is
            // opened.
            ensureResponseRead();
            if(assocTransport != null){
                assocTransport.open();
            }
        }

        // Reached only after a successful handshake, so the listener never hears of a rejected
        // connection.
        if(listener != null) {
            listener.onConnected(transport);
        }
    }

    /**
     * Scans headerBlock from index nextLine with a small state machine and puts each key and value
     * into map; a duplicate key overwrites the earlier one. Keys run from the first non-space to
     * the first colon, and values from the first non-space after the colon to the next CR, so
     * spaces before a colon and trailing spaces in a value are kept. For example, "a: b\r\nc:\r\n"
     * gives a to b and c to an empty string. A value is stored only when its CR is seen, and a
     * final line with no colon adds nothing.
     */
    public void parseHeaders(Map<String,String> map, int nextLine, String headerBlock) {

        String currentKey = null;
        String currentValue = null;
        char lastChar = 0;


        int headerBlockLength = headerBlock.length();

        int state = 0;
        int token = -1;

        while(nextLine < headerBlockLength) {
            char thisChar = headerBlock.charAt(nextLine);
            switch(state) {
                case(0) :  //Ignoring spaces before Key
                    if(thisChar != ' '){
                        state = 1;
                        token = nextLine;
                    }
                    break;

                case(1) :  //Scanning key till first Colon
                    if(thisChar == ':') {
                        state = 2;
                        currentKey = headerBlock.substring(token, nextLine);
                        token = -1;
                    }
                    break;

                case(2) :  //Ignoring spaces after Key and decide if value exists.
                    if(thisChar == '\r') {
                        map.put(currentKey, "");
                        state = 4;
                    } else if(thisChar != ' '){
                        token = nextLine;
                        state = 3;
                    }
                    break;

                case(3) : //Scanning value till first CR
                    if(thisChar == '\r') {
                        currentValue = headerBlock.substring(token, nextLine);
                        map.put(currentKey, currentValue);
                        state = 4;
                    }
                    break;

                // Waits for the LF that follows the CR ending a value, then starts the next key;
                // any other characters are skipped.
                case(4) : //Check for new entry  (Throw away LF or CRLF)
                    if( thisChar == '\n' && lastChar == '\r' ) {
                        state = 0;
                        token = -1;
                    break;
                    }

            }

            nextLine++;
            lastChar = thisChar;
        }
    }

    /**
     * Reads the connection header block from the delegate transport.
     * @throws TException
     */
    public String readHeaderBlock() throws TException {
        // Reads the whole request block as one string through the request header protocol. The
        // framing comes from WhisperLinkUtil, not from CRLF scanning here; readResponseLine does
        // the same with the response header protocol.
        TProtocol headerProt = WhisperLinkUtil.createRequestHeaderProtocol(transport);
        return headerProt.readString();
    }

    public final String readResponseLine() throws TException {
        TProtocol headerProt = WhisperLinkUtil.createResponseHeaderProtocol(transport);
        return headerProt.readString();
    }

    /**
     * Handles the accepting side of the handshake. Each rejection first sets responseCode and
     * writes it with writeResponseHeaders, so the caller learns the status before the exception is
     * thrown. The codes are 400 for an unreadable or incomplete request, an unknown associated
     * transport or a refused callback; 401 for failed header validation or service verification;
     * and 501 for an unknown protocol. On success responseCode is 200 but nothing is written yet,
     * so handlers can still add response headers.
     */
    public void acceptIncoming() throws TException {

        HashMap<String,String> headerMap = new HashMap<String,String>(10);
        String headerBlock = null;
        try {
            headerBlock = readHeaderBlock();
            firstRead = false;
        } catch(TWPProtocolException e) {
            responseCode = 400;
            writeResponseHeaders();
            throw new TTransportException(e);
        } catch(TTransportException e1) {
            if (e1.getType() == 5) { // connection prematurely finished
                throw new WPTException(699,
                        "Remote side has terminated connection prematurely");
            } else {
                // Any other transport failure is rewrapped, and no status is written because the
                // link itself failed.
                throw new TTransportException(e1);
            }
        } catch(TException e1) {
            throw new TTransportException(e1);
        }

        String asociatedTransportId = null;
        String serviceIdStr = null;
        String deviceName   = null;
        String deviceUUID   = null;
        String deviceType   = null;
        String deviceExtVersion = null;
        String chan         = null;
        String lPubKey      = null;
        String rPubKey      = null;
        String appConnection = null;
        String requestProtocol = null;

        // Must match the request line built by writeRequestHeaders. If it is absent, every field
        // below stays null, and the check after this block answers with 400.
        String requestString = "POST /whisperlink ";
        int keysStart = headerBlock.indexOf(requestString);

        if (keysStart != -1) {
            keysStart += requestString.length();

            // Headers start after the CRLF that ends the request line, hence the +2 below.
            keysStart = headerBlock.indexOf("\r\n", keysStart);
            if (keysStart == -1) {
                throw new WPTException(604,
                                       "Invalid header format.");
            }

            //Parse and Store Headers
            parseHeaders(headerMap, keysStart + 2, headerBlock);

            connectionId = headerMap.get("x-amzn-connection-id");

            Log2.info("TWhisperLinkTransport", String.format("Incoming connection from Device: %s to Service: %s  " +
                            "Connection Id: %s Channel: %s", headerMap.get("x-amzn-dev-uuid"),
                    headerMap.get("x-amzn-svc-uuid"),
                    connectionId, headerMap.get("x-amzn-channel")));

            // Validation may set the channel and adopt the caller's token. Any exception,
            // including an AuthorizationException for a null token result, is answered with 401
            // and rethrown.
            try {
                validationResult = validateHeaders(headerMap);
            } catch(Exception e) {
                Log2.errorWithCause("TWhisperLinkTransport", "Exception validating headers:", e);
                responseCode = 401;
                writeResponseHeaders();
                throw e;
            }

            serviceIdStr = headerMap.get("x-amzn-svc-uuid");
            deviceName   = headerMap.get("x-amzn-dev-name");
            deviceUUID   = headerMap.get("x-amzn-dev-uuid");
            deviceType   = headerMap.get("x-amzn-dev-type");
            deviceExtVersion = headerMap.get("x-amzn-dev-version");
            clientAppId  = headerMap.get("x-amzn-cli-app-id");
            chan         = headerMap.get("x-amzn-channel");
            lPubKey      = headerMap.get("x-amzn-loc-pub-key");
            rPubKey      = headerMap.get("x-amzn-rem-pub-key");
            requestProtocol
                    = headerMap.get("x-amzn-protocol");
            asociatedTransportId = headerMap.get("x-amzn-assoc-trans-id");
            serviceHash = headerMap.get("x-amzn-svc-hash");
            connectionMetadata = headerMap.get("x-amzn-connection-metadata");
            accountHint = headerMap.get("x-amzn-account-hint");
            amznDevType = headerMap.get("x-amzn-amzn-dev-type");
            appConnection = headerMap.get("x-amzn-app-conn");
            String connVersion = headerMap.get("x-amzn-connection-version");
            // A version that is not an integer clears the connection info fields read above.
            // assembleDevice then sees no service hash and returns a device without routes or
            // device type.
            if ( connVersion != null ) {
                try {
                    connectionVersion = Integer.valueOf(connVersion);
                } catch( NumberFormatException e) {
                    Log2.warn("TWhisperLinkTransport", "Could not parse Connection Info Version. Info from this connection will not be used :"
                            + e.getMessage());
                    connectionMetadata = null;
                    serviceHash = null;
                    accountHint = null;
                    amznDevType = null;
                }

            }
        }

        // Service id, device name, UUID and type are all required. validateHeaders already
        // demanded the first two, so this mainly catches a missing request line or a missing name
        // or type.
        if (serviceIdStr == null || deviceName == null || deviceUUID == null || deviceType == null) {
            responseCode = 400;
            writeResponseHeaders();
            throw new WPTException(650,
                   String.format("Bad request for Connection Id: %s", connectionId));
        }

        Log2.info("TWhisperLinkTransport", "Connection accepted for: sid: " + serviceIdStr + " UUID: " + deviceUUID +
                " APPID: " + clientAppId + " Device Type: " + deviceType + " Connection Id: " + connectionId +
                " Channel: " + chan);

        int result = 200;
        // Without a callback, every well-formed request passes this step. With one, any result
        // other than 200 skips service verification and is answered with 400 below.
        if(authHandler != null) result = authHandler.handleRequest(serviceIdStr, deviceUUID, deviceName, deviceType);

        if (result == 200) {
            try{
                // Confirms that the requested service is registered on this device and passes
                // checkEncryption; failure is answered with 401.
                verifyService(serviceIdStr, deviceUUID);
            } catch(Exception e) {
                responseCode = 401;
                writeResponseHeaders();
                throw e;
            }
        }

        if (result != 200) {
            responseCode = 400;
            writeResponseHeaders();
                throw new TTransportException(String.format("Request failed: %d for Connection Id: %s",
                        result, connectionId));
        }

        // Success is recorded but not written; the status line goes out with any added headers on
        // the first write or flush.
        responseCode = 200;

        // The request describes the caller, so on this side localDevice ends up holding the
        // caller's identity. deviceType must parse as an integer, and deviceExtVersion is applied
        // only when present.
        service.setSid(serviceIdStr);
        localDevice.setUuid(deviceUUID);
        localDevice.setFriendlyName(deviceName);
        localDevice.setDeviceType(Integer.parseInt(deviceType));
        if(deviceExtVersion != null) {
            localDevice.setExtProtocolVersion(Integer.parseInt(deviceExtVersion));
        }
        this.assocTransId = asociatedTransportId;

        // The associated transport must already be registered with TransportManager. Its info,
        // when not empty, is returned in a response header, and ensureResponseRead on the client
        // uses it to resolve the same transport.
        if(assocTransId != null) {
            TransportManager.Entry entry = TransportManager
                    .getInstance().lookupEntry(assocTransId);
            if(entry == null) {
                responseCode = 400;
                writeResponseHeaders();
                throw new WPTException(650,
                        String.format("Unknown associated transport: %s for Connection Id: %s",
                                assocTransId, connectionId));
            }
            assocTransport = entry.transport;
            Log2.info("TWhisperLinkTransport",
                    "Associated transport requested :" + assocTransId
                            + ". Associated transport :" + assocTransport + ": string :" + entry.info);
            if(!CommonUtils.isNullOrEmpty(entry.info)) {
                putHeader("x-amzn-assoc-trans-port", entry.info);
            }
        }

        // A requested protocol replaces the default, and a null from createProtocol means the name
        // is unknown, answered with 501. Without the header, getProtocol later builds the binary
        // protocol.
        if(requestProtocol != null) {
            protocol = requestProtocol;
            cachedProtocol = WhisperLinkUtil.createProtocol(requestProtocol, this);
            if(cachedProtocol == null) {
                responseCode = 501;
                writeResponseHeaders();
                throw new WPTException(605, "Unsupported Protocol: " + protocol);
            }
        }

        // Only a server adopts the caller's channel and keys. The keys are taken only as a pair,
        // matching writeRequestHeaders, which sends them only as a pair.
        if(server) {
            if(!CommonUtils.isNullOrEmpty(chan)) {
                this.channel = chan;
            }

            if(!CommonUtils.isNullOrEmpty(lPubKey) && !CommonUtils.isNullOrEmpty(rPubKey)) {
                localPubKey = lPubKey;
                remotePubKey = rPubKey;
            }
        }

        // Boolean.parseBoolean accepts only "true" in any letter case; any other value turns the
        // app connection off.
        if(appConnection != null) {
            setAppConn(Boolean.parseBoolean(appConnection));
        }
    }

    /**
     * The info reaches the client only if it is set before writeResponseHeaders runs. The client
     * reads it in ensureResponseRead when it asked for an app connection.
     */
    public void setAppConnInfo(String info) {
        putHeader("x-amzn-app-conn-info", info);
    }

    public void setAppConn(boolean appConn) {
        this.appConn = appConn;
    }

    public void setResponseCode(int code){
        responseCode = code;
    }

    /**
     * Creates the map on first use, and a repeated key replaces the earlier value. On a client,
     * ensureResponseRead replaces this map with the parsed response.
     */
    public void putHeader(String key, String value) {
        if(responseHeaders == null) {
            responseHeaders = new HashMap<String, String>(1);
        }

        responseHeaders.put(key, value);
    }

    /**
     * Rejects a request that lacks a service id (602) or device UUID (603), or whose service
     * version is not a short; for example, "70000" fails with 601. When a TokenStore is
     * registered, its checker decides the returned value. Without a store the result is 0.
     */
    public int validateHeaders(HashMap<String,String> headerMap) throws TException {
        if (headerMap.get("x-amzn-svc-uuid") == null) {
            throw new WPTException(602, "Invalid ServiceID in header");
        }

        if (headerMap.get("x-amzn-dev-uuid") == null) {
            throw new WPTException(603, "Invalid Device UUID in header");
        }

        if (headerMap.containsKey("x-amzn-svc-version")) {
            try {
                Short.valueOf((headerMap.get("x-amzn-svc-version")));
            } catch (NumberFormatException e) {
                throw new WPTException(601, "Invalid version in header");
            }
        }

        String chan = headerMap.get("x-amzn-channel");
        if(!CommonUtils.isNullOrEmpty(chan) && server) {
            this.channel = chan;
        }
        Log2.debug("TWhisperLinkTransport", "validateHeaders channel:" + channel + ";delegate:" + transport);
        // A server that already holds a token, such as one copied by copyFrom or adopted below,
        // returns the earlier result instead of checking again.
        if (ServiceRegistry.getInstance().hasService(TokenStore.class)){
            //If a server already holds an authToken, assume we've done this before ( and validated it).
            if (authToken != null && server) {
                return validationResult;
            }
            TokenStore store = ServiceRegistry.getInstance().getService(TokenStore.class);
            // A token sent by the caller wins; otherwise the transport's own token, which may be
            // null, is checked.
            Object requestToken = store.readToken(headerMap);
            if (null == requestToken) {
                requestToken = authToken;
            }

            ContentDataSource.TokenChecker checker =
                    store.createTokenChecker(transport, requestToken, channel, headerMap);
            Integer result = checker.checkToken();
            if (null == result) {
                // rejectNullToken is expected to throw
                rejectNullToken(checker);
            }
            if (null != requestToken) {
                authToken = requestToken;
            }
            // Reached only with a non-null result, because rejectNullToken always throws, so the
            // unboxing cannot fail here.
            return result;
        }

        return 0;
    }

    public final void checkEncryption(ServiceDescription svc) throws TException {
        // Rejects any service whose security level WhisperLinkUtil.isDiscoverableType accepts. It
        // runs through validateService on a client and through verifyService on the accepting
        // side.
        if (WhisperLinkUtil.isDiscoverableType(svc.getSecurityLevel())) {
            throw new TTransportException("Cannot allow service requiring encryption over unsecure port.  Service:" + svc.getSid());
        }
    }

    /**
     * Flush all content in the internal cache to the transport. Should be made sure to be called
     * each time when this internal cache may overflow.
     *
     * @throws TTransportException
     */
    public final void flushWriteBuffer() throws TTransportException {
        // Holding writeLock keeps a concurrent write from appending while the buffer is being
        // sent. With nothing buffered the delegate is not touched, and each flush swaps in a fresh
        // array.
        synchronized (writeLock) {
            if (writeBufferLength > 0) {
                transport.write(writeBuffer, 0, writeBufferLength); // flush cache
                writeBuffer = new byte[MAX_WRITEBUFFER_LENGTH];
                writeBufferLength = 0;
            }
        }
    }

    /**
     * Lets a server-side transport take over the negotiated state of another one: service id,
     * caller identity, channel, protocol name, connection info, keys and token. On a non-server
     * transport it only logs a warning. cachedProtocol is cleared so getProtocol builds a new
     * protocol over this transport instead of reusing the source's.
     */
    public void copyFrom( WhisperLinkTransport from) {
        if(server) {
            service.setSid(from.service.getSid());
            localDevice.setUuid(from.localDevice.getUuid());
            localDevice.setFriendlyName(from.localDevice.getFriendlyName());
            localDevice.setDeviceType(from.localDevice.getDeviceType());
            localDevice.setExtProtocolVersion(from.localDevice.getExtProtocolVersion());
            clientAppId = from.clientAppId;
            channel = from.channel;
            validationResult = from.validationResult;
            protocol = from.protocol;
            cachedProtocol = null;

            connectionId = from.connectionId;
            connectionVersion = from.connectionVersion;
            connectionMetadata = from.connectionMetadata;
            serviceHash = from.serviceHash;
            accountHint = from.accountHint;
            amznDevType = from.amznDevType;
            localPubKey = from.localPubKey;
            remotePubKey = from.remotePubKey;

            authToken = from.authToken;
            directAppConnInfo = from.directAppConnInfo;
            appConn = from.appConn;

            // An authentication transport that received no token tries to refresh one from
            // TokenStore, but only if the service is found among the local descriptions. Lookup
            // errors are logged and leave authToken null.
            if(isAuthenticationTransport(transport) && authToken == null){
                TTransportException error = null;
                ServiceDescription desc = null;
                try {

                    try {
                        desc = WhisperLinkUtil.findDescription(
                                new DiscoveryFilter(service.getSid(), WhisperLinkUtil.getLocalDevice(false)));
                    }catch (Exception e) {
                        Log2.errorWithCause("TWhisperLinkTransport", "quickDescriptionLookup failed.", e);
                    }

                    if (desc != null) {
                        if (ServiceRegistry.getInstance().hasService(TokenStore.class)){
                            TokenStore store = ServiceRegistry.getInstance().getService(TokenStore.class);
                            authToken = store.refreshAuthToken(service);
                        }
                        Log2.debug("TWhisperLinkTransport", "Set up internal route auth token:" + authToken);
                    } else {
                        Log2.warn("TWhisperLinkTransport", "Skipping authToken. Failed to create Description during writeConnectionHeaders for service " + service.getSid());
                    }
                } catch(TTransportException e){
                    error = e;
                }
                if(error != null) {
                    Log2.errorWithCause("TWhisperLinkTransport", "cannot generate auth token for internal route", error);
                }
            }
        } else {
            Log2.warn("TWhisperLinkTransport", "Attempting to change header values incorrectly.");
        }
    }

    /**
     * Only an app connection gets the info. It comes from the other transport's directAppConnInfo,
     * which ensureResponseRead sets on a client.
     */
    public void copyAppConnInfo(WhisperLinkTransport from) {
        if(appConn) {
            setAppConnInfo(from.getDirectAppConnInfo());
        }
    }

    /**
     * Writes one key:value line ending in CRLF, with no space after the colon, which parseHeaders
     * accepts. Null values are skipped, so optional fields produce no header. A value containing
     * CRLF is dropped with a warning, so it cannot add extra lines to the block.
     */
    public void appendHeader(StringBuilder sb, String key, String value) {
        if(value == null) {
            return;
        }

        int crlfIndex = value.indexOf("\r\n");

        if(crlfIndex != -1){
            Log2.warn("TWhisperLinkTransport", "Attempted inserting invalid header (contains CRLF)- " + key + ":" + value);
            return;
        }

        sb.append(key);
        sb.append(":");
        sb.append(value);
        sb.append("\r\n");
    }

    /**
     * Builds a device from the caller identity in localDevice plus the connection info, and needs
     * the UUID that acceptIncoming sets. Without a service hash it stops after UUID, account hint,
     * name and version. Otherwise routes are set only when a resolver exists for the channel, and
     * then hold at most one entry, keyed by that channel.
     */
    public final void assembleDevice() {
        if(localDevice.getUuid() == null) {
            throw new IllegalStateException("Cannot assemble device with a null UUID");
        }

        assembledDevice = new Device2();
        assembledDevice.setUuid(localDevice.getUuid());
        assembledDevice.setAccountHint(accountHint);
        assembledDevice.setFriendlyName(localDevice.getFriendlyName());
        assembledDevice.setExtProtocolVersion(localDevice.getExtProtocolVersion());

        if(CommonUtils.isNullOrEmpty(serviceHash)) {
            Log2.debug("TWhisperLinkTransport", "Connection from an older device. Cannot assemble device from header");
            return;
        }

        RouteResolver handler = ServiceRegistry.getInstance().getHandler(channel);
        if(handler != null) {
            Route route = handler.resolveRoute(connectionMetadata, transport);
            Map<String, Route> channelToRouteMap = new HashMap<String, Route>();
            if(route != null) {
                channelToRouteMap.put(channel, route);
            }
            assembledDevice.setRoutes(channelToRouteMap);
        }

        assembledDevice.setDeviceType(getLocalDeviceType());
        WPDeviceUtil.setExtendedInfoEntry(assembledDevice, "dev.amazon.device.type", amznDevType);
    }

    /**
     * Applies checkEncryption to the target service before the client sends its request.
     */
    public void validateService(ServiceDescription svc, Device2 rem) throws TException {
        checkEncryption(svc);
    }

    @Override
    public void close() {
        // A transport whose handshake never completed, or whose delegate is closed, is left alone.
        // Otherwise pending headers and buffered bytes are flushed first. A flush failure is only
        // logged, and the finally block still closes the associated transport and then the
        // delegate.
        if( !isOpen() ) return;

        try{
            flush();
        } catch (TTransportException e) {
            Log2.error("TWhisperLinkTransport", "Exception when flushing", e);
        } finally {
            if(assocTransport != null) {
                assocTransport.close();
            }

            transport.close();
        }

        Log2.info("TWhisperLinkTransport", String.format("Closing connection for Service: %s on Device %s isClient: %s Connection Id: %s Channel: %s",
                service.getSid(), remoteDevice==null?"null":remoteDevice.getUuid(), client, connectionId, channel));
    }

    /**
     * Connects to the local registrar and scans this device's services for serviceId; the first
     * match must pass checkEncryption. The registrar connection is closed in every case, and a
     * missing service ends in a TTransportException, which acceptIncoming answers with 401.
     */
    public void verifyService(String serviceId, String deviceUUID) throws TException {
        ServiceConnection<DiscoveryService, DiscoveryClient> connection = WhisperLinkUtil.connectToRegistrar();
        try {
            DiscoveryService registrar = connection.connect();
            for(ServiceDescription svc : registrar.getServicesByDevice(WhisperLinkUtil.getLocalDevice(false))){
                if (serviceId.equals(svc.getSid())) {
                    checkEncryption(svc);
                    return;
                }
            }
        }finally {
            if(connection != null) {
                connection.close();
            }
        }

        throw new TTransportException("Verification failed.  Service not found:" + serviceId);
    }

    /**
     * Called before every read and from openTransport, and throws unless the transport is open.
     * Only the first call does work, and only on a client. It parses the status and headers, turns
     * any status other than 200 into the matching WPTException, then picks up associated transport
     * and app connection info from the headers.
     */
    public final void ensureResponseRead() throws TTransportException {
        if(!isOpen()) {
            throw new TTransportException(1);
        }

        // Cleared before reading, so a failed read or bad status is not retried, and later reads
        // go straight to the delegate.
        if(firstRead) {
            firstRead = false;
            if(client) {
                responseHeaders = new HashMap<String, String>();
                // Response header from the server
                responseCode = readResponseHeaders(responseHeaders);
                Log2.debug("TWhisperLinkTransport", "First read of Client. Resp=" + responseCode +
                        ", remote?" +(transport instanceof TSocket));

                if(responseCode != 200) {
                    throw fromHttpStatus(responseCode);
                }

                // Set up associated transport if it exists
                if(assocTransId != null) {
                    // The server sends this header only when the associated transport it found has
                    // non-empty info; TransportManager resolves the local end from it.
                    String info = responseHeaders.get("x-amzn-assoc-trans-port");
                    if(!CommonUtils.isNullOrEmpty(info)) {
                        assocTransport = TransportManager.getInstance()
                                .resolveTransport(assocTransId, info);
                        Log2.info("TWhisperLinkTransport", "Response associated transport info :" + info +
                           ". Associated transport :" + assocTransport);

                    }
                }

                // Set up direct application connection if it exists
                if(appConn) {
                    String info = responseHeaders.get("x-amzn-app-conn-info");
                    if(!CommonUtils.isNullOrEmpty(info)) {
                        directAppConnInfo = info;
                        Log2.info("TWhisperLinkTransport", "Response got for the direct application connection: "
                                + directAppConnInfo);
                    }
                }
            }
        }
    }

    /**
     * If not done already, writes the response status line and headers.
     * Only the accepting side of a connection writes them.
     * @throws TTransportException if the headers cannot be written.
     * @return false if the peer dropped the connection before the headers could be written.
     */
    public synchronized boolean writeResponseHeaders()
            throws TTransportException {
        // Synchronized and guarded by headersPending, so the status is written once even when
        // write and flush race; a client only clears the flag. A success with one header k:v
        // produces "HTTP/1.0 200 OK\r\nk:v\r\n\r\n". Any other code gets "Fail" as its reason, as
        // in "HTTP/1.0 401 Fail".
        if (headersPending) {
            headersPending = false;
            if(!client) {
                if (responseCode == -1)
                    responseCode = 200;

                StringBuilder holder = new StringBuilder(256);
                holder.append('H').append('T').append('T').append('P').append('/').append("1.0").append(' ').append(responseCode).append(' ');
                holder.append(responseCode == 200 ? "OK" : "Fail").append('\r').append('\n');
                // Header order follows HashMap iteration, so it is not fixed.
                if (responseHeaders != null && responseHeaders.size() != 0) {
                    Set<Map.Entry<String, String>> es = responseHeaders.entrySet();

                    for (Map.Entry<String,String> entry : es) {
                        holder.append(entry.getKey()).append(':').append(entry.getValue()).append('\r').append('\n');
                    }
                }
                holder.append('\r').append('\n');

                try {
                    TProtocol prot = WhisperLinkUtil.createResponseHeaderProtocol(transport);
                    prot.writeString(holder.toString());
                    // Sent and flushed straight to the delegate, bypassing writeBuffer, so the
                    // status precedes any buffered payload.
                    transport.flush();
                } catch (TTransportException e) {
                    // The client may have dropped the connection right after a one-way call.
                    if (e.getType() == 0 || e.getType() == 1) {
                        Log2.debug("TWhisperLinkTransport",
                            "Unable to write accept message back to client. " +
                                "This is a normal condition if client sent a one-way communication and dropped the connection.");

                        // Restoring the flag lets a later write or flush retry, and returning
                        // false makes them drop their data quietly.
                        headersPending = true;
                        return false;

                    }else {
                        throw e;
                    }
                } catch (TException e) {
                    throw new TTransportException(e);
                }
            }
        }
        return true;
    }

    @Override
    public void flush() throws TTransportException {
        // Headers go first, then buffered bytes, then the delegate's own flush, and the whole
        // flush is skipped when the headers could not be written. Failures of the final delegate
        // flush are ignored, but a failure in flushWriteBuffer still propagates.
        if (!writeResponseHeaders()) {
            return;
        }
        flushWriteBuffer();
        if(transport.isOpen()) {
            try {
                transport.flush();
            }catch(Exception e) {
                // supress problems of flushing.
            }
        }
    }

    @Override
    public void write(byte[] buf, int offset, int len) throws TTransportException {
        if(!isOpen()) {
            Log2.info("TWhisperLinkTransport", "Transport not open, and writing");
        }
        if (!writeResponseHeaders()) {
            return;
        }

        // A call larger than the 1470-byte buffer flushes what is buffered and goes straight to
        // the delegate, which keeps byte order. Smaller calls are appended, flushing first if they
        // would overflow. With 1000 bytes buffered, a 600-byte write sends the 1000 and leaves 600
        // buffered; a 2000-byte write sends the 1000 and then the 2000 directly.
        synchronized (writeLock) {
            if (len > MAX_WRITEBUFFER_LENGTH) {
                flushWriteBuffer();
                transport.write(buf, offset, len);
                return;
            }

            if (writeBufferLength + len > MAX_WRITEBUFFER_LENGTH) {
                flushWriteBuffer();
            }

            System.arraycopy(buf, offset, writeBuffer, writeBufferLength, len);
            writeBufferLength += len;
        }
    }

    public boolean hasAssocTransport() {
        return assocTransport != null;
    }

    /**
     * Parses a status line such as "HTTP/1.0 200 OK\r\n" and the headers after it. The code runs
     * from the first space after "HTTP/" to the next space, CR or LF; here that is index 9 to 12,
     * giving 200. Headers start after the first CRLF past the code. A line that does not start
     * with "HTTP/" or has no space gives 400 and no headers, and a code that is not an int returns
     * 400 at once.
     */
    public final int readResponseHeaders(Map<String,String> headerMap)
            throws TTransportException {
        String responseLine;
        try {
            responseLine = readResponseLine();
        } catch(TWPProtocolException e) {
            Log2.warn("TWhisperLinkTransport", "Failed reading response header in HTTP. First byte: "+(int) e.a);
            throw new TTransportException(e);
        } catch (WPTException e) {
            throw e; // We want to bubble this up to user so, we know its a WPTexception.
        }
        catch (TTransportException e) {
            throw e;
        }
        catch (TException e) {
            throw new TTransportException(e);
        }

        int returnCode = 400;
        String responseType = "HTTP/";
        if (responseLine.startsWith(responseType)) {
            int nextSpace = responseLine.indexOf(' ', responseType.length());
            if(nextSpace != -1)
            {
                nextSpace++;
                boolean done = false;
                for(int i = nextSpace; i < responseLine.length() && !done; i++) {
                    char ch = responseLine.charAt(i);
                    switch(ch)
                    {
                        case(' '):
                        case('\r'):
                        case('\n'):
                            done = true;
                            try {
                                returnCode = Integer.parseInt(responseLine.substring(nextSpace, i));

                                if(returnCode == -1) {
                                    Log2.warn("TWhisperLinkTransport", "Invalid response code in response header.");
                                    returnCode = 400;
                                }
                            } catch(NumberFormatException ex) {
                                Log2.warn("TWhisperLinkTransport", "Failed to parse int!! :" + responseLine.substring(nextSpace, i));
                                return 400;
                            }
                            break;
                    }
                }

                // If no CRLF follows the code, WPTException 604 is thrown, whereas a bad code only
                // yields 400.
                int keysStart = responseLine.indexOf("\r\n", nextSpace);
                if (keysStart == -1) {
                    throw new WPTException(604,
                                           "Invalid header format.");
                }
                //Parse and Store Headers
                parseHeaders(headerMap, keysStart + 2, responseLine);
            }
        }

        return returnCode;
    }



    @Override
    public boolean isOpen() {
        // Both the handshake flag and the delegate must report open; ensureResponseRead and close
        // rely on this.
        return opened.get() && transport.isOpen();
    }

    /**
     * @return getter for assocTransport property
     */
    public TTransport getTransport() {
        return assocTransport;
    }

    /**
     * Returns a protocol instance over the associated transport, or null if there is none.
     */
    public TProtocol getAssocProtocol() {
        // Uses this transport's protocol name, so both links use the same encoding.
        if(assocTransport == null) {
            return null;
        }
        return createProtocol(assocTransport);
    }

    public String getChannel() {
        return channel;
    }

    public final TProtocol createProtocol(TTransport t) {
        // "bp" and null both select the binary protocol. writeRequestHeaders omits the protocol
        // header for them, so the accepting side falls back to binary as well.
        if(protocol == null || "bp".equals(protocol)) {
            return WhisperLinkUtil.createBinaryProtocol(t);
        }else {
            return WhisperLinkUtil.createProtocol(protocol, t);
        }
    }

    public TProtocol getProtocol() {
        // Built over this transport rather than the delegate, so its reads and writes pass through
        // the handshake and the write buffer.
        if(cachedProtocol == null) {
            cachedProtocol = createProtocol(this);
        }
        return(cachedProtocol);
    }

    public String getConnectionId() {
        return connectionId;
    }

    /*
    *   Public interfaces
    */
    @Override
    public void open() throws TTransportException {
        // Thrift callers open here, which runs the whole handshake.
        openTransport(false);
    }

    public int readResponseCode() throws TTransportException {
        // The first call on a client triggers the response read, and with a status other than 200
        // it throws instead of returning the code.
        ensureResponseRead();
        return responseCode;
    }

    public int getLocalDeviceType() {
        return localDevice.getDeviceType();
    }

    public String getLocalUuid() {
        return localDevice.getUuid();
    }

    public Device2 getAssembledDevice() {
        // Built once, so later changes to localDevice or the connection info are not reflected.
        if(assembledDevice == null) {
            assembleDevice();
        }
        return assembledDevice;
    }

    public String getDirectAppConnInfo() {
        return directAppConnInfo;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        // On a client the first read consumes the response headers, so payload reads start after
        // them.
        ensureResponseRead();
        return transport.read(buf, off, len);
    }

    @Override
    public int readAll(byte[] buf, int off, int len) throws TTransportException {
        ensureResponseRead();
        return transport.readAll(buf, off, len);
    }

    /**
     * Returns the value for the key in the response headers.
     * @param key
     * @return null if there are no response headers or no such key
     */
    public String getResponseHeader(String key) {
        return responseHeaders == null ? null : responseHeaders.get(key);
    }

	/**
	 * Always throws AuthorizationException after counting the event, so validateHeaders never
	 * continues with a null result.
	 */
	public void rejectNullToken(ContentDataSource.TokenChecker checker) throws TTransportException, AuthorizationException {
		Log2.recordMetric(null, "TOKEN_VALIDATION_RESULT_NULL", Log2.Metrics.MetricType.COUNTER, 1.0);
        String e = "checkToken returned null result. Responding back with UNAUTHORIZED failure.";
        Log2.notice("TWhisperLinkTransport", e);
        throw new AuthorizationException("checkToken returns null result");
    }

    public String getServiceId() {
        return service.getSid();
    }

    public String getServiceHash() {
        return serviceHash;
    }

    @Override
	public String getPeerAppId() {
        return super.getPeerAppId();
    }

	/**
     * Builds the request headers, validates the target service and writes the headers
     * to the delegate transport.
     * @throws java.io.UnsupportedEncodingException
     * @throws TException
     */
    public void writeClientHeaders()
            throws UnsupportedEncodingException, TException {
        // The request is built before validation but written only after validateService passes, so
        // a rejected service sends nothing. The headers go out through the request header protocol
        // and are flushed at once, ahead of any buffered payload.
        writeRequestHeaders();
        validateService(service, remoteDevice);
        TProtocol prot = WhisperLinkUtil.createRequestHeaderProtocol(transport);
        prot.writeString(requestHeaders.toString());
        transport.flush();
        Log2.debug("TWhisperLinkTransport", "headers written");
    }

    /**
     * Rebuilds requestHeaders on each call, and its first line must match the prefix
     * acceptIncoming searches for. Device type, extension version, service version and connection
     * version are always sent as numbers. Other optional fields are omitted through appendHeader
     * when null.
     */
    public final void writeRequestHeaders() {
        requestHeaders = new StringBuilder();
        requestHeaders.append("POST").append(' ').append("/whisperlink").append(' ');
        requestHeaders.append("HTTP/").append("1.0").append("\r\n");

        appendHeader(requestHeaders, "x-amzn-dev-uuid", localDevice.getUuid());
        appendHeader(requestHeaders, "x-amzn-dev-name", localDevice.getFriendlyName());
        appendHeader(requestHeaders, "x-amzn-dev-type", String.valueOf(localDevice.getDeviceType()));
        appendHeader(requestHeaders, "x-amzn-dev-version", String.valueOf(localDevice.getExtProtocolVersion()));
        appendHeader(requestHeaders, "x-amzn-cli-app-id", clientAppId);
        appendHeader(requestHeaders, "x-amzn-svc-uuid", service.getSid());
        appendHeader(requestHeaders, "x-amzn-svc-version", Short.toString(service.getVersion()));
        if(protocol != null && !"bp".equals(protocol)) {
            appendHeader(requestHeaders, "x-amzn-protocol", protocol);
        }

        if(authToken != null && ServiceRegistry.getInstance().hasService(TokenStore.class)) {
            TokenStore store = ServiceRegistry.getInstance().getService(TokenStore.class);
            // Token headers from the store are appended as returned, without appendHeader's null
            // and CRLF checks.
            String extra = store.encodeHeaders(authToken);
            Log2.debug("TWhisperLinkTransport", "Extra Headers:" + extra);
            requestHeaders.append(extra);
        }

        // Keys are sent only as a pair, which is also how the accepting server takes them.
        if(!CommonUtils.isNullOrEmpty(localPubKey) && !CommonUtils.isNullOrEmpty(remotePubKey)) {
            appendHeader(requestHeaders, "x-amzn-loc-pub-key", localPubKey);
            appendHeader(requestHeaders, "x-amzn-rem-pub-key", remotePubKey);
        }

        if(channel != null) {
            appendHeader(requestHeaders, "x-amzn-channel", channel);
        }

        if(assocTransId != null) {
            appendHeader(requestHeaders,
                    "x-amzn-assoc-trans-id",
                    assocTransId);
        }

        appendHeader(requestHeaders, "x-amzn-connection-id", connectionId);

        appendHeader(requestHeaders, "x-amzn-connection-version", String.valueOf(
                connectionVersion));
        appendHeader(requestHeaders, "x-amzn-connection-metadata", connectionMetadata);
        appendHeader(requestHeaders, "x-amzn-svc-hash", serviceHash);
        appendHeader(requestHeaders, "x-amzn-account-hint", accountHint);
        appendHeader(requestHeaders, "x-amzn-amzn-dev-type", amznDevType);


        // Only a true flag is sent; the accepting side leaves appConn false when the header is
        // missing.
        if(appConn) {
            appendHeader(requestHeaders, "x-amzn-app-conn", new Boolean(true).toString());
        }

        Log2.info("TWhisperLinkTransport", String.format("Initiating connection to Service: %s Connection Id: %s " +
                "Channel: %s on Device: %s", service.getSid(), connectionId, channel,
                remoteDevice==null?"null":remoteDevice.getUuid()));

        // The empty line ends the block; parseHeaders on the other side finds no colon in it and
        // adds no entry.
        requestHeaders.append("\r\n");
    }
}
