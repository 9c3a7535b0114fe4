package com.dravovio.pl.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravovio.app.android.R;

/**
 * Binding for R.layout.player_dialog_equalizer.
 */
public final class PlayerDialogEqualizerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clPanel;

    @NonNull
    public final View disableView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout llSpinner;

    @NonNull
    public final RecyclerView rvEqualizer;

    @NonNull
    public final RecyclerView rvStyle;

    @NonNull
    public final SeekBar seekBarBassBooster;

    @NonNull
    public final SeekBar seekVirtualizer;

    @NonNull
    public final SwitchCompat switchEqualizer;

    @NonNull
    public final TextView tvBassBooster;

    @NonNull
    public final TextView tvSpinner;

    @NonNull
    public final TextView tvSwitch;

    @NonNull
    public final TextView tvTag;

    @NonNull
    public final TextView tvVirtualizer;

    private PlayerDialogEqualizerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clPanel, @NonNull View disableView, @NonNull ImageView ivBack, @NonNull LinearLayout llSpinner, @NonNull RecyclerView rvEqualizer, @NonNull RecyclerView rvStyle, @NonNull SeekBar seekBarBassBooster, @NonNull SeekBar seekVirtualizer, @NonNull SwitchCompat switchEqualizer, @NonNull TextView tvBassBooster, @NonNull TextView tvSpinner, @NonNull TextView tvSwitch, @NonNull TextView tvTag, @NonNull TextView tvVirtualizer) {
        this.rootView = rootView;
        this.clPanel = clPanel;
        this.disableView = disableView;
        this.ivBack = ivBack;
        this.llSpinner = llSpinner;
        this.rvEqualizer = rvEqualizer;
        this.rvStyle = rvStyle;
        this.seekBarBassBooster = seekBarBassBooster;
        this.seekVirtualizer = seekVirtualizer;
        this.switchEqualizer = switchEqualizer;
        this.tvBassBooster = tvBassBooster;
        this.tvSpinner = tvSpinner;
        this.tvSwitch = tvSwitch;
        this.tvTag = tvTag;
        this.tvVirtualizer = tvVirtualizer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerDialogEqualizerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerDialogEqualizerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.player_dialog_equalizer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerDialogEqualizerBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.clPanel;
            ConstraintLayout clPanel = ViewBindings.findChildViewById(rootView, id);
            if (clPanel == null) {
                break missingId;
            }

            id = R.id.disableView;
            View disableView = ViewBindings.findChildViewById(rootView, id);
            if (disableView == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.llSpinner;
            LinearLayout llSpinner = ViewBindings.findChildViewById(rootView, id);
            if (llSpinner == null) {
                break missingId;
            }

            id = R.id.rvEqualizer;
            RecyclerView rvEqualizer = ViewBindings.findChildViewById(rootView, id);
            if (rvEqualizer == null) {
                break missingId;
            }

            id = R.id.rvStyle;
            RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
            if (rvStyle == null) {
                break missingId;
            }

            id = R.id.seekBarBassBooster;
            SeekBar seekBarBassBooster = ViewBindings.findChildViewById(rootView, id);
            if (seekBarBassBooster == null) {
                break missingId;
            }

            id = R.id.seekVirtualizer;
            SeekBar seekVirtualizer = ViewBindings.findChildViewById(rootView, id);
            if (seekVirtualizer == null) {
                break missingId;
            }

            id = R.id.switchEqualizer;
            SwitchCompat switchEqualizer = ViewBindings.findChildViewById(rootView, id);
            if (switchEqualizer == null) {
                break missingId;
            }

            id = R.id.tvBassBooster;
            TextView tvBassBooster = ViewBindings.findChildViewById(rootView, id);
            if (tvBassBooster == null) {
                break missingId;
            }

            id = R.id.tvSpinner;
            TextView tvSpinner = ViewBindings.findChildViewById(rootView, id);
            if (tvSpinner == null) {
                break missingId;
            }

            id = R.id.tvSwitch;
            TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitch == null) {
                break missingId;
            }

            id = R.id.tvTag;
            TextView tvTag = ViewBindings.findChildViewById(rootView, id);
            if (tvTag == null) {
                break missingId;
            }

            id = R.id.tvVirtualizer;
            TextView tvVirtualizer = ViewBindings.findChildViewById(rootView, id);
            if (tvVirtualizer == null) {
                break missingId;
            }

            return new PlayerDialogEqualizerBinding((ConstraintLayout) rootView, clPanel, disableView, ivBack, llSpinner, rvEqualizer, rvStyle, seekBarBassBooster, seekVirtualizer, switchEqualizer, tvBassBooster, tvSpinner, tvSwitch, tvTag, tvVirtualizer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
