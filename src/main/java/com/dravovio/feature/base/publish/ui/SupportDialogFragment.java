/*
 * Gives an AppCompat dialog fragment the Fragmentation library's ISupportFragment behaviour by
 * forwarding nearly every call to one SupportFragmentDelegate bound to this instance. Lifecycle
 * overrides call the base fragment and the delegate in a fixed order. Creation steps call super
 * first, and teardown steps call the delegate first, so the delegate always acts while the
 * fragment is set up. Navigation calls such as start, pop, popTo and loadRootFragment pass
 * straight through. The find and top-fragment lookups go through SupportHelper against either the
 * parent or the child fragment manager.
 */
package com.dravovio.feature.base.publish.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportDialogFragment extends AppCompatDialogFragment implements ISupportFragment {
    /**
     * Final and created with the fragment, so every forwarding method below talks to the same
     * delegate for the fragment's whole life.
     */
    public final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    /**
     * Null until onAttach runs, which then fills it from the delegate's activity.
     */
    public FragmentActivity _mActivity;

    public SupportDialogFragment() {
    }

    @Deprecated
    public void enqueueAction(Runnable runnable) {
        this.mDelegate.enqueueAction(runnable);
    }

    public ExtraTransaction extraTransaction() {
        return this.mDelegate.extraTransaction();
    }

    /**
     * Searches the child fragment manager, meaning the fragments this one hosts. findFragment
     * below searches the manager this fragment itself belongs to.
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> targetClass) {
        return SupportHelper.findFragment(this.getChildFragmentManager(), targetClass);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> targetClass) {
        return SupportHelper.findFragment(this.getFragmentManager(), targetClass);
    }

    public FragmentAnimator getFragmentAnimator() {
        return this.mDelegate.getFragmentAnimator();
    }

    public ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }

    /**
     * Returns the shared delegate itself, so callers can reach delegate features that have no
     * forwarding method here.
     */
    public SupportFragmentDelegate getSupportDelegate() {
        return this.mDelegate;
    }

    public ISupportFragment getTopChildFragment() {
        return SupportHelper.getTopFragment(this.getChildFragmentManager());
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(this.getFragmentManager());
    }

    public void hideSoftInput() {
        this.mDelegate.hideSoftInput();
    }

    public final boolean isSupportVisible() {
        return this.mDelegate.isSupportVisible();
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        this.mDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        this.mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnimation) {
        this.mDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnimation);
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so the delegate works on a fragment whose activity-created step has
        // finished.
        this.mDelegate.onActivityCreated(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The delegate must receive the activity before _mActivity is read back from it, so these
        // two lines keep this order.
        this.mDelegate.onAttach(activity);
        this._mActivity = this.mDelegate.getActivity();
    }

    public boolean onBackPressedSupport() {
        return this.mDelegate.onBackPressedSupport();
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mDelegate.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The base implementation is not called, so the animation returned is entirely the
        // delegate's choice.
        return this.mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return this.mDelegate.onCreateFragmentAnimator();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Teardown reverses the setup order: the delegate cleans up while the fragment is still
        // intact, and then super destroys it.
        this.mDelegate.onDestroy();
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // Same delegate-first order as onDestroy, so the delegate runs while the view still
        // exists.
        this.mDelegate.onDestroyView();
        super.onDestroyView();
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        this.mDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        this.mDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Base first, then the delegate, matching the other non-teardown callbacks.
        this.mDelegate.onHiddenChanged(hidden);
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        this.mDelegate.onLazyInitView(savedInstanceState);
    }

    public void onNewBundle(Bundle args) {
        this.mDelegate.onNewBundle(args);
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        this.mDelegate.onPause();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause both notify the delegate after the base call.
        this.mDelegate.onResume();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The base state is saved first, and then the delegate receives the same Bundle to write
        // into.
        this.mDelegate.onSaveInstanceState(outState);
    }

    public void onSupportInvisible() {
        this.mDelegate.onSupportInvisible();
    }

    public void onSupportVisible() {
        this.mDelegate.onSupportVisible();
    }

    public void pop() {
        this.mDelegate.pop();
    }

    public void popChild() {
        this.mDelegate.popChild();
    }

    /**
     * The three overloads add, in turn, a runnable to run after the pop transaction and a pop
     * animation. Each hands its arguments to the delegate unchanged.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        this.mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        this.mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        this.mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }

    /**
     * Same three overload forms as popTo, forwarded to the delegate's popToChild.
     */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        this.mDelegate.popToChild(targetFragmentClass, includeTargetFragment);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        this.mDelegate.popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        this.mDelegate.popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }

    public void post(Runnable runnable) {
        this.mDelegate.post(runnable);
    }

    public void putNewBundle(Bundle newBundle) {
        this.mDelegate.putNewBundle(newBundle);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBack) {
        this.mDelegate.replaceFragment(toFragment, addToBack);
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.mDelegate.setFragmentResult(resultCode, bundle);
    }

    /**
     * Forwarded after the base call so the delegate sees each visibility hint, which pager
     * adapters set on their pages.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        this.mDelegate.showHideFragment(showFragment);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        this.mDelegate.showHideFragment(showFragment, hideFragment);
    }

    public void showSoftInput(View view) {
        this.mDelegate.showSoftInput(view);
    }


    /**
     * The second overload adds an explicit launchMode. Both, and the start variants below, hand
     * the target fragment to the delegate unchanged.
     */
    public void start(ISupportFragment toFragment) {
        this.mDelegate.start(toFragment);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        this.mDelegate.start(toFragment, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        this.mDelegate.startForResult(toFragment, requestCode);
    }

    public void startWithPop(ISupportFragment toFragment) {
        this.mDelegate.startWithPop(toFragment);
    }

    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        this.mDelegate.startWithPopTo(toFragment, targetFragmentClass, includeTargetFragment);
    }
}
