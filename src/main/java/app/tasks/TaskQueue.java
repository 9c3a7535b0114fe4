/*
 * Keeps a FIFO of AsyncJsonTasks and starts the next one only when the current task reports
 * completion through onComplete, on an executor with one thread. enqueue makes the queue each
 * task's callback, so every finished task pulls the next from pending.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one after another on a single worker thread
public class TaskQueue implements AsyncJsonTask.TaskCallback
{
    public final ArrayDeque<AsyncJsonTask> pending;
    public final ThreadPoolExecutor executor;
    public final BlockingQueue<Runnable> workQueue;

    /**
     * A non-null value means a task is in flight; enqueue starts work only when this is null.
     */
    public AsyncJsonTask current = null;

    public TaskQueue()
    {
        pending        = new ArrayDeque<>();
        workQueue      = new LinkedBlockingQueue<>();

        // Core and maximum size are both 1, with an unbounded LinkedBlockingQueue.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);
    }

    @Override
    public void onComplete(AsyncJsonTask task)
    {
        current = null;

        drainQueue();
    }

    public final void drainQueue()
    {
        // poll returns null on an empty deque, leaving the queue idle until the next enqueue.
        current = pending.poll();

        if(current!=null)
            current.executeOn(executor);
    }

    public void enqueue(AsyncJsonTask task)
    {
        // The callback is set before queuing so that completion drains the queue; an AsyncTask
        // runs only once, so enqueuing the same task twice throws when it is started the second
        // time.
        task.setCallback(this);
        pending.add(task);

        if(current==null)
            drainQueue();
    }


}
