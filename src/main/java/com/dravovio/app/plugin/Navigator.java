/*
 * Defines the records passed over a Flutter message channel for playback and page navigation, the
 * codec that carries them, a helper that turns exceptions into error maps, and the PlayerHostApi
 * calls. Each record converts itself to a string-keyed map and is rebuilt from one. PigeonCodec
 * writes a one-byte type tag ahead of that map; on reading, it picks the record by the tag and
 * hands the decoded map to the matching fromMap method. Records nested in lists ride inside these
 * maps and are tagged by the same codec, so all three record types must stay in both
 * readValueOfType and writeValue.
 */
package com.dravovio.app.plugin;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

@SuppressWarnings("unused")
public class Navigator {

  /**
   * Returns the same map as wrapError, through a raw Map type.
   */
  public static Map wrapErrorRaw(Throwable exception) {
    return wrapError(exception);
  }

  /**
   * Builds a three-entry error map. For new IllegalStateException("x") with no cause, message is
   * "java.lang.IllegalStateException: x" and code is "IllegalStateException". details starts with
   * "Cause: null, Stacktrace: " and is followed by the full stack trace text from Log.
   */
  @NonNull
  public static Map<String, Object> wrapError(@NonNull Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    // An anonymous exception class has an empty simple name, so code would be an empty string.
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put(
        "details",
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorMap;
  }

  /**
   * Extends Flutter's standard codec with three custom type bytes. INSTANCE is a shared instance,
   * and the codec holds no state of its own.
   */
  public static class PigeonCodec extends StandardMessageCodec {
    public static final PigeonCodec INSTANCE = new PigeonCodec();

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // type is a signed byte, so the 128 written by writeValue arrives as -128. Casting each case
      // label to byte makes 128, 129 and 130 match -128, -127 and -126.
      switch (type) {
        case (byte) 128:
          // readValue decodes the map that follows the tag through this same codec, so records
          // nested in its lists are already rebuilt.
          return PlayRequest.fromMap2((Map<String, Object>) readValue(buffer));
        
        case (byte) 129:
          return VideoInfo2.fromMap3((Map<String, Object>) readValue(buffer));
        
        case (byte) 130:
          return VideoResolutionInfo.fromMap((Map<String, Object>) readValue(buffer));
        
        // Any other byte, including the standard codec's own tags, is handled by the parent.
        default:        return super.readValueOfType(type, buffer);
        
      }
    }
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof PlayRequest) {
        // The tag byte must come first because readValueOfType reads it before the map.
        stream.write(128);
        writeValue(stream, ((PlayRequest) value).toMap2());
      } else 
      if (value instanceof VideoInfo2) {
        stream.write(129);
        writeValue(stream, ((VideoInfo2) value).toMap3());
      } else 
      if (value instanceof VideoResolutionInfo) {
        stream.write(130);
        writeValue(stream, ((VideoResolutionInfo) value).toMap());
      } else 
{
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Five optional fields. A record with every field null round-trips as a map holding five null
   * values.
   */
  public static class VideoResolutionInfo {
    private @Nullable String resolution;

    public @Nullable String getResolution() {
      return resolution;
    }

    public void setResolution(@Nullable String setterArg) {
      this.resolution = setterArg;
    }

    private @Nullable Boolean def;

    public @Nullable Boolean getDef() {
      return def;
    }

    public void setDef(@Nullable Boolean setterArg) {
      this.def = setterArg;
    }

    private @Nullable String vUrl;

    public @Nullable String getVUrl() {
      return vUrl;
    }

    public void setVUrl(@Nullable String setterArg) {
      this.vUrl = setterArg;
    }

    private @Nullable String vgroup;

    public @Nullable String getVgroup() {
      return vgroup;
    }

    public void setVgroup(@Nullable String setterArg) {
      this.vgroup = setterArg;
    }

    private @Nullable Long size;

    public @Nullable Long getSize() {
      return size;
    }

    public void setSize(@Nullable Long setterArg) {
      this.size = setterArg;
    }

    /**
     * build copies all five public fields, including def and size, which are assigned directly
     * since they have no with-method.
     */
    public static final class Builder {

      public @Nullable String resolution;

      public @NonNull Builder withResolution(@Nullable String setterArg) {
        this.resolution = setterArg;
        return this;
      }

      public @Nullable Boolean def;

      public @Nullable String vUrl;

      public @NonNull Builder withVUrl(@Nullable String setterArg) {
        this.vUrl = setterArg;
        return this;
      }

      public @Nullable String vgroup;

      public @NonNull Builder withVgroup(@Nullable String setterArg) {
        this.vgroup = setterArg;
        return this;
      }

      public @Nullable Long size;

      public @NonNull VideoResolutionInfo build() {
        VideoResolutionInfo pigeonReturn = new VideoResolutionInfo();
        pigeonReturn.setResolution(resolution);
        pigeonReturn.setDef(def);
        pigeonReturn.setVUrl(vUrl);
        pigeonReturn.setVgroup(vgroup);
        pigeonReturn.setSize(size);
        return pigeonReturn;
      }
    }

    /**
     * Keys must match the ones fromMap reads. A null field is stored as a null value rather than
     * left out.
     */
    @NonNull
    public Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("resolution", resolution);
      toMapResult.put("def", def);
      toMapResult.put("vUrl", vUrl);
      toMapResult.put("vgroup", vgroup);
      toMapResult.put("size", size);
      return toMapResult;
    }

    @NonNull
    public static VideoResolutionInfo fromMap(@NonNull Map<String, Object> map) {
      VideoResolutionInfo pigeonResult = new VideoResolutionInfo();
      pigeonResult.setResolution((String) map.get("resolution"));
      pigeonResult.setDef((Boolean) map.get("def"));
      pigeonResult.setVUrl((String) map.get("vUrl"));
      pigeonResult.setVgroup((String) map.get("vgroup"));
      // The standard codec decodes an integer that fits in 32 bits as Integer and a larger one as
      // Long, so both are accepted. A size of 1024 arrives as Integer 1024 and is widened to
      // 1024L, while 5000000000 already arrives as a Long.
      pigeonResult.setSize(
          map.get("size") == null
              ? null
              : (map.get("size") instanceof Integer)
                  ? Long.valueOf((Integer) map.get("size"))
                  : (Long) map.get("size"));
      return pigeonResult;
    }
  }

