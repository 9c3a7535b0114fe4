/*
 * Tells DiffUtil how the plugin's previous completed-task snapshot relates to a newly copied list.
 * Items are matched by task key, and their contents count as equal only when equals and a set of
 * displayed fields agree. The old side is read live from the plugin on every call, so it is
 * correct only while the plugin still holds the previous snapshot; CompletedTaskObserver ensures
 * this by replacing the snapshot after dispatch.
 */
package com.dravovio.app.plugin;

import androidx.recyclerview.widget.DiffUtil;

import app.download2.DownloadTask;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CompletedTaskDiffCallback extends DiffUtil.Callback {
    private final List<DownloadTask> newList;
    private final DownloadPlugin plugin;

    public CompletedTaskDiffCallback(DownloadPlugin downloadPlugin, List<DownloadTask> list) {
        super();
        this.plugin = downloadPlugin;
        this.newList = list;
    }

    @Override
    public int getOldListSize() {
        // Old size comes from the plugin's stored snapshot, not from a copy held here.
        return DownloadPlugin.getCompletedTasks(plugin).size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The task key is the identity, so a task whose fields changed is reported as changed
        // rather than as removed and re-inserted.
        return Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition)).getTaskKey(), newList.get(newItemPosition).getTaskKey());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // True only when equals holds and the speed, file size, finish time, source id, state,
        // directory and file name all match. Progress is not compared for completed tasks.
        return Intrinsics.areEqual(DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition), newList.get(newItemPosition)) && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition)).getSpeed(), newList.get(newItemPosition).getSpeed()) && ((DownloadTask) DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition)).getFileSize() == newList.get(newItemPosition).getFileSize() && ((DownloadTask) DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition)).getFinishTime() == newList.get(newItemPosition).getFinishTime() && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition)).getSourceId(), newList.get(newItemPosition).getSourceId()) && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition)).getState(), newList.get(newItemPosition).getState()) && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition)).getFileDir(), newList.get(newItemPosition).getFileDir()) && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getCompletedTasks(plugin).get(oldItemPosition)).getFileName(), newList.get(newItemPosition).getFileName());
    }
}
