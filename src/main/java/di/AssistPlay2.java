package di;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.List;

import app.player.lifecycle.Lifecycle2;
import ci.EventDispatcher;
import ci.ReceiverEventBus;
import ci.ReceiverEventListener;
import li.PlayerEventListener;
import media.player.Player;
import player.model.PlayerUiEntity;

/**
 * One player session: its player, its receivers and the container that shows them.
 */
public interface AssistPlay2 extends Lifecycle2 {

    void setUp(LifecycleOwner lifecycleOwner, SavedStateRegistryOwner savedStateOwner, List<PlayerUiEntity> list, int position);

    void attachContainer(ViewGroup viewGroup);

    void updatePlayList(List<PlayerUiEntity> list, int position);

    void play(boolean isFloat);

    default void play() {
        play(false);
    }

    void retry();

    void prepare();

    void pause();

    void resume();

    void reset();

    void seekTo(int pos);

    void stop(int reason);

    void stopPlayer();

    void destroy(int reason);

    void switchType(int newType);

    void showFloat();

    boolean isInPlaybackState();

    boolean isPlaying();

    void updateVideoInfo(PlayerUiEntity videoInfo);

    PlayerUiEntity getVideoInfo();

    void setVideoInfo(PlayerUiEntity videoInfo);

    void setPlaybackCallback(PlaybackCallback playbackCallback);

    PlaybackCallback getPlaybackCallback();

    void addReceiver(EventDispatcher receiver);

    void removeReceiver(String key);

    ReceiverEventBus getReceiverGroup();

    void dispatchReceiverEvent(int eventCode, Bundle bundle);

    void dispatchPlayerEvent(int eventCode, Bundle bundle);

    void addOnReceiverEventListener(LifecycleOwner lifecycleOwner, ReceiverEventListener onReceiverEventListener);

    void removeOnReceiverEventListener(ReceiverEventListener onReceiverEventListener);

    void addOnPlayerEventListener(LifecycleOwner lifecycleOwner, PlayerEventListener onPlayerEventListener);

    void removeOnPlayerEventListener(PlayerEventListener onPlayerEventListener);

    int getAudioSessionId();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    Player getPlayer();

    int getState();

    String getTag();

    int getType();
}
