/*
 * Wraps a BaseActivity's support FragmentManager to add, replace and remove fragments in a
 * container view. Every add and replace overload fills in defaults (no back stack, animation IDs
 * of 0) and ends in addOrReplace, where the final flag is the only difference between add and
 * replace. Each transaction is tagged, and optionally put on the back stack, under the fragment's
 * class name, and is committed with commitAllowingStateLoss.
 */
package com.belsavik.justride.sdk.ui.base.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Helper class providing fragment navigation functions for use by SDK Activities.
 */
class ActivityDelegate {

    /**
     * Fixed for the delegate's lifetime; every transaction is built on this activity's fragment
     * manager.
     */
    private final BaseActivity activity;

    ActivityDelegate(final BaseActivity activity) {
        this.activity = activity;
    }

    FragmentManager getSupportFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    void addFragment(final int containerViewId,
                     final Fragment fragment) {
        addFragment(containerViewId, fragment, false);
    }

    void addFragment(final int containerViewId,
                     final Fragment fragment,
                     final boolean addToBackstack) {
        // Zero for all four animation IDs means no custom animations are set; see the check in
        // addOrReplace.
        addFragment(containerViewId, fragment, addToBackstack, 0, 0, 0, 0);
    }

    void addFragment(final int containerViewId,
                     final Fragment fragment,
                     final boolean addToBackstack,
                     final int customAnimationEnter,
                     final int customAnimationExit,
                     final int customAnimationPopEnter,
                     final int customAnimationPopExit) {
        addOrReplace(containerViewId,
                     fragment,
                     addToBackstack,
                     customAnimationEnter,
                     customAnimationExit,
                     customAnimationPopEnter,
                     customAnimationPopExit,
                     true);
    }

    void replaceFragment(final int containerViewId,
                         final Fragment fragment) {
        replaceFragment(containerViewId, fragment, false);
    }

    void replaceFragment(final int containerViewId,
                         final Fragment fragment,
                         final boolean addToBackstack) {
        replaceFragment(containerViewId, fragment, addToBackstack, 0, 0, 0, 0);
    }

    void replaceFragment(final int containerViewId,
                         final Fragment fragment,
                         final boolean addToBackstack,
                         final int customAnimationEnter,
                         final int customAnimationExit,
                         final int customAnimationPopEnter,
                         final int customAnimationPopExit) {
        addOrReplace(containerViewId,
                     fragment,
                     addToBackstack,
                     customAnimationEnter,
                     customAnimationExit,
                     customAnimationPopEnter,
                     customAnimationPopExit,
                     false);
    }

    /**
     * Removal is not put on the back stack, and like the other operations it commits allowing
     * state loss.
     */
    void removeFragment(final Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                                   .remove(fragment)
                                   .commitAllowingStateLoss();
    }

    /**
     * Builds one transaction with optional animations, the add or replace, and an optional back
     * stack entry, then commits it. Add keeps any fragments already in the container, while
     * replace removes them first.
     */
    private void addOrReplace(final int containerViewId,
                              final Fragment fragment,
                              final boolean addToBackstack,
                              final int customAnimationEnter,
                              final int customAnimationExit,
                              final int customAnimationPopEnter,
                              final int customAnimationPopExit,
                              final boolean add) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A single non-zero ID is enough: with enter set and the other three 0, all four are
        // passed on, leaving 0 (no animation) for exit and both pop animations.
        final boolean hasCustomAnimations = (customAnimationEnter != 0)
                || (customAnimationExit != 0)
                || (customAnimationPopEnter != 0)
                || (customAnimationPopExit != 0);

        if (hasCustomAnimations) {
            transaction.setCustomAnimations(customAnimationEnter,
                                            customAnimationExit,
                                            customAnimationPopEnter,
                                            customAnimationPopExit);
        }

        if (add) {
            // The class name is the tag, so two fragments of the same class share a tag.
            transaction.add(containerViewId, fragment, fragment.getClass().getName());
        } else {
            transaction.replace(containerViewId, fragment, fragment.getClass().getName());
        }

        if (addToBackstack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }

        // Unlike commit(), this does not throw when called after the activity has saved its state,
        // but the change may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

}
