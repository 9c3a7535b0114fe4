/*
 * Reports when this FrameLayout is attached to or detached from a window to a single
 * AttachStateListener. On API levels below 12 the report comes from the view's own
 * onAttachedToWindow and onDetachedFromWindow overrides. On level 12 and above it comes from a
 * platform OnAttachStateChangeListener, which is registered only when
 * setOnAttachStateChangeListener is called. Both paths share the attach flag, so each transition
 * is reported at most once and only while a listener is set.
 */
package com.dravovio.pl.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerContainer extends FrameLayout {

    public AttachStateListener mAttachStateListener;

    /**
     * Holds the last state reported to the listener. An attach is reported only while this is
     * false and a detach only while it is true.
     */
    public boolean attach;

    public PlayerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // View.OnAttachStateChangeListener exists only from API level 12, so older devices fall
        // back to these overrides.
        if (Build.VERSION.SDK_INT < 12) {
            if (mAttachStateListener != null && !attach) {
                attach = true;
                mAttachStateListener.onViewAttachedToWindow(this);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT < 12) {
            if (mAttachStateListener != null && attach) {
                attach = false;
                mAttachStateListener.onViewDetachedFromWindow(this);
            }
        }
    }

    /**
     * The anonymous callbacks read mAttachStateListener at call time, so replacing the listener
     * redirects later reports. Each call on API 12 or later adds another platform listener, but
     * the attach flag still limits reports to one per transition.
     */
    public void setOnAttachStateChangeListener(AttachStateListener onAttachStateChangeListener) {
        mAttachStateListener = onAttachStateChangeListener;
        if (Build.VERSION.SDK_INT >= 12) {
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mAttachStateListener != null && !attach) {
                        attach = true;
                        // Passes the container itself, not the view argument the platform gave.
                        mAttachStateListener.onViewAttachedToWindow(PlayerContainer.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mAttachStateListener != null && attach) {
                        attach = false;
                        mAttachStateListener.onViewDetachedFromWindow(PlayerContainer.this);
                    }
                }
            });
        }
    }

    /**
     * Mirrors the platform attach callbacks so the same contract works below API level 12.
     */
    public interface AttachStateListener {
        /**
         * Called when the view is attached to a window.
         */
        public void onViewAttachedToWindow(View v);

        /**
         * Called when the view is detached from a window.
         */
        public void onViewDetachedFromWindow(View v);
    }
}
