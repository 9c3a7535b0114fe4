/*
 * Forwards DiffUtil's update steps for the downloading list to Flutter as inserted, removed and
 * changed ranges of converted tasks. Unlike the completed variant, it skips inserts and changes
 * whose position lies past the new list. It also checks move bounds against the raw LiveData list
 * that newList was copied from. Removals are read from the plugin's previous snapshot, and nothing
 * is sent while no proxy is attached.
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

public final class DownloadingTaskListUpdate implements ListUpdateCallback {
    private final List<DownloadTask> newList;
    private final List<DownloadTask> originalList;
    private final DownloadPlugin plugin;

    /**
     * The argument order is new list first, then the plugin, then the raw list.
     */
    public DownloadingTaskListUpdate(List<DownloadTask> list, DownloadPlugin downloadPlugin, List<DownloadTask> list2) {
        this.newList = list;
        this.plugin = downloadPlugin;
        this.originalList = list2;
    }

    @Override
    public void onInserted(int position, int count) {
        // Clamps the end to the list size and skips the step if the start lies past that end,
        // where subList would throw. Example: with size 3 and position 5, the end becomes 3, which
        // is below 5, so the step returns. A position equal to the size sends an empty range.
        int clippedCount = RangesKt.coerceAtMost(position + count, newList.size());
        if (clippedCount < position) {
            return;
        }
        Messages.DownloadApi api = DownloadPlugin.getTaskApi(plugin);
        if (api != null) {
            Long valueOf = Long.valueOf((long) position);
            Iterable<DownloadTask> tasks = newList.subList(position, clippedCount);
            ArrayList<Messages.DownloadTask> messages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
            for (DownloadTask task : tasks) {
                messages.add(TaskConvertersKt.toTask(task));
            }
            api.onDownloadingTaskInserted(valueOf, messages, DownloadPlugin.getInfoCallbackOf(plugin));
        }

    }

    @Override
    public void onRemoved(int position, int count) {
        Messages.DownloadApi api = DownloadPlugin.getTaskApi(plugin);
        if (api != null) {
            Long valueOf = Long.valueOf((long) position);
            // Removed tasks are read from the old snapshot, with the end clamped to its size.
            Iterable<DownloadTask> tasks = DownloadPlugin.getDownloadingTasks(plugin).subList(position, RangesKt.coerceAtMost(position + count, DownloadPlugin.getDownloadingTasks(plugin).size()));
            ArrayList<Messages.DownloadTask> messages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
            for (DownloadTask task : tasks) {
                messages.add(TaskConvertersKt.toTask(task));
            }
            api.onDownloadingTaskRemoved(valueOf, messages, DownloadPlugin.getInfoCallbackOf(plugin));
        }

    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // The raw list has one entry for each copied task, so these bounds also cover the newList
        // reads below.
        if (fromPosition >= originalList.size() || toPosition >= originalList.size()) {
            return;
        }
        Messages.DownloadApi api = DownloadPlugin.getTaskApi(plugin);
        if (api != null) {
            // A move is sent as two single-task changes, one at each position, with the task now
            // at that index.
            Long valueOf = Long.valueOf((long) fromPosition);
            Iterable<DownloadTask> tasks = CollectionsKt.listOf(newList.get(fromPosition));
            ArrayList<Messages.DownloadTask> messages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
            for (DownloadTask task : tasks) {
                messages.add(TaskConvertersKt.toTask(task));
            }
            api.onDownloadingTaskChange(valueOf, messages, DownloadPlugin.getInfoCallbackOf(plugin));
        }

        Messages.DownloadApi api2 = DownloadPlugin.getTaskApi(plugin);
        if (api2 != null) {
            Long valueOf2 = Long.valueOf((long) toPosition);
            Iterable<DownloadTask> tasks2 = CollectionsKt.listOf(newList.get(toPosition));
            ArrayList<Messages.DownloadTask> messages2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks2, 10));
            for (DownloadTask task : tasks2) {
                messages2.add(TaskConvertersKt.toTask(task));
            }
            api2.onDownloadingTaskChange(valueOf2, messages2, DownloadPlugin.getInfoCallbackOf(plugin));
        }
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // Uses the same start-past-end guard as onInserted; the payload is ignored and the whole
        // range is resent.
        int clippedCount = RangesKt.coerceAtMost(position + count, newList.size());
        if (position > clippedCount) {
            return;
        }
        Messages.DownloadApi api = DownloadPlugin.getTaskApi(plugin);
        if (api != null) {
            Long valueOf = Long.valueOf((long) position);
            Iterable<DownloadTask> tasks = newList.subList(position, clippedCount);
            ArrayList<Messages.DownloadTask> messages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
            for (DownloadTask task : tasks) {
                messages.add(TaskConvertersKt.toTask(task));
            }
            api.onDownloadingTaskChange(valueOf, messages, DownloadPlugin.getInfoCallbackOf(plugin));
        }

    }
}
