/*
 * Defines the data classes, enums, codecs and channel wrappers that carry download tasks between
 * the Android host and Flutter over binary message channels. Each data class turns itself into a
 * string-keyed map with toMap and is rebuilt from one with fromMap; enums travel as their int
 * value and nested objects as nested maps. The custom codecs write a tag byte from 128 up in front
 * of each such map and use that tag to pick the matching fromMap when reading, so both ends must
 * agree on the tag table of the codec in use. DownloadApi and DownloadCountApi send argument lists
 * to named Flutter channels and discard the replies. DownloadHostApi and Callback2 describe the
 * calls the host answers, and createErrorMap turns a Throwable into a three-entry error map.
 */
package fileup.pigeon;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.BasicMessageChannel;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every type as a static nested member; the outer class has no fields or state of its own.
 */
public class Messages {
   /** Wraps an exception into an error map. */
   public static Map wrapError(Throwable exception) {
      // Delegates unchanged and returns the same map, typed as a raw Map.
      return createErrorMap(exception);
   }
   /**
    * Builds a new HashMap on each call with three string entries. For new
    * IllegalStateException("x") with no cause, message is "java.lang.IllegalStateException: x",
    * code is "IllegalStateException", and details begins "Cause: null, Stacktrace: ".
    */
   @NonNull
   public static Map<String, Object> createErrorMap(@NonNull Throwable exception) {
      Map<String, Object> errorMap = new HashMap<>();
      errorMap.put("message", exception.toString());
      errorMap.put("code", exception.getClass().getSimpleName());
      // String concatenation turns a null cause into the text null, so details is never null and
      // always holds the full stack trace from Log.getStackTraceString.
      errorMap.put("details",
         "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
      return errorMap;
   }
   /**
    * Async Callback interface that, on success, returns a type and, on error, returns an
    * exception.
    */
   public interface Callback2<T> {
      /** Called when the computation is successful. */
      void success(T result);

      /** Called when an error occurs during computation. */
      void onError(Throwable exception);
   }

   /**
    * The handlers of the download count channels (DownloadCountApi); both values are non-null.
    */
   public interface LongHolder {
      /**
       * Both getters return boxed Long. The NonNull marks are a contract for callers and are not
       * checked at runtime.
       */
      @NonNull
      Long downloadedCount();
      @NonNull
      Long downloadingCount();
   }

   /** 附件信息 */
   public static class Attachment {
      /** 链接地址 */
      @NonNull
      public String url;

      /**
       * Can return null on an instance built with the no-arg constructor whose setUrl was never
       * called, despite the NonNull mark.
       */
      public @NonNull String getUrl() {
         return url;
      }

      /**
       * Rejects null with IllegalStateException. Because fromMap and the builder both go through
       * this setter, a missing url fails there rather than later.
       */
      public void setUrl(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"url\" is null.");
         }
         this.url = setterArg;
      }

      /** 文件名 */
      @Nullable
      public String filename;

      public @Nullable String getFilename() {
         return filename;
      }

      /**
       * Takes null without a check, unlike setUrl.
       */
      public void setFilename(@Nullable String setterArg) {
         this.filename = setterArg;
      }

      /** 附件类型 */
      @Nullable
      public AttachmentType type;

      public @Nullable AttachmentType getType() {
         return type;
      }

      public void setType(@Nullable AttachmentType setterArg) {
         this.type = setterArg;
      }

      /**
       * Leaves every field null. toMap on such an instance writes null values without complaint.
       */
      public Attachment() {
      }

      /**
       * Builder fields are all nullable and its setters never check. The url rule is enforced only
       * when build passes the value through Attachment.setUrl.
       */
      public static final class AttachmentBuilder {
         public @Nullable String url;
         public @NonNull AttachmentBuilder setUrl(@NonNull String setterArg) {
            this.url = setterArg;
            return this;
         }
         public @Nullable String filename;
         public @NonNull AttachmentBuilder setFilename(@Nullable String setterArg) {
            this.filename = setterArg;
            return this;
         }
         public @Nullable AttachmentType type;
         public @NonNull AttachmentBuilder setType(@Nullable AttachmentType setterArg) {
            this.type = setterArg;
            return this;
         }

         /**
          * Calls the setters in field order, so build throws IllegalStateException if url was
          * never set; filename and type may stay null.
          */
         public @NonNull Attachment build() {
            Attachment pigeonReturn = new Attachment();
            pigeonReturn.setUrl(url);
            pigeonReturn.setFilename(filename);
            pigeonReturn.setType(type);
            return pigeonReturn;
         }
      }

