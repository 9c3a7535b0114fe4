/*
 * Creates a TaskStarter for a given pkg and name.
 */
package app.transfer.task;

public interface TaskStarterFactory {
    public TaskStarter createStarter(String pkg, String name);
}
