package ads;

import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;

import java.util.List;

/**
 * The adapter factory handed to the mediation engine: asks each network's factory in turn and
 * gives the first starter one of them makes for the platform and format.
 */
public class CompositeAdapterFactory implements TaskStarterFactory {

    public final List<TaskStarterFactory> factories;

    public CompositeAdapterFactory(List<TaskStarterFactory> factories) {
        this.factories = factories;
    }

    @Override
    public TaskStarter createStarter(String platform, String format) {
        for (TaskStarterFactory factory : factories) {
            TaskStarter starter = factory.createStarter(platform, format);
            if (starter != null) {
                return starter;
            }
        }
        return null;
    }
}
