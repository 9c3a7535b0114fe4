/*
 * Abstract Player base that stores the event listener, the error callback and the view and surface
 * callbacks. It routes the optional Player operations to the static PlayerDefaults helpers. Those
 * helpers only check arguments for null and return fixed values, so a subclass keeps this no-op
 * behaviour unless it overrides a method. Playback methods such as play, pause and seekTo stay
 * abstract here, as does getStreamType.
 */
package media.player;

import android.os.Handler;
import android.view.TextureView;
import android.view.View;

import app.subtitle2.SubtitleObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import li.ErrorEventListener;
import li.PlayerEventListener;

public abstract class BasePlayer implements Player {


    /**
     * Set by setListener and read back by subclasses through getListener; nothing in this class
     * calls it.
     */
    public PlayerEventListener listener;

    public ErrorEventListener callback;

    /**
     * Held as a Function1 over any supertype of View; the getters cast it to Function1<View,
     * Unit>, which holds because every stored function accepts a View.
     */
    public Function1<? super View, Unit> viewCallback;

    public Function1<? super View, Unit> surfaceCallback;


    @Override
    public abstract int getStreamType();


    public final PlayerEventListener getListener() {
        return this.listener;
    }

    @Override
    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public final ErrorEventListener getCallback() {
        return this.callback;
    }

    @Override
    public void setCallback(final ErrorEventListener iMediaCallback) {
        this.callback = iMediaCallback;
    }

    public final Function1<View, Unit> getViewCallback() {
        return (Function1<View, Unit>) this.viewCallback;
    }

    @Override
    public void setViewCallback(
            Function1<? super View, Unit> function1) {
        this.viewCallback = function1;
    }

    public final Function1<View, Unit> getSurfaceCallback() {
        return (Function1<View, Unit>) this.surfaceCallback;
    }

    @Override
    public void setSurfaceCallback(
            Function1<? super View, Unit> function1) {
        this.surfaceCallback = function1;
    }

    @Override
    public void onBufferProgress(int bufferPercent, float playbackSpeed) {
        // Delegates to PlayerDefaults, whose body ignores both values.
        Player.PlayerDefaults.onBufferProgress(this, bufferPercent, playbackSpeed);
    }

    @Override
    public SubtitleObject getSubtitles() {
        // The default returns null.
        return Player.PlayerDefaults.getSubtitles(this);
    }

    @Override
    public void setResizeMode(int resizeMode) {
        Player.PlayerDefaults.setResizeMode(this, resizeMode);
    }

    @Override
    public void selectAudioTrack(String id) {
        Player.PlayerDefaults.selectAudioTrack(this, id);
    }

    @Override
    public void setScale(float scale) {
        Player.PlayerDefaults.setScale(this, scale);
    }

    @Override
    public void onAttach() {
        Player.PlayerDefaults.onAttach(this);
    }

    @Override
    public boolean selectTrack(String id) {
        // The default rejects a null id and returns false.
        return Player.PlayerDefaults.selectTrack(this, id);
    }

    @Override
    public void attachTextureView(TextureView textureView, Handler handler) {
        Player.PlayerDefaults.attachTextureView(this, textureView, handler);
    }

    @Override
    public int getPlayedDuration() {
        // The default always reports 0.
        return Player.PlayerDefaults.getPlayedDuration(this);
    }

    @Override
    public void onFocusLost() {
        Player.PlayerDefaults.onFocusLost(this);
    }

    @Override
    public void setSeekPosition(long position) {
        Player.PlayerDefaults.setSeekPosition(this, position);
    }

    @Override
    public void adjustTimestamp(long position) {
        // Delegates to adjustTimestamp2, the default body for adjustTimestamp, which does nothing
        // beyond the null check on the player.
        Player.PlayerDefaults.adjustTimestamp2(this, position);
    }

    @Override
    public void seekToTimestamp(long seconds) {
        Player.PlayerDefaults.seekToTimestamp(this, seconds);
    }

    @Override
    public boolean isSeekable() {
        // The default returns true, so every subclass counts as seekable unless it overrides this.
        return Player.PlayerDefaults.isSeekable(this);
    }

    @Override
    public void setDataSource(String url) {
        // The default only rejects a null url and keeps nothing, so the url is dropped unless a
        // subclass overrides this.
        Player.PlayerDefaults.setDataSource(this, url);
    }

    @Override
    public void onDetach() {
        Player.PlayerDefaults.onDetach(this);
    }
}