  /**
   * videoFileId and isSavedMyDisk reject null in their setters, so fromMap3 throws
   * IllegalStateException when either key is missing or null. The fields are public, so assigning
   * them directly skips that check.
   */
  public static class VideoInfo2 {
    public @NonNull String videoFileId;
    public @NonNull String getVideoFileId() {
      return videoFileId;
    }
    public void setVideoFileId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"videoFileId\" is null.");
      }
      this.videoFileId = setterArg;
    }

    /** 是否在我的云盘中存在 */
    public @NonNull Boolean isSavedMyDisk;
    public void setSavedMyDisk(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isSavedMyDisk\" is null.");
      }
      this.isSavedMyDisk = setterArg;
    }

    public @Nullable String title;
    public @Nullable String getTitle() {
      return title;
    }
    public void setTitle(@Nullable String setterArg) {
      this.title = setterArg;
    }

    /** 当前使用中的清晰度 */
    public @Nullable VideoResolutionInfo currentResolution;
    public @Nullable VideoResolutionInfo getCurrentResolution() {
      return currentResolution;
    }
    public void setCurrentResolution(@Nullable VideoResolutionInfo setterArg) {
      this.currentResolution = setterArg;
    }

    public @Nullable List<VideoResolutionInfo> resolutions;
    public @Nullable List<VideoResolutionInfo> getResolutions() {
      return resolutions;
    }
    public void setResolutions(@Nullable List<VideoResolutionInfo> setterArg) {
      this.resolutions = setterArg;
    }

    public @Nullable Long size;
    public @Nullable Long getSize2() {
      return size;
    }
    public void setSize2(@Nullable Long setterArg) {
      this.size = setterArg;
    }

    public @Nullable Long duration;
    public @Nullable Long getDuration() {
      return duration;
    }
    public void setDuration(@Nullable Long setterArg) {
      this.duration = setterArg;
    }

    public @Nullable Long currentPosition;
    public @Nullable Long getCurrentPosition() {
      return currentPosition;
    }
    public void setCurrentPosition(@Nullable Long setterArg) {
      this.currentPosition = setterArg;
    }

    public @Nullable String cover;
    public @Nullable String getCover() {
      return cover;
    }
    public void setCover(@Nullable String setterArg) {
      this.cover = setterArg;
    }

    public @Nullable String shareToken;
    public @Nullable String getShareToken() {
      return shareToken;
    }
    public void setShareToken(@Nullable String setterArg) {
      this.shareToken = setterArg;
    }

    public @Nullable String from;
    public @Nullable String getFrom() {
      return from;
    }
    public void setFrom(@Nullable String setterArg) {
      this.from = setterArg;
    }

    public @Nullable Long vLb;
    public void setVLb(@Nullable Long setterArg) {
      this.vLb = setterArg;
    }

    public @Nullable Long fromCate;
    public @Nullable Long getFromCate() {
      return fromCate;
    }
    public void setFromCate(@Nullable Long setterArg) {
      this.fromCate = setterArg;
    }

    public @Nullable Boolean landscape;
    /**
     * 是否全屏
     */
    public @Nullable Boolean getLandscape() {
      return landscape;
    }
    public void setLandscape(@Nullable Boolean setterArg) {
      this.landscape = setterArg;
    }

    /**
     * currentResolution is flattened to its own map here. resolutions is stored as the list
     * itself, and PigeonCodec gives each element tag 130 when the whole map is written.
     */
    @NonNull
    public Map<String, Object> toMap3() {
      Map<String, Object> toMap3Result = new HashMap<>();
      toMap3Result.put("videoFileId", videoFileId);
      toMap3Result.put("isSavedMyDisk", isSavedMyDisk);
      toMap3Result.put("title", title);
      toMap3Result.put("currentResolution", (currentResolution == null) ? null : currentResolution.toMap());
      toMap3Result.put("resolutions", resolutions);
      toMap3Result.put("size", size);
      toMap3Result.put("duration", duration);
      toMap3Result.put("currentPosition", currentPosition);
      toMap3Result.put("cover", cover);
      toMap3Result.put("shareToken", shareToken);
      toMap3Result.put("from", from);
      toMap3Result.put("vLb", vLb);
      toMap3Result.put("fromCate", fromCate);
      toMap3Result.put("landscape", landscape);
      return toMap3Result;
    }

    @NonNull
    public static VideoInfo2 fromMap3(@NonNull Map<String, Object> map) {
      VideoInfo2 pigeonResult = new VideoInfo2();
      pigeonResult.setVideoFileId((String) map.get("videoFileId"));
      pigeonResult.setSavedMyDisk((Boolean) map.get("isSavedMyDisk"));
      pigeonResult.setTitle((String) map.get("title"));
      // currentResolution comes back as a plain map and is rebuilt here, mirroring toMap3. A null
      // or missing value stays null.
      pigeonResult.setCurrentResolution(map.get("currentResolution") == null ? null : VideoResolutionInfo.fromMap((Map<String, Object>) map.get("currentResolution")));
      // The elements are already VideoResolutionInfo objects because the codec rebuilt each
      // tag-130 element. The unchecked cast does not inspect them.
      pigeonResult.setResolutions((List<VideoResolutionInfo>) map.get("resolutions"));
      // Each Long field below uses the same Integer-or-Long widening as
      // VideoResolutionInfo.fromMap.
      pigeonResult.setSize2(
          map.get("size") == null
              ? null
              : (map.get("size") instanceof Integer)
                  ? Long.valueOf((Integer) map.get("size"))
                  : (Long) map.get("size"));
      pigeonResult.setDuration(
          map.get("duration") == null
              ? null
              : (map.get("duration") instanceof Integer)
                  ? Long.valueOf((Integer) map.get("duration"))
                  : (Long) map.get("duration"));
      pigeonResult.setCurrentPosition(
          map.get("currentPosition") == null
              ? null
              : (map.get("currentPosition") instanceof Integer)
                  ? Long.valueOf((Integer) map.get("currentPosition"))
                  : (Long) map.get("currentPosition"));
      pigeonResult.setCover((String) map.get("cover"));
      pigeonResult.setShareToken((String) map.get("shareToken"));
      pigeonResult.setFrom((String) map.get("from"));
      pigeonResult.setVLb(
          map.get("vLb") == null
              ? null
              : (map.get("vLb") instanceof Integer)
                  ? Long.valueOf((Integer) map.get("vLb"))
                  : (Long) map.get("vLb"));
      pigeonResult.setFromCate(
          map.get("fromCate") == null
              ? null
              : (map.get("fromCate") instanceof Integer)
                  ? Long.valueOf((Integer) map.get("fromCate"))
                  : (Long) map.get("fromCate"));
      pigeonResult.setLandscape((Boolean) map.get("landscape"));
      return pigeonResult;
    }
  }

  /**
   * playIndex, playList, from and isShowVideoLoading reject null in their setters, so fromMap2
   * throws IllegalStateException if any of them is missing. tag is the only optional field.
   */
  public static class PlayRequest {
    public @NonNull Long playIndex;

    public @NonNull Long getPlayIndex() {
      return playIndex;
    }

    public void setPlayIndex(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"playIndex\" is null.");
      }
      this.playIndex = setterArg;
    }

    public @NonNull List<VideoInfo2> playList;

    public @NonNull List<VideoInfo2> getPlayList() {
      return playList;
    }

    public void setPlayList(@NonNull List<VideoInfo2> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"playList\" is null.");
      }
      this.playList = setterArg;
    }

    /**
     * 标识（可选）
     */
    public @Nullable String tag;

    public @Nullable String getTag() {
      return tag;
    }

    public void setTag(@Nullable String setterArg) {
      this.tag = setterArg;
    }

    /** 当前调用来源 */
    public @NonNull String from;

    public @NonNull String getFrom() {
      return from;
    }

    public void setFrom(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"from\" is null.");
      }
      this.from = setterArg;
    }

    public @NonNull Boolean isShowVideoLoading;

    public @NonNull Boolean getShowVideoLoading() {
      return isShowVideoLoading;
    }

    public void setShowVideoLoading(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException(
            "Nonnull field \"isShowVideoLoading\" is null.");
      }
      this.isShowVideoLoading = setterArg;
    }

    @NonNull
    public Map<String, Object> toMap2() {
      Map<String, Object> toMap2Result = new HashMap<>();
      toMap2Result.put("playIndex", playIndex);
      // playList is stored as the list itself; the codec tags each VideoInfo2 element with 129 as
      // it writes the map.
      toMap2Result.put("playList", playList);
      toMap2Result.put("tag", tag);
      toMap2Result.put("from", from);
      toMap2Result.put("isShowVideoLoading", isShowVideoLoading);
      return toMap2Result;
    }

    @NonNull
    public static PlayRequest fromMap2(@NonNull Map<String, Object> map) {
      PlayRequest pigeonResult = new PlayRequest();
      // A missing playIndex yields null here, which setPlayIndex then rejects.
      pigeonResult.setPlayIndex(
          map.get("playIndex") == null
              ? null
              : (map.get("playIndex") instanceof Integer)
                  ? Long.valueOf((Integer) map.get("playIndex"))
                  : (Long) map.get("playIndex"));
      pigeonResult.setPlayList((List<VideoInfo2>) map.get("playList"));
      pigeonResult.setTag((String) map.get("tag"));
      pigeonResult.setFrom((String) map.get("from"));
      pigeonResult.setShowVideoLoading((Boolean) map.get("isShowVideoLoading"));
      return pigeonResult;
    }
  }

  /**
   * openPage and openPageReplace take the same arguments: a path, string-to-string params and a
   * callbackEvent name. pop takes an optional engineId.
   */
  public interface PlayerHostApi {

    void openPlayer(@NonNull PlayRequest request);

    void openPage(@NonNull String path, @NonNull Map<String, String> params, @NonNull String callbackEvent);

    void openPageReplace(@NonNull String path, @NonNull Map<String, String> params, @NonNull String callbackEvent);

    /**关闭播放页面*/
    void close();

    void pop(@Nullable String engineId);

    @NonNull
    Boolean canPop();
  }
}
