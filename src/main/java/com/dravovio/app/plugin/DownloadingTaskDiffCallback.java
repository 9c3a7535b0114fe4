/*
 * Tells DiffUtil how the plugin's previous downloading snapshot relates to a newly copied list.
 * Items are matched by task key, and their contents count as equal only when equals and a set of
 * displayed fields agree. The old side is read live from the plugin on every call, so it is
 * correct only while the plugin still holds the previous snapshot; DownloadingTaskObserver ensures
 * this by replacing the snapshot after dispatch.
 */
package com.dravovio.app.plugin;

import androidx.recyclerview.widget.DiffUtil;

import app.download2.DownloadTask;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadingTaskDiffCallback extends DiffUtil.Callback {
    private final List<DownloadTask> newList;
    private final DownloadPlugin plugin;

    public DownloadingTaskDiffCallback(DownloadPlugin downloadPlugin, List<DownloadTask> list) {
        super();
        this.plugin = downloadPlugin;
        this.newList = list;
    }


    @Override
    public int getOldListSize() {
        // Old size comes from the plugin's stored snapshot, not from a copy held here.
        return DownloadPlugin.getDownloadingTasks(plugin).size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The task key is the identity, so a task whose fields changed keeps its place and is
        // reported as a change.
        return Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getTaskKey(), newList.get(newItemPosition).getTaskKey());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Compares the same fields as the completed variant, plus progress, so each progress step
        // counts as a change and is sent to Flutter. Any mismatch, or equals failing, marks the
        // item as changed.
        return Intrinsics.areEqual(DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition), newList.get(newItemPosition)) && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getSpeed(), newList.get(newItemPosition).getSpeed()) && ((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getFileSize() == newList.get(newItemPosition).getFileSize() && ((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getFinishTime() == newList.get(newItemPosition).getFinishTime() && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getSourceId(), newList.get(newItemPosition).getSourceId()) && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getState(), newList.get(newItemPosition).getState()) && ((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getProgress() == newList.get(newItemPosition).getProgress() && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getFileDir(), newList.get(newItemPosition).getFileDir()) && Intrinsics.areEqual(((DownloadTask) DownloadPlugin.getDownloadingTasks(plugin).get(oldItemPosition)).getFileName(), newList.get(newItemPosition).getFileName());
    }
}
