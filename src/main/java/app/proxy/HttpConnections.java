/*
 * Static helpers that open and inspect HttpURLConnection objects for ranged media reads.
 * openRangeConnection feeds openWithRedirects, which calls executeRequest (built on
 * openHttpConnection) and resolveRedirect until a response that is not followed arrives. The
 * connection returned by executeRequest is already connected. getContentLength and isGzipEncoded
 * read the response headers. disconnectQuietly and workAroundOkHttpEof are used when tearing a
 * connection down.
 */
package app.proxy;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dravovio.nw.utils.CustomHostnameVerifier;
import com.dravovio.dl.stream.TLSSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import app.util2.Logger2;
import app.util2.UrlUtils;

public class HttpConnections {
   /**
    * Matches a whole header such as "bytes 100-199/1000", capturing first byte, last byte and
    * total; a "*" range or total does not match.
    */
   public static final Pattern CONTENT_RANGE_PATTERN = Pattern.compile("^bytes (\\d+)-(\\d+)/(\\d+)$");

   /**
    * A null connection is ignored and exceptions are printed rather than thrown, so error paths
    * can call it freely.
    */
   public static void disconnectQuietly(HttpURLConnection connection) {
      if(connection != null) {
         try {
            connection.disconnect();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Returns -1 when neither header yields a number. For "bytes 100-199/1000" the range length is
    * 199 - 100 + 1 = 100. A missing Content-Length takes that 100. A Content-Length of 120
    * conflicts with it, so the larger value, 120, is kept after a debug log.
    */
   public static long getContentLength(HttpURLConnection connection) {
      long contentLength = -1L;
      String contentLengthHeader = connection.getHeaderField("Content-Length");
      if(!TextUtils.isEmpty(contentLengthHeader)) {
         try {
            contentLength = Long.parseLong(contentLengthHeader);
         } catch (NumberFormatException e) {
            Logger2.logError("HttpConnection", "Unexpected Content-Length [" + contentLengthHeader + "]");
         }
      }

      String contentRangeHeader = connection.getHeaderField("Content-Range");
      if(!TextUtils.isEmpty(contentRangeHeader)) {
         Matcher matcher = CONTENT_RANGE_PATTERN.matcher(contentRangeHeader);
         if(matcher.find()) {
            try {
               long e = Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1L;
               if(contentLength < 0L) {
                  contentLength = e;
               } else if(contentLength != e) {
                  Logger2.logDebug("HttpConnection", "Inconsistent headers [" + contentLengthHeader + "] [" + contentRangeHeader + "]");
                  contentLength = Math.max(contentLength, e);
               }
            } catch (NumberFormatException e) {
               Logger2.logError("HttpConnection", "Unexpected Content-Range [" + contentRangeHeader + "]");
            }
         }
      }

      return contentLength;
   }

   /**
    * Numeric method codes used throughout: 1 GET, 2 POST, 3 HEAD; any other code throws
    * AssertionError.
    */
   public static String getMethodName(int httpMethod) {
      switch(httpMethod) {
      case 1:
         return "GET";
      case 2:
         return "POST";
      case 3:
         return "HEAD";
      default:
         throw new AssertionError(httpMethod);
      }
   }

   /**
    * A relative Location is resolved against the current URL. Only http or https results are
    * accepted; a null location or another protocol throws ProtocolException.
    */
   public static URL resolveRedirect(URL url, String location) throws IOException {
      if(location == null) {
         throw new ProtocolException("Null location redirect");
      } else {
         URL resolvedURL = new URL(url, location);
         String protocol = resolvedURL.getProtocol();
         if(!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
         } else {
            return resolvedURL;
         }
      }
   }

   public static boolean isGzipEncoded(HttpURLConnection connection) {
      return "gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding"));
   }

   /**
    * Ranged GET with gzip allowed, no extra headers and the UrlUtils user agent; length -1 reads
    * to the end.
    */
   public static HttpURLConnection openRangeConnection(Uri uri, long position, long length) throws IOException {
      return openWithRedirects(uri, 1, (byte[])null, position, length, true, (Map<String, String>)null, UrlUtils.getUserAgent());
   }

   /**
    * Redirects are followed here because executeRequest gets followRedirect false. At most 21
    * requests are made before NoRouteToHostException. Any response not followed below, error codes
    * included, is returned still connected.
    */
   public static HttpURLConnection openWithRedirects(Uri uri, int httpMethod, byte[] postBody, long position, long length, boolean allowGzip, Map<String, String> requestProperties, String userAgent) throws IOException {
      URL url = new URL(uri.toString());
      int redirectCount = 0;
      int redirects = 20;
      byte[] postBody1 = postBody;
      int httpMethod1 = httpMethod;

      while(redirectCount++ <= redirects) {
         HttpURLConnection connection = executeRequest(url, httpMethod1, postBody1, position, length, allowGzip, false, requestProperties, userAgent);
         int responseCode = connection.getResponseCode();
         String location = connection.getHeaderField("Location");
         // GET and HEAD follow 300-303, 307 and 308 keeping their method, disconnecting the old
         // connection first.
         if((httpMethod1 == 1 || httpMethod1 == 3) && (responseCode == 300 || responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307 || responseCode == 308)) {
            connection.disconnect();
            url = resolveRedirect(url, location);
         } else {
            // A POST is followed only for 300-303; a POST answered with 307 or 308 is returned
            // unchanged.
            if(httpMethod1 != 2 || responseCode != 300 && responseCode != 301 && responseCode != 302 && responseCode != 303) {
               return connection;
            }

            // A redirected POST is followed as a GET without a body
            connection.disconnect();
            httpMethod1 = 1;
            postBody1 = null;
            url = resolveRedirect(url, location);
         }
      }

      throw new NoRouteToHostException("Too many redirects: " + redirectCount);
   }

   /**
    * Each call opens a fresh connection with 8 second timeouts. User-Agent and Accept-Encoding are
    * set after the caller's properties, so they replace same-named entries from requestProperties.
    */
   public static HttpURLConnection executeRequest(URL url, int httpMethod, byte[] postBody, long position, long length, boolean allowGzip, boolean followRedirect, Map<String, String> requestProperties, String userAgent) throws IOException {
      HttpURLConnection connection = openHttpConnection(url);
      connection.setConnectTimeout(8000);
      connection.setReadTimeout(8000);
      if(requestProperties != null) {
         Iterator range = requestProperties.entrySet().iterator();

         while(range.hasNext()) {
            Map.Entry connectionOutputStream = (Map.Entry)range.next();
            connection.setRequestProperty((String)connectionOutputStream.getKey(), (String)connectionOutputStream.getValue());
         }
      }

      // A whole-resource read (position 0, length -1) sends no Range. Position 100 with length 50
      // gives "bytes=100-149"; with length -1 it gives "bytes=100-".
      if(position != 0L || length != -1L) {
         String rangeHeader = "bytes=" + position + "-";
         if(length != -1L) {
            rangeHeader = rangeHeader + (position + length - 1L);
         }

         connection.setRequestProperty("Range", rangeHeader);
      }

      connection.setRequestProperty("User-Agent", userAgent);
      connection.setRequestProperty("Accept-Encoding", allowGzip?"gzip":"identity");
      connection.setInstanceFollowRedirects(followRedirect);
      connection.setDoOutput(postBody != null);
      connection.setRequestMethod(getMethodName(httpMethod));
      // Fixed-length streaming mode sends exactly postBody.length bytes, written right after
      // connect.
      if(postBody != null) {
         connection.setFixedLengthStreamingMode(postBody.length);
         connection.connect();
         OutputStream outputStream = connection.getOutputStream();
         outputStream.write(postBody);
         outputStream.close();
      } else {
         connection.connect();
      }

      return connection;
   }

   /**
    * Acts only on API levels 19 and 20. It returns early if the length is unknown and the first
    * probe read hits the end, or if 2048 bytes or fewer remain. Otherwise, for the two named
    * OkHttp stream classes, it invokes their superclass's private unexpectedEndOfInput by
    * reflection. Every failure is swallowed.
    */
   public static void workAroundOkHttpEof(HttpURLConnection connection, long mLengthToFetch) {
      if(android.os.Build.VERSION.SDK_INT == 19 || android.os.Build.VERSION.SDK_INT == 20) {
         try {
            InputStream inputStream = connection.getInputStream();
            if(mLengthToFetch == -1L) {
               int firstByte = inputStream.read();
               if(firstByte == -1) {
                  return;
               }
            } else if(mLengthToFetch <= 2048L) {
               return;
            }

            String className = inputStream.getClass().getName();
            if("com.android.okhttp.internal.http.HttpTransport$ChunkedInputStream".equals(className) || "com.android.okhttp.internal.http.HttpTransport$FixedLengthInputStream".equals(className)) {
               Method unexpectedEndOfInput = inputStream.getClass().getSuperclass().getDeclaredMethod("unexpectedEndOfInput");
               unexpectedEndOfInput.setAccessible(true);
               unexpectedEndOfInput.invoke(inputStream);
            }
         } catch (Exception e) {
            // Best effort only
         }

      }
   }

   public static HttpURLConnection openHttpConnection(URL url) throws IOException {
      URLConnection con ;
      if ( url.getHost().startsWith("127.0.0.1")) {
         con = url.openConnection(Proxy.NO_PROXY);
      }else {
         con = url.openConnection();
      }

      if(con instanceof HttpsURLConnection){
         HttpsURLConnection httpsConnection = (HttpsURLConnection)con;

         try {
            // If the socket factory cannot be built, the exception is printed and the hostname
            // verifier is not set either.
            httpsConnection.setSSLSocketFactory(new TLSSocketFactory());
            httpsConnection.setHostnameVerifier(new CustomHostnameVerifier());
         } catch (KeyManagementException e) {
            e.printStackTrace();
         } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
         }

         return  httpsConnection;

      }else {
         return  (HttpURLConnection)con;
      }
   }
}
