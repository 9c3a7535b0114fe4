/*
 * Turns gesture, key and mute events into system volume changes and keeps a mute flag in the group
 * values under mute. A volume gesture records the starting volume on its first start event, sets
 * each later level relative to that baseline, and clears it on the end event; up and down step one
 * unit from the current volume. Each of these changes sends the new percent to the gesture
 * receiver, and muting remembers the previous volume for unmute. Player prepare and destroy events
 * reset and release the volume helper.
 */
package com.dravovio.ff.app.player.core.viewmodel;

import android.content.Context;
import android.os.Bundle;

import com.dravovio.app.android.R;

import di.PlayerEvents;

import app.common2.Counter;
import app.common2.ToastUtils;
import app.common2.ContextExtensionsKt;

import kotlin.TuplesKt;

import li.EventBundles;
import li.PlayerEventListener;

import playback2.VolumeUtils;

public final class VolumeViewModel extends BaseViewModel {
    /**
     * Volume at the start of the current gesture; -1 means no gesture is running, so the next
     * start event captures a fresh baseline.
     */
    private int _volumeWhenStartChange = -1;
    /**
     * Starts muted when the system volume is zero at construction.
     */
    private boolean _isMute = VolumeUtils.INSTANCE.getCurrentVolume() == 0;
    /**
     * Volume saved when muting; -1 means none is saved, and unmuting then falls back to a third of
     * the maximum.
     */
    private int _volumeBeforeMute = -1;

    public VolumeViewModel(Context context) {
        // mask 2: the second constructor argument keeps its default
        super(context, null, 2, null);
    }

    /**
     * progress is measured from the gesture's baseline, not from the last event, and each unit is
     * 15 percent: with baseline 5 and progress 2 the volume becomes 5 plus percentToVolume(30).
     * Progress zero takes the else branch and subtracts percentToVolume(0). The mute flag is set
     * from whether the result is at or below zero.
     */
    private void requestVolumeChangeByProgress(int progress) {
        int currVolume = this._volumeWhenStartChange;
        int nextVolume;
        if (progress > 0) {
            nextVolume = currVolume + VolumeUtils.percentToVolume(progress * 15);
        } else {
            nextVolume = currVolume - VolumeUtils.percentToVolume(Math.abs(progress * 15));
        }
        this._isMute = nextVolume <= 0;
        this.getGroupValue().put("mute", this._isMute);
        VolumeUtils.setVolume(nextVolume, "video_play");
        int percent = VolumeUtils.volumeToPercent(nextVolume);
                Bundle bundle = EventBundles.obtain();
        bundle.putFloat("float_data", (float) percent);
        this.notifyReceiverPrivateEvent("gesture", PlayerEvents.EVENT_VOLUME_CHANGED, bundle);
    }

    /**
     * Publishes the flag and tracks the action (state 1 for mute, 2 for unmute) before changing
     * the volume. Unmuting restores the saved volume once and clears it; with nothing saved and a
     * maximum of 15, it sets 15 / 3 = 5.
     */
    private void setMute(boolean mute) {
        this._isMute = mute;
        this.getGroupValue().put("mute", this._isMute);
        ContextExtensionsKt.trackPlayAction(TuplesKt.to("type", "video"),
                TuplesKt.to("from", "video_play"),
                TuplesKt.to("act", "mute"),
                TuplesKt.to("state", mute ? "1" : "2"));
        if (mute) {
            this._volumeBeforeMute = VolumeUtils.INSTANCE.getCurrentVolume();
            VolumeUtils.setVolume(0, "video_play");
        } else {
            if (this._volumeBeforeMute != -1) {
                VolumeUtils.setVolume(this._volumeBeforeMute, "video_play");
                this._volumeBeforeMute = -1;
            } else {
                VolumeUtils.setVolume(VolumeUtils.INSTANCE.getMaxVolume() / 3, "video_play");
            }
        }

        String tips;
        if (mute) {
            tips = this.get_context().getString(R.string.video_more_sound_off);
        } else {
            tips = this.get_context().getString(R.string.video_more_sound_on);
        }
        // mask 2: the duration argument keeps its default
        ToastUtils.showToast(tips, 0, 2, null);
    }

    /**
     * Lowers the volume one unit from the current level and sets the mute flag when the result is
     * at or below zero, but never clears it. Returns whether the new percent triggers the
     * high-volume warning.
     */
    public final boolean down() {
        int nextVolume = VolumeUtils.INSTANCE.getCurrentVolume() - 1;
        if (nextVolume <= 0) {
            this._isMute = true;
            this.getGroupValue().put("mute", this._isMute);
        }
        VolumeUtils.setVolume(nextVolume, "video_play");
        int percent = VolumeUtils.volumeToPercent(nextVolume);
                Bundle bundle = EventBundles.obtain();
        bundle.putFloat("float_data", (float) percent);
        this.notifyReceiverPrivateEvent("gesture", PlayerEvents.EVENT_VOLUME_CHANGED, bundle);
        return VolumeUtils.isHighVolumeWarning(percent);
    }

    @Override
    public String getTag() {
        return "volume_vm";
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == PlayerEventListener.EVENT_PREPARE) {
            VolumeUtils.reset();
        } else if (eventCode == PlayerEventListener.EVENT_DESTROY) {
            VolumeUtils.release();
        }
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        if (eventCode == PlayerEvents.EVENT_VOLUME_START) {
            // int_data holds the gesture progress; only the first start event of a gesture sets
            // the baseline.
            int progress = bundle.getInt("int_data");
            if (this._volumeWhenStartChange == -1) {
                this._volumeWhenStartChange = VolumeUtils.INSTANCE.getCurrentVolume();
            }
            this.requestVolumeChangeByProgress(progress);
        } else if (eventCode == PlayerEvents.EVENT_VOLUME_END) {
            this._volumeWhenStartChange = -1;
        } else if (eventCode == PlayerEvents.EVENT_MUTE) {
            // Toggles from the stored flag, not the current volume, and counts each toggle under
            // mute_count.
            this.setMute(!this._isMute);
            Counter.increment("mute_count");
        }
        return super.onPrivateEvent(eventCode, bundle);
    }

    @Override
    public void onReceiverBind() {
        // Republishes the mute flag so the group value holds it once a receiver is bound.
        super.onReceiverBind();
        this.getGroupValue().put("mute", this._isMute);
    }

    /**
     * Raises the volume one unit; the mute flag is cleared only when the volume was zero before
     * the step, so raising from a nonzero volume leaves a set flag unchanged.
     */
    public final boolean up() {
        int nextVolume = VolumeUtils.INSTANCE.getCurrentVolume() + 1;
        if (VolumeUtils.INSTANCE.getCurrentVolume() == 0 && nextVolume != 0) {
            this._isMute = false;
            this.getGroupValue().put("mute", this._isMute);
        }
        VolumeUtils.setVolume(nextVolume, "video_play");
        int percent = VolumeUtils.volumeToPercent(nextVolume);
                Bundle bundle = EventBundles.obtain();
        bundle.putFloat("float_data", (float) percent);
        this.notifyReceiverPrivateEvent("gesture", PlayerEvents.EVENT_VOLUME_CHANGED, bundle);
        return VolumeUtils.isHighVolumeWarning(percent);
    }
}
