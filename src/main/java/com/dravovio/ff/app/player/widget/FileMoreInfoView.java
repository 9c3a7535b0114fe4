/*
 * Keeps a hidden panel that shows the more-info layout and expands or collapses its stream list
 * when the "more" row is tapped. The layout is inflated into the view itself, and every access to
 * it goes through a view-binding delegate. In the layout editor the delegate binds at once;
 * otherwise it binds lazily through BindingFactory the first time getBinding reads it. Expanding
 * the list first calls clickMoreListener and then swaps the arrow icon. Collapsing only hides the
 * list. A coroutine Job held in job is cancelled when the view is detached.
 */
package com.dravovio.ff.app.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import by.kirich1409.viewbindingdelegate.EagerViewBindingProperty;
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty;
import by.kirich1409.viewbindingdelegate.ViewBindingProperty;
import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import com.dravovio.app.android.R;
import com.player.ui.databinding.LayoutFilieMoreInfoBinding;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.Job;

public final class FileMoreInfoView
extends FrameLayout {
    /**
     * Property reference that is passed to the delegate's getValue to identify the binding
     * property being read.
     */
    public static final KProperty<Object>[] bindingProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(FileMoreInfoView.class, "binding", "getBinding()Lcom/player/ui/databinding/LayoutFilieMoreInfoBinding;", 0))};
    public final ViewBindingProperty bindingDelegate;
    public Job job;
    public Function0<Unit> clickMoreListener;

    public FileMoreInfoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public FileMoreInfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ViewBindingProperty viewBindingProperty;
        Function1 onViewDestroyed = UtilsKt.emptyVbCallback();
        if (this.isInEditMode()) {
            LayoutFilieMoreInfoBinding layoutFilieMoreInfoBinding = LayoutFilieMoreInfoBinding.bind(this);
            viewBindingProperty = new EagerViewBindingProperty(layoutFilieMoreInfoBinding);
        } else {
            viewBindingProperty = new LazyViewBindingProperty(onViewDestroyed, new BindingFactory());
        }
        this.bindingDelegate = viewBindingProperty;
        LayoutInflater.from(context).inflate(R.layout.layout_filie_more_info, this);
        // 8 is View.GONE, so the panel takes no space until a caller makes it visible.
        this.setVisibility(8);
        this.getBinding().llMore.setOnClickListener(clicked -> FileMoreInfoView.toggleStreamList(this, clicked));
    }

    /**
     * Kotlin default-arguments constructor: mask bit 2 replaces attributeSet with null and bit 4
     * replaces defStyleAttr with 0. The two-argument constructor passes mask 4, so defStyleAttr
     * becomes 0.
     */
    public FileMoreInfoView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    // Collapses the stream list if it is shown, otherwise notifies the listener and expands it
    public static final void toggleStreamList(FileMoreInfoView view, View clicked) {
        // 0 is View.VISIBLE, so any other visibility, including the initial state, counts as
        // collapsed and leads to expanding.
        if (view.getBinding().llStreamList.getVisibility() == 0) {
            view.getBinding().ivArrow.setImageResource(R.drawable.subtitle_arrow);
            view.getBinding().llStreamList.setVisibility(8);
        } else {
            // The listener runs before the list is shown. A null listener is skipped and the list
            // still expands.
            Function0<Unit> listener = view.clickMoreListener;
            if (listener != null) {
                listener.invoke();
            }
            view.getBinding().ivArrow.setImageResource(R.drawable.arrow_up_primary);
            view.getBinding().llStreamList.setVisibility(0);
        }
    }

    private final LayoutFilieMoreInfoBinding getBinding() {
        Object value = this.bindingDelegate.getValue(this, bindingProperties[0]);
        return (LayoutFilieMoreInfoBinding) value;
    }

    public final Function0<Unit> getClickMoreListener() {
        return this.clickMoreListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This class only reads job and never assigns it. Whatever was stored is cancelled with no
        // cause when the view leaves the window.
        Job currentJob = this.job;
        if (currentJob != null) {
            currentJob.cancel((CancellationException) null);
        }
    }

    public final void setClickMoreListener(Function0<Unit> listener) {
        this.clickMoreListener = listener;
    }
}
