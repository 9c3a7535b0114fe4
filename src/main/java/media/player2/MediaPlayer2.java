package media.player2;

import android.content.Context;

import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.TrackMetadata;

import java.util.List;

/**
 * 播放器接口层定义, 精简式品接口层
 */
public interface MediaPlayer2 {

    /**
     * 判断播放器是否支持播放指定类型的媒体
     *
     * @param source
     * @return
     */
    boolean isSupported(final String source);

    /**
     * 播放器所在的android context
     * @return
     */
    Context getContext();

    /**
     * 设置播放器的内容url
     */
    void    setUrl( final String value );

    /**
     * 获取播放器的内容url
     *
     * @return
     */
    String  getUrl() throws Exception;

    /**
     * 获取当前的媒体文件可选的字幕对象
     * @return
     */
    List<TrackMetadata> getTracks() throws Exception;

    /**
     * 设置当前媒体文件使用的字幕对象
     *
     * @param tracks
     */
    void setTracks(List<TrackMetadata> tracks);

    /**
     * 获取当前使用的字幕对象在所有可选字幕列表中的索引
     *
     * @return
     */
    int getCurrentTrackIndex();


  //-----------------------------------------------------------------------------------------------
  // 播放
  //-----------------------------------------------------------------------------------------------

  /**
   *  设置播放器数据源
   * @param url
   */
  void setDataSource(String url);

    /**
     * 准备播放
     */
    void    prepare();


    /**
     * 是否循环播放
     */
    boolean isLooping();

    /**
     * 将媒体 url 提前缓存，加速播放的加载时间
     *
     * @param url
     * @param duration
     * @return
     */
    boolean prefetch(final String url, final long duration);


    /**
     * 重置播放器
     */
    void    reset();

    /**
     * Pauses playback; play resumes it.
     */
    void    pause();

    /**
     * 播放内容
     */
    void    play();


    /**
     * 请求媒体对象的某一帧
     *
     * @param index
     * @param globalTime
     * @param options
     * @return
     */
    Object requestFrame(final int index, final int globalTime, final boolean options) throws Exception;


    /**
     * 获取媒体格式对象列表
     * @return 对象的列表
     */
    List<FormatMetadata> getFormats() throws Exception;

    /**
     * May throw, like the other metadata getters.
     */
    String getTitle() throws Exception;



    /**
     * 当前播放时间
     * @return
     */
    long  getPosition();


    /**
     * 时间间隔
     * @return
     */
    long  getDuration3();


    /**
     * Returns the player's current volume.
     */
    int  getVolume();

    void  setUserAgent(String userAgent);

    /**
     * Whether the player has been prepared and can play.
     */
    boolean isReady();

    boolean    isMuted();

    /**
     * Stalled and buffering are reported separately.
     */
    boolean    isStalled();

    boolean   isBuffering();

    /**
     * 播放器是否播放中
     *
     * @return
     */
    boolean   isPlaying2();

    /**
     * 缓存完成的状态
     *
     * @return
     */
    int       getBufferPercent();

    boolean    isSeekable();

    /**
     * State value distinct from isPlaying2 and isReady.
     */
    int getState2();

    /**
     * Sets the rendering viewport size in pixels given by w and h.
     */
    void setViewport(int w, int h);

  int getWidth();

  /**
   * Limits playback to the span from start to end.
   */
  void setRange(long start, long end);
}
