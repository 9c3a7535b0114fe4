/*
 * Supplies the empty HashMap that each RemoteConfig's lazy value cache starts from.
 */
package app.config3;

import app.config4.ConfigValueReader;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class ValueCacheInitializer extends Lambda<HashMap<String, ConfigValueReader>> implements Function0<HashMap<String, ConfigValueReader>> {
    public static final ValueCacheInitializer INSTANCE = new ValueCacheInitializer();

    // 保存配置项的字典
    @Override
    public final HashMap<String, ConfigValueReader> invoke() {
        return new HashMap();
    }

    public ValueCacheInitializer() {
        // The Kotlin Lambda arity is 0 because invoke takes no arguments.
        super(0);
    }
}
