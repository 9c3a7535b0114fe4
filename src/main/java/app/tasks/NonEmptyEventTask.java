/*
 * Writes extras into the source only when they differ from the source's current JSON, and reports
 * such a change to tagged sessions through handleUpdate. The background step compares the two,
 * stores extras via onJson and returns their string form, or null when nothing changed.
 * notifyCallback skips reporting for a null or empty result but always notifies the callback, so
 * the queue keeps going.
 */
package app.tasks;

import android.text.TextUtils;

import java.util.HashSet;

import lifecycle.SessionRegistry;
import session.AdSession;

import org.json.JSONObject;

import common.ObjectUtils;

public class NonEmptyEventTask extends CachedTask
{
    public NonEmptyEventTask(JsonSource source, HashSet<String> tags, JSONObject result, long timestamp)
    {
        super(source, tags, result, timestamp);
    }

    @Override
    public void notifyCallback(String result)
    {
        // For example, when the source already holds equal JSON, toResultString returns null and
        // handleUpdate is not called.
        if(!TextUtils.isEmpty(result))
            reportExposure(result);

        super.notifyCallback(result);
    }

    public String toResultString(Object... objects)
    {
        JSONObject json = source.getJson();
        // nothing to report when the source already holds the same JSON
        if(ObjectUtils.jsonEquals(extras, json)) {
            return null;
        }
        // onJson runs on the background thread, before the result is reported.
        source.onJson(extras);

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

        if(registry!=null)
        {
            for(AdSession session:registry.getAllItems())
            {
                // Matches sessions by id as EventTask does, but calls handleUpdate instead of
                // handleEvent.
                if(tags.contains(session.getId()))
                {
                    session.getEventHandler().handleUpdate(result, timestamp);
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
