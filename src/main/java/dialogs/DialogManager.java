package dialogs;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the player dialogs that are showing, so they can be closed together.
 */
public final class DialogManager {
    public static final Companion Companion = new Companion();
    private static final DialogManager INSTANCE = new DialogManager();

    private final List<Dialog> dialogs = new ArrayList<>();

    public synchronized void register(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public synchronized void unregister(Dialog dialog) {
        dialogs.remove(dialog);
    }

    public static final class Companion {
        private Companion() {
        }

        public DialogManager getInstance() {
            return INSTANCE;
        }
    }
}
