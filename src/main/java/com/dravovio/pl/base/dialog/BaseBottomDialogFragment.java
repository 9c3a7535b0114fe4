/*
 * Supplies the Dialog for a bottom-style dialog fragment. onCreateDialog first takes the
 * subclass's getCustomDialog(). Only when that is null does it build an anonymous
 * BaseBottomDialog.DialogForFragment on the host activity, whose size, manager-registration and
 * background getters forward to this fragment, so overriding them on the fragment shapes the
 * dialog.
 */
package com.dravovio.pl.base.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseBottomDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setMDialog(getCustomDialog());
        // Unlike BaseDialogFragment, no theme id and no window-animation override are passed from
        // this fragment to the dialog built here.
        if (getMDialog() == null) {
            FragmentActivity activity = requireActivity();
            setMDialog(new BaseBottomDialog.DialogForFragment(activity) {
                @Override
                public int getWidth() {
                    return BaseBottomDialogFragment.this.getWidth();
                }

                @Override
                public int getHeight() {
                    return BaseBottomDialogFragment.this.getHeight();
                }

                @Override
                public boolean getNeedAddToDialogManager() {
                    return BaseBottomDialogFragment.this.getNeedAddToDialogManager();
                }

                @Override
                public int getBackgroundRoundRadius() {
                    return BaseBottomDialogFragment.this.getBackgroundRoundRadius();
                }

                @Override
                public int getBackgroundColor() {
                    return BaseBottomDialogFragment.this.getBackgroundColor();
                }
            });
        }
        return getMDialog();
    }
}
