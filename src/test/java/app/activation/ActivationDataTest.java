package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.RobolectricTestRunner;

import activation.ActivationManager;
import config.LegacyConfig;
import config.SdkConfig;
import app.player.host.ActivationService;
import service.ServiceLocator;

/** The activation store (activation.pre): first-run values, version tracking and the legacy copy. */
@RunWith(RobolectricTestRunner.class)
public class ActivationDataTest {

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

    private static SdkConfig config(LegacyConfig legacy) {
        return new SdkConfig.Builder().setApiHost("http://127.0.0.1:1").setDidPath("/d").setInstallPath("/i")
                .setSigninPath("/s").setLegacyConfig(legacy).build();
    }

    @Test
    public void aFirstRunKeepsItsSoftwareIdAndSeesNoVersionChange() {
        ActivationManager.getInstance().init(config(null));
        ActivationDataReader data = ActivationDataReader.getInstance();
        String softwareId = data.getSoftwareId();

        assertEquals(32, softwareId.length());
        assertEquals(softwareId, ActivationPrefs.getString("sid", ""));
        assertTrue(data.firstInstall);
        assertFalse(data.isVersionChanged());
        assertTrue(data.getInstallTime() > 0);
        assertEquals("UNKNOWN", data.getChannel());
    }

    @Test
    public void legacyValuesAreCopiedOnceWithTheirDeviceId() {
        LegacyConfig legacy = new LegacyConfig() {
            public String getSoftwareId() { return "legacy-sid"; }
            public String getAndroidId() { return "aid-1"; }
            public String getGaid() { return "gaid-1"; }
            public String getLastVersionName() { return "1.0"; }
            public String getCurrentVersionName() { return "1.1"; }
            public long getInstallTime() { return 1234L; }
            public String getIpCountry() { return "DE"; }
            public String getChannel() { return "old-channel"; }
            public String getSubChannel() { return "old-sub"; }
            public String getInstallInfo() { return "utm_source=old"; }
            public String getDid() { return "legacy-did"; }
            public long getDidGenTime() { return 99L; }
            public String getAbslot() { return "s9"; }
        };
        ActivationManager manager = ActivationManager.getInstance();
        manager.init(config(legacy));
        ActivationDataReader data = ActivationDataReader.getInstance();
        // init with a legacy config copied the values; a second run of the migration keeps them
        data.setChannel("new-channel");
        data.migrateOldData();

        assertEquals("legacy-did", data.getDid());
        assertEquals("new-channel", data.getChannel());
        assertEquals("DE", data.getCountry());
        assertTrue(ActivationPrefs.getBoolean("migrate_flag", false));
    }
}
