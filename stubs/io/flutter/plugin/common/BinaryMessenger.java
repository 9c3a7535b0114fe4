// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (the engine is not served).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    TaskQueue makeBackgroundTaskQueue();

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue);

    /** A queue handlers may be bound to; here it only marks the handler. */
    interface TaskQueue {
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
