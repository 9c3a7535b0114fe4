/*
 * Base for DialogFragments whose dialog is a BaseDialog.DialogForFragment unless a subclass
 * supplies getCustomDialog(). onCreateDialog builds that dialog with getDialogStyleResId() as its
 * theme and forwards its animation, size, registration and background getters to this fragment.
 * onCreateView inflates getLayoutId() as the fragment view, and onActivityCreated then runs
 * initView, initData and initEvent. onDismiss also calls the listener set through
 * setOnDismissListener.
 */
package com.dravovio.pl.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.dravovio.app.android.R;

import org.greenrobot.eventbus.EventBus;

import colors.ColorHelper;

import device.DeviceUtils;

import dialogs.DialogLifecycle;

public abstract class BaseDialogFragment extends DialogFragment implements DialogLifecycle {
    /**
     * Defaults to the runtime subclass's simple name and can be replaced through setTAG.
     */
    private String TAG = this.getClass().getSimpleName();

    private final int windowAnimStyleId = R.style.float_tip_anim;

    /**
     * Set in onCreateDialog and readable by subclasses through getMDialog.
     * BaseBottomDialogFragment also writes it with setMDialog.
     */
    private Dialog mDialog;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public int getWindowAnimStyleId() {
        return windowAnimStyleId;
    }
    
    public int getDialogStyleResId() {
        return R.style.float_dialog;
    }

    public int getWidth() {
        return requireContext().getResources().getDimensionPixelSize(R.dimen.qb_px_280);
    }

    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public boolean getNeedAddToDialogManager() {
        return true;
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
    }

    public void initEvent() {
    }

    public final boolean useEventBus() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is null when onCreateView returned null, and in that case the init methods are
        // skipped.
        if (getView() != null) {
            initView(savedInstanceState);
            initData(savedInstanceState);
            initEvent();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Override to provide a ready dialog. Returning non-null bypasses the built-in dialog, and
     * then none of this fragment's styling getters are forwarded to it.
     */
    public @Nullable
    Dialog getCustomDialog() {
        return null;
    }

    public final Dialog getMDialog() {
        return mDialog;
    }

    public final void setMDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public final String getTAG() {
        return TAG;
    }

    public final void setTAG(String TAG) {
        this.TAG = TAG;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Reassigned on every onCreateDialog call, so after re-creation getMDialog() returns the
        // newest dialog.
        mDialog = getCustomDialog();
        if (mDialog == null) {
            FragmentActivity activity = requireActivity();
            // The overrides route the dialog's getters back to this fragment, so
            // BaseDialog.onCreate and show use the fragment's values. For example, the window
            // width comes from the fragment's getWidth().
            mDialog = new BaseDialog.DialogForFragment(activity, getDialogStyleResId()) {
                @Override
                public int getWindowAnimStyleId() {
                    return BaseDialogFragment.this.getWindowAnimStyleId();
                }

                @Override
                public int getWidth() {
                    return BaseDialogFragment.this.getWidth();
                }

                @Override
                public int getHeight() {
                    return BaseDialogFragment.this.getHeight();
                }

                @Override
                public boolean getNeedAddToDialogManager() {
                    return BaseDialogFragment.this.getNeedAddToDialogManager();
                }

                @Override
                public int getBackgroundRoundRadius() {
                    return BaseDialogFragment.this.getBackgroundRoundRadius();
                }

                @Override
                public int getBackgroundColor() {
                    return BaseDialogFragment.this.getBackgroundColor();
                }
            };
        }
        return mDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The external listener runs after DialogFragment's own dismiss handling. A null listener
        // is skipped.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching. DialogFragment then installs this view as the dialog's
        // content, which is why the built dialog's layout id can stay 0.
        return inflater.inflate(getLayoutId(), container, false);
    }
}
