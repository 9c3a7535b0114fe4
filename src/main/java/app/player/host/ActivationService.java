package app.player.host;

/**
 * Activation data as the app reads it through the service registry (ActivationDataReader): the
 * device ids, the install channel and referrer, install time and versions.
 */
public interface ActivationService {

    long getInstallTime();

    String getGaid();

    String getAbslot();

    String getAid();

    String getSoftwareId();

    String getDid();

    String getDeviceId();

    String getChannel();

    String getSubChannel();

    String getLastVersionName();

    String getInstallInfo();
}
