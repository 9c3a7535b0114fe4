/*
 * Reports extras to tagged sessions. The background step returns extras as a string, and on
 * completion that string and the task timestamp go to the event handler of each registered session
 * whose id is in tags, after which the callback is notified. It always reports and never touches
 * the source.
 */
package app.tasks;

import java.util.HashSet;

import lifecycle.SessionRegistry;
import session.AdSession;

import org.json.JSONObject;

public class EventTask extends CachedTask
{
    public EventTask(JsonSource source, HashSet<String> tags, JSONObject result, long timestamp)
    {
        super(source, tags, result, timestamp);
    }

    @Override
    public void notifyCallback(String result)
    {
        // Reporting comes before super, so the sessions handle the event before TaskQueue starts
        // the next task.
        reportExposure(result);

        super.notifyCallback(result);
    }

    public String toResultString(Object... objects)
    {
        // extras must be non-null, or this throws on the background thread.
        return extras.toString();
    }

    @Override
    public Object doInBackground(Object[] objects)
    {
        return toResultString(objects);
    }

    public final void reportExposure(String result)
    {
        SessionRegistry registry = SessionRegistry.getInstance();

        // With no registry nothing is reported; the callback is still notified afterwards.
        if(registry!=null)
        {
            for(AdSession session:registry.getAllItems())
            {
                if(tags.contains(session.getId()))
                {
                    session.getEventHandler().handleEvent(result, timestamp);
                }
            }
        }
    }

    @Override
    public void onPostExecute(Object result)
    {
        notifyCallback((String) result);
    }
}
