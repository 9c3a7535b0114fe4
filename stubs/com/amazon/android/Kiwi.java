// Stands in for the Amazon in-app purchasing SDK's Kiwi framework (not served), whose internals are
// copied into sdk/support/*. There is no Appstore here to send commands to: the pipeline keeps what is
// submitted and nothing is ever answered as paid.
package com.amazon.android;

import com.amazon.android.framework.task.command.AbstractCommandTask;

import java.util.ArrayList;
import java.util.List;

public final class Kiwi {
    public static final List<AbstractCommandTask> pendingCommands = new ArrayList<>();

    public static void addCommandToCommandTaskPipeline(AbstractCommandTask task) {
        synchronized (pendingCommands) {
            pendingCommands.add(task);
        }
    }
}
