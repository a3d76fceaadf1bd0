/*
 * Declares the child-fragment operations a support fragment offers on top of ISupport: replacing a
 * fragment, reading the top or previous fragment, popping back to a target by class or tag
 * (optionally running a Runnable afterwards), popping one entry, and finding a child by class or
 * tag.
 */
package com.eldero.android.util.swipeback.fragmentation;

interface ISupportFragment extends ISupport {

    public void replaceFragment(SupportFragment fragment, boolean addToBack);

    /**
     * 获取当前显示的childFragment
     */
    public SupportFragment getTopChildFragment();

    /**
     * 获取前一个Fragment
     */
    public SupportFragment getPreFragment();

    /**
     * 出栈到目标Fragment
     */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment);

    /**
     * 出栈到目标tagFragment
     */
    public void popToChild(String targetFragmentTag, boolean includeTargetFragment);

    /**
     * 出栈到目标Fragment
     */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable);

    /**
     * The tag-based form of the three-argument popToChild above.
     */
    public void popToChild(String targetFragmentTag, boolean includeTargetFragment, Runnable afterPopTransactionRunnable);

    /**
     * 出栈
     */
    public void popChild();

    /**
     * 通过类名查找Fragment
     */
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass);
    /**
     * Looks a child up by tag rather than by class.
     */
    public <T extends SupportFragment> T findChildFragment(String fragmentTag);
}
