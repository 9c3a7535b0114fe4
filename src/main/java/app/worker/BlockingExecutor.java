package app.worker;

import androidx.annotation.WorkerThread;

/**
 * Runs tasks and hands back their results; meant to be used from a worker thread.
 */
@WorkerThread
public interface BlockingExecutor {

    /**
     * Runs the given task and returns its result.
     */
    <T> T runTask(Task2<T> task);

    /**
     * A unit of work that produces a result.
     */
    interface Task2<T> {

        /**
         * Performs the work and returns its result.
         */
        T execute();

    }

}
