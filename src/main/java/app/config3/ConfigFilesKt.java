/*
 * Holds shared helpers for the config code: a handler bound to the main looper, an assertion
 * check, and whole-file UTF-8 read and write. Both file helpers catch any Exception, log it and
 * send a config_file_io_exception event whose mode comes from the current setting's report
 * percent.
 */
package app.config3;

import android.os.Handler;
import android.os.Looper;

import com.dravovio.recg.ConfigPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import analytics.EventTracker;
import app.player.host.ParamEditor;
import kotlin.io.TextStreamsKt;
import app.util.PLog;

public final class ConfigFilesKt {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Throws AssertionError carrying message when value is null or an empty String; ConfigRequest
     * uses it to demand an initialised setting.
     */
    public static final void require(Object value, String message) {
        boolean m = false;
        if (value instanceof Boolean) m = (boolean) value;
        else if (value instanceof String)
            m = (((String) value) == null || ((String) value).length() == 0);
        if (value == null || m) {
            throw new AssertionError(message);
        }
    }

    public static final Handler getMainHandler() {
        return mainHandler;
    }

    @SuppressWarnings("all")
    public static final String readText(File file) {
        String text;
        InputStreamReader fileReader = null;
        try {
            fileReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            // Reads the reader to its end into one string; on a failure the method returns an
            // empty string instead, so an empty result can mean either an empty file or a read
            // error.
            text = TextStreamsKt.readText(fileReader);
        } catch (Exception ex) {
            PLog.errorWithThrowable("config",
                    "read text from file error！" + file.getAbsoluteFile(), ex);
            ParamEditor paramEditor = EventTracker.newEvent("config_file_io_exception").put("item_type", "read_file")
                    .put("reason", ex.toString());
            paramEditor.setMode(ConfigPresenter.INSTANCE.getSetting().getRequestReportPercent());
            text = "";
        } finally {
            // Null when the stream could not be opened; a close failure is only logged.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception ex) {
                    PLog.errorWithThrowable("config", "close file reader error！", ex);
                }
            }
        }
        return text;
    }

    @SuppressWarnings("all")
    public static final void writeText(String text, File file) {
        OutputStreamWriter fileWriter = null;
        try {
            // FileOutputStream truncates an existing file, so a failed write can leave it empty or
            // partial.
            fileWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            fileWriter.write(text);
        } catch (Exception ex) {
            PLog.errorWithThrowable("config",
                    "write text to file error！" + file.getAbsoluteFile(), ex);
            ParamEditor paramEditor = EventTracker.newEvent("config_file_io_exception").put("item_type", "write_file")
                    .put("reason", ex.toString());
            paramEditor.setMode(ConfigPresenter.INSTANCE.getSetting().getRequestReportPercent());
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception ex) {
                    PLog.errorWithThrowable("config", "close file reader error！", ex);
                }
            }
        }
    }
}
