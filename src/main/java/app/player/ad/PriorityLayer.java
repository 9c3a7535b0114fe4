/*
 * Declares a layer that exposes its view and an integer ordering priority.
 */
package app.player.ad;

import android.view.View;

public interface PriorityLayer {

    View getView();

    int getPriority();

}
