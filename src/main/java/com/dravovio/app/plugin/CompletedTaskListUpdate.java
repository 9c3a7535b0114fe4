/*
 * Turns the update steps DiffUtil computes for the completed list into calls on the Flutter
 * DownloadApi, each carrying a start position and the converted tasks affected. Insertions,
 * changes and moves take tasks from the new list. Removals take them from the plugin's previous
 * snapshot, which stays in place while updates are dispatched. Each step is dropped silently when
 * no Flutter proxy is attached.
 */
package com.dravovio.app.plugin;

import androidx.recyclerview.widget.ListUpdateCallback;

import app.download2.DownloadTask;

import kotlin.collections.CollectionsKt;

import fileup.pigeon.Messages;
import fileup.pigeon.TaskConvertersKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.RangesKt;

public final class CompletedTaskListUpdate implements ListUpdateCallback {
    private final List<DownloadTask> newList;
    private final DownloadPlugin plugin;

    public CompletedTaskListUpdate(DownloadPlugin downloadPlugin, List<DownloadTask> list) {
        this.plugin = downloadPlugin;
        this.newList = list;
    }

    @Override
    public void onInserted(int position, int count) {
        Messages.DownloadApi api = DownloadPlugin.getTaskApi(plugin);
        if (api != null) {
            Long valueOf = Long.valueOf((long) position);
            List<DownloadTask> list = newList;
            // The end index is clamped to the list size. Example: position 3 with count 4 on a new
            // list of size 5 sends only indexes 3 and 4.
            Iterable<DownloadTask> tasks = list.subList(position, RangesKt.coerceAtMost(position + count, list.size()));
            ArrayList<Messages.DownloadTask> messages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
            for (DownloadTask task : tasks) {
                messages.add(TaskConvertersKt.toTask(task));
            }
            // The reply to every push is discarded through the plugin's shared no-op callback.
            api.onCompletedTaskInserted(valueOf, messages, DownloadPlugin.getInfoCallbackOf(plugin));
        }

    }

    @Override
    public void onRemoved(int position, int count) {
        Messages.DownloadApi api = DownloadPlugin.getTaskApi(plugin);
        if (api != null) {
            Long valueOf = Long.valueOf((long) position);
            // Removed tasks are no longer in the new list, so they are read from the old snapshot,
            // with the end index clamped to that snapshot's size.
            Iterable<DownloadTask> tasks = DownloadPlugin.getCompletedTasks(plugin).subList(position, RangesKt.coerceAtMost(position + count, DownloadPlugin.getCompletedTasks(plugin).size()));
            ArrayList<Messages.DownloadTask> messages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
            for (DownloadTask task : tasks) {
                messages.add(TaskConvertersKt.toTask(task));
            }
            api.onCompletedTaskRemoved(valueOf, messages, DownloadPlugin.getInfoCallbackOf(plugin));
        }

    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Skips moves whose indexes fall outside the new list, avoiding out-of-range reads.
        if (fromPosition >= newList.size() || toPosition >= newList.size()) {
            return;
        }
        Messages.DownloadApi api = DownloadPlugin.getTaskApi(plugin);
        if (api != null) {
            // A move is sent as two single-task changes, one at each position. Each change carries
            // the task now found at that index of the new list.
            Long valueOf = Long.valueOf((long) fromPosition);
            Iterable<DownloadTask> tasks = CollectionsKt.listOf(newList.get(fromPosition));
            ArrayList<Messages.DownloadTask> messages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
            for (DownloadTask task : tasks) {
                messages.add(TaskConvertersKt.toTask(task));
            }
            api.onCompletedTaskChange(valueOf, messages, DownloadPlugin.getInfoCallbackOf(plugin));
        }

        Messages.DownloadApi api2 = DownloadPlugin.getTaskApi(plugin);
        if (api2 != null) {
            Long valueOf2 = Long.valueOf((long) toPosition);
            Iterable<DownloadTask> tasks2 = CollectionsKt.listOf(newList.get(toPosition));
            ArrayList<Messages.DownloadTask> messages2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks2, 10));
            for (DownloadTask task : tasks2) {
                messages2.add(TaskConvertersKt.toTask(task));
            }
            api2.onCompletedTaskChange(valueOf2, messages2, DownloadPlugin.getInfoCallbackOf(plugin));
        }
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // The payload is ignored; the whole changed range is resent from the new list.
        Messages.DownloadApi api = DownloadPlugin.getTaskApi(plugin);
        if (api != null) {
            Long valueOf = Long.valueOf((long) position);
            List<DownloadTask> list = newList;
            Iterable<DownloadTask> tasks = list.subList(position, RangesKt.coerceAtMost(position + count, list.size()));
            ArrayList<Messages.DownloadTask> messages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
            for (DownloadTask task : tasks) {
                messages.add(TaskConvertersKt.toTask(task));
            }
            api.onCompletedTaskChange(valueOf, messages, DownloadPlugin.getInfoCallbackOf(plugin));
        }
    }
}
