/*
 * Defines an event that carries a string key and an optional map payload, and the codecs and
 * sender that pass it to the Dart side. To encode an event, toMap turns it into a map and the
 * codec writes tag byte 128 before that map. When the codec reads that tag, fromMap rebuilds the
 * event; every other value falls through to the standard codec. EventChannel wraps the event in a
 * one-element list, sends it on a fixed channel name and invokes the caller's callback when a
 * reply arrives. Errors are reported as maps with message, code and details entries.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Holds the event model and the codecs used to pass events to the
 * GlobalEventBusReceiver channel.
 */
public class EventChannels {
  /**
   * Delegates to buildErrorMap, so both produce the same three-key map.
   */
  public static Map<String, Object> wrapError(Throwable error) {
    return EventChannels.buildErrorMap(error);
  }

  public static class ValueCodec extends StandardMessageCodec {
    public static final ValueCodec INSTANCE = new ValueCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          // The payload after the tag is decoded with the standard rules and then rebuilt as an
          // event; a null or missing eventKey makes fromMap throw IllegalStateException.
          return PluginEvent.fromMap((Map<String, Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      // Events are written as the tag byte followed by their map form, which is exactly the shape
      // readValueOfType expects; anything else, including null, uses the standard encoding.
      if (value instanceof PluginEvent) {
        stream.write(128);
        writeValue(stream, ((PluginEvent) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * Uses the same tag and the same toMap and fromMap layout as ValueCodec, so bytes written by
   * either codec can be read by the other.
   */
  public static class EventCodec extends StandardMessageCodec {

    public static final EventCodec INSTANCE = new EventCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return PluginEvent.fromMap((Map<String, Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof PluginEvent) {
        stream.write(128);
        writeValue(stream, ((PluginEvent) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Event data sent in messages. */
  public static class PluginEvent {
    /** Identifies the event. */
    @NonNull
    public String eventKey;
    /**
     * May be null; toMap still writes a "data" entry holding null in that case.
     */
    @Nullable
    public Map<String, Object> data;

    /** Returns the key that identifies the event. */
    @NonNull
    public String getEventKey() {
      return eventKey;
    }

    public void setEventKey(@NonNull String setterArg) {
      // The annotation alone does not reject nulls, so this runtime check is what keeps eventKey
      // non-null for events built through this setter, build() or fromMap.
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"eventKey\" is null.");
      }
      this.eventKey = setterArg;
    }

    @Nullable
    public Map<String, Object> getData() {
      return data;
    }

    public void setData(@Nullable Map<String, Object> setterArg) {
      this.data = setterArg;
    }

    public PluginEvent() {
    }

    /**
     * Collects fields without checks; validation happens only in build(), where a missing eventKey
     * makes setEventKey throw IllegalStateException.
     */
    public static final class EventMessageBuilder {
      @Nullable
      public String eventKey;

      @NonNull
      public EventMessageBuilder setEventKey(@NonNull String setterArg) {
        this.eventKey = setterArg;
        return this;
      }

      @Nullable
      public Map<String, Object> data;

      @NonNull
      public EventMessageBuilder setData(@Nullable Map<String, Object> setterArg) {
        this.data = setterArg;
        return this;
      }

      @NonNull
      public PluginEvent build() {
        PluginEvent pigeonReturn = new PluginEvent();
        pigeonReturn.setEventKey(eventKey);
        pigeonReturn.setData(data);
        return pigeonReturn;
      }
    }

    @NonNull
    public Map<String, Object> toMap() {
      // Each call creates a new HashMap with exactly the keys "eventKey" and "data", the same keys
      // fromMap reads.
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("eventKey", eventKey);
      toMapResult.put("data", data);
      return toMapResult;
    }

    @NonNull
    public static PluginEvent fromMap(@NonNull Map<String, Object> map) {
      PluginEvent pigeonResult = new PluginEvent();
      Object eventKey = map.get("eventKey");
      pigeonResult.setEventKey((String) eventKey);
      Object data = map.get("data");
      pigeonResult.setData((Map<String, Object>) data);
      return pigeonResult;
    }
  }

  /**
   * Callback that receives a decoded event.
   */
  public interface EventHandler {
    void dispatchEvent(@NonNull PluginEvent event);
  }

  /** Sends events over the GlobalEventBusReceiver channel. */
  public static class EventChannel {
    /**
     * Holds the messenger itself, not a channel; send creates a new BasicMessageChannel on it for
     * each call.
     */
    public final BinaryMessenger channel;

    public EventChannel(BinaryMessenger argBinaryMessenger) {
      this.channel = argBinaryMessenger;
    }

    /** Callback for the reply to a sent message. */
    public interface Reply<T> {
      void reply(T reply);
    }

    /** The codec used by EventChannel. */
    public static MessageCodec<Object> getCodec() {
      return EventCodec.INSTANCE;
    }

    /**
     * The arguments go out as a list whose only element is the event, which EventCodec encodes
     * with its tag; the callback runs only once the messenger delivers a reply.
     */
    public void send(@NonNull PluginEvent valueArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              this.channel, "fileup.pigeon.GlobalEventBusReceiver.onReceive", getCodec());
      ArrayList<Object> args = new ArrayList<>(Arrays.asList(valueArg));
      channel.send(args, channelReply -> {
        acknowledge(callback, channelReply);
      });
    }

    /** The reply content is ignored; the callback only signals completion. */
    public static void acknowledge(Reply<Void> callback, Object channelReply) {
      // A null callback would throw NullPointerException here, inside the messenger's reply
      // handling.
      callback.reply(null);
    }
  }

  /**
   * @return Error message as a map.
   */
  public static Map<String, Object> buildErrorMap(Throwable error) {
    final Map<String, Object> errorMap = new HashMap<>();
    // toString gives the class name plus the message text; code is the simple class name, for
    // example "IOException" for java.io.IOException.
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    // When getCause() is null, string concatenation yields the text "Cause: null".
    errorMap.put("details",
        "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error)
    );
    return errorMap;
  }
}
