/*
 * Forwards LogHandler calls to one shared static KiwiLogger, prefixing each message with its tag.
 */
package sdk.support;

import api.LogHandler;
import com.amazon.android.framework.util.KiwiLogger;

public class LoggerAdapter implements LogHandler {

	public static KiwiLogger logger = new KiwiLogger("In App Purchasing SDK - Production Mode");
	
	public static String formatMessage(String tag, String message) {
		// For example, tag "Billing" and message "done" give "Billing: done".
		return tag + ": " + message;
	}
	
	@Override
	public void trace(String tag, String message) {
		logger.trace(formatMessage(tag, message));
	}

	@Override
	public boolean isTraceEnabled() {
		// The enabled checks read the logger class's static flags, not a per-instance setting.
		return KiwiLogger.TRACE_ON;
	}

	@Override
	public void error(String tag, String message) {
		logger.error(formatMessage(tag, message));
	}

	@Override
	public boolean isErrorEnabled() {
		return KiwiLogger.ERROR_ON;
	}	
}
