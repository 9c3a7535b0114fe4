/*
 * Keeps a random order of a given list of ids and steps forward or backward through it from the
 * current id, wrapping at both ends. initRandomPlayIndexList must run first. Until then, both step
 * methods return -1. All three methods lock on the instance, so a step never sees a half-built
 * order.
 */
package app.common2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util.PLog;

public final class RandomPlayList
 {
    /**
     * The shuffled order that the step methods walk. It is rebuilt whole by each init call.
     */
    public List<Long> shuffledIds;
    /**
     * Kept only as the readiness check. Steps never read its contents.
     */
    public List<Long> dataIdList;

    /**
     * @param id current play id
     */
    public final long getNextPlayId(long id) {
        synchronized (this) {
            PLog.debug(RandomPlayList.class.getSimpleName(), "getNextPlayId");
            if (shuffledIds == null || shuffledIds.size() == 0 || dataIdList == null) {
                PLog.error(RandomPlayList.class.getSimpleName(), "list is null");
                return -1;
            }
            // With duplicate ids, indexOf always finds the first copy, so stepping from any
            // duplicate starts at that position.
            int index = shuffledIds.indexOf(id);
            // An id that is not in the list restarts play at the first shuffled id.
            if (index == -1) {
                return shuffledIds.get(0);
            }

            // Stepping past the last id wraps to the first.
            if (index >= shuffledIds.size() - 1) {
                return shuffledIds.get(0);
            }

            return shuffledIds.get(index + 1);

        }
    }

    /**
     * @param id current play id
     */
    public final long getPrePlayId(long id) {
        synchronized (this) {
            PLog.debug(RandomPlayList.class.getSimpleName(), "getPrePlayId");
            if (shuffledIds == null || shuffledIds.size() == 0 || dataIdList == null) {
                PLog.error(RandomPlayList.class.getSimpleName(), "list is null");
                return -1;
            }

            int index = shuffledIds.indexOf(id);

            if (index == -1) {
                return shuffledIds.get(0);
            }

            // Stepping back from the first id wraps to the last.
            if (index == 0) {
                return shuffledIds.get(shuffledIds.size() - 1);
            }

            return shuffledIds.get(index - 1);
        }
    }

    /**
     * @param dataIdList id list
     */
    public final synchronized void initRandomPlayIndexList(List<Long> dataIdList) {
        PLog.debug(RandomPlayList.class.getSimpleName(), "initRandomPlayIndexList");
        List<Integer> indexList = new ArrayList<>();
        this.dataIdList = dataIdList;
        int count = dataIdList.size();

        for (int i = 0; i < count; i++) {
            indexList.add(i);
        }

        this.shuffledIds = new ArrayList<>();
        Random random = new Random();

        // Each id is picked once from the indices not yet used. The picked slot is then filled
        // with the last unused index. Example with 3 ids: r=1 takes id[1] and indexList becomes
        // [0,2,2]. Next r is drawn from 0 to 1, then 0 for the last pick.
        for (int i = 0; i < count; i++) {
            int r = random.nextInt(count - i);
            shuffledIds.add(dataIdList.get(indexList.get(r)));
            indexList.set(r, indexList.get(count - 1 - i));
        }
    }

}
