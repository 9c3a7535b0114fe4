package player.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;

/**
 * The window rule of the danmaku model: a window that overlaps the last one drops the comments
 * that the last window already held (same id, offset inside it); a window apart is passed on as it
 * came.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmakuModelTest {

    @Test
    public void overlappingWindowDropsCommentsAlreadyDelivered() {
        device.PrefsUtils.init(RuntimeEnvironment.getApplication());
        DanmakuModel model = new DanmakuModel(RuntimeEnvironment.getApplication(), "m", null, "s");
        model.prevList = window(0, 60000, item("a", 1500), item("b", 50000));

        DanmakuList overlapping = window(30000, 90000, item("b", 50000), item("c", 70000));
        assertEquals(Collections.singleton("c"), model.filterDanmakuList(overlapping).items.keySet());

        DanmakuList apart = window(60001, 120000, item("b", 50000));
        assertSame(apart, model.filterDanmakuList(apart));
    }

    private static DanmakuItem item(String id, long offset) {
        DanmakuItem item = new DanmakuItem();
        item.id = id;
        item.offsetTime = offset;
        item.msg = "comment " + id;
        return item;
    }

    private static DanmakuList window(long start, long end, DanmakuItem... items) {
        DanmakuList list = new DanmakuList();
        list.startTime = start;
        list.endTime = end;
        list.items = new HashMap<>();
        for (DanmakuItem item : items) list.items.put(item.id, item);
        list.size = items.length;
        return list;
    }
}
