/*
 * Declares a factory returning a ParamEditor for a given target string.
 */
package app.player.host;

public interface EditorFactory {

    ParamEditor createEditor(String target);
}