      /**
       * Writes type as its int value, not the enum, so the map holds only values the standard
       * codec can write. For example, ATTACHMENT_TS becomes 2 and a null type stays null.
       */
      public @NonNull Map<String, Object> toMap() {
         Map<String, Object> toMapResult = new HashMap<>();
         toMapResult.put("url", url);
         toMapResult.put("filename", filename);
         toMapResult.put("type", type == null ? null : type.value);
         return toMapResult;
      }
      /**
       * Reads each key back. A missing or null url makes setUrl throw IllegalStateException, while
       * a missing filename or type just leaves a null.
       */
      public static @NonNull Attachment fromMap(@NonNull Map<String, Object> map) {
         Attachment pigeonResult = new Attachment();
         Object url = map.get("url");
         pigeonResult.setUrl((String)url);
         Object filename = map.get("filename");
         pigeonResult.setFilename((String)filename);
         Object type = map.get("type");
         // Indexes values() by the stored int, which works because each AttachmentType value
         // equals its declaration position: 2 gives ATTACHMENT_TS. The cast expects an Integer,
         // and an int outside 0..3 throws ArrayIndexOutOfBoundsException.
         pigeonResult.setType(type == null ? null : AttachmentType.values()[(int)type]);
         return pigeonResult;
      }
   }
   /**
    * Carries the result of a download URL check. It has a nullable ResultCode and five fields
    * whose setters reject null; all fields are public.
    */
   public static class FileInfo2 {
      public @Nullable ResultCode resultCode;

      /**
       * Accepts null with no check; toMap then writes null for it.
       */
      public void setResultCode(@Nullable ResultCode setterArg) {
         this.resultCode = setterArg;
      }

      /** 结果描述 */
      public @NonNull String resultMsg;

      /**
       * This setter and the four below it throw IllegalStateException naming the field when given
       * null. That is what makes build and fromMap fail fast on missing data.
       */
      public void setResultMsg(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"resultMsg\" is null.");
         }
         this.resultMsg = setterArg;
      }

      public @NonNull String taskKey;

      public void setTaskKey(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"taskKey\" is null.");
         }
         this.taskKey = setterArg;
      }

      /**
       * Held as boxed Long so it can travel through the codec. fromMap widens incoming Integer
       * values to Long before this setter sees them.
       */
      public @NonNull Long contentLength;

      public void setContentLength(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"contentLength\" is null.");
         }
         this.contentLength = setterArg;
      }

      public @NonNull String contentType;

      public void setContentType(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"contentType\" is null.");
         }
         this.contentType = setterArg;
      }

      public @NonNull String suggestName;

      public void setSuggestName(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"suggestName\" is null.");
         }
         this.suggestName = setterArg;
      }

      public FileInfo2() {
      }

      /**
       * Builds FileInfo2 despite its name. Its fields are all nullable until build copies them
       * through the checked setters.
       */
      public static final class FileInfoBuilder {
         public @Nullable ResultCode resultCode;
         public @NonNull FileInfoBuilder setResultCode(@Nullable ResultCode setterArg) {
            this.resultCode = setterArg;
            return this;
         }
         public @Nullable String resultMsg;
         public @NonNull FileInfoBuilder setResultMsg(@NonNull String setterArg) {
            this.resultMsg = setterArg;
            return this;
         }
         public @Nullable String taskKey;
         public @NonNull FileInfoBuilder setTaskKey(@NonNull String setterArg) {
            this.taskKey = setterArg;
            return this;
         }
         public @Nullable Long contentLength;
         public @NonNull FileInfoBuilder setContentLength(@NonNull Long setterArg) {
            this.contentLength = setterArg;
            return this;
         }
         public @Nullable String contentType;
         public @NonNull FileInfoBuilder setContentType(@NonNull String setterArg) {
            this.contentType = setterArg;
            return this;
         }
         public @Nullable String suggestName;
         public @NonNull FileInfoBuilder setSuggestName(@NonNull String setterArg) {
            this.suggestName = setterArg;
            return this;
         }

         /**
          * Sets fields in declaration order, so the first unset one among resultMsg, taskKey,
          * contentLength, contentType and suggestName raises IllegalStateException naming it. A
          * null resultCode is allowed.
          */
         public @NonNull FileInfo2 build() {
            FileInfo2 pigeonReturn = new FileInfo2();
            pigeonReturn.setResultCode(resultCode);
            pigeonReturn.setResultMsg(resultMsg);
            pigeonReturn.setTaskKey(taskKey);
            pigeonReturn.setContentLength(contentLength);
            pigeonReturn.setContentType(contentType);
            pigeonReturn.setSuggestName(suggestName);
            return pigeonReturn;
         }
      }

      /**
       * Stores resultCode as its int value, for example OK as 0 and EXIST as 1. Other fields go in
       * unchanged.
       */
      public @NonNull Map<String, Object> toMap() {
         Map<String, Object> toMapResult = new HashMap<>();
         toMapResult.put("resultCode", resultCode == null ? null : resultCode.value);
         toMapResult.put("resultMsg", resultMsg);
         toMapResult.put("taskKey", taskKey);
         toMapResult.put("contentLength", contentLength);
         toMapResult.put("contentType", contentType);
         toMapResult.put("suggestName", suggestName);
         return toMapResult;
      }
      /**
       * Rebuilds the object through the setters, so any missing required key throws
       * IllegalStateException instead of leaving a null field.
       */
      public static @NonNull FileInfo2 fromMap(@NonNull Map<String, Object> map) {
         FileInfo2 pigeonResult = new FileInfo2();
         Object resultCode = map.get("resultCode");
         // Relies on ResultCode values matching declaration positions: 3 gives NOT_INSTALL_BT. A
         // value beyond 3 throws ArrayIndexOutOfBoundsException.
         pigeonResult.setResultCode(resultCode == null ? null : ResultCode.values()[(int)resultCode]);
         Object resultMsg = map.get("resultMsg");
         pigeonResult.setResultMsg((String)resultMsg);
         Object taskKey = map.get("taskKey");
         pigeonResult.setTaskKey((String)taskKey);
         Object contentLength = map.get("contentLength");
         // Small numbers may arrive as Integer. The inner conditional mixes Integer and Long, so
         // Java unboxes both to long and the result is boxed back as Long; an Integer 1024 becomes
         // 1024L. A null skips the conversion and then makes the setter throw.
         pigeonResult.setContentLength((contentLength == null) ? null : ((contentLength instanceof Integer) ? (Integer)contentLength : (Long)contentLength));
         Object contentType = map.get("contentType");
         pigeonResult.setContentType((String)contentType);
         Object suggestName = map.get("suggestName");
         pigeonResult.setSuggestName((String)suggestName);
         return pigeonResult;
      }
   }
   /** url信息 */
   public static class DownloadUrl {
      /** 链接 */
      @NonNull
      public String url;

      /**
       * Can return null on an instance made with the no-arg constructor before setUrl runs.
       */
      public @NonNull String getUrl() {
         return url;
      }

      /**
       * The only null check in this class; uuid, requestHeader and attachmentUrls accept null.
       */
      public void setUrl(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"url\" is null.");
         }
         this.url = setterArg;
      }

      @Nullable
      public String uuid;

      public @Nullable String getUuid() {
         return uuid;
      }

      public void setUuid(@Nullable String setterArg) {
         this.uuid = setterArg;
      }

      /** 请求头 */
      @Nullable
      public Map<String, String> requestHeader;

      public @Nullable Map<String, String> getRequestHeader() {
         return requestHeader;
      }

      /**
       * Stores the caller's map reference itself, so later changes the caller makes to that map
       * show up here and in toMap.
       */
      public void setRequestHeader(@Nullable Map<String, String> setterArg) {
         this.requestHeader = setterArg;
      }

      /** 附件链接 */
      @Nullable
      public List<Attachment> attachmentUrls;

      public @Nullable List<Attachment> getAttachmentUrls() {
         return attachmentUrls;
      }

      /**
       * Stores the list reference as given, with the same sharing as setRequestHeader.
       */
      public void setAttachmentUrls(@Nullable List<Attachment> setterArg) {
         this.attachmentUrls = setterArg;
      }

      /**
       * Leaves url null until setUrl is called.
       */
      public DownloadUrl() {
      }

      /**
       * Only url is required when build runs; the other three fields may stay null.
       */
      public static final class DownloadUrlBuilder {
         public @Nullable String url;
         public @NonNull DownloadUrlBuilder setUrl(@NonNull String setterArg) {
            this.url = setterArg;
            return this;
         }
         public @Nullable String uuid;
         public @NonNull DownloadUrlBuilder setUuid(@Nullable String setterArg) {
            this.uuid = setterArg;
            return this;
         }
         public @Nullable Map<String, String> requestHeader;
         public @NonNull DownloadUrlBuilder setRequestHeader(@Nullable Map<String, String> setterArg) {
            this.requestHeader = setterArg;
            return this;
         }
         public @Nullable List<Attachment> attachmentUrls;
         public @NonNull DownloadUrlBuilder setAttachmentUrls(@Nullable List<Attachment> setterArg) {
            this.attachmentUrls = setterArg;
            return this;
         }

         /**
          * Throws IllegalStateException from setUrl if url was never set.
          */
         public @NonNull DownloadUrl build() {
            DownloadUrl pigeonReturn = new DownloadUrl();
            pigeonReturn.setUrl(url);
            pigeonReturn.setUuid(uuid);
            pigeonReturn.setRequestHeader(requestHeader);
            pigeonReturn.setAttachmentUrls(attachmentUrls);
            return pigeonReturn;
         }
      }

      /**
       * Puts requestHeader and attachmentUrls in as they are, so the list still holds Attachment
       * objects. When a codec that knows Attachment recurses into the list, it writes each element
       * with its own tag.
       */
      public @NonNull Map<String, Object> toMap() {
         Map<String, Object> toMapResult = new HashMap<>();
         toMapResult.put("url", url);
         toMapResult.put("uuid", uuid);
         toMapResult.put("requestHeader", requestHeader);
         toMapResult.put("attachmentUrls", attachmentUrls);
         return toMapResult;
      }
      /**
       * The map and list casts are unchecked, so element types are not verified here. The list
       * holds Attachment objects only if the codec decoded its elements by their tag.
       */
      public static @NonNull DownloadUrl fromMap(@NonNull Map<String, Object> map) {
         DownloadUrl pigeonResult = new DownloadUrl();
         Object url = map.get("url");
         pigeonResult.setUrl((String)url);
         Object uuid = map.get("uuid");
         pigeonResult.setUuid((String)uuid);
         Object requestHeader = map.get("requestHeader");
         pigeonResult.setRequestHeader((Map<String, String>)requestHeader);
         Object attachmentUrls = map.get("attachmentUrls");
         pigeonResult.setAttachmentUrls((List<Attachment>)attachmentUrls);
         return pigeonResult;
      }
   }
   /** 下载请求信息 */
   public static class DownloadRequest {
      /** 下载链接 */
      @Nullable
      public DownloadUrl downloadUrl;

      /**
       * May return null, since downloadUrl is the only optional nested object in this class.
       */
      public @Nullable DownloadUrl getDownloadUrl() {
         return downloadUrl;
      }

      /**
       * Accepts null with no check.
       */
      public void setDownloadUrl(@Nullable DownloadUrl setterArg) {
         this.downloadUrl = setterArg;
      }

      /** 父目录 */
      public @NonNull String parentDir;

      public @NonNull String getParentDir() {
         return parentDir;
      }

      /**
       * This and the other required-field setters throw IllegalStateException with the field name
       * on null, so fromMap cannot produce a request with a missing required field.
       */
      public void setParentDir(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"parentDir\" is null.");
         }
         this.parentDir = setterArg;
      }

      /** 文件名 */
      public @NonNull String filename;

      public @NonNull String getFilename() {
         return filename;
      }

      public void setFilename(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"filename\" is null.");
         }
         this.filename = setterArg;
      }

      /** 来源 */
      public @NonNull String source;

      public @NonNull String getSource() {
         return source;
      }

      public void setSource(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"source\" is null.");
         }
         this.source = setterArg;
      }

      /** 引用页 */
      public @NonNull String referer;

      public @NonNull String getReferer() {
         return referer;
      }

      public void setReferer(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"referer\" is null.");
         }
         this.referer = setterArg;
      }

      /** 扩展信息 */
      public @Nullable Map<String, String> extInfo;

      public @Nullable Map<String, String> getExtInfo() {
         return extInfo;
      }

      /**
       * Accepts null and keeps the caller's map reference.
       */
      public void setExtInfo(@Nullable Map<String, String> setterArg) {
         this.extInfo = setterArg;
      }

      /** 下载线程数 */
      public @NonNull Long threadCount;

      /**
       * Boxed Long; fromMap widens an incoming Integer to Long before calling this.
       */
      public void setThreadCount(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"threadCount\" is null.");
         }
         this.threadCount = setterArg;
      }

      /** 限速 */
      public @NonNull Long limitBytesPerSec;

      public @NonNull Long getLimitBytesPerSec() {
         return limitBytesPerSec;
      }

      /**
       * Same null rule as threadCount. The value is stored as given, with no range check.
       */
      public void setLimitBytesPerSec(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"limitBytesPerSec\" is null.");
         }
         this.limitBytesPerSec = setterArg;
      }

      /**
       * Nests downloadUrl as a plain map from its own toMap, not as a tagged DownloadUrl, so
       * fromMap must rebuild it explicitly. A null downloadUrl is written as null.
       */
      public @NonNull Map<String, Object> toMap() {
         Map<String, Object> toMapResult = new HashMap<>();
         toMapResult.put("downloadUrl", (downloadUrl == null) ? null : downloadUrl.toMap());
         toMapResult.put("parentDir", parentDir);
         toMapResult.put("filename", filename);
         toMapResult.put("source", source);
         toMapResult.put("referer", referer);
         toMapResult.put("extInfo", extInfo);
         toMapResult.put("threadCount", threadCount);
         toMapResult.put("limitBytesPerSec", limitBytesPerSec);
         return toMapResult;
      }
      /**
       * Sets fields in declaration order, so when several required keys are missing the exception
       * names parentDir first.
       */
      public static @NonNull DownloadRequest fromMap(@NonNull Map<String, Object> map) {
         DownloadRequest pigeonResult = new DownloadRequest();
         Object downloadUrl = map.get("downloadUrl");
         // The raw Map cast feeds the nested map into DownloadUrl.fromMap, which throws if its url
         // key is missing.
         pigeonResult.setDownloadUrl((downloadUrl == null) ? null : DownloadUrl.fromMap((Map)downloadUrl));
         Object parentDir = map.get("parentDir");
         pigeonResult.setParentDir((String)parentDir);
         Object filename = map.get("filename");
         pigeonResult.setFilename((String)filename);
         Object source = map.get("source");
         pigeonResult.setSource((String)source);
         Object referer = map.get("referer");
         pigeonResult.setReferer((String)referer);
         Object extInfo = map.get("extInfo");
         pigeonResult.setExtInfo((Map<String, String>)extInfo);
         Object threadCount = map.get("threadCount");
         // Widens Integer to Long through the same mixed conditional as elsewhere: Integer 3
         // becomes 3L. A null then fails in setThreadCount.
         pigeonResult.setThreadCount((threadCount == null) ? null : ((threadCount instanceof Integer) ? (Integer)threadCount : (Long)threadCount));
         Object limitBytesPerSec = map.get("limitBytesPerSec");
         // An Integer 0 becomes 0L; any value passes, since no range is checked.
         pigeonResult.setLimitBytesPerSec((limitBytesPerSec == null) ? null : ((limitBytesPerSec instanceof Integer) ? (Integer)limitBytesPerSec : (Long)limitBytesPerSec));
         return pigeonResult;
      }
   }
   /** 下载任务模型 */
   public static class DownloadTask {
      /** 标识 */
      public @NonNull String taskKey;

      /**
       * Each non-null setter in this class throws IllegalStateException with the field name, so
       * fromMap and build reject any of the fourteen required fields being absent.
       */
      public void setTaskKey(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"taskKey\" is null.");
         }
         this.taskKey = setterArg;
      }

      public @NonNull String fileName;

      public void setFileName(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"fileName\" is null.");
         }
         this.fileName = setterArg;
      }

      /**
       * Boxed Long, widened from Integer by fromMap when the incoming number is small.
       */
      public @NonNull Long speedRaw;

      public void setSpeedRaw(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"speedRaw\" is null.");
         }
         this.speedRaw = setterArg;
      }

      public @NonNull String fileDir;

      public void setFileDir(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"fileDir\" is null.");
         }
         this.fileDir = setterArg;
      }

      /** 下载链接 */
      @Nullable
      public DownloadUrl downloadUrl;

      /**
       * One of four setters here with no null check, together with setSpeedType, setState and
       * setExtInfo.
       */
      public void setDownloadUrl(@Nullable DownloadUrl setterArg) {
         this.downloadUrl = setterArg;
      }

      public @NonNull Long contentLength;

      public void setContentLength(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"contentLength\" is null.");
         }
         this.contentLength = setterArg;
      }

      /** 进度 */
      public @NonNull Long progress;

      /**
       * Stored as given; nothing here relates progress to contentLength or limits its range.
       */
      public void setProgress(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"progress\" is null.");
         }
         this.progress = setterArg;
      }

      /** 速度 */
      public @NonNull String speed;

      public void setSpeed(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"speed\" is null.");
         }
         this.speed = setterArg;
      }

      /** 加速速度 */
      public @NonNull String speedUp;

      public void setSpeedUp(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"speedUp\" is null.");
         }
         this.speedUp = setterArg;
      }

      /** 加速速度(单位字节数) */
      public @NonNull Long speedUpRaw;

      public void setSpeedUpRaw(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"speedUpRaw\" is null.");
         }
         this.speedUpRaw = setterArg;
      }

      /**
       * Nullable, and written as its int value by toMap.
       */
      public @Nullable SpeedType speedType;

      public void setSpeedType(@Nullable SpeedType setterArg) {
         this.speedType = setterArg;
      }

      /** 加速剩余时间 */
      public @NonNull Long speedUpLeftTime;

      public void setSpeedUpLeftTime(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"speedUpLeftTime\" is null.");
         }
         this.speedUpLeftTime = setterArg;
      }

      /** 加速总时间 */
      public @NonNull Long speedUpTotalTime;

      public void setSpeedUpTotalTime(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"speedUpTotalTime\" is null.");
         }
         this.speedUpTotalTime = setterArg;
      }

      /** 错误码 */
      public @NonNull Long errorCode;

      public void setErrorCode(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"errorCode\" is null.");
         }
         this.errorCode = setterArg;
      }

      /** 错误消息 */
      public @NonNull String errorMsg;

      public void setErrorMsg(@NonNull String setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"errorMsg\" is null.");
         }
         this.errorMsg = setterArg;
      }

      /** 状态 */
      @Nullable
      public DownloadState state;

      /**
       * Accepts null; toMap then writes null instead of an int.
       */
      public void setState(@Nullable DownloadState setterArg) {
         this.state = setterArg;
      }

      /**
       * Required like the other Long fields, and stored as given.
       */
      public @NonNull Long updateTime;

      public void setUpdateTime(@NonNull Long setterArg) {
         if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"updateTime\" is null.");
         }
         this.updateTime = setterArg;
      }

      public @Nullable Map<String, String> extInfo;

      /**
       * Keeps the caller's map reference rather than a copy.
       */
      public void setExtInfo(@Nullable Map<String, String> setterArg) {
         this.extInfo = setterArg;
      }

      /**
       * Leaves all eighteen fields null; toMap on such an instance writes nulls.
       */
      public DownloadTask() {
      }

      /**
       * Collects values without checks. Of its eighteen fields, downloadUrl, speedType, state and
       * extInfo may stay null; the other fourteen must be set before build.
       */
      public static final class DownloadTaskBuilder {
         public @Nullable String taskKey;
         public @NonNull DownloadTaskBuilder setTaskKey(@NonNull String setterArg) {
            this.taskKey = setterArg;
            return this;
         }
         public @Nullable String fileName;
         public @NonNull DownloadTaskBuilder setFileName(@NonNull String setterArg) {
            this.fileName = setterArg;
            return this;
         }
         public @Nullable Long speedRaw;
         public @NonNull DownloadTaskBuilder setSpeedRaw(@NonNull Long setterArg) {
            this.speedRaw = setterArg;
            return this;
         }
         public @Nullable String fileDir;
         public @NonNull DownloadTaskBuilder setFileDir(@NonNull String setterArg) {
            this.fileDir = setterArg;
            return this;
         }
         public @Nullable DownloadUrl downloadUrl;
         public @NonNull DownloadTaskBuilder setDownloadUrl(@Nullable DownloadUrl setterArg) {
            this.downloadUrl = setterArg;
            return this;
         }
         public @Nullable Long contentLength;
         public @NonNull DownloadTaskBuilder setContentLength(@NonNull Long setterArg) {
            this.contentLength = setterArg;
            return this;
         }
         public @Nullable Long progress;
         public @NonNull DownloadTaskBuilder setProgress(@NonNull Long setterArg) {
            this.progress = setterArg;
            return this;
         }
         public @Nullable String speed;
         public @NonNull DownloadTaskBuilder setSpeed(@NonNull String setterArg) {
            this.speed = setterArg;
            return this;
         }
         public @Nullable String speedUp;
         public @NonNull DownloadTaskBuilder setSpeedUp(@NonNull String setterArg) {
            this.speedUp = setterArg;
            return this;
         }
         public @Nullable Long speedUpRaw;
         public @NonNull DownloadTaskBuilder setSpeedUpRaw(@NonNull Long setterArg) {
            this.speedUpRaw = setterArg;
            return this;
         }
         public @Nullable SpeedType speedType;
         public @NonNull DownloadTaskBuilder setSpeedType(@Nullable SpeedType setterArg) {
            this.speedType = setterArg;
            return this;
         }
         public @Nullable Long speedUpLeftTime;
         public @NonNull DownloadTaskBuilder setSpeedUpLeftTime(@NonNull Long setterArg) {
            this.speedUpLeftTime = setterArg;
            return this;
         }
         public @Nullable Long speedUpTotalTime;
         public @NonNull DownloadTaskBuilder setSpeedUpTotalTime(@NonNull Long setterArg) {
            this.speedUpTotalTime = setterArg;
            return this;
         }
         public @Nullable Long errorCode;
         public @NonNull DownloadTaskBuilder setErrorCode(@NonNull Long setterArg) {
            this.errorCode = setterArg;
            return this;
         }
         public @Nullable String errorMsg;
         public @NonNull DownloadTaskBuilder setErrorMsg(@NonNull String setterArg) {
            this.errorMsg = setterArg;
            return this;
         }
         public @Nullable DownloadState state;
         public @NonNull DownloadTaskBuilder setState(@Nullable DownloadState setterArg) {
            this.state = setterArg;
            return this;
         }
         public @Nullable Long updateTime;
         public @NonNull DownloadTaskBuilder setUpdateTime(@NonNull Long setterArg) {
            this.updateTime = setterArg;
            return this;
         }
         public @Nullable Map<String, String> extInfo;
         public @NonNull DownloadTaskBuilder setExtInfo(@Nullable Map<String, String> setterArg) {
            this.extInfo = setterArg;
            return this;
         }

         /**
          * Calls the setters in declaration order, so the first unset required field, starting
          * with taskKey, stops the build with IllegalStateException.
          */
         public @NonNull DownloadTask build() {
            DownloadTask pigeonReturn = new DownloadTask();
            pigeonReturn.setTaskKey(taskKey);
            pigeonReturn.setFileName(fileName);
            pigeonReturn.setSpeedRaw(speedRaw);
            pigeonReturn.setFileDir(fileDir);
            pigeonReturn.setDownloadUrl(downloadUrl);
            pigeonReturn.setContentLength(contentLength);
            pigeonReturn.setProgress(progress);
            pigeonReturn.setSpeed(speed);
            pigeonReturn.setSpeedUp(speedUp);
            pigeonReturn.setSpeedUpRaw(speedUpRaw);
            pigeonReturn.setSpeedType(speedType);
            pigeonReturn.setSpeedUpLeftTime(speedUpLeftTime);
            pigeonReturn.setSpeedUpTotalTime(speedUpTotalTime);
            pigeonReturn.setErrorCode(errorCode);
            pigeonReturn.setErrorMsg(errorMsg);
            pigeonReturn.setState(state);
            pigeonReturn.setUpdateTime(updateTime);
            pigeonReturn.setExtInfo(extInfo);
            return pigeonReturn;
         }
      }

      /**
       * Converts the nested downloadUrl to a map and the enums to ints; for example, state SUCCESS
       * is written as 6 and speedType SPEED_TYPE_LIMIT as 1.
       */
      public @NonNull Map<String, Object> toMap() {
         Map<String, Object> toMapResult = new HashMap<>();
         toMapResult.put("taskKey", taskKey);
         toMapResult.put("fileName", fileName);
         toMapResult.put("speedRaw", speedRaw);
         toMapResult.put("fileDir", fileDir);
         // Nests the URL as an untagged map; fromMap below reverses it with DownloadUrl.fromMap.
         toMapResult.put("downloadUrl", (downloadUrl == null) ? null : downloadUrl.toMap());
         toMapResult.put("contentLength", contentLength);
         toMapResult.put("progress", progress);
         toMapResult.put("speed", speed);
         toMapResult.put("speedUp", speedUp);
         toMapResult.put("speedUpRaw", speedUpRaw);
         toMapResult.put("speedType", speedType == null ? null : speedType.value);
         toMapResult.put("speedUpLeftTime", speedUpLeftTime);
         toMapResult.put("speedUpTotalTime", speedUpTotalTime);
         toMapResult.put("errorCode", errorCode);
         toMapResult.put("errorMsg", errorMsg);
         toMapResult.put("state", state == null ? null : state.value);
         toMapResult.put("updateTime", updateTime);
         toMapResult.put("extInfo", extInfo);
         return toMapResult;
      }
      /**
       * Mirrors toMap key for key. A missing required key throws IllegalStateException, while the
       * four optional keys may be absent.
       */
      public static @NonNull DownloadTask fromMap(@NonNull Map<String, Object> map) {
         DownloadTask pigeonResult = new DownloadTask();
         Object taskKey = map.get("taskKey");
         pigeonResult.setTaskKey((String)taskKey);
         Object fileName = map.get("fileName");
         pigeonResult.setFileName((String)fileName);
         Object speedRaw = map.get("speedRaw");
         // An Integer speedRaw such as 512 is widened to 512L before setSpeedRaw.
         pigeonResult.setSpeedRaw((speedRaw == null) ? null : ((speedRaw instanceof Integer) ? (Integer)speedRaw : (Long)speedRaw));
         Object fileDir = map.get("fileDir");
         pigeonResult.setFileDir((String)fileDir);
         Object downloadUrl = map.get("downloadUrl");
         pigeonResult.setDownloadUrl((downloadUrl == null) ? null : DownloadUrl.fromMap((Map)downloadUrl));
         Object contentLength = map.get("contentLength");
         pigeonResult.setContentLength((contentLength == null) ? null : ((contentLength instanceof Integer) ? (Integer)contentLength : (Long)contentLength));
         Object progress = map.get("progress");
         pigeonResult.setProgress((progress == null) ? null : ((progress instanceof Integer) ? (Integer)progress : (Long)progress));
         Object speed = map.get("speed");
         pigeonResult.setSpeed((String)speed);
         Object speedUp = map.get("speedUp");
         pigeonResult.setSpeedUp((String)speedUp);
         Object speedUpRaw = map.get("speedUpRaw");
         pigeonResult.setSpeedUpRaw((speedUpRaw == null) ? null : ((speedUpRaw instanceof Integer) ? (Integer)speedUpRaw : (Long)speedUpRaw));
         Object speedType = map.get("speedType");
         // Indexes SpeedType by position: 2 gives SPEED_TYPE_SPEED_UP, and a value above 2 throws
         // ArrayIndexOutOfBoundsException.
         pigeonResult.setSpeedType(speedType == null ? null : SpeedType.values()[(int)speedType]);
         Object speedUpLeftTime = map.get("speedUpLeftTime");
         pigeonResult.setSpeedUpLeftTime((speedUpLeftTime == null) ? null : ((speedUpLeftTime instanceof Integer) ? (Integer)speedUpLeftTime : (Long)speedUpLeftTime));
         Object speedUpTotalTime = map.get("speedUpTotalTime");
         pigeonResult.setSpeedUpTotalTime((speedUpTotalTime == null) ? null : ((speedUpTotalTime instanceof Integer) ? (Integer)speedUpTotalTime : (Long)speedUpTotalTime));
         Object errorCode = map.get("errorCode");
         pigeonResult.setErrorCode((errorCode == null) ? null : ((errorCode instanceof Integer) ? (Integer)errorCode : (Long)errorCode));
         Object errorMsg = map.get("errorMsg");
         pigeonResult.setErrorMsg((String)errorMsg);
         Object state = map.get("state");
         // Indexes DownloadState by position, which covers 0 to 8: 8 gives MERGE and 9 would throw
         // ArrayIndexOutOfBoundsException.
         pigeonResult.setState(state == null ? null : DownloadState.values()[(int)state]);
         Object updateTime = map.get("updateTime");
         pigeonResult.setUpdateTime((updateTime == null) ? null : ((updateTime instanceof Integer) ? (Integer)updateTime : (Long)updateTime));
         Object extInfo = map.get("extInfo");
         pigeonResult.setExtInfo((Map<String, String>)extInfo);
         return pigeonResult;
      }
   }
   /** 附件类型 */
   public enum AttachmentType {
      /** 其他类型 */
      ATTACHMENT_TYPE_OTHER(0),
      /** 音轨 */
      ATTACHMENT_AUDIO_TRACK(1),
      /** ts视频片段 */
      ATTACHMENT_TS(2),
      /** ts音频片段 */
      ATTACHMENT_TS_AUDIO(3);

      /**
       * Equals the constant's declaration position, 0 to 3. Attachment.fromMap depends on this
       * because it indexes values() with the received int, so any new constant must keep value and
       * order in step.
       */
      public int value;

      /**
       * Stores the wire number given in each constant's declaration.
       */
      AttachmentType(final int value) {
         this.value = value;
      }
   }

   /** 下载任务状态 */
   public enum DownloadState {
      /** 等待 */
      PENDING(0),
      /** 准备开始下载 */
      START(1),
      /** 暂停 */
      PAUSE(2),
      /** 重试 */
      RETRY(3),
      /** 等待WIFI */
      WAIT_WIFI(4),
      /** 等待网络 */
      WAIT_NETWORK(5),
      /** 下载成功 */
      SUCCESS(6),
      /** 下载失败 */
      ERROR(7),
      /** 合并中 */
      MERGE(8);

      /**
       * Runs 0 to 8 in declaration order. DownloadTask.fromMap relies on that match when it turns
       * the int back into a constant.
       */
      public int value;

      DownloadState(final int value) {
         this.value = value;
      }
   }

   /** 速度类型 */
   public enum SpeedType {
      /** 普通 */
      SPEED_TYPE_NORMAL(0),
      /** 限速 */
      SPEED_TYPE_LIMIT(1),
      /** 加速 */
      SPEED_TYPE_SPEED_UP(2);

      /**
       * Runs 0 to 2 in declaration order, matching the index DownloadTask.fromMap uses.
       */
      public int value;

      SpeedType(final int value) {
         this.value = value;
      }
   }

   /** 结果码 */
   public enum ResultCode {
      /** 成功 */
      OK(0),
      /** 任务已经存在 */
      EXIST(1),
      /** 校验失败 */
      CHECK_FAIL(2),
      /** BT 未安装 */
      NOT_INSTALL_BT(3);

      /**
       * Runs 0 to 3 in declaration order, matching the index FileInfo2.fromMap uses.
       */
      public int value;

      ResultCode(final int value) {
         this.value = value;
      }
   }

   /**
    * Adds nothing to StandardMessageCodec, so it handles only the standard types; INSTANCE is a
    * shared singleton.
    */
   public static class PlainCodec extends StandardMessageCodec {
      public static final Messages.PlainCodec INSTANCE = new Messages.PlainCodec();
   }

   /**
    * Tags Attachment, FileInfo2, DownloadTask, DownloadUrl and DownloadRequest as 128 to 132. The
    * bytes must match what the Flutter side writes and reads for the same channel.
    */
   public static class DownloadCodec extends StandardMessageCodec {
      public static final Messages.DownloadCodec INSTANCE = new Messages.DownloadCodec();

      /**
       * StandardMessageCodec.readValue calls this after reading a type byte. For a custom tag, the
       * next value must be the map that writeValue wrote, and it is passed to the matching
       * fromMap. Any other byte is handed to the superclass for the standard types.
       */
      @Override
      public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
         switch (type) {
            case (byte)128:
               // readValue decodes the map with this same codec, so tagged objects nested inside
               // it are already rebuilt.
               return Attachment.fromMap((Map<String, Object>) readValue(buffer));

            case (byte)129:
               return FileInfo2.fromMap((Map<String, Object>) readValue(buffer));

            case (byte)130:
               return DownloadTask.fromMap((Map<String, Object>) readValue(buffer));

            case (byte)131:
               return DownloadUrl.fromMap((Map<String, Object>) readValue(buffer));

            case (byte)132:
               return DownloadRequest.fromMap((Map<String, Object>) readValue(buffer));

            default:
               return super.readValueOfType(type, buffer);
         }
      }

      /**
       * Tests types in this order and writes a tag byte followed by the object's map. The
       * recursive writeValue sends the map itself to the superclass, which calls back here for
       * each entry, so Attachment objects inside attachmentUrls get tag 128 too.
       */
      @Override
      public void writeValue(@NonNull ByteArrayOutputStream stream, @NonNull Object value) {
         if (value instanceof Attachment) {
            // Writes the tag first so the reader knows which fromMap to use for the map that
            // follows.
            stream.write(128);
            writeValue(stream, ((Attachment) value).toMap());
         } else if (value instanceof FileInfo2) {
            stream.write(129);
            writeValue(stream, ((FileInfo2) value).toMap());
         } else if (value instanceof DownloadTask) {
            stream.write(130);
            writeValue(stream, ((DownloadTask) value).toMap());
         } else if (value instanceof DownloadUrl) {
            stream.write(131);
            writeValue(stream, ((DownloadUrl) value).toMap());
         } else if (value instanceof DownloadRequest) {
            stream.write(132);
            writeValue(stream, ((DownloadRequest) value).toMap());
         } else {
            // Plain maps, lists, strings and numbers end up here, including the maps produced by
            // toMap.
            super.writeValue(stream, value);
         }

      }
   }

   /**
    * Uses tags 128 to 130 for Attachment, DownloadTask and DownloadUrl, so 129 and 130 stand for
    * different types than in DownloadCodec. A message must be decoded with the codec that encoded
    * it. FileInfo2 and DownloadRequest have no tag here and fall through to the superclass.
    */
   public static class DownloadApiCodec extends StandardMessageCodec {
      public static final Messages.DownloadApiCodec INSTANCE = new Messages.DownloadApiCodec();

      @Override
      public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
         // Reads DownloadTask under 129, so task lists sent by DownloadApi come back as
         // DownloadTask objects when read with this codec.
         switch (type) {
            case (byte)128:
               return Attachment.fromMap((Map<String, Object>) readValue(buffer));

            case (byte)129:
               return DownloadTask.fromMap((Map<String, Object>) readValue(buffer));

            case (byte)130:
               return DownloadUrl.fromMap((Map<String, Object>) readValue(buffer));

            default:
               return super.readValueOfType(type, buffer);
         }
      }

      @Override
      public void writeValue(@NonNull ByteArrayOutputStream stream, @NonNull Object value) {
         // Same tag-then-map scheme as DownloadCodec, with this codec's smaller table of three
         // types.
         if (value instanceof Attachment) {
            stream.write(128);
            writeValue(stream, ((Attachment) value).toMap());
         } else if (value instanceof DownloadTask) {
            stream.write(129);
            writeValue(stream, ((DownloadTask) value).toMap());
         } else if (value instanceof DownloadUrl) {
            stream.write(130);
            writeValue(stream, ((DownloadUrl) value).toMap());
         } else {
            super.writeValue(stream, value);
         }

      }
   }

   /**
    * Adds nothing to StandardMessageCodec; DownloadCountApi only sends Long arguments, which the
    * standard codec already writes.
    */
   public static class DownloadCountCodec extends StandardMessageCodec {
      public static final Messages.DownloadCountCodec INSTANCE = new Messages.DownloadCountCodec();
   }

   /**
    * Methods with a return type answer synchronously. checkDownloadUrl, removeTask, removeTasks,
    * renameFile and updateExtInfo instead report through a Callback2, so the implementation can
    * answer later with success or onError.
    */
   public interface DownloadHostApi {
      // One method per NativeDownloadApi channel (NativeDownloadApiSetup), named as DownloadPlugin
      // implements them.
      /** 检查下载地址 */
      void checkDownloadUrl(@NonNull DownloadUrl url, @NonNull Boolean checkExist, Callback2<FileInfo2> callback);
      /** 创建下载任务 */
      @Nullable DownloadTask createTask(@NonNull DownloadRequest param);
      /**
       * Identifies the task by taskKey, while the method below takes a uuid.
       */
      void startTask(@NonNull String taskKey);
      void startTaskByUuid(@NonNull String uuid);
      /** 查询任务 */
      @Nullable DownloadTask getTask(@NonNull String uuid);
      /**
       * Takes no arguments and returns nothing, so any failure surfaces only as a thrown
       * exception.
       */
      void startAll();
      void pauseTask(@NonNull String taskKey);
      /** 暂停所有任务 */
      void pauseAll();
      /** 删除任务 */
      void removeTask(@NonNull String taskKey, @NonNull Boolean deleteFile, Callback2<Boolean> callback);
      /**
       * Callback2 of Void can only pass null to success; failures go to onError.
       */
      void removeTasks(@NonNull List<String> taskKeys, @NonNull Boolean deleteFile, Callback2<Void> callback);
      /** 删除所有任务 */
      void deleteAll();
      /**
       * Takes the task key and a Long limit. This signature gives no unit for the value.
       */
      void setTaskSpeedLimit(@NonNull String taskKey, @NonNull Long speedLimit);
      /** 控制全局下载限速 */
      void setAllTasksSpeedLimit(@NonNull Long speedLimit);
      /**
       * Paired with the stop method below; the matching DownloadApi calls are the Flutter-side
       * counterpart for changes to tasks.
       */
      void startObserveDownloadingTasks();
      void stopObserveDownloadingTasks();
      void startObserveCompletedTasks();
      void stopObserveCompletedTasks();
      /** 获取默认目录 */
      @NonNull String getDefaultDir();
      /**
       * Takes no arguments and returns nothing.
       */
      void openAppSettings();
      /** 控制移动网络下载 */
      void configWifiOnly(@NonNull Boolean wifiOnly);
      /** 重命名文件 */
      void renameFile(@NonNull String oldPath, @NonNull String newPath, Callback2<Boolean> callback);
      /**
       * Takes the limit as a boxed Long, like the other numeric arguments that pass through the
       * standard codec.
       */
      void configMaxTasks(@NonNull Long maxTasks);
      void setEnableNotification(@NonNull Boolean isNotificationEnable);
      /**
       * Returns a non-null path string, with a Boolean flag chosen by the caller.
       */
      @NonNull String getDefaultDirectory(@NonNull Boolean withUid);
      /** 更新扩展字段 */
      void updateExtInfo(@NonNull String taskKey, @NonNull Map<String, String> extInfoData, Callback2<Boolean> callback);
   }
   /**
    * Wraps calls from the host to Flutter. Each call goes to the channel named
    * fileup.pigeon.FlutterDownloadApi followed by the method name, through the messenger fixed at
    * construction.
    */
   public static class DownloadApi {
      public final BinaryMessenger messenger;
      public DownloadApi(BinaryMessenger argBinaryMessenger) {
         this.messenger = argBinaryMessenger;
      }
      /**
       * Receives the outcome of a send; every method below passes null.
       */
      public interface Reply<T> {
         void reply(T reply);
      }
      /**
       * Returns the shared DownloadApiCodec singleton, so DownloadTask objects go out under tag
       * 129.
       */
      public static @NonNull MessageCodec<Object> getCodec() {
         return DownloadApiCodec.INSTANCE;
      }

      /**
       * Creates a new BasicMessageChannel for each call and sends the list [action, tasks]. The
       * codec writes each task in the list with its tag. Whatever Flutter replies is discarded.
       */
      public void onDownloadingTaskChange(@NonNull Long actionArg, @NonNull List<DownloadTask> tasksArg, Reply<Void> callback) {
         final String channelName = "fileup.pigeon.FlutterDownloadApi.onDownloadingTaskChange";
         new BasicMessageChannel<>(messenger, channelName, getCodec())
            .send(new ArrayList<>(java.util.Arrays.asList(actionArg, tasksArg)), channelReply -> {
               // Calls the callback with null once the reply arrives, so the callback must not be
               // null.
               callback.reply(null);
            });
      }
      /**
       * Same two-element message as onDownloadingTaskChange, sent on the Inserted channel.
       */
      public void onDownloadingTaskInserted(@NonNull Long actionArg, @NonNull List<DownloadTask> tasksArg, Reply<Void> callback) {
         final String channelName = "fileup.pigeon.FlutterDownloadApi.onDownloadingTaskInserted";
         new BasicMessageChannel<>(messenger, channelName, getCodec())
            .send(new ArrayList<>(java.util.Arrays.asList(actionArg, tasksArg)), channelReply -> {
               callback.reply(null);
            });
      }
      /**
       * Same message shape, sent on the Removed channel; the reply is still ignored.
       */
      public void onDownloadingTaskRemoved(@NonNull Long actionArg, @NonNull List<DownloadTask> tasksArg, Reply<Void> callback) {
         final String channelName = "fileup.pigeon.FlutterDownloadApi.onDownloadingTaskRemoved";
         new BasicMessageChannel<>(messenger, channelName, getCodec())
            .send(new ArrayList<>(java.util.Arrays.asList(actionArg, tasksArg)), channelReply -> {
               callback.reply(null);
            });
      }
      /**
       * Same argument list and codec as the downloading events, but sent on the completed-task
       * channel for changes.
       */
      public void onCompletedTaskChange(@NonNull Long actionArg, @NonNull List<DownloadTask> tasksArg, Reply<Void> callback) {
         final String channelName = "fileup.pigeon.FlutterDownloadApi.onCompletedTaskChange";
         new BasicMessageChannel<>(messenger, channelName, getCodec())
            .send(new ArrayList<>(java.util.Arrays.asList(actionArg, tasksArg)), channelReply -> {
               callback.reply(null);
            });
      }
      /**
       * Completed-task counterpart of onDownloadingTaskInserted, with the same [action, tasks]
       * list.
       */
      public void onCompletedTaskInserted(@NonNull Long actionArg, @NonNull List<DownloadTask> tasksArg, Reply<Void> callback) {
         final String channelName = "fileup.pigeon.FlutterDownloadApi.onCompletedTaskInserted";
         new BasicMessageChannel<>(messenger, channelName, getCodec())
            .send(new ArrayList<>(java.util.Arrays.asList(actionArg, tasksArg)), channelReply -> {
               callback.reply(null);
            });
      }
      /**
       * Completed-task counterpart of onDownloadingTaskRemoved; the callback gets null whatever
       * Flutter answers.
       */
      public void onCompletedTaskRemoved(@NonNull Long actionArg, @NonNull List<DownloadTask> tasksArg, Reply<Void> callback) {
         final String channelName = "fileup.pigeon.FlutterDownloadApi.onCompletedTaskRemoved";
         new BasicMessageChannel<>(messenger, channelName, getCodec())
            .send(new ArrayList<>(java.util.Arrays.asList(actionArg, tasksArg)), channelReply -> {
               callback.reply(null);
            });
      }
   }
   /** 记录下载次数 */
   public static class DownloadCountApi {
      /**
       * Fixed at construction and shared by both sends.
       */
      public final BinaryMessenger messenger;
      public DownloadCountApi(BinaryMessenger argBinaryMessenger) {
         this.messenger = argBinaryMessenger;
      }
      public interface DownloadCountReply<T> {
         void reply(T reply);
      }
      /**
       * Returns the plain DownloadCountCodec, because these calls carry only a Long.
       */
      public static @NonNull MessageCodec<Object> getCodec() {
         return DownloadCountCodec.INSTANCE;
      }

      /** 更新已下载计数 */
      public void updateDownloadedCount(@NonNull Long idArg, DownloadCountReply<Void> callback) {
         // Sends the one-element list [id] on its own channel. The reply content is discarded and
         // the callback receives null.
         final String channelName = "fileup.pigeon.FlutterDownloadCountApi.updateDownloadedCount";
         new BasicMessageChannel<>(messenger, channelName, getCodec())
            .send(new ArrayList<>(java.util.Arrays.asList(idArg)), channelReply -> {
               callback.reply(null);
            });
      }
      /** 更新下载中计数 */
      public void updateDownloadingCount(@NonNull Long idArg, DownloadCountReply<Void> callback) {
         // Same shape as updateDownloadedCount, sent on the downloading-count channel; a null
         // callback would fail when the reply arrives.
         final String channelName = "fileup.pigeon.FlutterDownloadCountApi.updateDownloadingCount";
         new BasicMessageChannel<>(messenger, channelName, getCodec())
            .send(new ArrayList<>(java.util.Arrays.asList(idArg)), channelReply -> {
               callback.reply(null);
            });
      }
   }
}
