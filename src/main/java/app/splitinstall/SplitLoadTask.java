/*
 * Runs one Play Feature Delivery install request, for either a module or a language, and turns its
 * session updates into DownloadListener calls. load registers a state listener and starts the
 * request. When the request is accepted, the session id is stored, and only updates for that id
 * reach handleState. handleState reports progress, asks the user for confirmation, or reports
 * success or failure. release cancels that session and unregisters the listener.
 */
package app.splitinstall;

import android.app.Activity;

import com.dravovio.app.dynamicloader.SplitInstallException;

import app.util.PLog;

import kotlin.text.StringsKt;

import java.util.List;
import java.util.Locale;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SplitLoadTask implements Loadable {
   public static final SplitLoadTaskCompanion companion = new SplitLoadTaskCompanion(null);
   /**
    * Built once in the constructor so registerListener and unregisterListener get the same object.
    */
   public final SplitInstallStateUpdatedListener stateListener;
   public final SplitInstallManager splitInstallManager;
   public final DownloadManager.DownloadListener<String> initialListener;
   public final Activity activity;
   /**
    * Listener used by handleState; it stays null until load sets it for language requests or the
    * session start sets it for module requests.
    */
   public DownloadManager.DownloadListener<String> callback;
   public int status;
   /**
    * True from load until the first session update or a failed start.
    */
   public boolean loading;
   public int sessionId;
   /**
    * A value of 1 requests moduleName as a module; any other value treats moduleName as a locale
    * string.
    */
   public final int installType;
   public final String moduleName;

   public SplitLoadTask(SplitInstallManager splitInstallManager, Activity activity, DownloadManager.DownloadListener<String> initialListener, String param, int installType) {
      Intrinsics.checkNotNullParameter(splitInstallManager, "splitInstallManager");
      Intrinsics.checkNotNullParameter(param, "param");
      this.splitInstallManager = splitInstallManager;
      this.activity = activity;
      this.initialListener = initialListener;
      this.moduleName = param;
      this.installType = installType;

      final SplitLoadTask self = this;
      this.stateListener = state -> onStateUpdate(self, state);
   }

   public static final void onStateUpdate(SplitLoadTask owner, SplitInstallSessionState state) {
      Intrinsics.checkNotNullParameter(owner, "this$0");
      Intrinsics.checkNotNullParameter(state, "state");
      // Only react to updates of our own session
      if (state.sessionId() == owner.sessionId) {
         owner.handleState(state);
      }
   }

   /**
    * Runs when startInstall succeeds: it records the session id so that onStateUpdate can match
    * updates, then hands initialListener to callback and signals onStart.
    */
   public static final void onSessionStarted(SplitLoadTask owner, Integer task) {
      Intrinsics.checkNotNullParameter(owner, "this$0");
      Intrinsics.checkNotNullExpressionValue(task, "it");
      owner.sessionId = task.intValue();
      DownloadManager.DownloadListener<String> listener = owner.initialListener;
      if (listener != null) {
         owner.callback = listener;
      }

      if (listener != null) {
         listener.onStart();
      }

   }

   /**
    * Every start failure surfaces as code -100, which errorMessage reports as an unknown error;
    * the Exception itself is not passed on.
    */
   public static final void onSessionFailed(SplitLoadTask owner, Exception it) {
      Intrinsics.checkNotNullParameter(owner, "this$0");
      owner.loading = false;
      DownloadManager.DownloadListener<String> listener = owner.initialListener;
      if (listener != null) {
         listener.onError(new SplitInstallException(-100));
      }

   }

   /**
    * Splits on the first underscore only: "en_US" gives language en and country US, "zh_Hant_TW"
    * gives zh and Hant_TW, and "fr" gives a Locale with only a language.
    */
   public final Locale toLocale(String param) {
      List parts = StringsKt.split(param, new String[]{"_"}, false, 2);
      return parts.size() == 1 ? new Locale(param) : new Locale((String)parts.get(0), (String)parts.get(1));
   }

   public final void handleState(SplitInstallSessionState state) {
      try {
         // Any update clears loading, so from then on isLoading depends only on the status being
         // 2.
         this.loading = false;
         this.status = state.status();
         state.status();
         int currentStatus = this.status;
         if (currentStatus == 2) {
            // Downloading
            PLog.verbose("GpLoader", "onProgress bytesDownloaded:" + state.bytesDownloaded() + " totalBytesToDownload:" + state.totalBytesToDownload());
            DownloadManager.DownloadListener<String> listener = this.callback;
            if (listener != null) {
               // The fraction is bytes downloaded over total bytes; for example, 512 of 2048 bytes
               // gives 0.25.
               listener.onProgress((float)state.bytesDownloaded() / state.totalBytesToDownload());
            }
         } else if (currentStatus == 8) {
            // The user has to confirm the download
            Activity currentActivity = this.activity;
            if (currentActivity != null) {
               // 1001 is the request code the activity receives with the dialog result; without an
               // activity, no dialog is started here.
               this.splitInstallManager.startConfirmationDialogForResult(state, currentActivity, 1001);
            }
         } else if (currentStatus == 5) {
            // Installed
            DownloadManager.DownloadListener<String> listener = this.callback;
            if (listener == null) {
               return;
            }
            // Module installs report the module name; language installs report an empty string.
            listener.onSuccess(this.installType == 1 ? this.moduleName : "");
         } else if (currentStatus == 6) {
            // Failed
            DownloadManager.DownloadListener<String> listener = this.callback;
            if (listener != null) {
               // The session's own error code is passed on, and PluginManager's errorMessage can
               // turn it into text.
               listener.onError(new SplitInstallException(state.errorCode()));
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public boolean isLoading() {
      // While downloading, this stays true even after the first update has cleared loading.
      return status == 2 || loading;
   }


   @Override
   public void load() {
      loading = true;
      splitInstallManager.registerListener(this.stateListener);

      final Locale locale;
      SplitInstallRequest.Builder splitInstallRequestBuilder = SplitInstallRequest.newBuilder();
      Intrinsics.checkNotNullExpressionValue(splitInstallRequestBuilder, "newBuilder()");
      // Language requests install callback before the session starts; module requests get it only
      // in onSessionStarted.
      if (installType == 1) {
         splitInstallRequestBuilder.addModule(moduleName);
      }else {
         locale = toLocale(moduleName);
         splitInstallRequestBuilder.addLanguage(locale);
         if (initialListener != null) {
            callback = initialListener;
         }
      }
      SplitInstallRequest splitInstallRequest = splitInstallRequestBuilder.build();

      Intrinsics.checkNotNullExpressionValue(splitInstallRequest, "splitInstallRequestBuilder.build()");
      final SplitLoadTask self = this;
      splitInstallManager.startInstall(splitInstallRequest).addOnSuccessListener(it -> onSessionStarted(self, it)).addOnFailureListener((ex) -> onSessionFailed(self, ex));
   }

   @Override
   public void release() {
      splitInstallManager.cancelInstall(sessionId);
      // Once unregistered, this task receives no further updates, including any status produced by
      // the cancellation.
      splitInstallManager.unregisterListener(this.stateListener);
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static final class SplitLoadTaskCompanion {
      public SplitLoadTaskCompanion() {
      }

      public SplitLoadTaskCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
