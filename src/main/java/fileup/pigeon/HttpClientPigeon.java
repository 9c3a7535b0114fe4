/*
 * Defines the data that crosses the HttpClientApi channels and how it is encoded. HttpResponse2 is
 * flattened by toMap and rebuilt by fromMap, with its HttpStatus sent as the integer code.
 * HttpClientCodec puts that map behind type byte 128 when writing and unwraps it when reading.
 * HttpClientApi is the host contract the handlers call, and ResultCallback2 is how its
 * asynchronous methods deliver an outcome.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/** Types and codec shared by the HttpClientApi channels. */
public class HttpClientPigeon {

    /**
     * Error map shape: message is toString, code is the simple class name, and details joins the
     * cause with the full stack trace from Log.
     */
    @NonNull
    public static Map<String, Object> errorToMap(@NonNull Throwable error) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", error.toString());
        errorMap.put("code", error.getClass().getSimpleName());
        errorMap.put(
                "details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return errorMap;
    }

    @NonNull
    public static Map<String, Object> wrapError(@NonNull Throwable exception) {
        return errorToMap(exception);
    }

    /**
     * Handlers send their reply from whichever of these is invoked: a result key for success and
     * an error key for onError.
     */
    public interface ResultCallback2<T> {
        void success(T result);

        void onError(Throwable error);
    }

    /**
     * Each code equals the constant's position, 0 to 4. fromMap turns a code back into a constant
     * by indexing values(), so reordering the constants or changing a code breaks decoding. A
     * received 2 becomes httpFailed.
     */
    public enum HttpStatus {
        ok(0),

        invalidData(1),

        httpFailed(2),

        serverError(3),

        otherError(4)
        ;

        public int code;

        HttpStatus(int code) {
            this.code = code;
        }

        public static int getCode(HttpStatus status) {
            return status.code;
        }
    }

    /**
     * Result of an HTTP call, sent over the channel as a map.
     */
    public static class HttpResponse2 {
        @Nullable
        public HttpStatus status;

        public void setStatus(@Nullable HttpStatus setterArg) {
            this.status = setterArg;
        }

        @Nullable
        public Long errorCode;

        public void setErrorCode(@Nullable Long setterArg) {
            this.errorCode = setterArg;
        }

        @Nullable
        public String msg;

        public void setMsg(@Nullable String setterArg) {
            this.msg = setterArg;
        }

        @Nullable
        public Object data;

        public void setData(@Nullable Object setterArg) {
            this.data = setterArg;
        }

        /**
         * msg and data have no fluent setters, so build passes them on only if a caller assigns
         * the public fields directly.
         */
        public static final class HttpResponseBuilder {
            @Nullable
            public HttpStatus status;

            @NonNull
            public HttpResponseBuilder setStatus(@Nullable HttpStatus setterArg) {
                this.status = setterArg;
                return this;
            }

            @Nullable
            public Long errorCode;

            @NonNull
            public HttpResponseBuilder setErrorCode(@Nullable Long setterArg) {
                this.errorCode = setterArg;
                return this;
            }

            @Nullable
            public String msg;

            @Nullable
            public Object data;

            @NonNull
            public HttpResponse2 build() {
                HttpResponse2 pigeonReturn = new HttpResponse2();
                pigeonReturn.setStatus(status);
                pigeonReturn.setErrorCode(errorCode);
                pigeonReturn.setMsg(msg);
                pigeonReturn.setData(data);
                return pigeonReturn;
            }
        }

        @NonNull
        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            // Sends the status as its int code rather than as the enum; a null status stays null.
            toMapResult.put("status", (status == null) ? null : status.code);
            toMapResult.put("errorCode", errorCode);
            toMapResult.put("msg", msg);
            toMapResult.put("data", data);
            return toMapResult;
        }

        @NonNull
        public static HttpResponse2 fromMap(@NonNull Map<String, Object> map) {
            HttpResponse2 pigeonResult = new HttpResponse2();
            Object status = map.get("status");
            // The cast to int unboxes an Integer, which is how StandardMessageCodec decodes a
            // small Dart int. A code outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            pigeonResult.setStatus(status == null ? null : HttpStatus.values()[(int)status]);
            Object errorCode = map.get("errorCode");
            // A decoded int can arrive as Integer or Long depending on its size. Both widen to
            // long, so an Integer 7 becomes 7L.
            pigeonResult.setErrorCode(
                    errorCode == null
                            ? null
                            : errorCode instanceof Integer ? (Integer)errorCode : (long)errorCode
            );
            Object msg = map.get("msg");
            pigeonResult.setMsg((String)msg);
            Object data = map.get("data");
            pigeonResult.setData(data);
            return pigeonResult;
        }
    }

    /** Host-side handler for HttpClientApi calls. */
    public interface HttpClientApi {

        void addBaseParams(@NonNull Map<String, Object> params);


        @NonNull
        Map<String, Object> getBaseParams();


        void get(
                @NonNull String url, @Nullable Map<String, String> headers, @Nullable Map<String, Object> params, @NonNull ResultCallback2<HttpResponse2>  callback
        );


        void post(
                @NonNull String url, @Nullable Map<String, String> headers, @Nullable Map<String, Object> params, @NonNull ResultCallback2<HttpResponse2>  callback
        );


        void postBody(
                @NonNull String url, @Nullable Map<String, String> headers, @Nullable Map<String, Object> params, @NonNull byte[] httpBody, @NonNull ResultCallback2<HttpResponse2>  callback
        );
    }

    /** Codec that carries HttpResponse2 values under type byte 128. */
    public static class HttpClientCodec extends StandardMessageCodec {
        public static final HttpClientCodec INSTANCE = new HttpClientCodec();

        /**
         * Type 128 is followed by an ordinary encoded map, which is read with readValue and turned
         * into an HttpResponse2. Every other type byte goes to StandardMessageCodec.
         */
        @Override
        public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    return HttpResponse2.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }
        @Override
        public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            // Writes the marker byte 128 and then the response's map through writeValue. The map's
            // entries, including data, are therefore encoded by the standard rules.
            if (value instanceof HttpResponse2) {
                stream.write(128);
                writeValue(stream, ((HttpResponse2) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }
}
