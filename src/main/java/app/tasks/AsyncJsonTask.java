/*
 * Serves as the base for AsyncTasks that work against a JsonSource and notify one TaskCallback
 * when they finish; TaskQueue registers itself as that callback to start the next task.
 * onPostExecute casts the background result to String, so subclasses must return a String or null
 * from doInBackground.
 */
package app.tasks;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class AsyncJsonTask extends AsyncTask
{
    /**
     * getJson reads the source's current JSON, and onJson replaces it.
     */
    public interface JsonSource
    {
        JSONObject getJson();
        void onJson(JSONObject json);
    }

    public interface TaskCallback
    {
        void onComplete(AsyncJsonTask task);
    }

    final public JsonSource source;
    public TaskCallback callback;

    public AsyncJsonTask(JsonSource source)
    {
        super();
        this.source = source;
    }

    /**
     * The base version ignores the result; subclasses act on it first and then call this to notify
     * the callback.
     */
    public void notifyCallback(String result)
    {
        if(callback!=null)
            callback.onComplete(this);
    }

    public void executeOn(ThreadPoolExecutor executor) {
        // No params are passed, so doInBackground receives an empty array.
        executeOnExecutor(executor);
    }

    public void setCallback(TaskCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object json)
    {
        notifyCallback((String) json);
    }
}
