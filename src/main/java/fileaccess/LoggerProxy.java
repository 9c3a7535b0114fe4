/*
 * Singleton logger that forwards each call to the static delegate when one is set and otherwise
 * drops it, so callers never need a null check.
 */
package fileaccess;

/*
代理Log实现
*/
public final class LoggerProxy implements Logger2 {


    /**
     * The delegate is static, so this shared instance and any other forward to the same target.
     */
    public static final LoggerProxy instance = new LoggerProxy();

    /**
     * 实际的Log实现，为空时不输出
     */
    public static Logger2 delegate;

   @Override
    public void debug(String tag, String message) {
        if (delegate != null)
            delegate.debug(tag, message);
    }

    public void info(String tag, String message) {
        if (delegate != null)
            delegate.info(tag, message);
    }

    public void warning(String tag, String message) {
        if (delegate != null)
            delegate.warning(tag, message);
    }

    public void error(String tag, String message, Throwable e) {
        if (delegate != null)
            delegate.error(tag, message, e);
    }
}
