/*
 * Adapts a cast session to the BasePlayer interface. Playback commands go to a CastContext, which
 * CastManager supplies lazily for the given context. Status callbacks from that session become
 * PlayerEventListener events or ErrorEventListener errors. The constructor registers three
 * listeners on the session, and they stay attached until destroy(0) removes them. play stores the
 * entity in currentEntity, so a device switch or a replay can play it again. play also sets
 * starting, which makes a playing state also report prepared and render start. Most of the size,
 * state and track queries return fixed values instead of asking the device.
 */
package app.cast;

import android.content.Context;
import android.os.Bundle;

import app.cast.listener.CastContext;
import app.cast.listener.CastDestroyListener;
import app.cast.listener.CastPlaybackCallback;
import app.cast.listener.CastStatusListener;
import app.cast.listener.CastSwitchDeviceListener;
import playback2.CastManager;
import app.cast.model.CastStatusModel;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import app.common2.ContextExtensionsKt;
import app.cast.util.CastDeviceUtils;
import app.common2.ToastUtils;
import player.model.PlayerUiEntity;
import li.ErrorEventListener;
import li.EventBundles;
import li.PlayerEventListener;
import media.format.TrackGroup2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import app.util.PLog;
import media.player.BasePlayer;
import media.player.Player;
import player.proxy.PlayerFeatureHost;
import service.ServiceLocator;

public final class CastPlayer extends BasePlayer {
   public static final Companion Companion = new Companion();
   /**
    * Set to true by play. While it is true, state 1 from the session also sends prepared and
    * render start ahead of the start event.
    */
   public boolean starting;
   public boolean muted;
   public final Context context;
   /**
    * Holds the CastContext created by CastContextProvider. The constructor's first getPlayer call
    * resolves it.
    */
   public final Lazy playerHolder;
   /**
    * When the session switches device, the last played entity is cast again with autoPlay false.
    * Nothing happens when no entity is stored, for example after a failed start or after
    * destroy(0).
    */
   public final CastSwitchDeviceListener switchDeviceListener;
   public final CastStatusListener playerStatusListener;
   public final CastDestroyListener playDestroyListener;
   public final WifiNotSupportedListener errorListener;
   /**
    * The entity from the last play call. It is cleared when a cast start fails and by destroy(0),
    * and it is read by the device-switch listener and by replay.
    */
   public PlayerUiEntity currentEntity;

   public CastPlayer(Context context) {
      super();
      this.context = context;
      this.playerHolder = LazyKt.lazy(new CastPlayer.CastContextProvider());
      this.switchDeviceListener = new CastSwitchDeviceListener() {
         @Override
         public void onSwitchDevice() {
            final PlayerUiEntity entity = CastPlayer.this.currentEntity;
            if (entity != null) {
               CastPlayer.this.play(entity, false);
            }
         }
      };
      // Maps session states to player events: 1 gives buffering end and then start, 2 gives pause,
      // 3 gives buffering start and 4 gives complete. State 9 becomes an error and every other
      // state is dropped.
      this.playerStatusListener = new CastStatusListener() {
         @Override
         public void onSuccess(CastStatusModel castStatusModel) {
         }

         @Override
         public void onChangePlaybackState(int status) {
            PlayerEventListener controller;
            int event;
            switch (status) {
               // Buffering end goes first, pairing with the buffering start that play sends.
               // Prepared and render start follow only while starting is set, and start is always
               // sent last.
               case 1:
                  controller = CastPlayer.this.getListener();
                  if (controller != null) {
                     controller.onPlayerEvent(PlayerEventListener.EVENT_BUFFERING_END, null);
                  }

                  if (CastPlayer.this.starting) {
                     PlayerEventListener startController = CastPlayer.this.getListener();
                     if (startController != null) {
                        startController.onPlayerEvent(PlayerEventListener.EVENT_PREPARED, null);
                     }

                     startController = CastPlayer.this.getListener();
                     if (startController != null) {
                        startController.onPlayerEvent(PlayerEventListener.EVENT_RENDER_START, null);
                     }
                  }

                  // The listener is fetched again for each event, so if it is null at this point
                  // only the start event is skipped.
                  controller = CastPlayer.this.getListener();
                  if (controller == null) {
                     return;
                  }

                  event = PlayerEventListener.EVENT_START;
                  break;
               case 2:
                  controller = CastPlayer.this.getListener();
                  if (controller == null) {
                     return;
                  }

                  event = PlayerEventListener.EVENT_PAUSE;
                  break;
               case 3:
                  controller = CastPlayer.this.getListener();
                  if (controller == null) {
                     return;
                  }

                  event = PlayerEventListener.EVENT_BUFFERING_START;
                  break;
               case 4:
                  controller = CastPlayer.this.getListener();
                  if (controller == null) {
                     return;
                  }

                  event = PlayerEventListener.EVENT_COMPLETE;
                  break;
               default:
                  // Only state 9 is reported, as an error event
                  if (status != 9) {
                     return;
                  }

                  // The error reaches the callback with 0 as the first argument and the state 9
                  // under int_data, which is the same key play's failure path uses for its code.
                  final ErrorEventListener callback = CastPlayer.this.getCallback();
                  if (callback == null) {
                     return;
                  }

                  Bundle bundle = EventBundles.obtain();
                  bundle.putInt("int_data", 9);
                  callback.onErrorEvent(0, bundle);
                  return;
            }

            controller.onPlayerEvent(event, null);
         }
      };
      // Forwards the session's destroy notice to the listener as a destroy event.
      this.playDestroyListener = new CastDestroyListener() {
         @Override
         public void onPlayDestroyed() {
            PlayerEventListener controller = CastPlayer.this.getListener();
            if (controller != null) {
               controller.onPlayerEvent(PlayerEventListener.EVENT_DESTROY, null);
            }
         }
      };
      this.errorListener = new WifiNotSupportedListener();
      // These three registrations are undone only by destroy(0).
      this.getPlayer().addOnCastPlayerStatusListener(this.playerStatusListener);
      this.getPlayer().addOnCastSwitchDeviceListenerList(this.switchDeviceListener);
      this.getPlayer().addOnCastPlayDestroyListener(this.playDestroyListener);
   }

