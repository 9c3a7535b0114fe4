/*
 * Bridges the native download manager to Flutter. Host calls to create, start, pause, delete,
 * rename, limit and count tasks, or to query directories, are forwarded to the DownloadManager
 * singleton, while two LiveData task lists are mirrored back to Flutter. Attaching to an engine
 * registers this object as the host handler and builds the Flutter-side API proxies; detaching
 * clears them, and list-update and count pushes check for a null proxy before sending. Starting
 * observation attaches a lazily built observer that copies each new list, diffs it against the
 * stored snapshot, dispatches the updates, then replaces the snapshot.
 */
package com.dravovio.app.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import app.common.StorageDirs;
import app.common.UserManager;
import app.common2.ActivityTracker;
import app.context.AppContextHolder;
import app.download2.DownloadManager;
import app.download2.DownloadTask;
import app.download2.HttpTaskParam;
import app.util3.Md5Util;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.dravovio.app.bean.User;
import com.dravovio.app.ui.MainActivity;
import com.safedk.android.utils.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;

import fileup.pigeon.Messages;
import fileup.pigeon.NativeDownloadApiSetup;
import fileup.pigeon.TaskConvertersKt;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import kotlin.text.Charsets;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/***
 * 下载插件，包含了绝大部分的下载方法
 */
public final class DownloadPlugin implements FlutterPlugin, Messages.DownloadHostApi, Messages.LongHolder {
    /**
     * Single shared holder for the key-hashing helpers and the static settings accessors.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Set on attach and cleared on detach; non-null only while an engine is attached.
     */
    public FlutterPlugin.FlutterPluginBinding flutterBinding;

    /**
     * Proxy for sending list updates to Flutter. It is null while detached, and the list-update
     * callbacks check it before each send.
     */
    public Messages.DownloadApi taskApi;

    /**
     * Proxy for pushing the downloading and completed counts. It is null while detached, and the
     * count notifiers skip sending then.
     */
    public Messages.DownloadCountApi progressApi;

    /**
     * Last snapshots sent to Flutter, which the diff and list-update callbacks read as the old
     * list. They must be replaced only after dispatch, and are reset to empty when observation
     * stops.
     */
    public List<DownloadTask> completedTasks;
    public List<DownloadTask> downloadingTasks;
    /**
     * Count observers are created at most once, on the first count request made while a main
     * activity is tracked, and are bound to that activity's lifecycle.
     */
    public Observer<List<DownloadTask>> downloadingCountObserver;
    public Observer<List<DownloadTask>> completedCountObserver;
    /**
     * Built lazily and then reused, so the same observer instance is given to observeForever and
     * later to removeObserver.
     */
    public final Lazy<Observer<List<DownloadTask>>> downloadingObserver = LazyKt.lazy(new DownloadingTaskObserver());
    public final Lazy<Observer<List<DownloadTask>>> completedObserver = LazyKt.lazy(new CompletedTaskObserver());
    /**
     * One shared no-op reply, passed with every push to Flutter whose result is not needed.
     */
    public final Lazy<Messages.DownloadApi.Reply<Void>> infoCallbackHolder = LazyKt.lazy(NoOpVoidInfoCallback.INSTANCE);
    public final Lazy<Messages.DownloadCountApi.DownloadCountReply<Void>> progressCallbackHolder = LazyKt.lazy(NoOpVoidProgressCallback.INSTANCE);

    /***
     * 将下载项从旧的列表更新为新的列表
     */
    private final class DownloadingTaskObserver extends Lambda<Observer<List<DownloadTask>>> implements Function0<Observer<List<DownloadTask>>> {
        DownloadingTaskObserver() {
            super(0);
        }

