/*
 * Receives a JavaScript call as an action name plus a value.
 */
package app.youtube.webplayer;

public interface JsHandler {

    boolean handleJsCall(String action, String value);
}
