package plugin.contentfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** ContentFilePlugin's methods on a file uri: open, read the range, length, close. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentFilePluginTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private Object call(String method, Map<String, Object> args) throws Exception {
        List<Object> answers = new ArrayList<>();
        ContentFilePlugin.INSTANCE.onMethodCall(RuntimeEnvironment.getApplication(), new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answers.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
        return answers.get(0);
    }

    @Test
    public void rangeOfAFileIsReadIntoMemory() throws Exception {
        File file = dir.newFile("clip.srt");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> args = new HashMap<>();
        args.put("id", "f1");
        args.put("fileUri", Uri.fromFile(file).toString());
        args.put("start", 2);
        args.put("end", 6);

        assertEquals(true, call("exists", args));
        assertEquals(true, call("open", args));
        assertArrayEquals("2345".getBytes(StandardCharsets.UTF_8), (byte[]) call("readInMemory", args));
        assertEquals(true, call("close", args));
        assertEquals("notImplemented", call("rename", args));
    }
}
