/*
 * Fetches danmaku from the server one time window at a time as playback advances, and hands each
 * parsed list to a PlayerBridge. startRequests or onSeek posts requestRunnable, which runs
 * fetchDanmaku. Each response is parsed, filtered against the previous window by filterDanmakuList
 * and delivered through onDanmakuData, and then the next fetch is scheduled on the static handler.
 * pauseRequests and resumeRequests freeze and restart that countdown using playback positions,
 * while stop and resetState cancel it. The window and interval fields are static, so every
 * instance reads and changes the same timing. cacheAllDanmaku is a separate one-shot load whose
 * parsing runs on a new thread.
 */
package player.danmaku;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dravovio.app.android.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.EventTracker;
import app.movie.MovieRequest;
import app.util3.ToastUtils;
import device.Logger2;
import device.PrefsUtils;
import http.HttpCallRequest;

public class DanmakuModel {

    private final String TAG = "QT_PlayerDanmakuModel";

    public String movieId;

    public String sessionId;

    /**
     * Static, so one handler and its queue are shared by every model; removeCallbacks drops only
     * this instance's requestRunnable.
     */
    public static Handler handler = new Handler();

    public Context context;

    public PlayerBridge callback;

    /**
     * Zero makes fetchDanmaku request from the current position, and any higher value requests
     * half a window ahead; resetState sets it back to zero.
     */
    public int requestNum;

    /**
     * Playback position when the current fetch began; the response handler subtracts it to learn
     * how much video played while the request was out.
     */
    public long startRequestPos;

    /**
     * Position from which the pending delay in NEXT_REQUEST_DELAYED_TIME is counted; pauseRequests
     * subtracts it to find how much of that delay has passed.
     */
    public long startKeepTimePos;

    /**
     * True from the start of fetchDanmaku until its response is handled; while it is set,
     * pauseRequests and resumeRequests return early and leave the schedule to the response.
     */
    public boolean isRequesting;

    /**
     * Raw, unfiltered list from the last delivered response, kept so the next window can drop
     * repeats; cleared on seek and start.
     */
    public DanmakuList prevList;

    /**
     * Length in milliseconds of each requested window; the constructor replaces it with a stored
     * value of at least 10000.
     */
    public static long GET_DATA_DELAYED_TIME = 60_000;

    /**
     * Gap between fetches: half a window after the first response, a full window after later ones.
     */
    public static long GET_DATA_TIME_INTERVAL = GET_DATA_DELAYED_TIME / 2;

    /**
     * Delay still left before the next scheduled fetch; shrunk on pause and clamped on resume.
     */
    public static long NEXT_REQUEST_DELAYED_TIME = GET_DATA_DELAYED_TIME / 2;


    /**
     * 0 after resetState, 1 once requests are started, resumed or re-seeked, 2 after
     * pauseRequests; pause and resume use it to ignore repeated calls.
     */
    public int state;

    /**
     * Bumped by stop; a response whose captured value differs is dropped, so a request begun
     * before stop can neither deliver nor reschedule.
     */
    private int requestGeneration;

