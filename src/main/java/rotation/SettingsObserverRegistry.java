/*
 * Keeps one ContentObserver per system setting, with the observer and its SettingChangeListener
 * stored in two maps under the setting's URI string. Each change reaches the listener through
 * onSettingUri, and the base ContentObserver then forwards to the one-argument onChange, so the
 * listener also receives onChange.
 */
package rotation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import java.util.HashMap;

public class SettingsObserverRegistry {
    public Context context;
    public HashMap<String, SettingObserver> observers = new HashMap<>();
    public HashMap<String, SettingChangeListener> listeners = new HashMap();
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the registry must be
     * built on a Looper thread; observer callbacks run there.
     */
    public Handler handler = new Handler();
    public ContentResolver resolver;

    public interface SettingChangeListener {
        boolean shouldDeliverSelfNotifications();

        void onSettingUri(boolean selfChange, Uri uri);

        void onChange(boolean selfChange);
    }

    public class SettingObserver extends ContentObserver {
        public String key;

        public SettingObserver(String key, Handler handler) {
            super(handler);
            this.key = key;
        }

        @Override
        public boolean deliverSelfNotifications() {
            SettingChangeListener listener = listeners.get(key);
            boolean deliver = true;
            if (listener != null) {
                deliver = listener.shouldDeliverSelfNotifications();
            }
            // Self-notifications are delivered only if both the listener and the base class agree.
            return deliver && super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            SettingChangeListener listener = listeners.get(key);
            if (listener != null) {
                listener.onChange(selfChange);
            }
            super.onChange(selfChange);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            // Looks up by the changed URI rather than the stored key; both are the same string for
            // observers made by registerListener.
            SettingChangeListener listener = listeners.get(uri.toString());
            if (listener != null) {
                listener.onSettingUri(selfChange, uri);
            }
            super.onChange(selfChange, uri);
        }
    }

    public SettingsObserverRegistry(Context context) {
        this.context = context;
        initResolver();

    }

    public final void initResolver() {
        this.resolver = context.getContentResolver();
    }

    public void registerListener(String key, SettingChangeListener listener) {
        Uri uri = Settings.System.getUriFor(key);
        SettingObserver ob = new SettingObserver(uri.toString(), handler);
        // notifyForDescendants is false, so only this exact setting URI triggers the observer.
        resolver.registerContentObserver(uri, false, ob);
        observers.put(uri.toString(), ob);
        listeners.put(uri.toString(), listener);
    }

    /**
     * For a key never registered, no observer is found and both map removals do nothing.
     */
    public void unregisterListener(String key) {
        Uri uri = Settings.System.getUriFor(key);
        SettingObserver observer = observers.remove(uri.toString());
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        listeners.remove(uri.toString());
    }
}
