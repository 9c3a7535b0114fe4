/*
 * Fans formatted log lines out to registered listeners as a PLog printer. init returns a
 * FormattingPrinter bound to this instance. That printer drops calls below minLevel or with no
 * listeners, builds the message from the template and arguments, and lets the optional
 * MessageFormatter rewrite or drop it. It then trims the message and hands it to each listener in
 * order. Builder copies the level and formatter but hands over its own listener list rather than a
 * copy, so listeners added to the Builder afterwards also reach the built printer.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LogPrinter implements PLog.PrinterProvider {
    public int minLevel;
    public List<LogPrinter.LogListener> listeners;
    public LogPrinter.MessageFormatter formatter;

    public LogPrinter() {
    }

    @Override
    public PLog.Printer init() {
        return new LogPrinter.FormattingPrinter();
    }

    public interface LogListener {
        void onLog(int level, @NonNull String tag, @NonNull String msg, @Nullable Throwable throwable);
    }

    public interface MessageFormatter {
        CharSequence format(StringBuilder builder);
    }

    public class FormattingPrinter implements PLog.Printer {

        @Override
        public void print(int level, @NonNull String tag, @NonNull String log, Throwable throwable, Object... args) {
            this.write(level, tag, log, throwable, args);
        }

        /**
         * Synchronized per FormattingPrinter instance, so calls on one printer build and deliver
         * messages one at a time; each init call returns a separate instance.
         */
        public final synchronized void write(int level, @NonNull String tag, @NonNull String logstr, Throwable throwable, Object... args) {
            if(!this.isLoggable(level)) {
                return;
            }
            StringBuilder builder;
            if(args != null && args.length != 0) {
                // Only a template containing % is formatted; all its arguments, Throwables
                // included, go into the text, so none of them becomes the throwable.
                if(logstr.contains("%")) {
                    logstr = String.format(Locale.ENGLISH, logstr, args);
                    builder = new StringBuilder(logstr);
                } else {
                    builder = new StringBuilder(logstr);

                    // a Throwable among the arguments is passed on as the throwable, unless one was given
                    for (Object obj : args) {
                        // Example: template "load" with args (3, ex) and no throwable gives "load
                        // 3" and throwable ex; a second Throwable is appended as text.
                        if (throwable == null && obj instanceof Throwable) {
                            throwable = (Throwable) obj;
                        } else {
                            builder.append(" ");
                            builder.append(obj);
                        }
                    }
                }
            } else {
                builder = new StringBuilder(logstr);
            }


            if(LogPrinter.this.formatter != null) {
                CharSequence messageStr = LogPrinter.this.formatter.format(builder);
                // A null result from the formatter suppresses the line entirely.
                if(messageStr == null) {
                    return;
                }
                logstr = messageStr.toString();
            } else {
                logstr = builder.toString();
            }

            logstr = logstr.trim();
            Iterator iterator = LogPrinter.this.listeners.iterator();

            while (iterator.hasNext()) {
                LogPrinter.LogListener listener = (LogPrinter.LogListener) iterator.next();
                listener.onLog(level, tag, logstr, throwable);
            }

        }

        public final boolean isLoggable(int level) {
            // With the default minLevel of 0, every PLog level from 1 upward passes.
            return LogPrinter.this.minLevel <= level && LogPrinter.this.listeners.size() > 0;
        }
    }

    public static class Builder {
        public int minLevel;
        public List<LogPrinter.LogListener> listeners = new ArrayList();
        public LogPrinter.MessageFormatter formatter;

        public Builder() {
        }

        public LogPrinter build() {
            LogPrinter printer = new LogPrinter();
            printer.minLevel = this.minLevel;
            printer.listeners = this.listeners;
            printer.formatter = this.formatter;
            return printer;
        }

        public LogPrinter.Builder setMinLevel(int level) {
            this.minLevel = level;
            return this;
        }

        public LogPrinter.Builder addListener(@NonNull LogPrinter.LogListener listener) {
            // Duplicates are detected with equals, so adding the same listener twice registers it
            // once.
            if(!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }

            return this;
        }

        public LogPrinter.Builder setFormatter(@Nullable LogPrinter.MessageFormatter formatter) {
            this.formatter = formatter;
            return this;
        }
    }
}
