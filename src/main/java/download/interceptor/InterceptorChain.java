package download.interceptor;

import app.download.datasource.DataSource;
import app.download.engine.DownloadRegistry;
import app.download2.DownloadTask;
import app.download2.TaskCreator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Runs a task through the registry's interceptor list, one step per chain object. Each chain holds
 * an index and shares the same open result and task. proceed() calls the interceptor at its index,
 * giving it a chain whose index is one higher. An interceptor continues by calling proceed() on
 * the chain it receives. If proceed() is called when the index is past the last interceptor,
 * List.get throws.
 */
public final class InterceptorChain {
    public final int index;
    @NotNull
    public final List<TaskCreator> interceptors;
    @NotNull
    public DataSource.OpenResult openResult;
    @NotNull
    public final DownloadTask taskInfo;

    public InterceptorChain(int index, @NotNull DataSource.OpenResult openResult, @NotNull DownloadTask taskInfo) {
        Intrinsics.checkNotNullParameter(openResult, "openResult");
        Intrinsics.checkNotNullParameter(taskInfo, "taskInfo");
        this.index = index;
        this.openResult = openResult;
        this.taskInfo = taskInfo;
        // The list is fetched from the registry on every construction, so each step reads whatever
        // list the registry holds at that moment.
        this.interceptors = DownloadRegistry.instance.getInterceptors();
    }

    /**
     * Kotlin default-argument constructor: bit 1 of the mask replaces index with 0.
     */
    public InterceptorChain(int index, DataSource.OpenResult openResult, DownloadTask taskInfo, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : index, openResult, taskInfo);
    }

    @NotNull
    public final DataSource.OpenResult getOpenResult() {
        return openResult;
    }

    @NotNull
    public final DownloadTask getTaskInfo() {
        return taskInfo;
    }

    // Runs the interceptor at this index, handing it a chain that points to the next one
    public DownloadTask proceed() {
        // For example, the chain at index 0 runs interceptor 0 with a chain at index 1, so that
        // interceptor's proceed() runs interceptor 1.
        InterceptorChain next = new InterceptorChain(this.index+1, this.openResult, this.taskInfo);
        return interceptors.get(index).toTask(next);
    }
}