        /**
         * Maps each task through copyTask into a new read-only list, then diffs it against the
         * stored downloading snapshot. The resulting updates are sent to Flutter, and only
         * afterwards is the new list stored as the snapshot.
         */
        void handle(DownloadPlugin plugin, List<DownloadTask> list) {
            Intrinsics.checkNotNullParameter(plugin, "this$0");
            Intrinsics.checkNotNullExpressionValue(list, "it");
            Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                collection.add(TaskConvertersKt.copyTask((DownloadTask) iterator.next()));
            }
            List newList = CollectionsKt.toList(collection);
            // Move detection is on, so onMoved can be called. The raw LiveData list is also
            // passed, for the bounds check on moves.
            DiffUtil.calculateDiff(new DownloadingTaskDiffCallback(plugin, newList), true).dispatchUpdatesTo(new DownloadingTaskListUpdate(newList, plugin, list));
            // This must come after dispatch, because the diff callback and onRemoved read the
            // previous snapshot through getDownloadingTasks.
            setDownloadingTasks(plugin, newList);
        }

        @Override
        public final Observer<List<DownloadTask>> invoke() {
            DownloadPlugin plugin = DownloadPlugin.this;
            // Returns a new observer bound to the outer plugin; the Lazy field calls this only
            // once and keeps the result.
            return list -> handle(plugin, list);
        }
    }

    /**
     * Same as the downloading observer, but for the completed list.
     */
    private final class CompletedTaskObserver extends Lambda<Observer<List<DownloadTask>>> implements Function0<Observer<List<DownloadTask>>> {
        CompletedTaskObserver() {
            super(0);
        }

        /**
         * Same flow as the downloading handler, but it diffs against and replaces the completed
         * snapshot, and its list-update callback takes no raw list.
         */
        void handle(DownloadPlugin plugin, List<DownloadTask> list) {
            Intrinsics.checkNotNullParameter(plugin, "this$0");
            Intrinsics.checkNotNullExpressionValue(list, "it");
            Iterable<DownloadTask> iterable = list;
            Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (DownloadTask task : iterable) {
                collection.add(TaskConvertersKt.copyTask(task));
            }
            List newList = CollectionsKt.toList(collection);
            DiffUtil.calculateDiff(new CompletedTaskDiffCallback(plugin, newList), true).dispatchUpdatesTo(new CompletedTaskListUpdate(plugin, newList));
            // As with the downloading list, the snapshot is replaced only after every update has
            // been dispatched.
            setCompletedTasks(plugin, newList);
        }

        @Override
        public final Observer<List<DownloadTask>> invoke() {
            DownloadPlugin plugin = DownloadPlugin.this;
            return list -> handle(plugin, list);
        }
    }

    /**
     * Snapshots start empty, so the first list observed is reported as all insertions.
     */
    public DownloadPlugin() {
        completedTasks = new ArrayList<>();
        downloadingTasks = new ArrayList<>();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // Registers this object as the handler for both host APIs on the engine's messenger.
        NativeDownloadApiSetup.register(binding.getBinaryMessenger(), this);
        fileup.pigeon.DownloadCountApi.register(binding.getBinaryMessenger(), this);
        this.flutterBinding = binding;
        // Counted per attached instance, so Companion.isAvailable reflects whether any engine
        // still has a plugin attached.
        DownloadPlugin.attachedCount++;
        // Creates the Flutter-side proxies that list updates and count changes are pushed through.
        this.taskApi = new Messages.DownloadApi(binding.getBinaryMessenger());
        this.progressApi = new Messages.DownloadCountApi(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        NativeDownloadApiSetup.register(binding.getBinaryMessenger(), null);
        fileup.pigeon.DownloadCountApi.register(binding.getBinaryMessenger(), null);
        this.flutterBinding = null;
        DownloadPlugin.attachedCount--;
        // With the proxies cleared, later list and count pushes skip sending, since each one
        // checks for null.
        this.taskApi = null;
        this.progressApi = null;
    }

    /**
     * Builds an HTTP task under the logged-in user's download directory joined with the requested
     * parent directory, then launches it. getDefaultDir throws when nobody is logged in. Example:
     * parentDir videos for user u1 gives downloadDir/u1/videos.
     */
    @Override
    public Messages.DownloadTask createTask(Messages.DownloadRequest param) {
        Intrinsics.checkNotNullParameter(param, "param");
        StringBuilder sb = new StringBuilder();
        sb.append(getDefaultDir());
        sb.append(File.separator);
        sb.append(param.getParentDir());
        String str = sb.toString();
        DownloadManager downloadManager = DownloadManager.INSTANCE;
        Messages.DownloadUrl downloadUrl = param.getDownloadUrl();
        // The download URL, filename, referer, source and speed limit must all be non-null, and
        // each check throws otherwise.
        Intrinsics.checkNotNull(downloadUrl);
        Intrinsics.checkNotNullExpressionValue(downloadUrl, "param.downloadUrl!!");
        HttpTaskParam.Builder builder = new HttpTaskParam.Builder(TaskConvertersKt.fromRequest(downloadUrl));
        String filename = param.getFilename();
        Intrinsics.checkNotNullExpressionValue(filename, "param.filename");
        HttpTaskParam.Builder withFilename = builder.setFilename2(filename).setParentDirPath(str);
        String referer = param.getReferer();
        Intrinsics.checkNotNullExpressionValue(referer, "param.referer");
        HttpTaskParam.Builder withReferer = withFilename.setReferrer2(referer);
        Map<String, String> extInfo = param.getExtInfo();
        // A missing extension map is replaced with an empty one rather than rejected.
        HttpTaskParam.Builder withInfos = withReferer.addInfos(extInfo == null ? MapsKt.emptyMap() : extInfo);
        String source = param.getSource();
        Intrinsics.checkNotNullExpressionValue(source, "param.source");
        HttpTaskParam.Builder withSource = withInfos.setFrom(source);
        Number limitBytesPerSec = param.getLimitBytesPerSec();
        Intrinsics.checkNotNullExpressionValue(limitBytesPerSec, "param.limitBytesPerSec");
        // The limit is passed as given, without the times-1000 scaling that setSpeedLimit applies.
        HttpTaskParam build = withSource.setLimitBytesPerSec(limitBytesPerSec.longValue()).build();
        DownloadTask task = downloadManager.launchTask(build);
        // Returns null when the manager launches no task.
        return task == null ? null : TaskConvertersKt.toTask(task);
    }

    @Override
    public void checkDownloadUrl(Messages.DownloadUrl url, Boolean checkExist, Messages.Callback2<Messages.FileInfo2> callback) {
        // checkExist is unboxed on delegation, so a null value fails before the check starts.
        checkUrl(url, checkExist, callback);
    }

    public void checkUrl(Messages.DownloadUrl url, boolean checkExist, Messages.Callback2<Messages.FileInfo2> callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        // The result arrives asynchronously through CheckResultCallback, which maps it to a
        // FileInfo2 reply.
        DownloadManager.INSTANCE.checkUrl(TaskConvertersKt.fromRequest(url), checkExist, new CheckResultCallback(callback));
    }

    @Override
    public void startTask(String taskKey) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        DownloadManager.INSTANCE.startTask(taskKey);
    }

    @Override
    public void startAll() {
        DownloadManager.INSTANCE.startAll();
    }

    @Override
    public void pauseTask(String taskKey) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        DownloadManager.INSTANCE.pauseTask(taskKey);
    }

    @Override
    public void pauseAll() {
        DownloadManager.INSTANCE.pauseAll();
    }

    @Override
    public void startTaskByUuid(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        // Hashes the uuid into the task key, so callers pass the raw uuid rather than the key.
        DownloadManager.INSTANCE.startTask(Companion.getMd5Key(uuid));
    }

    @Override
    public Messages.DownloadTask getTask(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        // Looks the task up by the hashed uuid and returns null when no task has that key.
        DownloadTask task = DownloadManager.INSTANCE.getTask(Companion.getMd5Key(uuid));
        return task == null ? null : TaskConvertersKt.toTask(task);
    }

    @Override
    public void updateExtInfo(String taskKey, Map<String, String> extInfoData, Messages.Callback2<Boolean> callback) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(extInfoData, "extInfoData");
        // The reply is optional: BoolResultCallback2 drops the result when no callback was
        // supplied.
        DownloadManager.INSTANCE.updateTaskExtObj(taskKey, extInfoData, new BoolResultCallback2(callback));
    }

    @Override
    public void renameFile(String oldPath, String newPath, Messages.Callback2<Boolean> callback) {
        Intrinsics.checkNotNullParameter(oldPath, "oldPath");
        Intrinsics.checkNotNullParameter(newPath, "newPath");
        // The reply is optional here too: OptionalBoolCallback skips a null callback.
        DownloadManager.INSTANCE.updateTaskFile(new File(oldPath), new File(newPath), new OptionalBoolCallback(callback));
    }

    @Override
    public String getDefaultDirectory(Boolean withUid) {
        // Unlike getDefaultDir, this path uses the public download directory and does not require
        // a login.
        return getSaveDir(withUid);
    }

    /***
     * 停止监听下载中任务列表并清空
     */
    @Override
    public void stopObserveDownloadingTasks() {
        DownloadManager.INSTANCE.getPendingTasks().removeObserver(getDownloadingObserver());
        // With the snapshot reset, a later start reports every current task as newly inserted.
        downloadingTasks = new ArrayList<>();
    }

    @Override
    public void removeTask(String taskKey, Boolean deleteFile, Messages.Callback2<Boolean> callback) {
        deleteTask(taskKey, deleteFile, callback);
    }

    public void deleteTask(String taskKey, boolean deleteFile, Messages.Callback2<Boolean> callback) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        // The callback must be non-null, because BoolResultCallback checks it when the result
        // arrives.
        DownloadManager.INSTANCE.deleteTask(taskKey, deleteFile, new BoolResultCallback(callback));
    }

    @Override
    public void removeTasks(List<String> taskKeys, Boolean deleteFile, Messages.Callback2<Void> callback) {
        deleteTasks(taskKeys, deleteFile, callback);
    }

    @Override
    public String getDefaultDir() {
        // A login is required, and the result is the private download directory plus the current
        // user's uid. Example: for user u1 it returns downloadDir/u1.
        UserManager manager = UserManager.INSTANCE;
        if (!manager.isLoggedIn()) {
            throw new IllegalStateException("must login");
        }
        StorageDirs storageDirs = StorageDirs.instance;
        Context context = AppContextHolder.getAppContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        String dir = storageDirs.getDownloadDir(context);
        String separator = String.valueOf(File.separator);
        User user = manager.getCurrentUser();
        Intrinsics.checkNotNull(user);
        return dir + separator + user.getUid();
    }

    public void deleteTasks(List<String> taskKeys, boolean deleteFile, Messages.Callback2<Void> callback) {
        Intrinsics.checkNotNullParameter(taskKeys, "taskKeys");
        // VoidResultCallback turns a false result into onError carrying a bare Exception.
        DownloadManager.INSTANCE.deleteTasks(taskKeys, deleteFile, new VoidResultCallback(callback));
    }

    @Override
    public void setTaskSpeedLimit(String taskKey, Long speedLimit) {
        setSpeedLimit(taskKey, speedLimit);
    }

    /***
     * 设置单个下载项的限速
     * @param taskKey 下载项的唯一键
     * @param speedLimit 大于0时乘以1000后生效
     */
    public void setSpeedLimit(String taskKey, long speedLimit) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        // Example: 200 becomes 200000, while 0 and negative values reach the manager unchanged.
        DownloadManager.INSTANCE.speedUpTask(taskKey, speedLimit > 0 ? speedLimit * 1000 : speedLimit);
    }

    /***
     * 为全部下载中的下载项设置限速
     * @param speedLimit 大于0时乘以1000后生效
     */
    public void setAllSpeedLimit(long speedLimit) {
        // Only tasks in the current pending list are affected, each scaled through setSpeedLimit.
        // Nothing happens if the list has no value yet.
        List<DownloadTask> tasks = DownloadManager.INSTANCE.getPendingTasks().getValue();
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                setSpeedLimit(task.getTaskKey(), speedLimit);
            }
        }
    }

    @Override
    public void setAllTasksSpeedLimit(Long speedLimit) {
        setAllSpeedLimit(speedLimit);
    }

    public void setMaxTasks(long maxTasks) {
        // The long is narrowed to int before being stored and applied, and values outside the int
        // range wrap. The stored value is what Companion.getMaxTasks reports.
        DownloadPlugin.maxTasks = (int) maxTasks;
        DownloadManager.INSTANCE.configMaxTasks(DownloadPlugin.maxTasks);
    }

    @Override
    public void configMaxTasks(Long maxTasks) {
        setMaxTasks(maxTasks);
    }

    public void setWifiOnly(boolean wifiOnly) {
        DownloadManager.INSTANCE.configWifiOnly(wifiOnly);
    }

    @Override
    public void configWifiOnly(Boolean wifiOnly) {
        setWifiOnly(wifiOnly);
    }

    public void setNotificationEnabled(boolean isNotificationEnable) {
        // The value is only stored here, and it is read back through isNotificationEnabled.
        DownloadPlugin.notificationEnabled = isNotificationEnable;
    }

    @Override
    public void setEnableNotification(Boolean isNotificationEnable) {
        setNotificationEnabled(isNotificationEnable);
    }

    /***
     * 获取当前下载的保存目录
     * @param withUID: 保存目录是否需要包含UserID
     */
    public String getSaveDir(boolean withUID) {
        StorageDirs storageDirs = StorageDirs.instance;
        Context context = AppContextHolder.getAppContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        String path = storageDirs.getPublicDownloadDir(context);
        // Example: with withUID true and user u1 the result is publicDir/u1. With no user or a
        // null uid, the bare public directory is returned.
        if (withUID) {
            String uid;
            User user = UserManager.INSTANCE.getCurrentUser();
            if (user == null) {
                uid = null;
            } else {
                uid = user.getUid();
            }
            if (uid != null) {
                String sb = path + File.separator + uid;
                path = sb;
            }
        }
        return path;
    }

    /**
     * Counts pending tasks whose state is one of the five active states. The first call made while
     * a main activity is tracked also installs an observer that pushes later count changes to
     * Flutter. Any exception yields 0.
     */
    public long getDownloadingCount() {
        long result = 0;
        try {
            // Shared with the observer as the last pushed count. It starts at 0, so an initial
            // count of 0 is never pushed.
            IntRef lastDownloadingCount = new IntRef();
            String[] downloadingState = {"START", "PENDING", "WAIT_NETWORK", "WAIT_WIFI", "RETRY"};
            if (downloadingCountObserver == null) {
                // With no main activity tracked, no observer is installed, and a later call tries
                // again.
                MainActivity activity = ActivityTracker.instance.current().getActivity(MainActivity.class);
                if (activity != null) {
                    DownloadPlugin plugin = this;
                    downloadingCountObserver = list -> notifyDownloadingCount(lastDownloadingCount, plugin, downloadingState, list);
                    LiveData<List<DownloadTask>> data = DownloadManager.INSTANCE.getPendingTasks();
                    Observer<List<DownloadTask>> downloadingCountObserver2 = downloadingCountObserver;
                    Intrinsics.checkNotNull(downloadingCountObserver2);
                    // Bound to the activity's lifecycle, unlike the list observers, which use
                    // observeForever.
                    data.observe(activity, downloadingCountObserver2);
                }
            }
            List<DownloadTask> list = DownloadManager.INSTANCE.getPendingTasks().getValue();
            if (list == null) {
                result = 0;
            } else {
                Iterable iterable = list;
                Collection destination = new ArrayList();
                for (Object element : iterable) {
                    DownloadTask it = (DownloadTask) element;
                    // Example: tasks in states START and RETRY plus one in a state outside the set
                    // give a count of 2.
                    if (ArraysKt.contains(downloadingState, it.getState())) {
                        destination.add(element);
                    }
                }
                result = ((List) destination).size();
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Same pattern as getDownloadingCount, except that every completed task counts, with no state
     * filter.
     */
    public long getCompletedCount() {
        long result = 0;
        try {
            IntRef lastCompletedCount = new IntRef();
            if (completedCountObserver == null) {
                MainActivity activity = ActivityTracker.instance.current().getActivity(MainActivity.class);
                if (activity != null) {
                    DownloadPlugin plugin = this;
                    completedCountObserver = list -> notifyCompletedCount(lastCompletedCount, plugin, list);
                    LiveData<List<DownloadTask>> data = DownloadManager.INSTANCE.getCompletedTasks();
                    Observer<List<DownloadTask>> completedCountObserver2 = completedCountObserver;
                    Intrinsics.checkNotNull(completedCountObserver2);
                    data.observe(activity, completedCountObserver2);
                }
            }
            List<DownloadTask> list = DownloadManager.INSTANCE.getCompletedTasks().getValue();
            // A list with no value yet counts as 0.
            return list == null ? 0 : list.size();
        } catch (Exception e) {
            return result;
        }
    }

    @Override
    public Long downloadedCount() {
        return getCompletedCount();
    }

    @Override
    public Long downloadingCount() {
        return getDownloadingCount();
    }

    /**
     * Both accessors return the lazily created observer, the same instance on every call.
     */
    public final Observer<List<DownloadTask>> getDownloadingObserver() {
        return downloadingObserver.getValue();
    }

    public final Observer<List<DownloadTask>> getCompletedObserver() {
        return completedObserver.getValue();
    }

    public final Messages.DownloadCountApi.DownloadCountReply<Void> getProgressCallback() {
        return progressCallbackHolder.getValue();
    }

    public final Messages.DownloadApi.Reply<Void> getInfoCallback() {
        return infoCallbackHolder.getValue();
    }

    public static void startActivitySafely(final Context context, final Intent intent) {
        // Logs a fixed trace message, then starts the activity unless the intent is null; the
        // context must be non-null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getTaskKey(String itemId, String vgroup) {
            Intrinsics.checkNotNullParameter(itemId, "itemId");
            Intrinsics.checkNotNullParameter(vgroup, "vgroup");
            // Example: itemId a1 with vgroup g2 hashes the string a1@g2, while an empty vgroup
            // hashes a1 alone.
            if (vgroup.length() == 0) {
                return getMd5Key(itemId);
            }
            return getMd5Key(itemId + '@' + vgroup);
        }

        public final String getMd5Key(String uuid) {
            Intrinsics.checkNotNullParameter(uuid, "uuid");
            // The UTF-8 bytes are hashed through Md5Util, so equal strings give equal keys; this
            // is how startTaskByUuid and getTask find their tasks.
            byte[] bytes = uuid.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            String string = Md5Util.getMd5String(bytes);
            Intrinsics.checkNotNullExpressionValue(string, "getMd5String(uuid.toByteArray())");
            return string;
        }

        public final int getMaxTasks() {
            return DownloadPlugin.getMaxTasks();
        }

        public final boolean isNotificationEnabled() {
            return DownloadPlugin.isNotificationEnabled();
        }

        /**
         * True while a plugin is attached to an engine, i.e. the download UI can list what is moved.
         */
        public final boolean isAvailable() {
            return DownloadPlugin.attachedCount > 0;
        }
    }

    public static final int getMaxTasks() {
        return maxTasks;
    }

    /**
     * The task key of a netdisk item (see Companion.getTaskKey), as the Kotlin callers name it.
     */
    public static final String taskKey(String itemId, String vgroup) {
        return Companion.getTaskKey(itemId, vgroup);
    }

    public static final boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    /**
     * These static accessors let the diff and list-update classes in this package read and replace
     * the snapshots and reach the proxy.
     */
    public static final List getCompletedTasks(DownloadPlugin plugin) {
        return plugin.completedTasks;
    }

    public static final List getDownloadingTasks(DownloadPlugin plugin) {
        return plugin.downloadingTasks;
    }

    public static final Messages.DownloadApi getTaskApi(DownloadPlugin plugin) {
        return plugin.taskApi;
    }

    public static final Messages.DownloadApi.Reply getInfoCallbackOf(DownloadPlugin plugin) {
        return plugin.getInfoCallback();
    }

    public static final void setCompletedTasks(DownloadPlugin plugin, List<DownloadTask> i1) {
        plugin.completedTasks = i1;
    }

    public static final void setDownloadingTasks(DownloadPlugin plugin, List<DownloadTask> i1) {
        plugin.downloadingTasks = i1;
    }

    /**
     * Defaults to 3 until setMaxTasks is called. It is static, so every plugin instance shares it.
     */
    public static int maxTasks = 3;

    /**
     * Static, and false until it is set from Flutter.
     */
    public static boolean notificationEnabled;

    /**
     * Plugins attached to an engine now: FlutterEngineHost adds one to every engine, so one engine's
     * detach leaves the others' attached.
     */
    public static int attachedCount;

    public static final void notifyDownloadingCount(IntRef lastCount, DownloadPlugin plugin, String[] downloadingState, List list) {
        // Recounts active-state tasks on each list change and pushes only when the count differs
        // from the last one seen. The last count is updated even when no proxy is attached, so a
        // change that happened while detached is not sent later.
        Intrinsics.checkNotNullParameter(lastCount, "$lastCount");
        Intrinsics.checkNotNullParameter(plugin, "this$0");
        Intrinsics.checkNotNullParameter(downloadingState, "$downloadingState");
        Intrinsics.checkNotNullExpressionValue(list, "it");
        Iterable iterable = (Iterable) list;
        Collection destination = new ArrayList();
        for (Object element : iterable) {
            DownloadTask downloadTask = (DownloadTask) element;
            if (ArraysKt.contains(downloadingState, downloadTask.getState())) {
                destination.add(element);
            }
        }
        int size = ((List) destination).size();
        if (size != lastCount.element) {
            Messages.DownloadCountApi api = plugin.progressApi;
            if (api != null) {
                api.updateDownloadingCount(Long.valueOf(size), plugin.getProgressCallback());
            }
            lastCount.element = size;
        }
    }

    public static final void notifyCompletedCount(IntRef lastCount, DownloadPlugin plugin, List list) {
        // Same as the downloading version, but the count is the full list size. Example: with a
        // last count of 4, a list of 5 sends 5 and stores it; a second list of 5 sends nothing.
        Intrinsics.checkNotNullParameter(lastCount, "$lastCount");
        Intrinsics.checkNotNullParameter(plugin, "this$0");
        int size = list.size();
        if (size != lastCount.element) {
            Messages.DownloadCountApi api = plugin.progressApi;
            if (api != null) {
                api.updateDownloadedCount(Long.valueOf(list.size()), plugin.getProgressCallback());
            }
            lastCount.element = size;
        }
    }

    /***
     * 开始监听已完成任务列表的变化
     */
    @Override
    public void startObserveCompletedTasks() {
        // observeForever is not tied to a lifecycle, so the observer keeps firing until
        // stopObserveCompletedTasks removes that same lazily built instance.
        DownloadManager.INSTANCE.getCompletedTasks().observeForever(getCompletedObserver());
    }

    /***
     * 跳转到App的设置界面
     */
    @Override
    public void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Targets the details page of this app's own package.
        intent.setData(Uri.parse("package:" + AppContextHolder.getAppContext().getPackageName()));
        // Needed because the intent is started from the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(AppContextHolder.getAppContext(), intent);
    }

    /***
     * 开始监听下载中任务列表的变化
     */
    @Override
    public void startObserveDownloadingTasks() {
        // Like the completed list, this stays observed until stopObserveDownloadingTasks removes
        // the same observer.
        DownloadManager.INSTANCE.getPendingTasks().observeForever(getDownloadingObserver());
    }

    /***
     * 停止监听已完成任务列表并清空
     */
    @Override
    public void stopObserveCompletedTasks() {
        DownloadManager.INSTANCE.getCompletedTasks().removeObserver(getCompletedObserver());
        // As with the downloading list, the next start diffs against an empty snapshot.
        completedTasks = new ArrayList<>();
    }

    @Override
    public void deleteAll() {
        // Deletes every pending task together with its files, then every completed task while
        // keeping its files, and ignores both results.
        DownloadManager manager = DownloadManager.INSTANCE;
        List<DownloadTask> downloadingList = manager.getPendingTasks().getValue();
        List<DownloadTask> completedList = manager.getCompletedTasks().getValue();
        // A list that has no value yet is skipped.
        if (downloadingList != null) {
            ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(downloadingList, 10));
            for (DownloadTask task : downloadingList) {
                arrayList.add(task.getTaskKey());
            }
            manager.deleteTasks(arrayList, true, IgnoreDeleteCallback.INSTANCE);
        }
        if (completedList != null) {
            DownloadManager manager2 = DownloadManager.INSTANCE;
            ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(completedList, 10));
            for (DownloadTask task : completedList) {
                arrayList.add(task.getTaskKey());
            }
            manager2.deleteTasks(arrayList, false, IgnoreBoolCallback.INSTANCE);
        }
    }
}
