/*
 * Shows a small count text over the top-end corner of another view. setTargetView puts the badge
 * in the same FrameLayout as the target, wrapping the target in a new FrameLayout when its parent
 * is some other kind of ViewGroup. The gravity, margin and count setters then adjust the badge
 * where it sits. The badge starts hidden, so show() is needed after setting a count.
 */
package com.app.gangup.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count drawn over another view. setTargetView puts the target and the badge together in a
 * FrameLayout that takes the target's place. Hidden until show().
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // These FrameLayout params are what setBadgeGravity and setBadgeMargin cast to.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int padding = dipToPixels(4);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);
    }

    public void setTargetView(View target) {
        // A view can have only one parent, so a badge moved to a new target is first taken off its
        // old one; addView would throw otherwise.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A FrameLayout parent already stacks its children, so the badge is added last and draws
        // over the target.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The new container takes the target's index and layout params, so siblings keep their
        // order and the slot keeps its size; the target then fills the container with the badge
        // above it.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * Margins in dp.
     */
    public void setBadgeMargin(int leftDp, int topDp, int rightDp, int bottomDp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dipToPixels(leftDp), dipToPixels(topDp), dipToPixels(rightDp), dipToPixels(bottomDp));
        setLayoutParams(params);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dipToPixels(int dip) {
        // The cast truncates: 4 dp at density 1.5 gives 6 px, and 3 dp at density 1.5 gives 4.5,
        // kept as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
