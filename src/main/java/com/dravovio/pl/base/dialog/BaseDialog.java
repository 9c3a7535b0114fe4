/*
 * Base for app dialogs that gives each dialog its own ViewModelStore and the host activity's
 * SavedStateRegistry, styles its window and tracks it in DialogManager. onCreate sets the window
 * animation, a rounded background from getBackgroundColor and getBackgroundRoundRadius, the
 * navigation bar colors and the layout. onStart then runs initView, initData and initEvent. show
 * registers the dialog and sizes the window, and dismiss unregisters it. Subclasses override the
 * getters to change styling or to opt out of registration, and customDismiss dismisses once
 * without unregistering.
 */
package com.dravovio.pl.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.viewbinding.ViewBinding;

import com.dravovio.app.android.R;

import app.common2.ContextExtensionsKt;
import app.common2.DrawableFactory;

import app.util.PLog;

import device.DeviceUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import colors.ColorHelper;

import dialogs.DialogLifecycle;
import dialogs.DialogManager;

public abstract class BaseDialog extends AppCompatDialog implements
        ViewModelStoreOwner, SavedStateRegistryOwner, DialogLifecycle {
    /**
     * Kept from onCreate so that onStart, which receives no bundle, can pass the same one to the
     * init methods.
     */
    private Bundle mSavedInstanceState;
    /**
     * Content-less shell used by the dialog fragments. layoutId is never assigned, so it stays 0,
     * which makes onCreate skip setContentView and onStart skip the init calls. DialogFragment
     * installs the fragment's own view as content instead.
     */
    public static class DialogForFragment extends BaseDialog {

        private int layoutId;

        private ViewBinding binding;

        public DialogForFragment(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public ViewBinding getBinding() {
            return binding;
        }

        @Override
        public void initView(Bundle mSavedInstanceState) {

        }
    }

    /**
     * Fixed defaults that are read only through overridable getters, so subclasses change this
     * behavior by overriding the getters rather than the fields.
     */
    private final int windowAnimStyleId = R.style.float_tip_anim;
    private final boolean shouldSetLayoutAfterShow = true;
    private final boolean needAddToDialogManager = true;

    /**
     * Both are resolved on first access. The registry comes from the activity that
     * findAppCompatActivity returns for the constructor's context. The store is created once by
     * ViewModelStoreProvider and then cached by the lazy for this dialog.
     */
    private final Lazy<SavedStateRegistry> savedStateRegistry$delegate;
    private final Lazy<ViewModelStore> _viewModelStore$delegate;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.float_dialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        savedStateRegistry$delegate = LazyKt.lazy(() -> {
            ComponentActivity activity = ContextExtensionsKt.findAppCompatActivity(context);
            SavedStateRegistry savedStateRegistry = activity.getSavedStateRegistry();
            return savedStateRegistry;
        });
        _viewModelStore$delegate = LazyKt.lazy(ViewModelStoreProvider.instance);

        setCanceledOnTouchOutside(true);
    }

    public int getWindowAnimStyleId() {
        return windowAnimStyleId;
    }

    /**
     * The default width is the qb_px_280 dimension in pixels and the height is WRAP_CONTENT. Both
     * are applied to the window only in show.
     */
    public int getWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_280);
    }

    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public boolean getShouldSetLayoutAfterShow() {
        return shouldSetLayoutAfterShow;
    }

    public boolean getNeedAddToDialogManager() {
        return needAddToDialogManager;
    }

    public int getBackgroundColor() {
        return ColorHelper.getColor(getContext(), R.color.secondPageBackgroundColor);
    }

    public int getBackgroundRoundRadius() {
        return DeviceUtils.dpToPx(getContext(), 4.0F);
    }

    abstract public int getLayoutId();

    abstract public ViewBinding getBinding();

    abstract public void initView(Bundle savedInstanceState);

    public void initData(Bundle savedInstanceState) {
        DialogLifecycle.Defaults.initData(this, savedInstanceState);
    }

    public void initEvent() {
        DialogLifecycle.Defaults.initEvent(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        if (getWindow() != null) {
            getWindow().setWindowAnimations(getWindowAnimStyleId());
        }
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // The decor background is replaced with a corner drawable built from the color and
            // radius getters, so subclass overrides of those getters take effect here at creation
            // time.
            getWindow().getDecorView().setBackground(DrawableFactory.INSTANCE.createCornerDrawable(
                    getBackgroundColor(), getBackgroundRoundRadius()));
        }
        initNavigationBarColorIfNeed();
        // A layout id of 0 means no content view is set here. onStart uses the same test to skip
        // the init methods.
        if(getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the ViewModels in this dialog's store whenever it leaves the window. The lazily
        // created store object itself is kept and reused on the next show.
        get_viewModelStore().clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog.onStart runs on each show, so the init methods repeat on every show of a reused
        // dialog. They always receive the bundle saved in onCreate.
        if(getLayoutId() != 0) {
            initView(mSavedInstanceState);
            initData(mSavedInstanceState);
            initEvent();
        }
    }

    private void initNavigationBarColorIfNeed() {
        // When isDisabled() is true the bar is black with the light-navigation flag cleared;
        // otherwise it is white with the flag set. Setting the bar color needs API 21 and the flag
        // needs API 26.
        if (ContextExtensionsKt.isDisabled()) {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setNavigationBarColor(Color.BLACK);
                if (Build.VERSION.SDK_INT >= 26) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setNavigationBarColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 26) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }
        }
    }

    // Cleared by customDismiss() so that the next dismiss keeps the dialog registered in DialogManager
    private boolean needRemoveFromManager = true;

    /**
     * Dismisses without unregistering. dismiss resets the flag in its else branch, so the
     * suppression applies to exactly one dismiss.
     */
    public void customDismiss() {
        needRemoveFromManager = false;
        dismiss();
    }

    @Override
    public void dismiss() {
        Activity activity = ContextExtensionsKt.findActivity(getContext());
        // Dismissing over a finishing or destroyed activity is skipped, but the dialog is still
        // unregistered from DialogManager unless removal was suppressed.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            if (needRemoveFromManager && getNeedAddToDialogManager()) {
                DialogManager.Companion.getInstance().unregister(BaseDialog.this);
            } else {
                needRemoveFromManager = true;
            }
            return;
        }
        // If super.dismiss() throws, the exception is only logged, and neither the unregister nor
        // the flag reset runs.
        try {
            super.dismiss();
            String tag = BaseDialog.this.getClass().getSimpleName();
            PLog.debug(tag, "dismiss");
            if (needRemoveFromManager && getNeedAddToDialogManager()) {
                DialogManager.Companion.getInstance().unregister(BaseDialog.this);
            } else {
                needRemoveFromManager = true;
            }
        } catch (Exception e) {
            PLog.errorWithThrowable("BaseDialog", e.getMessage(), e);
        }
    }

    @Override
    public void show() {
        try {
            // If super.show() throws one of the three caught exceptions, registration and sizing
            // are skipped and the error is logged.
            super.show();
            String tag = getClass().getSimpleName();
            PLog.debug(tag, "show");
            // Registers only when getNeedAddToDialogManager() is true, matching dismiss, which
            // unregisters only when it is true.
            if (getNeedAddToDialogManager()) {
                DialogManager.Companion.getInstance().register(BaseDialog.this);
            }
            // Sizing after super.show() replaces the window's layout size with getWidth() by
            // getHeight().
            if (getShouldSetLayoutAfterShow()) {
                Window window = getWindow();
                assert window != null;
                window.setLayout(getWidth(), getHeight());
            }
        } catch (WindowManager.BadTokenException e) {
            PLog.errorWithThrowable("BaseDialog", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            PLog.errorWithThrowable("BaseDialog", e.getMessage(), e);
        } catch (IllegalStateException e) {
            PLog.errorWithThrowable("BaseDialog", e.getMessage(), e);
        }
    }

    @NonNull
    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistry$delegate.getValue();
    }

    private ViewModelStore get_viewModelStore() {
        return _viewModelStore$delegate.getValue();
    }

    @NonNull
    public ViewModelStore getViewModelStore() {
        return get_viewModelStore();
    }

}
