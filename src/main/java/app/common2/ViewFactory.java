package app.common2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a player layer's layout; the tag (the layer's name) marks the root view so it can be
 * found again.
 */
public final class ViewFactory {
    private ViewFactory() {
    }

    public static View inflate(Context context, String tag, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.setTag(tag);
        return view;
    }
}
