package dialogs;

import android.os.Bundle;

/**
 * The steps a player dialog runs each time it starts: views, then data, then listeners.
 */
public interface DialogLifecycle {

    void initView(Bundle savedInstanceState);

    void initData(Bundle savedInstanceState);

    void initEvent();

    /**
     * What a dialog without its own data or listener step does: nothing.
     */
    final class Defaults {
        private Defaults() {
        }

        public static void initData(DialogLifecycle dialogLifecycle, Bundle savedInstanceState) {
        }

        public static void initEvent(DialogLifecycle dialogLifecycle) {
        }
    }
}
