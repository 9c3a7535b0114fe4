/*
 * Shows a content view beside an anchor view inside a full-window overlay. setContentView puts the
 * content into an inner RelativeLayout container, which the first call creates. show adds the
 * overlay to the anchor's root view and waits for one global layout. It then sizes the container
 * to the region on the chosen side of the anchor, or the largest side for Any, and places the
 * content centred on the anchor and clamped to that region. dismiss removes the overlay and
 * notifies the listener. Content must be set before show, or show does nothing.
 */
package com.dravovio.app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class PopoverView extends RelativeLayout {
    /**
     * Set by every constructor; used for the main looper, the inflater and the container.
     */
    public Context context;
    public View contentView;
    /**
     * Null until the first setContentView call with a non-null view; show expects it to exist.
     */
    public RelativeLayout contentContainer;
    public OnDismissListener onDismissListener;

    /**
     * Any resolves to whichever side of the anchor leaves the largest area.
     */
    public enum Direction {
        Top,
        Left,
        Bottom,
        Right,
        Any,
    }

    public PopoverView(Context context) {
        super(context);
        setContext(context);
    }

    public PopoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public PopoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // dismiss a popover view
    public void dismiss() {
        // When the overlay has no parent, only the listener is called.
        ViewGroup vg = (ViewGroup)this.getParent();
        if (vg != null) {
            vg.removeView(this);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * Requires a parent, since the region rectangles are cut from the parent's bounds. Example:
     * with parent 0,0,1080,1920 and anchor 100,500,300,600, top is 0,0,1080,500, left is
     * 0,0,100,1920, bottom is 0,600,1080,1920 and right is 300,0,1080,1920. A null direction
     * returns null.
     */
    public Rect getRectForDirection(Rect anchorRect, Direction d) {
        ViewGroup vg = (ViewGroup)this.getParent();
        Rect parentRect = new Rect(vg.getLeft(), vg.getTop(), vg.getRight(), vg.getBottom());
        Rect topRect = new Rect(parentRect.left, parentRect.top, parentRect.right, anchorRect.top);
        Rect leftRect = new Rect(parentRect.left, parentRect.top, anchorRect.left, parentRect.bottom);
        Rect bottomRect = new Rect(parentRect.left, anchorRect.bottom, parentRect.right, parentRect.bottom);
        Rect rightRect = new Rect(anchorRect.right, parentRect.top, parentRect.right, parentRect.bottom);

        if (d == Direction.Any) {
            d = findLargestDirection(anchorRect);
        }

        if (d != null) {
            switch (d) {
                case Top:
                    return topRect;
                case Left:
                    return leftRect;
                case Bottom:
                    return bottomRect;
                case Right:
                    return rightRect;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    public Direction findLargestDirection(Rect anchorRect) {
        ViewGroup vg = (ViewGroup)this.getParent();
        Rect parentRect = new Rect(vg.getLeft(), vg.getTop(), vg.getRight(), vg.getBottom());
        Rect topRect = new Rect(parentRect.left, parentRect.top, parentRect.right, anchorRect.top);
        Rect leftRect = new Rect(parentRect.left, parentRect.top, anchorRect.left, parentRect.bottom);
        Rect bottomRect = new Rect(parentRect.left, anchorRect.bottom, parentRect.right, parentRect.bottom);
        Rect rightRect = new Rect(anchorRect.right, parentRect.top, parentRect.right, parentRect.bottom);

        // Widths are multiplied as long, so a large width times height cannot overflow int.
        long topSize = (long)(topRect.right - topRect.left) * (topRect.bottom - topRect.top);
        long leftSize = (long)(leftRect.right - leftRect.left) * (leftRect.bottom - leftRect.top);
        long rightSize = (long)(rightRect.right - rightRect.left) * (rightRect.bottom - rightRect.top);
        long bottomSize = (long)(bottomRect.right - bottomRect.left) * (bottomRect.bottom - bottomRect.top);

        // Ties are broken in the order Top, Left, Right, Bottom. Continuing the example, the areas
        // are 540000, 192000, 1497600 and 1425600, so Right wins.
        long largest = Math.max(Math.max(Math.max(topSize, leftSize), rightSize), bottomSize);
        if (largest == topSize) {
            return Direction.Top;
        } else if (largest == leftSize) {
            return Direction.Left;
        } else if (largest == rightSize) {
            return Direction.Right;
        } else if (largest == bottomSize) {
            return Direction.Bottom;
        } else {
            return null;
        }
    }

    public void show(final View anchor, final Direction direction, final int xOffset, final int yOffset) {
        if (contentView == null) {
            return;
        }

        // The overlay is added to the anchor's root view. The content stays invisible until it has
        // been positioned.
        ViewGroup vg = (ViewGroup)anchor.getRootView();
        if (vg == null) {
            return;
        }

        contentView.setVisibility(INVISIBLE);
        // Match-parent, so the overlay covers the whole root view.
        vg.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so positioning runs only once for each show call.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int[] anchorLocation = new int[2];
                anchor.getLocationOnScreen(anchorLocation);
                Rect anchorRect = new Rect(anchorLocation[0], anchorLocation[1],
                        anchorLocation[0] + anchor.getWidth(), anchorLocation[1] + anchor.getHeight());

                ViewGroup vg = (ViewGroup)PopoverView.this.getParent();
                // If the overlay was dismissed before its first layout, nothing is positioned.
                if (vg == null) {
                    return;
                }

                RelativeLayout.LayoutParams params;
                Rect contentRect = null;
                Direction d = direction;
                if (d == Direction.Any) {
                    d = findLargestDirection(anchorRect);
                }
                contentRect = getRectForDirection(anchorRect, d);

                if (contentRect != null) {
                    // The container takes the region's size and is placed at the region's top-left
                    // corner through its margins.
                    params = new RelativeLayout.LayoutParams(contentRect.width(), contentRect.height());
                    params.topMargin = contentRect.top;
                    params.leftMargin = contentRect.left;
                    contentContainer.setLayoutParams(params);

                    // This cast holds because the content was added to the RelativeLayout
                    // container.
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
                    int topMargin;
                    int leftMargin;
                    if (d == Direction.Left || d == Direction.Right) {
                        // A Left popover pushes the content to the region's right edge, next to
                        // the anchor, while Right uses 0. Example: region width 100 and content
                        // width 60 give 40; content width 150 gives a negative value, which
                        // becomes 0.
                        leftMargin = contentRect.width() - contentView.getWidth();
                        if (leftMargin < 0 || d == Direction.Right) {
                            leftMargin = 0;
                        }
                        // Centres the content on the anchor vertically, then clamps it. For
                        // example, anchor centre 550 and content height 200 give 450.
                        topMargin = anchorRect.centerY() - contentView.getHeight() / 2;
                        if (topMargin < 0) {
                            topMargin = 0;
                        } else if (topMargin + contentView.getHeight() > contentRect.bottom) {
                            topMargin = contentRect.bottom - contentView.getHeight();
                        }
                        // Offsets are added after clamping, so they can move the content past the
                        // region's edges.
                        params2.topMargin = topMargin + yOffset;
                        params2.leftMargin = leftMargin + xOffset;
                    } else {
                        // Mirrors the Left/Right case: Top sits the content at the region's
                        // bottom, above the anchor, while Bottom starts it at 0.
                        topMargin = contentRect.height() - contentView.getHeight();
                        if (topMargin < 0 || d == Direction.Bottom) {
                            topMargin = 0;
                        }
                        leftMargin = anchorRect.centerX() - contentView.getWidth() / 2;
                        if (leftMargin < 0) {
                            leftMargin = 0;
                        } else if (leftMargin + contentView.getWidth() > contentRect.right) {
                            leftMargin = contentRect.right - contentView.getWidth();
                        }
                        params2.topMargin = topMargin + yOffset;
                        params2.leftMargin = leftMargin + xOffset;
                    }
                    contentView.setLayoutParams(params2);

                    // The content is made visible from a later main-looper message, not in this
                    // callback.
                    contentView.setVisibility(INVISIBLE);
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    public OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setContentView(int resId) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout file's root layout_* attributes are not
        // applied.
        View view = layoutInflater.inflate(resId, null);
        if (view != null) {
            setContentView(view);
        }
    }

    public void setContentView(View contentView) {
        if (contentView != null) {
            // The old content is removed only if it is still inside the container.
            if (this.contentView != null) {
                ViewGroup vg = (ViewGroup)this.contentView.getParent();
                if (vg == contentContainer) {
                    vg.removeView(this.contentView);
                }
            }
            if (contentContainer == null) {
                contentContainer = new RelativeLayout(context);
                addView(contentContainer);
            }
            this.contentView = contentView;
            contentContainer.addView(contentView);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Called after the overlay has been removed from its parent, or straight away if it had none.
     */
    public static interface OnDismissListener {
        public void onDismiss(PopoverView pv);
    }
}
