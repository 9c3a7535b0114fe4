/*
 * Declares the player operations an owner drives: inflating into a container, binding a video
 * entity, reporting play state and progress through a listener, updating screen flags and
 * releasing.
 */
package player.proxy;

import android.view.ViewGroup;

import kotlin.Unit;

import player.model.PlayerUiEntity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

public interface PlayerController {

    void updateScreenFlags(boolean z, boolean z2, boolean z3);

    void release();

    boolean isPlaying();

    void bindVideo(PlayerUiEntity playerUiEntity);

    void inflateView(int i, ViewGroup viewGroup, Function0<Boolean> function0, Function1<? super Boolean, Unit> function1);

    void setProgressListener(Function1<? super Integer, Unit> function1);
}
