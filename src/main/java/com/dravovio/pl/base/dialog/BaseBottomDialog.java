package com.dravovio.pl.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A BaseDialog that sits at the bottom of the screen. BaseBottomDialogFragment builds its dialog
 * from DialogForFragment and forwards size and background to it.
 */
public abstract class BaseBottomDialog extends BaseDialog {

    public static class DialogForFragment extends BaseBottomDialog {

        public DialogForFragment(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public ViewBinding getBinding() {
            return null;
        }

        @Override
        public void initView(Bundle mSavedInstanceState) {

        }
    }

    public BaseBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