   /**
    * Every command and listener registration in this class goes through this one CastContext.
    */
   public final CastContext getPlayer() {
      return (CastContext)this.playerHolder.getValue();
   }

   @Override
   public int getCurrentPosition() {
      // The session's position is narrowed to int by a cast; the duration below is narrowed the
      // same way.
      return (int)this.getPlayer().getCurrentPosition();
   }

   @Override
   public int getDuration() {
      return (int)this.getPlayer().getCurrentDuration();
   }

   @Override
   public int getVideoWidth() {
      return 0;
   }

   @Override
   public int getVideoHeight() {
      return 1;
   }

   @Override
   public int getPlaybackState() {
      return 0;
   }

   @Override
   public boolean isBuffering() {
      return false;
   }

   @Override
   public boolean isPlaying() {
      return this.getPlayer().isPlaying();
   }

   @Override
   public boolean isPrepared() {
      return false;
   }

   @Override
   public int getStreamType() {
      return 1;
   }

   @Override
   public void replay() {
      final PlayerUiEntity entity = this.currentEntity;
      if (entity != null) {
         VideoHistoryInfo historyInfo = entity.getVideoInfo().getHistoryInfo();
         if (historyInfo != null) {
            // Replay restarts from the beginning: the saved position is reset to 0 before the
            // same entity is played again.
            historyInfo.setCurrentPos(0L);
         }

         this.play(entity, false);
      }

   }

