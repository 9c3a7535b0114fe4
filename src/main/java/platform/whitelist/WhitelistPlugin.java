package platform.whitelist;

/** A platform plugin that says which app packages may use restricted registrar calls. */
public interface WhitelistPlugin {
    boolean isWhitelisted(String packageName);
}
