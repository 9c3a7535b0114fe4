/*
 * Times each okhttp call and reports its path, outcome and duration. The factory hands this same
 * listener to every call, so records maps each live Call to a CallRecord: callStart creates it,
 * callEnd or callFailed stamps the end time and schedules a report, markSuccess lets outside code
 * set the success flag, and the delayed report removes the record and sends it to NetLogHelper.
 */
package http;

import android.util.Log;

import com.dravovio.nw.publish.config.NetLogHelper;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import app.handler.MainHandlerHolder;
import network.NetworkManager;
import okhttp3.Call;
import okhttp3.EventListener;

/**
 * 用于okhttp的网络请求事件,
 * 记录每个请求的耗时和结果并上报
 */
public class OkHttpEventReporter extends EventListener {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile OkHttpEventReporter instance;
    /**
     * Concurrent map because okhttp fires events on its own threads while the reports run on the
     * main handler.
     */
    public ConcurrentHashMap<Call, CallRecord> records;
    public Factory factory = new Factory() {
        @Override
        public EventListener create(Call call) {
            return OkHttpEventReporter.this;
        }
    };

    public static class CallRecord {
        public long startTime;
        public long endTime;
        public boolean success;
        public boolean failed;
        public CallRecord() {
            startTime = System.currentTimeMillis();
            success = false;
            failed = false;
        }

        /**
         * Zero when the end time is unset or not after the start; for example, start 1000 and end
         * 1250 give 250.
         */
        public long getDuration() {
            return (endTime>startTime)?(endTime-startTime):0;
        }
    }

    public OkHttpEventReporter() {
        records = new ConcurrentHashMap<>();
    }

    public static OkHttpEventReporter getInstance() {
        if (instance == null) {
            synchronized (OkHttpEventReporter.class) {
                if (instance == null) {
                    instance = new OkHttpEventReporter();
                }
            }
        }

        return instance;
    }

    public Factory getFactory() {
        return factory;
    }

    //****************** 已重载 ********************

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        records.put(call, new CallRecord());
        if(NetworkManager.getInstance().isLogEnabled()){
            Log.e(
                "OkHttpEventManager",
                "callStart: " +
                    getUrlPath(call)
            );
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        CallRecord record = records.get(call);
        // Calls without a record, such as those whose callStart never reached this listener, are
        // logged but not reported.
        if (record != null) {
            record.endTime = System.currentTimeMillis();
            scheduleReport(call);
        }
        if(NetworkManager.getInstance().isLogEnabled()){
            Log.e(
                    "OkHttpEventManager",
                    "callEnd: " +
                            getUrlPath(call)
            );
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        CallRecord record = records.get(call);
        if (record != null) {
            record.endTime = System.currentTimeMillis();
            // Failure marks failed but leaves success as markSuccess set it.
            record.failed = true;
            scheduleReport(call);
        }
        if(NetworkManager.getInstance().isLogEnabled()){
            Log.e(
                    "OkHttpEventManager",
                    "callFailed: " +
                            getUrlPath(call)
            );
        }
    }

    //****************** end ********************

    /**
     * 获取请求的路径
     * */
    public final String getUrlPath(Call call) {
        // Returns an empty string for a missing call, request or URL, so the path is never null.
        if (call == null) {
            return "";
        }
        if (call.request() != null) {
            if (call.request().url() != null) {
                return call.request().url().encodedPath();
            }
        }
        return "";
    }

    /*
     * 外部设置
     */
    public void markSuccess(Call call, boolean success) {
        // Has effect only while the record exists, that is until its delayed report has run.
        CallRecord record = this.records.get(call);
        if (record != null) {
            record.success = success;
        }
        if(NetworkManager.getInstance().isLogEnabled()){
            Log.e(
                    "OkHttpEventManager",
                    "onSuccessCall: " +
                            getUrlPath(call)
            );
        }
    }

    public final void scheduleReport(final Call call) {
        // The 100 ms delay leaves time for markSuccess after the call ends; removing the record
        // makes a second scheduled report for the same call return without sending.
        MainHandlerHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallRecord record = records.remove(call);
                if (record == null) {
                    return;
                }
                NetLogHelper.getInstance().report(getUrlPath(call), record.success, record.failed, record.getDuration());
                if(NetworkManager.getInstance().isLogEnabled()){
                    Log.e(
                            "OkHttpEventManager",
                            "report: " +
                                    getUrlPath(call)
                    );
                }
            }
        },100);
    }
}
