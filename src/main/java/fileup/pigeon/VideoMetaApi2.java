/*
 * Binds two background-queue message channels to a ThumbnailApi implementation. One channel asks
 * for thumbnail bytes for a video at a given size and time, and the other asks for meta info for a
 * video path. Each incoming message is a list of arguments, which the handler unpacks and
 * null-checks before calling the api with a Result callback. Every reply is a map holding either a
 * "result" or an "error" entry. Exceptions thrown while unpacking or calling the api are caught
 * and sent back in the same form.
 */
package fileup.pigeon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fileup.pigeon.VideoMetaApi.ThumbnailApi;
import fileup.pigeon.VideoMetaApi.VideoApiCodec;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Registers the handlers that answer thumbnail and meta requests for video files.
 */
public final class VideoMetaApi2 {
  /** The codec used by the VideoMetaApi channels. */
  public static MessageCodec<Object> getCodec() {
    return VideoApiCodec.INSTANCE;
  }
  /**
   * Sets up `api` to handle messages through the `binaryMessenger`; a null `api`
   * removes the handlers.
   */
  public static void setUp(BinaryMessenger binaryMessenger, ThumbnailApi api) {
    {
      // Each channel gets its own background task queue, so its handler runs off the platform
      // thread.
      BinaryMessenger.TaskQueue taskQueue = binaryMessenger.makeBackgroundTaskQueue();
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "fileup.pigeon.VideoMetaApi.thumbnailData",
              getCodec(),
              taskQueue
          );
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          handleThumbnailData(api, message, reply);
        });
      } else {
        // Passing null unregisters any handler previously set for this channel name.
        channel.setMessageHandler(null);
      }
    }
    {
      BinaryMessenger.TaskQueue taskQueue = binaryMessenger.makeBackgroundTaskQueue();
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.VideoMetaApi.meta", getCodec(),
              taskQueue
          );
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          try {
            handleMeta(api, message, reply);
          } catch (IOException e) {
            // The handler interface cannot declare the checked exception, so it is rethrown unchecked
            throw new RuntimeException(e);
          }
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
  /**
   * Expects four arguments in order: path, width, height and time. They arrive typed as Number
   * because the codec may decode small values as Integer and large ones as Long; longValue()
   * normalizes both.
   */
  public static void handleThumbnailData(
      ThumbnailApi api, Object message,
      BasicMessageChannel.Reply<Object> callback
  ) {
    final Map<String, Object> replyMap = new HashMap<>();
    try {
      // A message that is not a list, or that has fewer than four elements, throws a
      // RuntimeException here, which the catch below turns into an error reply.
      ArrayList<Object> args = (ArrayList<Object>) message;
      String videoPathArg = (String) args.get(0);
      if (videoPathArg == null) {
        throw new NullPointerException("videoPathArg unexpectedly null.");
      }
      Number widthArg = (Number) args.get(1);
      if (widthArg == null) {
        throw new NullPointerException("widthArg unexpectedly null.");
      }
      Number heightArg = (Number) args.get(2);
      if (heightArg == null) {
        throw new NullPointerException("heightArg unexpectedly null.");
      }
      Number timeArg = (Number) args.get(3);
      if (timeArg == null) {
        throw new NullPointerException("timeMsArg unexpectedly null.");
      }

      // The reply comes from whichever callback the api invokes, possibly later, so replyMap is
      // captured by the callback rather than returned.
      VideoMetaApi.Result<byte[]> resultCallback =
          new VideoMetaApi.Result<byte[]>() {
            @Override
            public void success(byte[] result) {
              replyMap.put("result", result);
              callback.reply(replyMap);
            }

            @Override
            public void error(Throwable error) {
              replyMap.put("error", VideoMetaApi.wrapError(error));
              callback.reply(replyMap);
            }
          };

      // Exceptions the api throws synchronously are caught below; failures that happen later must
      // be reported through resultCallback.error.
      api.generateThumbnail(
          videoPathArg, widthArg.longValue(), heightArg.longValue(),
          timeArg.longValue(), resultCallback
      );
    } catch (Error | RuntimeException exception) {
      // Catching Error as well as RuntimeException means failures such as OutOfMemoryError still
      // produce an error reply instead of leaving the request unanswered.
      replyMap.put("error", VideoMetaApi.wrapError(exception));
      callback.reply(replyMap);
    }
  }

  /**
   * Takes a single path argument and otherwise follows the same reply protocol as
   * handleThumbnailData.
   */
  public static void handleMeta(
      ThumbnailApi api, Object message,
      BasicMessageChannel.Reply<Object> callback
  ) throws IOException {
    final Map<String, Object> replyMap = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      String videoPathArg = (String) args.get(0);
      if (videoPathArg == null) {
        throw new NullPointerException("videoPathArg unexpectedly null.");
      }

      VideoMetaApi.Result<VideoMetaApi.VideoMetaInfo> resultCallback =
          new VideoMetaApi.Result<VideoMetaApi.VideoMetaInfo>() {
            @Override
            public void success(VideoMetaApi.VideoMetaInfo result) {
              // The VideoMetaInfo object goes into the map unchanged, so the channel's codec is
              // what encodes it for the reply.
              replyMap.put("result", result);
              callback.reply(replyMap);
            }

            @Override
            public void error(Throwable error) {
              replyMap.put("error", VideoMetaApi.wrapError(error));
              callback.reply(replyMap);
            }
          };
      api.getVideoInfo(videoPathArg, resultCallback);
    } catch (Error | RuntimeException exception) {
      // Unpacking failures, such as a null path or a non-list message, end up as an "error" reply
      // here.
      replyMap.put("error", VideoMetaApi.wrapError(exception));
      callback.reply(replyMap);
    }
  }
}
