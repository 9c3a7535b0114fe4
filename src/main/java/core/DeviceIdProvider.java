package core;

import android.text.TextUtils;

import app.player.host.ActivationService;
import service.ServiceLocator;

/**
 * The device id the app sends with its API requests ("naid"): the id the activation server gave
 * this device, or null before activation.
 */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    public static String getNaid() {
        ActivationService activation = ServiceLocator.get(ActivationService.class);
        String did = activation == null ? null : activation.getDid();
        return TextUtils.isEmpty(did) ? null : did;
    }
}
