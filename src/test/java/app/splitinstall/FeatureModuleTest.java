package app.splitinstall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dravovio.app.dynamicloader.SplitInstallException;
import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;
import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManagerFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Feature module loading ("ffmpeg") on Play feature delivery. The store is the library's own
 * testing fake, which has no module APKs unless a test puts one in its folder: the install fails
 * and the listener is told with the unknown-error code.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureModuleTest {

    @Test
    public void aModuleTheStoreCannotDeliverEndsInAnError() {
        Context context = RuntimeEnvironment.getApplication();
        FakeSplitInstallManager store = FakeSplitInstallManagerFactory.create(context, context.getFilesDir());
        List<String> events = new ArrayList<>();
        DownloadManager.DownloadListener<String> listener = new DownloadManager.DownloadListener<String>() {
            public void onProgress(float progress) { events.add("progress"); }
            public void onSuccess(String data) { events.add("success:" + data); }
            public void onStart() { events.add("start"); }
            public void onError(SplitInstallException error) { events.add("error:" + error.getErrorCode()); }
        };
        SplitLoadTask task = new SplitLoadTask(store, null, listener, "ffmpeg", 1);

        task.load();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[error:-100]", events.toString());
        assertEquals("Unknown error processing split install,please try again", PluginManager.companion.errorMessage(-100));
    }
}
