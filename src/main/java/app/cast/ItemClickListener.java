/*
 * Callback for a list item click, giving the view, position and data.
 */
package app.cast;

import android.view.View;

public interface ItemClickListener<T> {
   void onItemClick(View v, int pos, T data);
}
