package activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.RobolectricTestRunner;

import app.activation.ActivationDataReader;
import app.config2.ApiUrls;
import config.SdkConfig;
import service.InstallService;
import service.ServiceLocator;
import stub.server.ActivationServer;
import app.activation.ActivationPrefs;
import app.player.host.ActivationService;

/**
 * Device activation against the loopback activation server. The SdkConfig is the one
 * ActivationInitializer builds (ApiUrls paths), with its api host pointed at the stand-in (over
 * http: the production scheme is https).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Before
    public void startApp() {
        AppStartup.runInitializers();
        // a fresh install: an empty activation store and a new reader (Robolectric keeps static
        // state between tests, and the start-up activation already ran)
        ActivationPrefs.prefs = null;
        ActivationPrefs.ensureInitialized();
        ActivationPrefs.prefs.edit().clear().commit();
        ServiceLocator.register(ActivationService.class, new ActivationDataReader());
    }

    private static SdkConfig configFor(ActivationServer server) {
        return new SdkConfig.Builder()
                .setApiHost(server.http.baseUrl())
                .setDidPath(ApiUrls.INSTANCE.getDidPath())
                .setInstallPath(ApiUrls.INSTANCE.getInstallPath())
                .setSigninPath(ApiUrls.INSTANCE.getSignInPath())
                .build();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The app's activation manager, started against the server until its sign-in is done. */
    private static ActivationManager signedIn(ActivationServer server) throws Exception {
        ActivationManager manager = (ActivationManager) ServiceLocator.get(InstallService.class);
        manager.init(configFor(server));
        manager.startActivation();
        waitFor(() -> server.calls.contains("signin") && !manager.isSigningIn);
        return manager;
    }

    @Test
    public void newDeviceGetsAnIdSignsInThenReportsItsInstallAfterTheWait() throws Exception {
        try (ActivationServer server = new ActivationServer()) {
            ActivationManager manager = signedIn(server);

            ActivationDataReader data = ActivationDataReader.getInstance();
            assertEquals("did1", data.getDid());
            assertEquals("LO", data.getCountry());
            assertEquals("[get_did, signin]", server.calls.subList(0, 2).toString());
            // the install report waits 6 s for a referrer first
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            waitFor(() -> server.installOf("did1") != null && !manager.isInstalling);

            assertNotNull(server.installOf("did1"));
            assertEquals("UNKNOWN", server.installOf("did1").get("who"));
        }
    }

    @Test
    public void signinAskingForAReinstallIsRetriedAtMostFiveInstallsInAll() throws Exception {
        try (ActivationServer server = new ActivationServer()) {
            ActivationManager manager = signedIn(server);
            manager.waitingForInstall = false;
            manager.installCount = 5;

            manager.reInstall();

            assertTrue(server.calls.stream().noneMatch(c -> c.startsWith("install")));
        }
    }

    @Test
    public void theSameChannelReportedAgainSendsNoSecondInstall() throws Exception {
        try (ActivationServer server = new ActivationServer()) {
            ActivationManager manager = signedIn(server);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            waitFor(() -> server.installOf("did1") != null && !manager.isInstalling);

            // Dart corrects the channel (channel, sub-channel, install info): one install report
            manager.reportInstallChannel("gp", "organic", "utm_source=x");
            waitFor(() -> "gp".equals(ActivationDataReader.getInstance().getInstallChannel()) && !manager.isInstalling);
            long installs = server.calls.stream().filter(c -> c.startsWith("install")).count();
            // and again with the same channel: already stored, nothing is sent
            manager.reportInstallChannel("gp", "organic", "utm_source=x");
            waitFor(() -> !manager.isInstalling);

            assertEquals(installs, server.calls.stream().filter(c -> c.startsWith("install")).count());
        }
    }
}
