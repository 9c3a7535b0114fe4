// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor. There is no Dart
// isolate here: the executor is the engine's in-process messenger. A message sent on a channel is
// handed to the handler set for that channel and its reply comes back to the sender, which is what
// either side of a real engine sees. With no handler set the reply is null. Handlers bound to a
// background task queue run on that queue's own thread, others on the sending thread.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, TaskQueue> queues = new ConcurrentHashMap<>();
    private DartEntrypoint entrypoint;
    private List<String> entrypointArgs = Collections.emptyList();

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (entrypoint != null) {
            return;
        }
        entrypoint = dartEntrypoint;
        entrypointArgs = dartEntrypointArgs == null ? Collections.<String>emptyList() : dartEntrypointArgs;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public List<String> getEntrypointArgs() {
        return entrypointArgs;
    }

    @Override
    public TaskQueue makeBackgroundTaskQueue() {
        return new BackgroundQueue();
    }

    /** Runs its handlers one after another on a thread of its own. */
    private static final class BackgroundQueue implements TaskQueue {
        final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "flutter-task-queue");
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, final ByteBuffer message, final BinaryReply callback) {
        final BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        final BinaryReply reply = new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer reply) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                if (callback != null) {
                    if (reply != null) {
                        reply.rewind();
                    }
                    callback.reply(reply);
                }
            }
        };
        TaskQueue queue = queues.get(channel);
        if (queue instanceof BackgroundQueue) {
            ((BackgroundQueue) queue).executor.execute(new Runnable() {
                @Override
                public void run() {
                    handler.onMessage(message, reply);
                }
            });
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        queues.remove(channel);
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        setMessageHandler(channel, handler);
        if (handler == null || taskQueue == null) {
            queues.remove(channel);
        } else {
            queues.put(channel, taskQueue);
        }
    }

    /** Drops every handler, as when the engine is destroyed. */
    public void onDetachedFromJNI() {
        handlers.clear();
        queues.clear();
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
