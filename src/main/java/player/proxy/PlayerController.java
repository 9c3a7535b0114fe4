package player.proxy;

import android.view.ViewGroup;

import lo.p_2;

import player.model.PlayerUiEntity;

import xo.a_2;

import xo.l_2;

public interface PlayerController {

    void updateScreenFlags(boolean z, boolean z2, boolean z3);

    void release();

    boolean isPlaying();

    void bindVideo(PlayerUiEntity playerUiEntity);

    /**
     * The first callback supplies a Boolean when asked. The second receives a Boolean outcome.
     */
    void inflateView(int i, ViewGroup viewGroup, a_2<Boolean> function0, l_2<? super Boolean, p_2> function1);

    void setProgressListener(l_2<? super Integer, p_2> function1);
}
