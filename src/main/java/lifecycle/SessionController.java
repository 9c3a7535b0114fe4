/*
 * Singleton that drives playback and volume reporting while ad sessions are active. start
 * registers it as the foreground listener, starts the tracker, resumes playback and starts the
 * volume observer; stop reverses this. Foreground changes resume or pause playback. Volume changes
 * are cached and pushed to active sessions.
 */
package lifecycle;

import android.content.Context;
import android.os.Handler;

import java.util.Iterator;

import playback.PlaybackManager;
import session.AdSession;
import app.volume.VolumeListener;
import app.volume.VolumeObserver;
import app.volume.VolumeObserverFactory;
import app.volume.VolumeRatioFactory;

public class SessionController implements VolumeListener, ForegroundTracker.ForegroundListener {
  public static SessionController instance;
  public final VolumeRatioFactory configProvider;
  public final VolumeObserverFactory registrar;
  public VolumeObserver observer;
  public float volume;
  public SessionRegistry registry;

  public SessionController(VolumeObserverFactory volumeObserverFactory, VolumeRatioFactory volumeRatioFactory) {
    this.registrar = volumeObserverFactory;
    this.configProvider = volumeRatioFactory;
  }

  public static SessionController getInstance() {
    // Created lazily on first use with default factories; the constructor lets other factories be
    // injected.
    if (instance == null) {
      VolumeRatioFactory volumeRatioFactory = new VolumeRatioFactory();
      VolumeObserverFactory volumeObserverFactory = new VolumeObserverFactory();
      instance = new SessionController(volumeObserverFactory, volumeRatioFactory);
    }
    return instance;
  }

  @Override
  public void onVolumeChanged(float volume) {
    this.volume = volume;
    // Only active sessions are notified; the cached value stays available from getVolume.
    Iterator<AdSession> it = getRegistry().getActiveItems().iterator();
    while (it.hasNext()) {
      it.next().getStateNotifier().notifyVolume(volume);
    }
  }

  @Override
  public void onForegroundChanged(boolean inForeground) {
    if (inForeground) {
      PlaybackManager.getInstance().resume();
    } else {
      PlaybackManager.getInstance().pause();
    }
  }

  public void startObserving(Context context) {
    // start and stop dereference observer, so this must run before either of them.
    this.observer = this.registrar.createObserver(new Handler(), context, this.configProvider.createRatio(), this);
  }

  public void start() {
    // The listener is set before the tracker starts so later foreground transitions reach
    // onForegroundChanged.
    ForegroundTracker.getInstance().setListener(this);
    ForegroundTracker.getInstance().start();
    PlaybackManager.getInstance().resume();
    this.observer.start();
  }

  public void stop() {
    PlaybackManager.getInstance().stop();
    ForegroundTracker.getInstance().stop();
    this.observer.stop();
  }

  public float getVolume() {
    return this.volume;
  }

  public final SessionRegistry getRegistry() {
    // Resolved lazily from the registry singleton and then cached.
    if (this.registry == null) {
      this.registry = SessionRegistry.getInstance();
    }
    return this.registry;
  }
}
