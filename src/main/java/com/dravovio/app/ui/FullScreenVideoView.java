/*
 * Attaches the full-screen player's controllers and view-models to the wrapped assist player, and
 * later detaches them by string key. Binding a player and each change of player type both run
 * createControllers with the current type, always after the base class has done its own work. Type
 * 0 gets sixteen receivers and type 1 gets a single cast controller. removeControllers lets the
 * base class go first, then removes receivers one key at a time. The constructors fill in defaults
 * from a bit mask, building a fresh AssistPlay over a new SuperContainer when none is passed.
 */
package com.dravovio.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.savedstate.SavedStateRegistryOwner;

import di.AssistPlay2;

import com.dravovio.app.ui.video_controller.FullScreenController;
import com.dravovio.app.ui.video_controller.NotJoinController;
import com.dravovio.app.ui.video_controller.NotSaveController;
import com.dravovio.app.ui.video_controller.PlayerPluginVModel;
import com.dravovio.app.ui.video_controller.SubscribeController;
import com.dravovio.app.ui.video_controller.VideoResolutionVM;
import com.dravovio.ff.app.player.core.assist.AssistPlay;
import com.dravovio.ff.app.player.core.viewmodel.ADViewModel;
import com.dravovio.ff.app.player.core.viewmodel.BrightnessViewModel;
import com.dravovio.ff.app.player.core.viewmodel.FullScreenErrorHandler;
import com.dravovio.ff.app.player.core.viewmodel.ScreenShotViewModel;
import com.dravovio.ff.app.player.core.viewmodel.VolumeViewModel;
import com.dravovio.ff.app.player.core.viewmodel.WindowStateViewModel;
import com.dravovio.ff.app.player.widget.BaseFullScreenVideoView;

import app.cast.CastController;
import app.player.controller.LoadingController;
import app.player.controller.VideoSwitchController;

import player.model.PlayerParam;

import app.player4.SuperContainer;

import app.player.ad.AdComingPlugin;
import app.player.ad.SeekPreviewController;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Full-screen player view that attaches its controllers to the assist player whenever the player
 * type becomes 0 (the cast layer when it becomes 1), and detaches them by key when controllers are
 * removed.
 */
