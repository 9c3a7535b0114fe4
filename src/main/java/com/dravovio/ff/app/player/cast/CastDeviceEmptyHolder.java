/*
 * A bare RecyclerView ViewHolder that only wraps its item view, with no fields or binding.
 */
package com.dravovio.ff.app.player.cast;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CastDeviceEmptyHolder extends RecyclerView.ViewHolder {
   public CastDeviceEmptyHolder(View itemView) {
      super(itemView);
   }
}
