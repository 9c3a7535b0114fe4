package download.bt;

import java.util.ArrayList;
import java.util.List;

import xo.a_2;

import util.collection.n_2;

/**
 * Supplies the empty, mutable list behind the lazy task list; each call makes a new one.
 */
public final class TaskListFactory extends n_2<List<BtDownloadTask>> implements a_2<List<BtDownloadTask>> {
    public static final TaskListFactory INSTANCE = new TaskListFactory();

    public TaskListFactory() {
        // Passes 0 to the superclass constructor.
        super(0);
    }

    @Override
    public final List<BtDownloadTask> invoke() {
        return new ArrayList<>();
    }
}