   @Override
   public void play(PlayerUiEntity playerUiEntity, boolean autoPlay) {
      // The entity is stored before the URL check, so a device switch or a replay tries it again
      // even when no URL was found.
      this.currentEntity = playerUiEntity;
      final PlayerFeatureHost host = ServiceLocator.get(PlayerFeatureHost.class);
      // The URL comes from the PlayerFeatureHost. When isNull holds for it, nothing is cast and no
      // event is sent.
      final String castUrl = host.getCoverUrl(playerUiEntity);
      if (ContextExtensionsKt.isNull(castUrl)) {
         return;
      }

      VideoHistoryInfo historyInfo = playerUiEntity.getVideoInfo().getHistoryInfo();
      // When there is no history or no saved subtitle path, an empty string is still passed to
      // resolveProxyUrl.
      String subtitlePath = "";
      if (historyInfo != null) {
         String savedSubtitlePath = historyInfo.getSubbtitlePath();
         if (savedSubtitlePath != null) {
            subtitlePath = savedSubtitlePath;
         }
      }

      final String subtitleUrl = host.resolveProxyUrl(subtitlePath);
      PlayerEventListener controller = this.getListener();
      if (controller != null) {
         controller.onPlayerEvent(PlayerEventListener.EVENT_BUFFERING_START, null);
      }

      // Set before the request, so the playing state that follows also reports prepared and render
      // start.
      this.starting = true;
      VideoHistoryInfo startHistoryInfo = playerUiEntity.getVideoInfo().getHistoryInfo();
      // The saved position is passed only when history exists; otherwise null is passed.
      this.getPlayer().play(castUrl, CastDeviceUtils.getMimeType(playerUiEntity.getPath()), playerUiEntity.getVideoInfo().getTitle(), null, null, startHistoryInfo != null ? Long.valueOf(startHistoryInfo.getCurrentPos()) : null, playerUiEntity.getVideoInfo().getDurationTime(), null, null, subtitleUrl, "", new CastPlaybackCallback() {
         @Override
         public void onSuccess(String message, Bundle extras) {
            PLog.debug("CastPlayer", "startPlayer success");
         }

         @Override
         public void onError(String errorCode, Integer code, Bundle extras) {
            PLog.debug("CastPlayer", "startPlayer error:" + errorCode + " code:" + code);
            // Clearing the entity keeps a device switch or a replay from retrying the failed cast.
            CastPlayer.this.currentEntity = null;
            final ErrorEventListener callback = CastPlayer.this.getCallback();
            if (callback != null) {
               Bundle bundle = EventBundles.obtain();
               bundle.putInt("int_data", code == null ? 0 : code.intValue());
               bundle.putString("string_data", errorCode == null ? "" : errorCode);
               callback.onErrorEvent(0, bundle);
            }

            // Code 404 always shows "Cast time out". For any other code, a non-blank error string
            // is shown as given and a null or blank one shows nothing. For example, code 500 with
            // "" puts 500 and "" in the bundle and shows no toast.
            if (code == null || code.intValue() != 404) {
               if (errorCode == null || StringsKt.isBlank(errorCode)) {
                  return;
               }
            } else {
               errorCode = "Cast time out";
            }
            ToastUtils.showToast(errorCode, 0);
         }

      });
   }

   @Override
   public void pause() {
      // Pause, resume and seek pass a null callback and an empty string, so their results are not
      // observed.
      this.getPlayer().pause(null, "");
   }

   @Override
   public void resume() {
      this.getPlayer().resume(null, "");
   }

   /**
    * Left empty; the cast is stopped through release.
    */
   @Override
   public void stop() {
   }

   @Override
   public void seekTo(int pos) {
      this.getPlayer().seek(pos, null, "");
   }

   @Override
   public void destroy(int reason) {
      // Reason 0 tears down the session: the device is disconnected and all listeners are removed;
      // other reasons do nothing.
      if (reason == 0) {
         this.getPlayer().disconnectedDevice(true, "");
         this.getPlayer().removeOnCastPlayerStatusListener(this.playerStatusListener);
         this.getPlayer().removeOnCastSwitchDeviceListenerList(this.switchDeviceListener);
         this.getPlayer().removeOnCastPlayDestroyListener(this.playDestroyListener);
         // With the entity cleared, replay and device switches do nothing until play is called
         // again.
         this.currentEntity = null;
      }

   }

   /**
    * Stops the cast but keeps the device connection and the three listeners; only destroy(0)
    * removes those.
    */
   @Override
   public void release() {
      this.getPlayer().stop(null);
   }

   @Override
   public void setMuted(boolean muted) {
      // The mute flag is only stored; no mute command is sent to the device.
      this.muted = muted;
   }

   /**
    * Speed changes are ignored by this player.
    */
   @Override
   public void setSpeed(float speed) {
   }

   @Override
   public TrackGroup2 getView() {
      return null;
   }

   @Override
   public int getAudioSessionId() {
      return 0;
   }

   @Override
   public int getBufferPercentage() {
      return 0;
   }

   /**
    * Builds the CastContext for the lazy holder from CastManager, using the context passed to this
    * player.
    */
   public final class CastContextProvider implements Function0<CastContext> {

      CastContextProvider() {
      }

      @Override
      public final CastContext invoke() {
         return CastManager.INSTANCE.getController(CastPlayer.this.context);
      }
   }

   public static final class Companion {
      public Companion() {
      }
   }
}
