/*
 * Single-method listener that receives a method name string per message.
 */
package app.storage;

public interface MessageListener {
    void onMessage(String method);


}
