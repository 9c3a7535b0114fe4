package task;

/**
 * A unit of background work handed to TaskExecutor.
 */
public abstract class Task implements Runnable {
}
