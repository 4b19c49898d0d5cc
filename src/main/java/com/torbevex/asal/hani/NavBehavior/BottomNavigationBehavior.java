/*
 * Acts as a CoordinatorLayout behavior that slides a BottomNavigationView out of view while
 * content scrolls down and back in when it scrolls up. It takes only vertical nested scrolls, and
 * each scroll step starts a new translation animation.
 */
package com.torbevex.asal.hani.NavBehavior;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in an XML layout
     * attribute.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
        // Any FrameLayout sibling is treated as a dependency.
        return dependency instanceof FrameLayout;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dx, int dy, int[] consumed) {
        // dy is the pending scroll distance: negative toward the top, positive toward the bottom,
        // and zero changes nothing. The consumed array is left untouched, so the scrolling view
        // still gets the full distance.
        if (dy < 0) {
            showBottomNavigationView(child);
        } else if (dy > 0) {
            hideBottomNavigationView(child);
        }
    }

    private void hideBottomNavigationView(BottomNavigationView view) {
        view.animate().translationY(view.getHeight());
    }

    private void showBottomNavigationView(BottomNavigationView view) {
        view.animate().translationY(0);
    }
}
