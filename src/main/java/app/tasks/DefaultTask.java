package app.tasks;

// clears the source's JSON and yields no result
public class DefaultTask extends AsyncJsonTask
{
    public DefaultTask(JsonSource source)
    {
        super(source);
    }

    public String runTask(Object... objects)
    {
        // This runs on the worker thread, so the source's onJson must tolerate being called off
        // the main thread.
        source.onJson(null);

        return null;
    }

    @Override
    public Object doInBackground(Object[] objects)
    {
        return runTask(objects);
    }
}
