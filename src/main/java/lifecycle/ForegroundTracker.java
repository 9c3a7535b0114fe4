/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and passes changes
 * on to ad sessions and one listener. register hooks it into the Application and start arms it.
 * While it is armed, setPaused reports only real transitions, first to every registered session's
 * state notifier and then to the listener. A pause counts only when the system says this process
 * is not foreground and no running active session's view holds window focus, while a resume always
 * means foreground. stop disarms the tracker and drops the listener.
 */
package lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.util.Iterator;

import session.AdSession;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
  @SuppressLint({"StaticFieldLeak"})
  public static ForegroundTracker instance = new ForegroundTracker();
  public boolean paused;
  public boolean started;
  public ForegroundListener listener;

  public static ForegroundTracker getInstance() {
    return instance;
  }

  public void register(@NonNull Context context) {
    // Contexts that are not the Application are ignored silently, so nothing is tracked unless the
    // application object itself is passed.
    if (context instanceof Application) {
      ((Application) context).registerActivityLifecycleCallbacks(this);
    }
  }

  public void setListener(ForegroundListener foregroundListener) {
    this.listener = foregroundListener;
  }

  public final void setPaused(boolean paused) {
    if (this.paused != paused) {
      this.paused = paused;
      // Before start the flag still changes silently; start then resets it to false and broadcasts
      // foreground.
      if (this.started) {
        notifySessions();
        ForegroundListener foregroundListener = this.listener;
        if (foregroundListener != null) {
          foregroundListener.onForegroundChanged(!paused);
        }
      }
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    setPaused(false);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    // Below API 16 a pause is ignored, so paused never becomes true there.
    if (Build.VERSION.SDK_INT >= 16) {
      boolean notForeground =
          getProcessInfo().importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
      boolean noFocusedView = true;
      Iterator<AdSession> it = SessionRegistry.getInstance().getActiveItems().iterator();
      while (it.hasNext()) {
        AdSession next = it.next();
        if (next.isRunning()) {
          View view = next.getView();
          if (view != null && view.hasWindowFocus()) {
            noFocusedView = false;
          }
        }
      }
      // Example: the process is no longer foreground but a running session's view still has focus,
      // so paused stays false.
      setPaused(notForeground && noFocusedView);
    }
  }

  public void start() {
    this.started = true;
    // Resetting here overrides any pause recorded while the tracker was stopped.
    this.paused = false;
    notifySessions();
  }

  public void stop() {
    this.started = false;
    this.paused = false;
    // Because the listener is dropped, a restart needs setListener again before transitions are
    // forwarded.
    this.listener = null;
  }

  @RequiresApi(api = 16)
  @VisibleForTesting
  public ActivityManager.RunningAppProcessInfo getProcessInfo() {
    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
    ActivityManager.getMyMemoryState(runningAppProcessInfo);
    return runningAppProcessInfo;
  }

  public final void notifySessions() {
    boolean inForeground = !this.paused;
    Iterator<AdSession> it = SessionRegistry.getInstance().getAllItems().iterator();
    while (it.hasNext()) {
      it.next().getStateNotifier().notifyForeground(inForeground);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityStopped(Activity activity) {}

  public interface ForegroundListener {
    void onForegroundChanged(boolean inForeground);
  }
}