public final class FullScreenVideoView extends BaseFullScreenVideoView {
    /**
     * Stateless holder; nothing in this view reads from it.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Passes mask 12 (bits 4 and 8), so the 0 and null given here are ignored: the style becomes 0
     * and a new AssistPlay is built.
     */
    public FullScreenVideoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, null, 12, null);
    }

    /**
     * Mask 8 keeps the caller's style and only builds a default AssistPlay.
     */
    public FullScreenVideoView(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, null, 8, null);
    }

    /**
     * Java requires super to run first, so the base constructor receives context and assistPlay
     * before these checks can reject a null.
     */
    public FullScreenVideoView(Context context, AttributeSet attributeSet, int i, AssistPlay2 assistPlay) {
        super(context, attributeSet, i, assistPlay);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(assistPlay, "assistPlay");
    }

    /**
     * Each mask bit picks one default. Bit 2 replaces the attribute set with null, bit 4 sets
     * style 0, and bit 8 builds AssistPlay(context, new SuperContainer(context), 0). For example,
     * mask 12 keeps the attribute set, uses style 0 and builds a new player.
     */
    public FullScreenVideoView(Context context, AttributeSet attributeSet, int i, AssistPlay2 assistPlay, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i, (i2 & 8) != 0 ? new AssistPlay(context, new SuperContainer(context), 0) : assistPlay);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument only gives this constructor a distinct signature and is ignored.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onTypeChanged(int i) {
        // The base class handles the type change first; then the receivers for the new type are
        // added.
        super.onTypeChanged(i);
        createControllers(i);
    }

    @Override
    public void bindPlayer(SavedStateRegistryOwner savedStateRegistryOwner, PlayerParam playerParam) {
        Intrinsics.checkNotNullParameter(savedStateRegistryOwner, "savedStateRegistryOwner");
        Intrinsics.checkNotNullParameter(playerParam, "playerParam");
        super.bindPlayer(savedStateRegistryOwner, playerParam);
        // Uses the type the assist player already holds, so binding while in type 1 adds only the
        // cast controller, not the full set.
        createControllers(getAssistPlay().getType());
    }

    // The full-screen player type (0) gets the controllers, the cast type (1) the cast layer.
    public final void createControllers(int i) {
        // In cast mode (type 1) the cast layer is the one controller, as the "cast" receiver; any
        // other type adds nothing.
        if (i != 0) {
            if (i == 1) {
                getAssistPlay().addReceiver(new CastController(getContext(), "video_play"));
            }
            // Types other than 0 and 1 fall through here with no receiver added.
            return;
        }
        // For type 0, each receiver is built with this view's context and added in the order
        // written. The checkNotNullExpressionValue calls fail at once if getContext() returned
        // null.
        AssistPlay2 assistPlay = getAssistPlay();
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        assistPlay.addReceiver(new FullScreenController(context));
        AssistPlay2 assistPlay2 = getAssistPlay();
        VideoResolutionVM.Companion companion = VideoResolutionVM.Companion;
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        assistPlay2.addReceiver(new VideoResolutionVM(context2));
        AssistPlay2 assistPlay3 = getAssistPlay();
        Context context3 = getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "context");
        assistPlay3.addReceiver(new ScreenShotViewModel(context3));
        AssistPlay2 assistPlay4 = getAssistPlay();
        Context context4 = getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "context");
        assistPlay4.addReceiver(new SeekPreviewController(context4));
        AssistPlay2 assistPlay5 = getAssistPlay();
        Context context5 = getContext();
        Intrinsics.checkNotNullExpressionValue(context5, "context");
        assistPlay5.addReceiver(new AdComingPlugin(context5));
        AssistPlay2 assistPlay6 = getAssistPlay();
        Context context6 = getContext();
        Intrinsics.checkNotNullExpressionValue(context6, "context");
        assistPlay6.addReceiver(new ADViewModel(context6));
        AssistPlay2 assistPlay7 = getAssistPlay();
        Context context7 = getContext();
        Intrinsics.checkNotNullExpressionValue(context7, "context");
        assistPlay7.addReceiver(new VideoSwitchController(context7));
        AssistPlay2 assistPlay8 = getAssistPlay();
        SubscribeController.Companion companion2 = SubscribeController.Companion;
        Context context8 = getContext();
        Intrinsics.checkNotNullExpressionValue(context8, "context");
        assistPlay8.addReceiver(new SubscribeController(context8));
        AssistPlay2 assistPlay9 = getAssistPlay();
        Context context9 = getContext();
        Intrinsics.checkNotNullExpressionValue(context9, "context");
        assistPlay9.addReceiver(new NotJoinController(context9));
        AssistPlay2 assistPlay10 = getAssistPlay();
        Context context10 = getContext();
        Intrinsics.checkNotNullExpressionValue(context10, "context");
        assistPlay10.addReceiver(new NotSaveController(context10));
        AssistPlay2 assistPlay11 = getAssistPlay();
        Context context11 = getContext();
        Intrinsics.checkNotNullExpressionValue(context11, "context");
        assistPlay11.addReceiver(new PlayerPluginVModel(context11));
        AssistPlay2 assistPlay12 = getAssistPlay();
        Context context12 = getContext();
        Intrinsics.checkNotNullExpressionValue(context12, "context");
        assistPlay12.addReceiver(new LoadingController(context12));
        // The view-models nothing else creates: the gesture layer's volume and brightness targets
        // (brightness sets this activity's window), the full screen's window state (orientation,
        // system bars) and its error dialogs.
        getAssistPlay().addReceiver(new VolumeViewModel(getContext()));
        getAssistPlay().addReceiver(new BrightnessViewModel(getContext()));
        getAssistPlay().addReceiver(new WindowStateViewModel(getContext()));
        getAssistPlay().addReceiver(new FullScreenErrorHandler(getContext()));
    }

    @Override
    public void removeControllers() {
        // Base removal runs before this class removes its own receivers.
        super.removeControllers();
        // Removal goes by string key, not by instance, so each key must equal the key its receiver
        // registers under. A receiver whose key is missing from this list stays attached.
        // VideoResolutionVM's key is read from its companion TAG rather than written as a literal.
        getAssistPlay().removeReceiver("full");
        getAssistPlay().removeReceiver(VideoResolutionVM.Companion.getTAG());
        getAssistPlay().removeReceiver("screenshot_vm");
        getAssistPlay().removeReceiver("seek_preview");
        getAssistPlay().removeReceiver("ad");
        getAssistPlay().removeReceiver("ad_vm");
        getAssistPlay().removeReceiver("switch");
        getAssistPlay().removeReceiver("subscribe");
        getAssistPlay().removeReceiver("not_join");
        getAssistPlay().removeReceiver("not_save");
        getAssistPlay().removeReceiver("gesture");
        getAssistPlay().removeReceiver("player_plugin_vm");
        getAssistPlay().removeReceiver("loading");
        getAssistPlay().removeReceiver("volume_vm");
        getAssistPlay().removeReceiver("brightness_vm");
        getAssistPlay().removeReceiver("orientation_vm");
        getAssistPlay().removeReceiver("error_handler");
    }
}
