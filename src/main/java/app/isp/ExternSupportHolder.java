/*
 * Lazy initialiser that reads the enable flag of the player_ui support_extern_datasource config
 * function, defaulting to false; ExternalDataSource wraps it in a lazy value so the config is read
 * once per instance.
 */
package app.isp;

import app.config4.ConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExternSupportHolder extends Lambda<Boolean> implements Function0<Boolean> {
   public static final ExternSupportHolder INSTANCE = new ExternSupportHolder();

   public ExternSupportHolder() {
      super(0);
   }

   @Override
   public final Boolean invoke() {
      return ConfigManager.instance.getFunction("player_ui", "support_extern_datasource").getBoolean("enable", false);
   }
}
