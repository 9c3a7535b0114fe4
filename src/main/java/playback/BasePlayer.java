/*
 * Abstract Player base that holds six callback listeners plus duration and position, and forwards
 * most Player methods to the static PlayerDefaults helpers, passing itself. Methods it leaves
 * unimplemented fall to subclasses. release zeroes duration and position, notifies the destroy
 * listener, and then drops all listeners, so a released player calls nothing until new listeners
 * are set. onReset and onRelease are empty hooks that nothing in this class calls.
 */
package playback;

import android.content.Context;

import com.dravovio.library.encrypt.EncryptIndex;

import java.util.List;

import datasource.ExternalDataSource;

import media.format.TrackFormat;

import media.format.TrackGroup2;

/**
 * 播放器基类，集中处理通用回调与生命周期。
 */
public abstract class BasePlayer implements Player {

    // 当前上下文
    public Context context;

    // 播放状态监听
    public PlayerStateListener stateListener;
    // 播放完成监听（视频播完时回调）
    public ReadyListener preparedListener;
    // 播放过滤监听
    public FilterListener playbackFilter;
    // 播放器信息监听
    public InfoListener infoListener;
    // 播放视图回调监听
    public ViewListener viewListener;
    // 销毁回调监听
    public DestroyListener destroyListener;
    /**
     * Read back by getDuration and getCurrentPosition; this class only ever writes zero to them,
     * in release, so subclasses keep them current.
     */
    public int duration;
    public int currentPosition;

    public BasePlayer(Context context) {
        this.context = context;
    }

    /**
     * 清空所有监听。
     */
    public final void clearListeners() {
        infoListener = null;
        preparedListener = null;
        playbackFilter = null;
        stateListener = null;
        viewListener = null;
        destroyListener = null;
    }

    /**
     * 设置播放状态回调。
     *
     * @param listener PlayerStateListener
     */
    public void setStateListener(PlayerStateListener listener) {
        stateListener = listener;
    }

    /**
     * 设置播放完成监听（视频播完时回调）。
     *
     * @param listener ReadyListener
     */
    public void setPreparedListener(ReadyListener listener) {
        preparedListener = listener;
    }

    /**
     * 设置播放过滤监听。
     *
     * @param listener FilterListener
     */
    public void setPlaybackFilter(FilterListener listener) {
        playbackFilter = listener;
    }

    /**
     * 设置播放器信息监听。
     *
     * @param listener InfoListener
     */
    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    /**
     * 设置 UI 视图相关回调。
     *
     * @param listener ViewListener
     */
    public void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    /**
     * 设置销毁回调监听。
     *
     * @param listener DestroyListener
     */
    public void setDestroyListener(DestroyListener listener) {
        destroyListener = listener;
    }

    @Override
    public boolean isFormatSupported(String type) {
        // Unless a subclass overrides this, PlayerDefaults answers false for every type;
        // supportsCodec works the same way.
        return PlayerDefaults.isFormatSupported(this, type);
    }

    @Override
    public boolean supportsCodec(String type) {
        return PlayerDefaults.supportsCodec(this, type);
    }

    @Override
    public boolean isReleased() {
        // Answered by PlayerDefaults, which returns false for any player.
        return PlayerDefaults.isReleased(this);
    }

    @Override
    public void setEncryptIndex(EncryptIndex encryptIndex) {
        PlayerDefaults.setEncryptIndex(this, encryptIndex);
    }

    @Override
    public List getAttachments() {
        // PlayerDefaults returns null here, not an empty list.
        return PlayerDefaults.getAttachments(this);
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public long getBufferedDuration() {
        // With the defaults, buffered duration reads 0, audio session id 0, and getMetadata,
        // getMediaInfo and getVideoSize read null.
        return PlayerDefaults.getBufferedDuration(this);
    }

    @Override
    public boolean isTrackSupported(int trackType) {
        return PlayerDefaults.isTrackSupported(this, trackType);
    }

    @Override
    public TrackFormat getMetadata() {
        return PlayerDefaults.getMetadata(this);
    }

    @Override
    public int getAudioSessionId() {
        return PlayerDefaults.getAudioSessionId(this);
    }

    @Override
    public void setDataSource(String url) {
        // The default setDataSource, like the encrypt index, DRM, play-when-ready and reset
        // defaults, does nothing.
        PlayerDefaults.setDataSource(this, url);
    }

    @Override
    public void reset2() {
        // reset2 does not call the onReset hook.
        PlayerDefaults.reset(this);
    }

    @Override
    public TrackFormat getMediaInfo() {
        return PlayerDefaults.getMediaInfo(this);
    }

    @Override
    public void setDrmCallback(ExternalDataSource.Factory dataSourceFactory) {
        PlayerDefaults.setDrmCallback(this, dataSourceFactory);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        PlayerDefaults.setPlayWhenReady(this, playWhenReady);
    }

    /**
     * 释放播放器并清理监听。
     */
    @Override
    public void release() {
        // Zeroing comes first so the destroy callback already sees 0 for both values; the listener
        // is read into a local and clearListeners runs last, so the callback fires before the
        // field is dropped.
        duration = 0;
        currentPosition = 0;
        DestroyListener listener = destroyListener;
        if (listener != null) {
            listener.onDestroy();
        }
        clearListeners();
    }

    @Override
    public int getPlaybackState() {
        // The default state is the int 1 for every player.
        return PlayerDefaults.getPlaybackState(this);
    }

    @Override
    public TrackGroup2 getVideoSize() {
        return PlayerDefaults.getVideoSize(this);
    }

    /**
     * 预留生命周期扩展点。
     */
    public void onReset() {

    }

    /**
     * 预留生命周期扩展点。
     */
    public void onRelease() {

    }

}
