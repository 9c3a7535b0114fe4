package viewbinding;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty;
import by.kirich1409.viewbindingdelegate.ViewBindingProperty;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * View binding of a dialog's content view, made on first read. The empty callback for
 * onViewDestroyed is the library's emptyVbCallback().
 */
public final class BindingDelegates {

    private BindingDelegates() {
    }

    /**
     * The binder may be typed to return any ViewBinding (the binding factories are); the property
     * hands it out as the binding type it is declared with.
     */
    @SuppressWarnings("unchecked")
    public static <D extends Dialog, T extends ViewBinding> ViewBindingProperty<D, T> viewBinding(
            D dialog, Function1<? super T, Unit> onViewDestroyed, Function1<? super D, ? extends ViewBinding> viewBinder) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        return new LazyViewBindingProperty<D, T>(onViewDestroyed, (Function1<? super D, ? extends T>) viewBinder);
    }

    /**
     * The view the dialog's layout was inflated into (the first child of its content frame).
     */
    public static View rootView(Dialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return content.getChildAt(0);
    }
}
