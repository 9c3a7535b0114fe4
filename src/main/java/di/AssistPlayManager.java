package di;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every live session; a session registers when it is made and leaves on its full destroy.
 */
public final class AssistPlayManager {

    private static final AssistPlayManager INSTANCE = new AssistPlayManager();

    private final List<AssistPlay2> assistPlays = new ArrayList<>();

    public static AssistPlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AssistPlay2 assistPlay) {
        if (!assistPlays.contains(assistPlay)) {
            assistPlays.add(assistPlay);
        }
    }

    public synchronized void unregister(AssistPlay2 assistPlay) {
        assistPlays.remove(assistPlay);
    }

    /**
     * The session made last; null when none lives.
     */
    public synchronized AssistPlay2 getCurrentAssistPlay() {
        return assistPlays.isEmpty() ? null : assistPlays.get(assistPlays.size() - 1);
    }

    public synchronized AssistPlay2 getByTag(String tag) {
        for (AssistPlay2 assistPlay : assistPlays) {
            if (assistPlay.getTag().equals(tag)) {
                return assistPlay;
            }
        }
        return null;
    }

    /**
     * The live cast session (type 1), which a new cast page takes over instead of making another.
     */
    public synchronized AssistPlay2 getCached() {
        for (int i = assistPlays.size() - 1; i >= 0; i--) {
            if (assistPlays.get(i).getType() == 1) {
                return assistPlays.get(i);
            }
        }
        return null;
    }
}
