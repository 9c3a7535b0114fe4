/*
 * Exposes the most recently stored player UI entity as an extra-info source: it is enabled while
 * that entity is playing and supplies a type=video map merged with the entity's analytics
 * parameters. The entity lives in a static field that
 * CastPermissionHandler.checkDownloadPermission sets through the companion, so every instance
 * reads the same value.
 */
package app.isp;

import app.playerinfo.ExtraInfoSource;

import com.dravovio.app.bean.ItemInfo;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import player.model.PlayerUiEntity;

public final class PlayerUiProvider implements ExtraInfoSource {
   public static PlayerUiEntity playerUi;
   /**
    * Placeholder item whose text fields hold the literal text null and whose numeric fields are
    * zero, shared through the companion.
    */
   public static final ItemInfo emptyItem = new ItemInfo("null", 0, 0, 0, 0, 0, "null", "null", "null", "null", 0, CollectionsKt.emptyList(), 0L, 0, "null", "null", 0, "null", "null", 0L, "null", "null", "null", false, 0, null, Boolean.FALSE);
   public static final PlayerUiProvider.Companion Companion = new PlayerUiProvider.Companion((DefaultConstructorMarker)null);

   @Override
   public boolean isEnabled() {
      // The static is read once into a local, so the null check and isPlaying use the same entity.
      PlayerUiEntity entity = playerUi;
      return entity != null && entity.isPlaying();
   }

   @Override
   public Map<String, String> getExtras() {
      // type is put in first, so an analytics parameter also named type would overwrite it.
      Map extra = MapsKt.mutableMapOf(TuplesKt.to("type", "video"));

      Map<String, String> params;
      // With no entity stored, only type=video is returned.
      if (playerUi != null) {
         NetDiskLogicHelper helper = NetDiskLogicHelper.INSTANCE;
         PlayerUiEntity entity = playerUi;
         Intrinsics.checkNotNull(entity);
         params = helper.buildAnalyticsParams(entity);
      } else {
         params = MapsKt.emptyMap();
      }

      extra.putAll(params);
      return extra;
   }

   public static final class Companion {
      public Companion() {
      }

      public final PlayerUiEntity getPlayerUi() {
         return PlayerUiProvider.playerUi;
      }

      public final ItemInfo getEmptyItem() {
         return PlayerUiProvider.emptyItem;
      }

      public final void setPlayerUi(PlayerUiEntity entity) {
         PlayerUiProvider.playerUi = entity;
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
