/*
 * Binds download operations coming from the Dart side to a Messages.DownloadHostApi, one
 * BasicMessageChannel per operation name, all sharing the same codec. Each handler casts the
 * incoming message to an argument list, pulls arguments by position, rejects nulls, calls the
 * matching api method and replies with a map carrying either "result" or "error". Most handlers
 * reply as soon as the api call returns; the check, delete, rename and ext-info handlers instead
 * pass a Messages.Callback2 and reply only when the api invokes it. Calling register with a null
 * api goes down the else branch of every block and removes all of these handlers.
 */
package fileup.pigeon;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public final class NativeDownloadApiSetup {
  /** The codec used by NativeDownloadApi. */
  public static MessageCodec<Object> getMessageCodec() {
    // Every channel built in register uses this codec, so the Dart sender has to encode argument
    // lists and custom types such as DownloadUrl or DownloadRequest with the matching codec; a
    // mismatch surfaces as a cast failure inside a handler and comes back as an "error" reply.
    return Messages.DownloadCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `NativeDownloadApi` to handle messages through the `binaryMessenger`.
   * Pass null in the `api` field to unregister the handler.
   */
  public static void register(BinaryMessenger binaryMessenger, Messages.DownloadHostApi api) {
    {
      // This channel is built with the extra fourth argument binaryMessenger.makeBackgroundTaskQueue(), unlike the plain
      // three-argument channels below. Keep that argument if this channel is rebuilt.
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.checkUrl", 
              getMessageCodec(),
              binaryMessenger.makeBackgroundTaskQueue());
      // Registering again on the same messenger replaces the handler for each channel name, so the
      // most recent api passed in is the one that receives calls.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // This map is captured by both the callback and the catch block below; whichever
              // path finishes writes a single key into it and sends it as the reply.
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                Messages.DownloadUrl urlArg = (Messages.DownloadUrl) args.get(0);
                if (urlArg == null) {
                  throw new NullPointerException("urlArg unexpectedly null.");
                }
                // The second argument sits at index 1, so the list must hold at least two
                // elements; a shorter list throws IndexOutOfBoundsException, which the catch
                // reports as an error instead of reaching the api.
                Boolean checkExistArg = (Boolean) args.get(1);
                if (checkExistArg == null) {
                  throw new NullPointerException("checkExistArg unexpectedly null.");
                }
                // The reply is not sent when checkDownloadUrl returns but when the implementation
                // calls success or onError, which may happen later and on another thread; if
                // neither is called the Dart caller never gets an answer.
                Messages.Callback2<Messages.FileInfo2> callback = new Messages.Callback2<Messages.FileInfo2>() {
                  @Override
                  public void success(Messages.FileInfo2 result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }
              
                  @Override
                  public void onError(Throwable error) {
                    wrapped.put("error", Messages.wrapError(error));
                    reply.reply(wrapped);
                  }
                };

                // If checkDownloadUrl throws before using the callback, the catch below sends the
                // error reply in place of the callback.
                api.checkDownloadUrl(urlArg, checkExistArg, callback);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      // Without a task queue argument this handler runs on the messenger's default thread, the
      // platform main thread, so createTask blocks that thread until it returns.
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.launchTask", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                Messages.DownloadRequest paramArg = (Messages.DownloadRequest) args.get(0);
                if (paramArg == null) {
                  throw new NullPointerException("paramArg unexpectedly null.");
                }
                // The returned DownloadTask is stored under "result" and encoded by the shared
                // codec; a null return is sent as a null result rather than as an error.
                Messages.DownloadTask output = api.createTask(paramArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.start", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The channel name is the contract with the sender; the api method is whatever is
                // wired here.
                String taskKeyArg = (String) args.get(0);
                // Throwing here lands in the catch below, so a null key yields an "error" reply
                // and startTask is never called.
                if (taskKeyArg == null) {
                  throw new NullPointerException("taskKeyArg unexpectedly null.");
                }
                api.startTask(taskKeyArg);
                // Void operations still put a null "result" entry so the reply map always has one
                // of the two keys the sender checks for.
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.startByUuid", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String uuidArg = (String) args.get(0);
                if (uuidArg == null) {
                  throw new NullPointerException("uuidArg unexpectedly null.");
                }
                // Same single-string argument shape as the start channel, but the string is handed
                // to startTaskByUuid.
                api.startTaskByUuid(uuidArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.findTaskByUuid", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String uuidArg = (String) args.get(0);
                if (uuidArg == null) {
                  throw new NullPointerException("uuidArg unexpectedly null.");
                }
                // Whatever getTask returns, including null, becomes the result.
                Messages.DownloadTask output = api.getTask(uuidArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.startAll", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // The message content is never read here, so the sender may pass an empty list or
                // null.
                api.startAll();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.pause", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String taskKeyArg = (String) args.get(0);
                if (taskKeyArg == null) {
                  throw new NullPointerException("taskKeyArg unexpectedly null.");
                }
                // Argument checks mirror the start channel: index 0 must be a non-null String.
                api.pauseTask(taskKeyArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.pauseAll", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // No arguments are read; any failure from pauseAll is reported as an error reply.
                api.pauseAll();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.delete", 
              getMessageCodec(),
              binaryMessenger.makeBackgroundTaskQueue());
      // This channel also runs on a background task queue, so removeTask is called off the
      // platform main thread.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String taskKeyArg = (String) args.get(0);
                if (taskKeyArg == null) {
                  throw new NullPointerException("taskKeyArg unexpectedly null.");
                }
                // Both arguments are checked before the callback exists, so a null flag is
                // answered from the catch and removeTask is not called.
                Boolean deleteFileArg = (Boolean) args.get(1);
                if (deleteFileArg == null) {
                  throw new NullPointerException("deleteFileArg unexpectedly null.");
                }
                Messages.Callback2<Boolean> callback = new Messages.Callback2<Boolean>() {
                  @Override
                  public void success(Boolean result) {
                    // The Boolean produced by removeTask is passed through unchanged, null
                    // included.
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }
              
                  @Override
                  public void onError(Throwable error) {
                    wrapped.put("error", Messages.wrapError(error));
                    reply.reply(wrapped);
                  }
                };

                // The reply is deferred until removeTask calls the callback, unless the call
                // itself throws first.
                api.removeTask(taskKeyArg, deleteFileArg, callback);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.deleteTasks", 
              getMessageCodec(),
              binaryMessenger.makeBackgroundTaskQueue());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The cast to List<String> is unchecked: element types are not verified here, so a
                // non-String element only fails where removeTasks reads it.
                List<String> taskKeysArg = (List<String>) args.get(0);
                if (taskKeysArg == null) {
                  throw new NullPointerException("taskKeysArg unexpectedly null.");
                }
                Boolean deleteFileArg = (Boolean) args.get(1);
                if (deleteFileArg == null) {
                  throw new NullPointerException("deleteFileArg unexpectedly null.");
                }
                Messages.Callback2<Void> callback = new Messages.Callback2<Void>() {
                  @Override
                  public void success(Void result) {
                    // The Void argument is ignored and the result is always null, so the Dart side
                    // only learns that removeTasks finished.
                    wrapped.put("result", null);
                    reply.reply(wrapped);
                  }
              
                  @Override
                  public void onError(Throwable error) {
                    wrapped.put("error", Messages.wrapError(error));
                    reply.reply(wrapped);
                  }
                };

                // A synchronous throw is caught below and answered once with an error; otherwise
                // the callback sends the reply.
                api.removeTasks(taskKeysArg, deleteFileArg, callback);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.deleteAll", 
              getMessageCodec(),
              binaryMessenger.makeBackgroundTaskQueue());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // This channel is built with binaryMessenger.makeBackgroundTaskQueue() but still replies synchronously.
                api.deleteAll();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              // The handler runs on the background queue, so this reply is sent from that queue's
              // thread once deleteAll has returned.
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.speedUp", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String taskKeyArg = (String) args.get(0);
                if (taskKeyArg == null) {
                  throw new NullPointerException("taskKeyArg unexpectedly null.");
                }
                // Casting to Number rather than Long accepts whatever boxed numeric type the codec
                // produces; for example a boxed Integer 500 becomes 500L after longValue.
                Number speedUpTimeArgNumber = (Number) args.get(1);
                if (speedUpTimeArgNumber == null) {
                  throw new NullPointerException("speedUpTimeArg unexpectedly null.");
                }
                // longValue drops any fractional part, so a Double 2.9 would reach
                // setTaskSpeedLimit as 2.
                long speedUpTimeArg = speedUpTimeArgNumber.longValue();
                api.setTaskSpeedLimit(taskKeyArg, speedUpTimeArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.NativeDownloadApi.speedUpAll", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // Here the number is the only argument, so it is read from index 0 rather than
                // index 1.
                Number speedUpTimeArgNumber = (Number) args.get(0);
                if (speedUpTimeArgNumber == null) {
                  throw new NullPointerException("speedUpTimeArg unexpectedly null.");
                }
                long speedUpTimeArg = speedUpTimeArgNumber.longValue();
                // One value is applied to every task through setAllTasksSpeedLimit, converted the
                // same way as the single-task channel.
                api.setAllTasksSpeedLimit(speedUpTimeArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.startObserveDownloadingTask", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // The observer start and stop channels take no arguments and reply only with a
                // null result once the api call returns.
                api.startObserveDownloadingTasks();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.stopObserveDownloadingTask", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // Errors from stopping observation are wrapped like any other failure.
                api.stopObserveDownloadingTasks();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.startObserveCompletedTask", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // Same shape as the downloading-task observer channels, but calling the
                // completed-task methods.
                api.startObserveCompletedTasks();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.stopObserveCompletedTask", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                api.stopObserveCompletedTasks();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.getDownloadDir", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // The directory string from getDefaultDir is sent back as the result; a null
                // return is sent as null.
                String output = api.getDefaultDir();
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.gotoAndroidAppSettingPage", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                // No arguments are read; the reply is sent once openAppSettings returns.
                api.openAppSettings();
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.configWifiOnly", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The flag must be a non-null Boolean at index 0; a missing list element or wrong
                // type is answered as an error.
                Boolean wifiOnlyArg = (Boolean) args.get(0);
                if (wifiOnlyArg == null) {
                  throw new NullPointerException("wifiOnlyArg unexpectedly null.");
                }
                // The wifiOnly flag is passed to configWifiOnly unchanged.
                api.configWifiOnly(wifiOnlyArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.updateDownloadFile", 
              getMessageCodec(),
              binaryMessenger.makeBackgroundTaskQueue());
      // Runs on a background task queue like the other callback-based channels, so renameFile is
      // called off the platform main thread.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String oldPathArg = (String) args.get(0);
                if (oldPathArg == null) {
                  throw new NullPointerException("oldPathArg unexpectedly null.");
                }
                // Both paths must be non-null Strings at indexes 0 and 1 before renameFile is
                // called.
                String newPathArg = (String) args.get(1);
                if (newPathArg == null) {
                  throw new NullPointerException("newPathArg unexpectedly null.");
                }
                Messages.Callback2<Boolean> callback = new Messages.Callback2<Boolean>() {
                  @Override
                  public void success(Boolean result) {
                    // The Boolean reported by renameFile is returned as is.
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }
              
                  @Override
                  public void onError(Throwable error) {
                    wrapped.put("error", Messages.wrapError(error));
                    reply.reply(wrapped);
                  }
                };

                // The reply waits for renameFile to call success or onError unless it throws
                // synchronously.
                api.renameFile(oldPathArg, newPathArg, callback);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.configMaxDownloadTask", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // As with the speed values, any boxed number is accepted; for example Integer 3
                // becomes 3L before configMaxTasks receives it.
                Number countArgNumber = (Number) args.get(0);
                if (countArgNumber == null) {
                  throw new NullPointerException("countArg unexpectedly null.");
                }
                long countArg = countArgNumber.longValue();
                api.configMaxTasks(countArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.enableExternalStorage", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                Boolean enableArg = (Boolean) args.get(0);
                if (enableArg == null) {
                  throw new NullPointerException("enableArg unexpectedly null.");
                }
                // The received flag is handed to setEnableNotification.
                api.setEnableNotification(enableArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.getExternalStoragePath", 
              getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The Boolean at index 0 is passed to getDefaultDirectory, whose returned path
                // string is the result.
                Boolean appenUserIdArg = (Boolean) args.get(0);
                if (appenUserIdArg == null) {
                  throw new NullPointerException("appenUserIdArg unexpectedly null.");
                }
                String output = api.getDefaultDirectory(appenUserIdArg);
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, 
              "fileup.pigeon.NativeDownloadApi.updateTaskExt", 
              getMessageCodec(),
              binaryMessenger.makeBackgroundTaskQueue());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String taskKeyArg = (String) args.get(0);
                if (taskKeyArg == null) {
                  throw new NullPointerException("taskKeyArg unexpectedly null.");
                }
                // The Map cast is unchecked, so key and value types are not verified here; a
                // non-String entry only fails where updateExtInfo reads it.
                Map<String, String> extInfoDataArg = (Map<String, String>) args.get(1);
                if (extInfoDataArg == null) {
                  throw new NullPointerException("extInfoDataArg unexpectedly null.");
                }
                Messages.Callback2<Boolean> callback = new Messages.Callback2<Boolean>() {
                  @Override
                  public void success(Boolean result) {
                    // The Boolean reported by updateExtInfo is returned unchanged.
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }
              
                  @Override
                  public void onError(Throwable error) {
                    wrapped.put("error", Messages.wrapError(error));
                    reply.reply(wrapped);
                  }
                };

                // The reply is sent when updateExtInfo calls the callback; a synchronous throw is
                // answered by the catch below instead.
                api.updateExtInfo(taskKeyArg, extInfoDataArg, callback);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", Messages.wrapError(exception));
                reply.reply(wrapped);
              }
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
