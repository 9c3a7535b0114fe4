/*
 * Declares a chainable editor for string parameters, with mode and flag settings and an apply
 * step.
 */
package app.player.host;

import java.util.Map;

public interface ParamEditor {

    void setMode(int mode);

    void apply();

    ParamEditor setFlags(int flags);

    ParamEditor put(String key, String value);

    ParamEditor putAll(Map<String, String> params);
}
