/*
 * Callback that receives the url of a clicked span and returns a boolean.
 */
package ui.span;

public interface SpanClickListener {

    boolean onSpanClick(String url);
}
