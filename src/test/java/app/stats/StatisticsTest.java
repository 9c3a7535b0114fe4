package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.RobolectricTestRunner;

import analytics.EventTracker;
import app.stats.log.LogBuffer;
import app.stats.log.LogUploadPresenter;
import cache.CachedLog;
import com.dravovio.st.db.StatisticsDataBase;

/** The statistics pipeline: tracked events are batched for upload; sampling; wire format. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void startApp() {
        AppStartup.runInitializers();
    }

    @Test
    public void anImmediateEventIsBatchedIntoTheUploadCache() throws Exception {
        EventTracker.event("page_view").put("page", "home").setFlags(1).apply();

        // priority 1 sends at once: the batch is stored in statistics.db, then handed to the upload
        // (which needs the AES key table; the tree's table is empty, so no upload goes out here)
        CachedLog cached = null;
        long end = System.currentTimeMillis() + 10_000;
        while (cached == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            cached = firstCachedBatch();
        }
        assertTrue(cached != null && cached.getContent().contains("\"action\":\"page_view\""));
        assertTrue(cached.getContent().contains("\"page\":\"home\""));
    }

    @Test
    public void aCachedBatchThatDoesNotParseIsDroppedAndHoldsUpNoOther() throws Exception {
        CachedLog broken = new CachedLog();
        broken.setTime(System.currentTimeMillis() - 60_000);
        broken.setContent("not json");
        onStatsThread(() -> StatisticsDataBase.getInstance().localCacheDao().insertOrUpdate(broken));

        // the upload presenter sends the cached batches, oldest first, when it starts
        new LogUploadPresenter();
        onStatsThread(() -> { });

        CachedLog first = firstCachedBatch();
        assertTrue(first == null || first.getTime() != broken.getTime());
    }

    /** Runs the work after what the statistics thread has queued, and waits for it. */
    private static void onStatsThread(Runnable work) throws Exception {
        java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<>(work, null);
        StatsCore.postWork(task);
        task.get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Room refuses the main thread: the batch is read from another one. */
    private static CachedLog firstCachedBatch() throws Exception {
        java.util.concurrent.FutureTask<CachedLog> read = new java.util.concurrent.FutureTask<>(
                () -> StatisticsDataBase.getInstance().localCacheDao().getFirst());
        new Thread(read).start();
        return read.get();
    }

    @Test
    public void aSampledLogIsKeptOnlyWhenTheDeviceBucketIsWithinThePercent() {
        LogBuffer buffer = new LogBuffer();
        int bucket = buffer.getRandomBucket();
        Map<String, String> kept = new HashMap<>();
        kept.put("action", "a");
        kept.put("percent_report", String.valueOf(bucket));
        Map<String, String> dropped = new HashMap<>();
        dropped.put("action", "b");
        dropped.put("percent_report", String.valueOf(bucket - 1));

        assertTrue(bucket >= 1 && bucket <= 100);
        assertFalse(buffer.shouldDiscard(kept, false));
        assertTrue(buffer.shouldDiscard(dropped, false));
    }

    @Test
    public void logsAreJoinedWithBackticksAndSeparatedByMarkers() {
        LogBuffer buffer = new LogBuffer();
        Map<String, String> log = new java.util.LinkedHashMap<>();
        log.put("action", "play");
        log.put("empty", "");
        log.put("from", "list");

        assertEquals("action=play`from=list|#|", buffer.mapToString(log));
    }

    @Test
    public void aLogWithNothingToSendIsLeftOutOfTheReport() {
        LogBuffer buffer = new LogBuffer();
        Map<String, String> empty = new HashMap<>();
        empty.put("action", "");
        Map<String, String> log = new HashMap<>();
        log.put("action", "play");
        buffer.add(empty);
        buffer.add(log);

        assertEquals("action=play|#|", buffer.toReportString());
    }
}
