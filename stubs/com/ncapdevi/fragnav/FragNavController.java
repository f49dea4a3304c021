/*
 * Stand-in for com.ncapdevi.fragnav.FragNavController (frag-nav, not served by any registry):
 * bottom-navigation tabs in one container. Each tab starts at its root fragment; switchTab shows
 * that tab's top fragment and hides the others, and popFragment goes back one fragment in the
 * current tab (never below its root).
 */
package com.ncapdevi.fragnav;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is shown and getCurrentFrag gives null until switchTab is first called, since the stub
 * takes no starting tab and restores nothing from a saved state, whereas the library puts up a
 * starting tab when it is initialized.
 */
public class FragNavController {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<List<Fragment>> stacks = new ArrayList<>();
    private int currentTab = -1;

    public FragNavController(FragmentManager fragmentManager, int containerId, List<Fragment> rootFragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        for (Fragment root : rootFragments) {
            List<Fragment> stack = new ArrayList<>();
            stack.add(root);
            stacks.add(stack);
        }
    }

    public int getCurrentStackIndex() {
        return currentTab;
    }

    public Fragment getCurrentFrag() {
        if (currentTab < 0)
            return null;
        List<Fragment> stack = stacks.get(currentTab);
        return stack.get(stack.size() - 1);
    }

    public void switchTab(int index, FragNavTransactionOptions options) {
        if (index < 0 || index >= stacks.size())
            throw new IndexOutOfBoundsException("No tab " + index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = getCurrentFrag();
        if (current != null && current.isAdded())
            transaction.hide(current);
        currentTab = index;
        Fragment target = getCurrentFrag();
        if (target.isAdded())
            transaction.show(target);
        else
            transaction.add(containerId, target);
        commit(transaction, options);
    }

    public void popFragment() {
        popFragment(null);
    }

    public void popFragment(FragNavTransactionOptions options) {
        if (currentTab < 0)
            return;
        List<Fragment> stack = stacks.get(currentTab);
        if (stack.size() <= 1)
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(stack.remove(stack.size() - 1));
        Fragment top = stack.get(stack.size() - 1);
        if (top.isAdded())
            transaction.show(top);
        else
            transaction.add(containerId, top);
        commit(transaction, options);
    }

    private void commit(FragmentTransaction transaction, FragNavTransactionOptions options) {
        if (options != null && options.isAllowStateLoss())
            transaction.commitAllowingStateLoss();
        else
            transaction.commit();
    }
}
