/*
 * Zero-argument Kotlin lambda singleton that builds a new empty ArrayList each time it runs;
 * BtDownloadManager's lazy delegate runs it once to create its task list.
 */
package download.bt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class TaskListFactory extends Lambda<List<BtDownloadTask>> implements Function0<List<BtDownloadTask>> {
    public static final TaskListFactory INSTANCE = new TaskListFactory();

    public TaskListFactory() {
        super(0);
    }

    @Override
    public final List<BtDownloadTask> invoke() {
        return new ArrayList<>();
    }
}
