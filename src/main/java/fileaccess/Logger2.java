/*
 * Four-level logging contract keyed by tag, where only error also carries a Throwable.
 */
package fileaccess;

public interface Logger2 {

    public void debug(String tag, String message);

    public void info(String tag, String message);

    public void warning(String tag, String message);

    public void error(String tag, String message, Throwable e);
}
