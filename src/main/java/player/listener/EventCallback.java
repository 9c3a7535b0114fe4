/*
 * Receives a result object together with an integer code.
 */
package player.listener;

public interface EventCallback {

    void onResult(Object data, int code);

}
