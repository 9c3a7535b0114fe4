package transport.http;

/**
 * A transport of the authentication feature (the token store plugin's transports), and the
 * checker the token store gives for a request token.
 */
public interface ContentDataSource {
    boolean isAuthenticationFeature();

    interface TokenChecker {
        /** The validation result, or null when the token is refused. */
        Integer checkToken();
    }
}
