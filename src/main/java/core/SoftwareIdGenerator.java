package core;

import java.util.UUID;

/**
 * A new random id for this installation of the app (kept by ActivationDataReader as "sid").
 */
public final class SoftwareIdGenerator {

    private SoftwareIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
