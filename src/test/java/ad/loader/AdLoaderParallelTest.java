package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravovio.ad.mediator.entity.AdPlacement;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ad.AdTestSupport;
import ads.AdLoader;
import ads.AdRequest2;
import ads2.BaseAd;
import app.config.AppConfig;
import app.transfer.task.TaskStarter;

/** The bidding loader: lower request index wins, a lower-priority fill waits waitTime for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderParallelTest {
    private final FakeNetworks networks = new FakeNetworks();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        AdTestSupport.setUp(RuntimeEnvironment.getApplication());
        AppConfig.applyConfig(new AdRequest2.Builder().setTimeout(0).build());
    }

    private AdLoaderParallel loader(String requests, long waitTime) {
        StringBuilder json = new StringBuilder("{\"id\":\"p2\",\"format\":\"native\",\"parallelCount\":2,\"waitTime\":" + waitTime + ",\"adRequests\":[");
        String[] units = requests.split(",");
        for (int i = 0; i < units.length; i++) {
            String[] r = units[i].split(":");
            json.append(i == 0 ? "" : ",").append("{\"platform\":\"").append(r[0]).append("\",\"unitid\":\"").append(r[1]).append("\",\"ext\":\"\",\"count\":1}");
        }
        AdPlacement placement = new Gson().fromJson(json.append("]}").toString(), AdPlacement.class);
        AdLoaderParallel loader = new AdLoaderParallel(placement, networks, "v1");
        loader.setAdEventListener(new AdLoader.AdEventListener() {
            public void onAdClosed(BaseAd ad, boolean rewarded) { }
            public void onAdFailed(int code, String message) { results.add("fail:" + code); }
            public void onAdClicked(BaseAd ad) { }
            public void onLoadSuccess() { results.add("loaded"); }
        });
        return loader;
    }

    /**
     * Answers the held request of this unit once both workers' requests are out (so both are
     * pending); returns the time just before the answer (the loader's wait starts after it).
     */
    private long answerHeld(String unitId) throws InterruptedException {
        TaskStarter.TaskListener listener = null;
        for (int i = 0; i < 500 && listener == null; i++) {
            synchronized (networks) {
                for (int j = 0; j < networks.heldRecords.size() && networks.held.size() == 2; j++) {
                    if (unitId.equals(networks.heldRecords.get(j).getUrl())) listener = networks.held.get(j);
                }
            }
            if (listener == null) Thread.sleep(10);
        }
        List<BaseAd> ads = new ArrayList<>();
        ads.add(new FakeNetworks.FakeAd(unitId, "native"));
        long answered = System.currentTimeMillis();
        listener.onListLoaded(ads);
        return answered;
    }

    @Test
    public void higherPriorityFillInsideTheWaitWins() throws Exception {
        AdLoaderParallel loader = loader("hold:u0,hold:u1", 2000);
        loader.loadAd();
        // the lower-priority fill comes first: it waits for index 0, which fills inside the wait
        answerHeld("u1");
        assertNull(results.poll(200, TimeUnit.MILLISECONDS));
        answerHeld("u0");

        assertEquals("loaded", results.poll(5, TimeUnit.SECONDS));
        assertEquals("u0", loader.getAd().getAdId());
        assertEquals("u1", loader.getAd().getAdId());
    }

    @Test
    public void lowerPriorityFillIsTakenWhenTheWaitRunsOut() throws Exception {
        AdLoaderParallel loader = loader("hold:u0,hold:u1", 300);
        loader.loadAd();
        long answered = answerHeld("u1");

        assertEquals("loaded", results.poll(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - answered >= 300);
        assertEquals("u1", loader.getAd().getAdId());
    }

    @Test
    public void workersTakeTheNextIndexesAndFailWithNoFill() throws Exception {
        AdLoaderParallel loader = loader("nofill:u0,nofill:u1,nofill:u2,nofill:u3", 300);
        loader.loadAd();

        assertEquals("fail:3", results.poll(5, TimeUnit.SECONDS));
        // a worker may report the end while the other is about to start the last index
        for (int i = 0; i < 100 && startCount() < 4; i++) Thread.sleep(10);
        assertEquals(4, startCount());
    }

    private int startCount() {
        synchronized (networks) {
            return networks.starts.size();
        }
    }
}
