package com.player.ui.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dravovio.app.android.R;

/**
 * Binding for R.layout.view_stub_seekbar_imgbg, the seek preview box (frame and time).
 */
public final class ViewStubSeekbarImgbgBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TextureView videoSeekbarSurface;

    @NonNull
    public final TextView videoSeekbarTxt;

    @NonNull
    public final TextView videoSeekbarTxt2;

    private ViewStubSeekbarImgbgBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout linearLayout, @NonNull TextureView videoSeekbarSurface, @NonNull TextView videoSeekbarTxt, @NonNull TextView videoSeekbarTxt2) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
        this.videoSeekbarSurface = videoSeekbarSurface;
        this.videoSeekbarTxt = videoSeekbarTxt;
        this.videoSeekbarTxt2 = videoSeekbarTxt2;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewStubSeekbarImgbgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewStubSeekbarImgbgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_stub_seekbar_imgbg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewStubSeekbarImgbgBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.videoSeekbarSurface;
            TextureView videoSeekbarSurface = ViewBindings.findChildViewById(rootView, id);
            if (videoSeekbarSurface == null) {
                break missingId;
            }

            id = R.id.videoSeekbarTxt;
            TextView videoSeekbarTxt = ViewBindings.findChildViewById(rootView, id);
            if (videoSeekbarTxt == null) {
                break missingId;
            }

            id = R.id.videoSeekbarTxt2;
            TextView videoSeekbarTxt2 = ViewBindings.findChildViewById(rootView, id);
            if (videoSeekbarTxt2 == null) {
                break missingId;
            }

            return new ViewStubSeekbarImgbgBinding((FrameLayout) rootView, linearLayout, videoSeekbarSurface, videoSeekbarTxt, videoSeekbarTxt2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
