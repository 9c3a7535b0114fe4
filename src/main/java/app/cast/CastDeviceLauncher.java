package app.cast;

import android.content.Context;

import di.AssistPlay2;
import com.dravovio.ff.app.player.cast.CastDeviceListFragment;
import app.common2.ContextExtensionsKt;

public final class CastDeviceLauncher {
   public static final CastDeviceLauncher INSTANCE = new CastDeviceLauncher();

   // Bit 4 of the mask means assistPlay was left out and defaults to null
   public static void showCastDeviceList$default(CastDeviceLauncher launcher, Context context, String from, AssistPlay2 assistPlay, int mask, Object marker) {
      // When bit 4 is set, a passed assistPlay is discarded even if it is not null; all other bits
      // are ignored.
      if ((mask & 4) != 0) {
         assistPlay = null;
      }

      launcher.showCastDeviceList(context, from, assistPlay);
   }

   public final void showCastDeviceList(Context context,
                                        String from,
                                        AssistPlay2 assistPlay) {
      final CastDeviceListFragment sheet = CastDeviceListFragment.Companion.newInstance(from);
      sheet.setAssistPlay(assistPlay);
      // The sheet is shown on the context's activity; when that is no FragmentActivity, nothing is
      // shown.
      android.app.Activity activity = ContextExtensionsKt.findActivity(context);
      if (activity instanceof androidx.fragment.app.FragmentActivity) {
         sheet.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "CastDeviceListFragment");
      }
   }
}
