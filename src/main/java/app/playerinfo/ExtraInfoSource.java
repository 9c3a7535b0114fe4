/*
 * Exposes string key-value extras together with an enabled flag.
 */
package app.playerinfo;

import java.util.Map;

public interface ExtraInfoSource {

    Map<String, String> getExtras();

    boolean isEnabled();
}
