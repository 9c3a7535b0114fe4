package app.player.source;

/**
 * A referrer source that referrers can be pushed to (the Play store's INSTALL_REFERRER broadcast).
 */
public interface ReferrerProvider {
    void onReceive(String referrer);
}
