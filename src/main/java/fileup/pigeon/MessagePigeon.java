/*
 * Defines the types and codec for a shortcut bridge between Flutter and Android: a MessageHostApi
 * implemented on the Android side, a Notification record passed to createOrUpdateShortcut, and a
 * PigeonCodec. The codec tags Notification so it can travel inside StandardMessageCodec messages.
 * Notification converts to and from a string-keyed map and rejects any missing field through its
 * setters. buildErrorMap produces the error map used in replies.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * 消息相关
 */
public class MessagePigeon {
  /**
   * Holds a single constant, link, whose value is 0.
   */
  public enum LinkType {

    /**
     * 链接
     */
    link(0),
    ;

    public int value;

    private LinkType(final int value) {
      this.value = value;
    }
  }

  /**
   * createOrUpdateShortcut answers through a Result callback, while the two checks return a
   * Boolean directly.
   */
  public interface MessageHostApi {
    /**
     * Answers through result; may throw InterruptedException while waiting.
     */
    // The ShortcutApi channels (ShortcutApiSetup): createOrUpdateShortcut,
    // isRequestPinShortcutSupported and hasShortcut.
    void createOrUpdateShortcut(@NonNull Notification message, Result<Boolean> result)
      throws InterruptedException;

    @NonNull
    Boolean isRequestPinShortcutSupported();

    @NonNull
    Boolean hasShortcut(@NonNull String id, @NonNull String name,
      @NonNull String action);
  }

  /**
   * Has only a success method, so no error can be passed back through it.
   */
  public interface Result<T> {
    void success(T result);
  }

  /**
   * Every field is required; the setters throw IllegalStateException on null, and this is how
   * fromMap rejects incomplete maps.
   */
  static public class Notification {
    /**
     * 消息唯一标识符
     */
    public @NonNull
    String id;

    /**
     * 消息icon
     */
    public @NonNull
    String icon;

    /**
     * 消息标题
     */
    public @NonNull
    String name;

    /**
     * 消息描述
     */
    public @NonNull
    String action;

    /**
     * 来源，例如 Firebase
     */
    public @NonNull
    String from;

    /**
     * 携带数据
     */
    public @NonNull
    Map<String, String> data;

    public @NonNull
    String getId() {
      return id;
    }

    public void setId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"id\" is null.");
      }
      this.id = setterArg;
    }

    public @NonNull
    String getIcon() {
      return icon;
    }

    public void setIcon(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"icon\" is null.");
      }
      this.icon = setterArg;
    }

    public @NonNull
    String getName() {
      return name;
    }

    public void setName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"name\" is null.");
      }
      this.name = setterArg;
    }

    public @NonNull
    String getAction() {
      return action;
    }

    public void setAction(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"action\" is null.");
      }
      this.action = setterArg;
    }

    public @NonNull
    String getFrom() {
      return from;
    }

    public void setFrom(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"from\" is null.");
      }
      this.from = setterArg;
    }

    public @NonNull
    Map<String, String> getData() {
      return data;
    }

    public void setData(@NonNull Map<String, String> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"data\" is null.");
      }
      this.data = setterArg;
    }

    public @NonNull
    Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("id", id);
      toMapResult.put("icon", icon);
      toMapResult.put("name", name);
      toMapResult.put("action", action);
      toMapResult.put("from", from);
      toMapResult.put("data", data);
      return toMapResult;
    }

    public static @NonNull
    Notification fromMap(@NonNull Map<String, Object> map) {
      // Fields are read in declaration order, so a map missing several fields fails on the first
      // one, starting with id.
      Notification fromMapResult = new Notification();
      Object id = map.get("id");
      fromMapResult.setId((String) id);
      Object icon = map.get("icon");
      fromMapResult.setIcon((String) icon);
      Object name = map.get("name");
      fromMapResult.setName((String) name);
      Object action = map.get("action");
      fromMapResult.setAction((String) action);
      Object from = map.get("from");
      fromMapResult.setFrom((String) from);
      Object data = map.get("data");
      // The cast is unchecked, so the entries of data are not verified to be strings here and
      // throw ClassCastException only when a value is read as a String.
      fromMapResult.setData((Map<String, String>) data);
      return fromMapResult;
    }
  }

  /**
   * Tag 128 means Notification only within this codec; AuthMessageCodec uses the same number for
   * AuthTypeResult, so a message must be decoded with the codec that wrote it.
   */
  public static class PigeonCodec extends StandardMessageCodec {
    public static final MessagePigeon.PigeonCodec INSTANCE = new MessagePigeon.PigeonCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return MessagePigeon.Notification.fromMap((Map<String, Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      // A Notification is written as tag 128 followed by its toMap() result; other values use the
      // standard encoding.
      if (value instanceof Notification) {
        stream.write(128);
        writeValue(stream, ((Notification) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Same shape as AuthPigeon.buildErrorMap: message from toString(), the simple class name as
   * code, and the cause plus the stack trace as details.
   */
  public static Map<String, Object> buildErrorMap(Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put(
      "details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return errorMap;
  }

}
