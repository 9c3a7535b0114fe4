/*
 * Keeps one process-wide manager for Play Feature Delivery split installs. The companion lazily
 * creates the singleton from the first context it receives. loadModule looks up or creates a
 * SplitLoadTask in a map keyed by module name and trigger, then starts it. isModuleLoading and
 * releaseLoader use the same key, so a task stays cached from its first load until releaseLoader
 * cancels it and removes it. The activity must be set before a task is created, because each task
 * captures it for confirmation dialogs.
 */
package app.splitinstall;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PluginManager implements DownloadManager<String> {
   public static PluginManager instance;
   public final SplitInstallManager splitInstallManager;
   public final Context context;
   public Activity activity;
   /**
    * Maps buildKey(module, trigger) to its task; an entry stays until releaseLoader removes it.
    */
   public HashMap<String, Loadable> loaders;
   public static final PluginManager.DynamicLoaderCompanion companion = new PluginManager.DynamicLoaderCompanion(null);

   public PluginManager(Context context) {
      this.context = context;
      SplitInstallManager manager = SplitInstallManagerFactory.create(this.context);
      Intrinsics.checkNotNullExpressionValue(manager, "create(context)");
      this.splitInstallManager = manager;
      this.loaders = new HashMap();
   }

   public PluginManager(Context context, DefaultConstructorMarker marker) {
      this(context);
   }

   public Activity getActivity() {
      return this.activity;
   }

   public void setActivity(Activity activity) {
      this.activity = activity;
   }

   public HashMap<String, Loadable> getLoaders() {
      return this.loaders;
   }

   public void loadModule(final String param, DownloadManager.DownloadListener<String> listener, int trigger) {
      Intrinsics.checkNotNullParameter(param, "param");
      // Already installed modules need no loading
      if (this.splitInstallManager.getInstalledModules().contains(param)) {
         // The listener is not called here, so callers get no onSuccess for a module that is
         // already present.
         return;
      }

      // A task already cached for this key is reused and restarted; the listener passed now is
      // ignored because the task keeps the one it was created with.
      Loadable loader = (Loadable)this.getLoaders().get(this.buildKey(param, trigger));
      if (loader == null) {
         loader = (Loadable)(new SplitLoadTask(this.splitInstallManager, this.getActivity(), listener, param, trigger));
         this.getLoaders().put(this.buildKey(param, trigger), loader);
      }

      ((Loadable)loader).load();
   }


   public static final PluginManager getInstance() {
      return instance;
   }

   public static final void setInstance(PluginManager instance) {
      PluginManager.instance = instance;
   }

   /**
    * False when no task exists for the key; otherwise the task's own view of whether it is
    * downloading or still waiting for a first update.
    */
   public boolean isModuleLoading(String param, int trigger) {
      Intrinsics.checkNotNullParameter(param, "param");
      Loadable loader = (Loadable)this.getLoaders().get(this.buildKey(param, trigger));
      return loader == null ? false : loader.isLoading();
   }

   @Override
   public void releaseLoader(String param, int trigger) {
      Intrinsics.checkNotNullParameter(param, "param");
      Loadable loader = (Loadable)this.getLoaders().get(this.buildKey(param, trigger));
      if (loader != null) {
         loader.release();
      }

      // The entry is removed even when no task was cached, so the next loadModule for this key
      // always builds a new SplitLoadTask.
      this.getLoaders().remove(this.buildKey(param, trigger));
   }

   /**
    * For example, module "camera" with trigger 1 gives the key "camera_1".
    */
   public final String buildKey(String param, int trigger) {
      return param + "_" + trigger;
   }

   public static final class DynamicLoaderCompanion {
      /**
       * Only the first call's context builds the manager; later contexts are ignored and the same
       * instance is returned.
       */
      public final synchronized PluginManager getInstance(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         if (PluginManager.getInstance() == null) {
            synchronized (PluginManager.class) {
               if (PluginManager.getInstance() == null) {
                  PluginManager.setInstance(new PluginManager(context, null));
               }
            }
         }
         PluginManager current = PluginManager.getInstance();
         Intrinsics.checkNotNull(current);
         return current;
      }

      /**
       * Maps a split install error code to a message for the user; -8 and -1 share one message,
       * and unlisted codes give an empty string.
       */
      public final String errorMessage(int errorCode) {
         switch (errorCode) {
            case -100:
               return "Unknown error processing split install,please try again";
            case -5:
               return "Split Install API is not available";
            case -8:
            case -1:
               return "Too many sessions are running for current app, existing sessions must be resolved first";
            case -7:
               return "Download not permitted under current device circumstances";
            case -2:
               return "Requested module is not available to your device";
            case -13:
               return "Error in copying files for SplitCompat,please try again";
            case -12:
               return "Error in SplitCompat emulation";
            case -11:
               return "The Google Play Store app is either not installed or not the official version";
            case -10:
               return "Install failed due to insufficient storage";
            default:
               return "";
         }
      }

      public DynamicLoaderCompanion() {
      }

      public DynamicLoaderCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
