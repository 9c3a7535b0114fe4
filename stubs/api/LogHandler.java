// Stands in for the Amazon in-app purchasing SDK's log interface (see stubs/com/amazon/android/Kiwi.java).
package api;

public interface LogHandler {
    void trace(String tag, String message);

    boolean isTraceEnabled();

    void error(String tag, String message);

    boolean isErrorEnabled();
}
