/*
 * Defines the thumbnail and video-metadata calls, a codec that carries VideoMetaInfo as a tagged
 * map, and the error map used for failures. The codec writes tag 128 followed by the map from
 * toMap, and on reading that tag it rebuilds the object through fromMap, so all four fields must
 * be present on both sides. VideoMetaInfo's setters reject null in every field, and its Builder
 * leaves that check to build.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

public class VideoMetaApi {
  public interface ThumbnailApi {
    /**
     * The result arrives through the callback rather than as a return value, so an implementation
     * can answer later.
     */
    void generateThumbnail(@NonNull String uri, @NonNull Long width, @NonNull Long height, @NonNull Long position, Result<byte[]> result);
    void getVideoInfo(@NonNull String path, Result<VideoMetaInfo> result) throws IOException;
  }

    public static class VideoApiCodec extends StandardMessageCodec {
      public static final VideoApiCodec INSTANCE = new VideoApiCodec();

      @Override
      public Object readValueOfType(byte type, ByteBuffer buffer) {
          // Only tag 128 is handled here; every other tag falls through to the standard types.
          switch (type) {
              case (byte)128:
                  // The nested value is first read as an ordinary map and then converted. A
                  // missing or null field throws IllegalStateException from its setter.
                  return VideoMetaInfo.fromMap((Map<String, Object>) readValue(buffer));
              default:
                  return super.readValueOfType(type, buffer);
          }
      }

      @Override
      public void writeValue(ByteArrayOutputStream stream, Object value) {
          if (value instanceof VideoMetaInfo) {
              // Writes 128 as the type byte so that readValueOfType on the other end recognises
              // the object; the tag must stay the same in both methods.
              stream.write(128);
              writeValue(stream, ((VideoMetaInfo) value).toMap());
          } else {
              super.writeValue(stream, value);
          }
      }
    }

    public interface Result<T> {
      void success(T result);
        void error(Throwable error);
    }

  /**
   * The fields are public, so assigning them directly skips the null checks that the setters make.
   */
  public static class VideoMetaInfo {
            public @NonNull Long width;

      public void setWidth(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"width\" is null.");
          }
        this.width = setterArg;
      }
            public @NonNull Long height;

      public void setHeight(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"height\" is null.");
          }
        this.height = setterArg;
      }
            public @NonNull Long duration;

      public void setDuration(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"duration\" is null.");
          }
        this.duration = setterArg;
      }
            public @NonNull Long rotation;

      public void setRotation(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"rotation\" is null.");
          }
        this.rotation = setterArg;
      }

      /**
       * Private, so instances come only from Builder.build or fromMap, and both of these run every
       * setter.
       */
      private VideoMetaInfo() {}

      public static final class Builder {
          public @Nullable Long width;
          public @NonNull Builder setWidth(@NonNull Long setterArg) {
              this.width = setterArg;
              return this;
          }
          public @Nullable Long height;
          public @NonNull Builder setHeight(@NonNull Long setterArg) {
              this.height = setterArg;
              return this;
          }
          public @Nullable Long duration;
          public @NonNull Builder setDuration(@NonNull Long setterArg) {
              this.duration = setterArg;
              return this;
          }
          public @Nullable Long rotation;
          public @NonNull Builder setRotation(@NonNull Long setterArg) {
              this.rotation = setterArg;
              return this;
          }
        /**
         * A builder field left unset stays null and makes the matching setter throw. For example,
         * building with only width set fails on setHeight.
         */
        public @NonNull VideoMetaInfo build() {
          VideoMetaInfo pigeonReturn = new VideoMetaInfo();
          pigeonReturn.setWidth(width);
          pigeonReturn.setHeight(height);
          pigeonReturn.setDuration(duration);
          pigeonReturn.setRotation(rotation);
          return pigeonReturn;
        }
      }
      @NonNull
      public Map<String, Object> toMap() {
        Map<String, Object> toMapResult = new HashMap<>();
        toMapResult.put("width", width);
        toMapResult.put("height", height);
        toMapResult.put("duration", duration);
        toMapResult.put("rotation", rotation);
        return toMapResult;
      }
      @NonNull
      public static VideoMetaInfo fromMap(@NonNull Map<String, Object> map) {
        VideoMetaInfo pigeonResult = new VideoMetaInfo();
        Object width = map.get("width");
        // The standard codec decodes small numbers as Integer, so both Integer and Long are
        // accepted and widened to Long. A width of 1920 that arrives as an Integer becomes 1920L.
        pigeonResult.setWidth((width == null) ? null : Long.valueOf((width instanceof Integer) ? (Integer)width : (Long)width));
        Object height = map.get("height");
        pigeonResult.setHeight((height == null) ? null : Long.valueOf((height instanceof Integer) ? (Integer)height : (Long)height));
        Object duration = map.get("duration");
        pigeonResult.setDuration((duration == null) ? null : Long.valueOf((duration instanceof Integer) ? (Integer)duration : (Long)duration));
        Object rotation = map.get("rotation");
        pigeonResult.setRotation((rotation == null) ? null : Long.valueOf((rotation instanceof Integer) ? (Integer)rotation : (Long)rotation));
        return pigeonResult;
      }
    }
  public static Map wrapError(Throwable exception) {
        return createErrorMap(exception);
    }

    /**
     * Uses the same keys as the other error maps: message, code, and details with the cause and
     * the stack trace.
     */
    public static Map<String, Object> createErrorMap(Throwable exception) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put(
                "details",
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorMap;
    }
}
