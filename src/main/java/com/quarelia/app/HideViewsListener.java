/*
 * Animator listener that, when an animation ends, hides the owning popup's cover and container
 * views with GONE so they no longer take layout space; the start, cancel and repeat callbacks do
 * nothing.
 */
package com.quarelia.app;

import android.animation.Animator;
import android.view.View;

final class HideViewsListener implements Animator.AnimatorListener {
    final PopupFragment owner;

    HideViewsListener(PopupFragment fragmentInstance) {
        owner = fragmentInstance;
    }

    @Override
    public final void onAnimationStart(Animator animator) {

    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.coverView.setVisibility(View.GONE);
        owner.containerView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {

    }

    @Override
    public final void onAnimationRepeat(Animator animator) {

    }
}