    /**
     * Kept as a single instance so removeCallbacks can cancel whichever fetch is pending.
     */
    public Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            fetchDanmaku();
        }
    };

    public DanmakuModel(Context context, String movieId, PlayerBridge callback, String sessionId) {
        this.context = context;
        this.movieId = movieId;
        this.callback = callback;
        this.sessionId = sessionId;

        // Only a stored value of 10000 or more overrides the window; fetchDanmaku saves this value
        // from responses. Because the field is static, the override changes the window for every
        // model.
        long delay = PrefsUtils.getLong("danmaku_delay_time");
        if (delay >= 10000) {
            GET_DATA_DELAYED_TIME = delay;
        }
        // Recomputed unconditionally so the interval is half of whichever window is now in effect.
        GET_DATA_TIME_INTERVAL = GET_DATA_DELAYED_TIME / 2;
    }

    // 拉取全部弹幕，并在单独的线程中解析后回调。
    public static void cacheAllDanmaku(String movieId, final PlayerBridge callback) {
        // On error the load is only logged; the callback fires only when a parsed response has
        // status "1".
        Logger2.logInfo("QT_PlayerDanmakuModel", "cacheAllDanmakuData movieId = " + movieId);
        MovieRequest.createMovieRequest(movieId, new HttpCallRequest.ResponseCallback<String>() {

            @Override
            public void onError(Exception error, Object data) {
                Logger2.logInfo("QT_PlayerDanmakuModel", "cacheAllDanmakuData onResponseFailure");
                error.printStackTrace();
            }

            @Override
            public void onSuccess(final String response, Object data, boolean b) {
                Logger2.logInfo("QT_PlayerDanmakuModel", "cacheAllDanmakuData res = " + response);
                if (response == null) {
                    return;
                }

                // Responses of 100 characters or fewer are dropped with no callback. Parsing runs
                // on a new thread, so onDanmakuData is called on that thread.
                if (response.length() > 100 && callback != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DanmakuList res = new DanmakuList();

                            JSONObject root = null;
                            try {
                                root = new JSONObject(response);
                                if ("1".equals(root.optString("status"))) {
                                    res.size = root.optInt("size");
                                    res.total = root.optInt("total");
                                    res.startTime = root.optLong("start_time");
                                    res.endTime = root.optLong("end_time");

                                    final HashMap<String, DanmakuItem> items = new HashMap();
                                    // If data is absent, optJSONArray returns null and the loop
                                    // throws; the outer catch swallows this and no callback is
                                    // made.
                                    JSONArray dataArr = root.optJSONArray("data");
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        try {
                                            JSONObject jo = dataArr.getJSONObject(i);
                                            // With org.json, a JSON null msg compares equal to
                                            // null and the entry is skipped; a missing msg makes
                                            // get throw, and the inner catch skips only that
                                            // entry.
                                            if (jo == null || jo.get("msg").equals(null)) {
                                                continue;
                                            }

                                            DanmakuItem item = new DanmakuItem();
                                            item.id = jo.optString("id");
                                            item.offsetTime = jo.optLong("offset_time");
                                            item.msg = jo.optString("msg");
                                            item.role = jo.optInt("role");

                                            if (item.msg != null) {
                                                // Keyed by id, so a later entry with the same id
                                                // replaces an earlier one.
                                                items.put(item.id, item);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    res.items = items;
                                    if (callback != null) {
                                        callback.onDanmakuData(res);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }).startRequest();
    }

    public void stop() {
        Logger2.logInfo(TAG, "onStop");
        // The generation is bumped first so that a response already in flight is discarded instead
        // of rescheduling.
        requestGeneration++;
        if (handler != null) {
            handler.removeCallbacks(requestRunnable);
        }
        resetState();
    }

    public void sendDanmaku(final String content, long time, int login) {
        Logger2.logInfo(TAG, "sendDanmakuData msg = " + content + " currPos = " + time);

        // Both the playback position and the login flag are sent as strings.
        MovieRequest.createCommentRequest(content, movieId, String.valueOf(time), String.valueOf(login), sessionId, new HttpCallRequest.ResponseCallback<String>() {


            @Override
            public void onError(Exception error, Object data) {
                Logger2.logInfo(TAG, "onResponseFailure");
                ToastUtils.showToastResource(DanmakuModel.this.context, R.string.g_network_error);
                error.printStackTrace();
            }

            @Override
            public void onSuccess(final String response, Object data, boolean b) {
                Logger2.logInfo(TAG, "sendDanmakuData res = " + response);

                try {
                    // Each outcome records exactly one danmaku_send event: success and any other
                    // status return early, while an empty response or a parse exception falls
                    // through to the fail event below.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        if ("1".equals(json.optString("status"))) {
                            EventTracker.create("danmaku_send")
                                    .put("type", "succ")
                                    .put("content", content)
                                    .apply();

                            return;
                        } else {
                            // 弹幕发送失败
                            EventTracker.create("danmaku_send")
                                    .put("type", "fail")
                                    .put("content", content)
                                    .apply();

                            ToastUtils.showToastResource(DanmakuModel.this.context, R.string.g_data_error);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // 弹幕发送异常
                    e.printStackTrace();
                    ToastUtils.showToastResource(DanmakuModel.this.context, R.string.g_data_exception);
                }
                EventTracker.create("danmaku_send")
                        .put("type", "fail")
                        .put("content", content)
                        .apply();
            }
        }).startRequest();
    }

    /**
     * Returns currDanmakuList itself unless both lists have items and one of the current window's
     * endpoints lies inside the previous window; in that case it builds a copy without repeats.
     * Example: the previous window is 30000–90000 and holds id "a", and the current window is
     * 60000–120000; "a" at offset 70000 is dropped, while an item at 100000 or one with a new id
     * is kept.
     */
    public final DanmakuList filterDanmakuList(DanmakuList currDanmakuList) {
        if (prevList != null && prevList.items != null && !prevList.items.isEmpty()) {
            if (currDanmakuList != null && currDanmakuList.items != null && !currDanmakuList.items.isEmpty()) {
                long prevStartTime = prevList.startTime;
                long prevEndTime = prevList.endTime;
                long currStartTime = currDanmakuList.startTime;
                long currEndTime = currDanmakuList.endTime;

                // Only the current window's two endpoints are tested, so a current window that
                // strictly encloses the previous one is returned unfiltered.
                if ((currStartTime >= prevStartTime && currStartTime <= prevEndTime) || (currEndTime >= prevStartTime && currEndTime <= prevEndTime)) {
                    // Counts and bounds are copied from the current list, not recomputed from the
                    // items that are kept.
                    DanmakuList res = new DanmakuList();
                    res.size = currDanmakuList.size;
                    res.total = currDanmakuList.total;
                    res.startTime = currDanmakuList.startTime;
                    res.endTime = currDanmakuList.endTime;
                    res.items = new HashMap();

                    HashMap<String, DanmakuItem> items = currDanmakuList.items;

                    Iterator iter = items.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String entryKey = (String) entry.getKey();
                        DanmakuItem entryVal = (DanmakuItem) entry.getValue();
                        long offsetTime = entryVal.offsetTime;
                        // An item is dropped only when its offset is inside the previous window
                        // and its id was already there; either condition alone keeps it.
                        if ((offsetTime >= prevStartTime && offsetTime <= prevEndTime) && prevList.items.containsKey(entryKey)) {
                            continue;
                        } else {
                            res.items.put(entryKey, entryVal);
                        }
                    }
                    return res;
                } else {
                    return currDanmakuList;
                }
            } else {
                return currDanmakuList;
            }
        } else {
            return currDanmakuList;
        }
    }

    /**
     * Requests one window from the server. When the response arrives it delivers the list and
     * schedules its own next run through requestRunnable.
     */
    public void fetchDanmaku() {
        if (callback == null) {
            return;
        }
        startRequestPos = callback.getCurrentPosition();
        Logger2.logInfo(TAG, "getDanmakuData startRequestPos = " + startRequestPos + " movieId = " + movieId);

        isRequesting = true;
        // Captured so the response can tell whether stop ran while it was in flight.
        final int requestGen = requestGeneration;

        final long currPos = callback.getCurrentPosition();

        long startTime = 0;

        // Example with the default 60000 window: the first request at position P asks for P to
        // P+60000, and the next one comes half a window later at P+30000, asking for P+60000 to
        // P+120000. Later fetches come a full window apart and each asks half a window ahead, so
        // consecutive windows meet end to start.
        if (requestNum == 0) {
            startTime = currPos;
        } else {
            startTime = currPos + GET_DATA_DELAYED_TIME / 2;
        }

        Logger2.logInfo(TAG, "getDanmakuData start_time = " + startTime + " currPos = " + currPos + " requestNum = " + requestNum);

        MovieRequest.createCheckTypeRequest(movieId, sessionId, String.valueOf(startTime), String.valueOf(startTime + GET_DATA_DELAYED_TIME), String.valueOf(10_000), new HttpCallRequest.ResponseCallback<String>() {

            @Override
            public void onError(Exception error, Object data) {
                Logger2.logInfo(TAG, "getDanmakuData onResponseFailure");
                // Only the flag is cleared on error and no retry is scheduled, so polling waits
                // until resumeRequests, onSeek or startRequests posts requestRunnable again.
                isRequesting = false;
                error.printStackTrace();
            }

            @Override
            public void onSuccess(final String response, Object data, boolean b) {
                Logger2.logInfo(TAG, "getDanmakuData onResponseSuccess res = " + response);

                DanmakuList res = new DanmakuList();

                JSONObject root = null;
                try {
                    // On a parse failure res keeps null items and zero bounds, and it is still
                    // delivered if the player state check below passes.
                    root = new JSONObject(response);
                    if ("1".equals(root.optString("status"))) {
                        res.size = root.optInt("size");
                        res.total = root.optInt("total");
                        res.startTime = root.optLong("start_time");
                        res.endTime = root.optLong("end_time");
                        // A server delay of at least 10000 is stored for the constructor to read;
                        // it does not change the window that is running now.
                        long delay_time = root.optLong("delay_time");
                        if (delay_time >= 10_000) {
                            PrefsUtils.putLong2("danmaku_delay_time", delay_time);
                        }

                        final HashMap<String, DanmakuItem> items = new HashMap();
                        JSONArray dataArr = root.optJSONArray("data");
                        for (int i = 0; i < dataArr.length(); i++) {
                            try {
                                JSONObject jo = dataArr.getJSONObject(i);
                                if (jo == null || jo.get("msg").equals(null)) {
                                    continue;
                                }

                                DanmakuItem item = new DanmakuItem();
                                item.id = jo.optString("id");
                                item.offsetTime = jo.optLong("offset_time");
                                item.msg = jo.optString("msg");
                                item.role = jo.optInt("role");

                                if (item.msg != null) {
                                    items.put(item.id, item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        res.items = items;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A request begun before stop is dropped here, so stop cannot be undone by a late
                // response.
                if (callback == null || handler == null || requestGen != requestGeneration) {
                    return;
                }

                int status = callback.getPlayerState();
                // Only player states 3 and 4 deliver data; any other state resets the schedule,
                // and polling stays stopped until it is restarted.
                if (status == 3 || status == 4) {

                    if (prevList != null) {
                        Logger2.logInfo(TAG, "getDanmakuData prevDanmakuList = " + prevList.items + " prevStartTime = " + prevList.startTime + " prevEndTime = " + prevList.endTime);
                    }
                    DanmakuList finalList = filterDanmakuList(res);

                    // The unfiltered list is kept so the next comparison sees every id from this
                    // window, not only the ones passed on.
                    prevList = res;
                    Logger2.logInfo(TAG, "getDanmakuData currDanmakuList = " + finalList.items);
                    callback.onDanmakuData(finalList);

                    // After the first response the next fetch comes half a window later, and after
                    // later responses a full window later, matching the window starts chosen
                    // above.
                    if (requestNum == 0) {
                        GET_DATA_TIME_INTERVAL = GET_DATA_DELAYED_TIME / 2;
                    } else if (requestNum >= 1) {
                        GET_DATA_TIME_INTERVAL = GET_DATA_DELAYED_TIME;
                    }

                    Logger2.logInfo(TAG, "getDanmakuData GET_DATA_DELAYED_TIME = " + GET_DATA_TIME_INTERVAL + " requestNum = " + requestNum);

                    final long currPos = callback.getCurrentPosition();
                    // Video time played while the request was in flight, counted against the
                    // interval.
                    long usedVideoTime = currPos - startRequestPos;
                    Logger2.logInfo(TAG, "getDanmakuData currPos = " + currPos + " startRequestPos = " + startRequestPos + " usedVideoTime = " + usedVideoTime);


                    // If the request took a whole interval of playback or more, the schedule
                    // restarts: resetState returns requestNum to 0, so the immediate fetch starts
                    // at the current position. In state 4 nothing is posted, which leaves it to a
                    // later resumeRequests or onSeek.
                    if (usedVideoTime >= GET_DATA_TIME_INTERVAL) {
                        resetState();

                        NEXT_REQUEST_DELAYED_TIME = 0;

                        if (status == 3) {
                            startKeepTimePos = callback.getCurrentPosition();
                            handler.post(requestRunnable);
                        }
                    } else {
                        // Example: with an interval of 60000, a request that began at 100000 and
                        // is answered at 104000 makes the next fetch wait 56000.
                        NEXT_REQUEST_DELAYED_TIME = GET_DATA_TIME_INTERVAL - usedVideoTime;
                        handler.removeCallbacks(requestRunnable);

                        if (status == 3) {
                            // requestNum advances only when a fetch is actually scheduled, in
                            // state 3.
                            requestNum++;
                            startKeepTimePos = callback.getCurrentPosition();
                            handler.postDelayed(requestRunnable, NEXT_REQUEST_DELAYED_TIME);
                        }
                    }

                    Logger2.logInfo(TAG, "getDanmakuData NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME);
                } else {
                    // resetState clears isRequesting itself.
                    resetState();
                    return;
                }

                isRequesting = false;
            }
        }).startRequest();
    }

    /**
     * Cancels any pending fetch and returns timing, counters and state to their starting values.
     * prevList is left alone, so onSeek and startRequests clear it themselves.
     */
    public final void resetState() {
        handler.removeCallbacks(requestRunnable);
        startRequestPos = 0;
        startKeepTimePos = 0;
        GET_DATA_TIME_INTERVAL = GET_DATA_DELAYED_TIME / 2;
        NEXT_REQUEST_DELAYED_TIME = GET_DATA_TIME_INTERVAL;
        isRequesting = false;
        requestNum = 0;
        state = 0;
    }

    /**
     * Cancels the pending fetch and records how much of its delay is left, measured in playback
     * time.
     */
    public void pauseRequests() {
        Logger2.logInfo(TAG, "onPause isRequesting = " + isRequesting + " NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME);

        // While a request is in flight its response decides the schedule, so the call is ignored.
        if (isRequesting) {
            return;
        }

        if (state == 2) {
            return;
        } else {
            state = 2;
        }

        handler.removeCallbacks(requestRunnable);
        long currTime = callback.getCurrentPosition();
        // Example: 30000 left, counted from 50000, paused at 62000, leaves 18000. The result can
        // go negative; resumeRequests clamps it.
        NEXT_REQUEST_DELAYED_TIME = NEXT_REQUEST_DELAYED_TIME - (currTime - startKeepTimePos);
        Logger2.logInfo(TAG, "onPause currTime = " + currTime + " startKeepTimePos = " + startKeepTimePos + " NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME);
    }

    public void resumeRequests() {
        Logger2.logInfo(TAG, "onResume isRequesting = " + isRequesting + " NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME);

        if (isRequesting) {
            return;
        }

        if (state == 1) {
            return;
        } else {
            state = 1;
        }

        // A remainder that is negative or larger than the interval is replaced by a full interval;
        // for example, -5000 becomes 60000 when the interval is 60000.
        if (NEXT_REQUEST_DELAYED_TIME > GET_DATA_TIME_INTERVAL || NEXT_REQUEST_DELAYED_TIME < 0) {
            NEXT_REQUEST_DELAYED_TIME = GET_DATA_TIME_INTERVAL;
        }
        handler.removeCallbacks(requestRunnable);
        // Bumped so the fetch asks for the window half a window ahead instead of the one at the
        // current position.
        requestNum += 1;
        // Re-anchors the countdown so that a later pause measures from here.
        startKeepTimePos = callback.getCurrentPosition();
        handler.postDelayed(requestRunnable, NEXT_REQUEST_DELAYED_TIME);
        Logger2.logInfo(TAG, "onResume NEXT_REQUEST_DELAYED_TIME = " + NEXT_REQUEST_DELAYED_TIME + " startKeepTimePos = " + startKeepTimePos);
    }

    public void onSeek(int msec, boolean playFrameNow) {
        Logger2.logInfo(TAG, "onSeek mesc = " + msec);

        if (handler != null) {
            handler.removeCallbacks(requestRunnable);
        }

        // Saved because resetState sets state to 0.
        int tempState = state;
        resetState();
        // Cleared so the first window after the jump is not filtered against a window from before
        // it.
        prevList = null;
        startKeepTimePos = msec;
        Logger2.logInfo(TAG, "onSeek startKeepTimePos = " + startKeepTimePos);
        // The fetch runs 200 ms later with requestNum at 0, so it asks for the window starting at
        // the position at that moment; it is posted even after a seek while paused.
        handler.postDelayed(requestRunnable, 200);

        // After a seek while paused, state stays 0, so the next pauseRequests and resumeRequests
        // both go ahead.
        if (tempState != 2) {
            state = 1;
        }
    }

    /**
     * Like onSeek, but it fetches at once and always ends in state 1; callback must be set, since
     * its position is read without a check.
     */
    public void startRequests() {
        Logger2.logInfo(TAG, "onStart");
        resetState();
        prevList = null;
        startKeepTimePos = callback.getCurrentPosition();
        handler.post(requestRunnable);
        state = 1;
    }
}
