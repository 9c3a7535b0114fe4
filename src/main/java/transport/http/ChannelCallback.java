/*
 * Callback contract taking four strings and returning an int.
 */
package transport.http;

public interface ChannelCallback {
    int handleRequest(String first, String second, String third, String fourth);
}
