package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.MmkvStore;
import com.dravovio.recg.ConfigPresenter;

/**
 * In-app update on the Play app-update library; the Play store is its own testing fake
 * (FakeAppUpdateManager), which offers an update only when the test says one is available.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateTest {

    @Before
    public void startApp() {
        AppStartup.runInitializers();
    }

    @Test
    public void anAvailableUpdateIsOfferedWithTheConfiguredTypeAndCounted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // remote config: immediate updates (type 1), at most 3 prompts
        ConfigPresenter.INSTANCE.handleRemoteDataAndNotify("{\"app_ui\":{\"utime\":1,\"data\":{\"in_app_update\":{\"update_type\":1,\"update_req_count\":3}}}}");
        InAppUpdate.INSTANCE.init(activity);
        FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
        Field manager = InAppUpdate.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        manager.set(InAppUpdate.INSTANCE, store);
        store.setUpdateAvailable(2, 1);

        InAppUpdate.INSTANCE.checkForUpdate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(store.isImmediateFlowVisible());
        assertEquals(1, MmkvStore.instance.getInt("update_pop_count_1.27.02", 0));
    }
}
