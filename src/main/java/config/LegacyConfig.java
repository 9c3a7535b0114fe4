package config;

/**
 * Activation values kept by an earlier version of the app, copied once into the activation store
 * (ActivationDataReader.migrateOldData).
 */
public interface LegacyConfig {
    String getSoftwareId();

    String getAndroidId();

    String getGaid();

    String getLastVersionName();

    String getCurrentVersionName();

    long getInstallTime();

    String getIpCountry();

    String getChannel();

    String getSubChannel();

    String getInstallInfo();

    String getDid();

    long getDidGenTime();

    String getAbslot();
}
