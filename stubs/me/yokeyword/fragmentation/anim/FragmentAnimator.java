// Stands in for the Fragmentation library's FragmentAnimator (see ../ISupportFragment.java): the enter,
// exit, pop-enter and pop-exit animation resources (0: none).
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;
}
