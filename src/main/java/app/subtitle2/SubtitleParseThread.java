/*
 * Background thread that parses one subtitle file and reports the outcome through ParseCallback.
 * run checks the path, detects the encoding (falling back to UTF-8), picks a parser by file
 * extension, parses, and sets the code from whether any marker list has entries. Parse errors,
 * results without markers and unsupported extensions are reported with the file's opening text
 * attached. An empty path or nonexistent file is reported early with only the path filled in.
 */
package app.subtitle2;

import android.os.SystemClock;
import android.text.TextUtils;

import device.FileUtils;
import device.IoUtils;
import device.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class SubtitleParseThread extends Thread {
    public final String TAG = SubtitleParseThread.class.getSimpleName();

    public String path;
    public ParseCallback callback;

    public SubtitleParseThread(String path, ParseCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    // Error codes: 0 ok, -1 missing file, -2 parse exception, -3 no subtitle entries, -4 unsupported format.
    @Override
    public void run() {
        SubtitleParseResult result = new SubtitleParseResult();
        result.path = path;
        // Both an empty or null path and a nonexistent file end with code -1 and skip the timing,
        // extension and content fields.
        if (TextUtils.isEmpty(path)) {
            result.errorCode = -1;
            if (callback != null) {
                callback.onParsed(result);
            }
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            result.errorCode = -1;
            if (callback != null) {
                callback.onParsed(result);
            }
            return;
        }

        String ext = FileUtils.getFileExtension(path);
        long parseStart = SystemClock.uptimeMillis();
        SubtitleObject subtitle = null;
        FileInputStream is = null;
        String encoding;
        try {
            // Detection failures are logged and replaced by UTF-8 so parsing can still proceed.
            encoding = FileUtils.detectEncoding(file);
        } catch (Exception e) {
            String encodeError = e.toString();
            Logger2.logError(TAG,"detectEncode error=" + encodeError);
                encoding = "UTF-8";
        }
        try {
            is = new FileInputStream(file);
            SubtitleParser parser = new SubtitleParserFactory().getParser(ext);
            if (parser != null) {
                subtitle = parser.parse(is, encoding, file.getName());
                // The cast and the getMarkers() call sit inside the try, so a result that is not a
                // SubtitleDocument, or null markers, is reported as -2.
                boolean hasMarkers = !((SubtitleDocument) subtitle).getMarkers().isEmpty();
                if (hasMarkers) {
                List<Marker> markers;
                    HashMap<String, List<Marker>> allMarkers = ((SubtitleDocument) subtitle).getMarkers();
                // A map whose lists are all empty still counts as having no markers: the flag is
                // reset here and set again only when some list has entries. For example, {a: [],
                // b: [m]} gives 0, while {a: []} gives -3.
                hasMarkers = false;
                if(allMarkers!=null){
                for (String s : allMarkers.keySet()) {
                markers = allMarkers.get(s);
                if (markers != null && !markers.isEmpty()) {
                        hasMarkers = true;
                        break;
                        }
                        }
                        }
                        }
                result.errorCode = hasMarkers? 0 : -3;
            } else {
                result.errorCode = -4;
            }
        } catch (Throwable e) {
            result.errorCode = -2;
            result.errorMessage = Logger2.stackTraceToString(e);
        } finally {
            // The stream is closed on every path, including when the parser throws.
            IoUtils.closeQuietly(is);
        }
        // Measures elapsed uptime in milliseconds from just before encoding detection through
        // parsing and stream close.
        long parseEnd = SystemClock.uptimeMillis() - parseStart;
        Logger2.logInfo(TAG,"parsedTime = " + parseEnd);
        if (callback != null) {
            // Codes -2, -3 and -4 attach the file's opening text; code -1 never reaches this
            // point, and 0 skips it.
            if (result.errorCode < -1) {
                result.fileContent = readHead(file, encoding);
            }
            result.parseTime = parseEnd;
            result.extension = ext;
            result.subtitle = subtitle;
            callback.onParsed(result);
        }
    }

    /**
     * Joins lines without separators until the builder reaches 1024 chars, so the result can
     * exceed 1024 by up to the last line's length. Returns null if opening or reading fails, for
     * example when the encoding name is not supported.
     */
    public final String readHead(File file, String encoding) {
        String result = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            StringBuilder sb = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(is, encoding);
            BufferedReader reader = new BufferedReader(isr);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                if (sb.length() >= 1024) {
                    break;
                }
            }
            result = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
        return result;
    }
}
