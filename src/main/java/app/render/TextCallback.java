/*
 * Callback contract delivering a finished text string to its receiver.
 */
package app.render;

public interface TextCallback {
    void onTextReady(
            String text
    );
}
