/*
 * Wraps one Activity-result launch in a headless fragment. The caller passes an Intent and a
 * callback; onCreate registers a StartActivityForResult launcher with that callback, and
 * onCreateView launches the intent when the fragment's view is created. If either constructor
 * argument is null, the fragment removes itself in onCreate, so no launcher is created and nothing
 * is launched. The launcher field is the only state carried from one lifecycle step to the next.
 */
package com.dravovio.efh;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequestFragment extends Fragment {
    private final Intent intent;
    private final ActivityResultCallback<ActivityResult> callback;
    public ActivityResultLauncher<Intent> launcher;

    /**
     * The framework re-creates fragments through this no-argument constructor, so a restored
     * instance has no intent or callback and takes the self-removal path in onCreate.
     */
    public PermissionRequestFragment() {
        this(null, null);
    }

    public PermissionRequestFragment(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        this.intent = intent;
        this.callback = callback;
    }

    public final ActivityResultLauncher<Intent> getLauncher() {
        ActivityResultLauncher<Intent> activityResultLauncher = this.launcher;
        if (activityResultLauncher == null) {
            // Reached when onCreate took the removal path or has not run yet; the Kotlin helper
            // throws here instead of letting null be returned.
            Intrinsics.throwUninitializedPropertyAccessException("launcher");
        }
        return activityResultLauncher;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.intent == null || this.callback == null) {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            requireActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // Registering here, before the fragment is started, meets the Activity Result API's rule
        // on when registration may happen.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this.callback);
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul\u2026ityForResult(), callback)");
        this.launcher = registerForActivityResult;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        ActivityResultLauncher<Intent> activityResultLauncher = this.launcher;
        if (activityResultLauncher == null) {
            return super.onCreateView(layoutInflater, viewGroup, bundle);
        }
        activityResultLauncher.launch(this.intent);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    public final void setLauncher(ActivityResultLauncher<Intent> launcher) {
        Intrinsics.checkNotNullParameter(launcher, "<set-?>");
        this.launcher = launcher;
    }
}
