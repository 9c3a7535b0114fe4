package app.dlna;

import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import org.jupnp.model.ServerClientTokens;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UpnpHeader;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;

/**
 * jupnp's only stream client needs Jetty (not in the app): this one sends the control point's HTTP
 * requests (descriptor GETs and SOAP POSTs) with HttpURLConnection. SUBSCRIBE/UNSUBSCRIBE are not
 * HTTP methods HttpURLConnection knows; DeviceController polls the renderer instead of
 * subscribing, so those requests get no response (null, as a failed request).
 */
public final class UrlStreamClient implements StreamClient<StreamClientConfiguration> {
    private static final String TAG = "tvcast-dlna";
    private final StreamClientConfiguration configuration;

    public UrlStreamClient(final ExecutorService executor, final int timeoutSeconds) {
        this.configuration = new StreamClientConfiguration() {
            @Override
            public ExecutorService getRequestExecutorService() {
                return executor;
            }

            @Override
            public int getTimeoutSeconds() {
                return timeoutSeconds;
            }

            @Override
            public int getRetryIterations() {
                return 0;
            }

            @Override
            public int getLogWarningSeconds() {
                return 5;
            }

            @Override
            public int getRetryAfterSeconds() {
                return 0;
            }

            @Override
            public String getUserAgentValue(int majorVersion, int minorVersion) {
                return new ServerClientTokens(majorVersion, minorVersion).toString();
            }
        };
    }

    @Override
    public StreamResponseMessage sendRequest(StreamRequestMessage request) throws InterruptedException {
        UpnpRequest operation = request.getOperation();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) operation.getURI().toURL().openConnection();
            connection.setRequestMethod(operation.getHttpMethodName());
            int timeout = configuration.getTimeoutSeconds() * 1000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            UpnpHeaders headers = request.getHeaders();
            if (!headers.containsKey(UpnpHeader.Type.USER_AGENT)) {
                connection.setRequestProperty(UpnpHeader.Type.USER_AGENT.getHttpName(),
                        configuration.getUserAgentValue(request.getUdaMajorVersion(), request.getUdaMinorVersion()));
            }
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            if (request.hasBody()) {
                byte[] body = request.getBodyType() == UpnpMessage.BodyType.STRING
                        ? request.getBodyString().getBytes(StandardCharsets.UTF_8)
                        : request.getBodyBytes();
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            StreamResponseMessage response =
                    new StreamResponseMessage(new UpnpResponse(code, connection.getResponseMessage()));
            response.setHeaders(new UpnpHeaders(connection.getHeaderFields()));
            byte[] bytes = readAll(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (bytes.length > 0) {
                if (response.isContentTypeMissingOrText()) {
                    response.setBodyCharacters(bytes);
                } else {
                    response.setBody(UpnpMessage.BodyType.BYTES, bytes);
                }
            }
            return response;
        } catch (ProtocolException e) {
            Log.w(TAG, "HTTP method not supported here: " + operation.getHttpMethodName());
            return null;
        } catch (IOException e) {
            Log.w(TAG, "request failed: " + operation.getURI() + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public StreamClientConfiguration getConfiguration() {
        return configuration;
    }
}
