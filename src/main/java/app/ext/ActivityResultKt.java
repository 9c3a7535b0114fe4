/*
 * Launches an activity for a result from a coroutine by routing the launch through a headless
 * result fragment kept on the activity under a fixed tag. The suspend function wraps the
 * continuation in a SafeContinuation and asks the fragment to start the intent. It then resumes
 * with a pair: whether the result code was RESULT_OK, and the returned data. When no fragment can
 * be had, the coroutine resumes at once with false and null.
 */
package app.ext;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.dravovio.feature.prisaza.ActivityResultFragment;
import com.safedk.android.utils.Logger;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.functions.Function2;

public final class ActivityResultKt {

    public static final ActivityResultFragment getOrCreateResultFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment emptyFragment = fragmentManager.findFragmentByTag("EmptyFragmentExt");
        if (emptyFragment == null) {
            emptyFragment = new ActivityResultFragment();
            // A new fragment is added only while the activity is at least resumed; otherwise null
            // is returned and nothing is added, so a later call tries again. commitNow makes the
            // fragment findable by its tag straight away.
            if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return null;
            } else {
                activity.getSupportFragmentManager().beginTransaction().add(emptyFragment, "EmptyFragmentExt").commitNow();
            }
        }
        return (ActivityResultFragment) emptyFragment;
    }

    public static final Object startActivityForResultSuspend(FragmentActivity activity, Intent intent, Continuation<? super Pair<Boolean, Intent>> continuation) {
        // SafeContinuation lets the callback resume either before or after getOrThrow runs.
        final SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        final Continuation cont = safeContinuation;
        ActivityResultFragment fragment = ActivityResultKt.getOrCreateResultFragment(activity);
        if (fragment == null) {
            // a successful Result is represented by the value itself
            cont.resumeWith(new Pair(Boxing.boxBoolean(false), null));
        } else {
            // Example: RESULT_OK with data d resumes with (true, d); any other code, such as a
            // cancel, resumes with (false, data).
            Function2<Integer, Intent, Unit> callback = (resultCode, data) -> {
                cont.resumeWith(new Pair(Boxing.boxBoolean(resultCode == Activity.RESULT_OK), data));
                return Unit.INSTANCE;
            };
            startActivityForResultLogged(fragment, intent, callback);
        }
        // Gives the pair directly if the coroutine was already resumed, or the COROUTINE_SUSPENDED
        // marker, which tells the caller to suspend.
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    public static final Object awaitActivityResult(FragmentActivity activity, Intent intent, Continuation<? super Pair<Boolean, Intent>> continuation) {
        return ActivityResultKt.startActivityForResultSuspend(activity, intent, continuation);
    }

    public static final FragmentActivity asFragmentActivity(Activity activity) {
        // Returns null for an activity that is not a FragmentActivity, which the result fragment
        // needs.
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public static void startActivityForResultLogged(ActivityResultFragment fragment, Intent intent, Function2 callback) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dravovio/app/ext/ActivityResultFragment;->startActivityForResult(Landroid/content/Intent;Lxo/p;)V");
        // Nothing is launched for a null intent.
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, callback);
    }
}
