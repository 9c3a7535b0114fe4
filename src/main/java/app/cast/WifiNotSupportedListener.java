/*
 * Playback callback that ignores success. It shows a localized toast only when the error string
 * equals NOT_SUPPORT and ignores every other error.
 */
package app.cast;

import android.os.Bundle;

import app.cast.listener.CastPlaybackCallback;
import com.dravovio.app.android.R;
import app.common2.ToastUtils;

public final class WifiNotSupportedListener implements CastPlaybackCallback {
   @Override
   public void onSuccess(String message, Bundle extras) {
   }

   @Override
   public void onError(String errorCode, Integer code, Bundle extras) {
      if ("NOT_SUPPORT".equals(errorCode)) {
         ToastUtils.showResourceToast(R.string.tv_cast_device_wifi_not_support);
      }

   }
}
