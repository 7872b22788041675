/*
 * Shows queued popups one at a time over a dimming cover view. enqueuePopup either makes a
 * PopupBuilder current, refreshes it and animates it in, or appends it to queue.
 * tryDismissCurrent, removePopup and button clicks move on through showNextPopup, which polls the
 * next builder, or animates the popup out when queue is empty. Each method that reads or changes
 * currentPopup or queue synchronizes on the fragment instance. Java monitors are re-entrant, so
 * onClick can call removePopup and removePopup can call showNextPopup while the lock is held.
 * onCreateView looks up every view the builders and animations use.
 */
package com.quarelia.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.LinkedList;

public final class PopupFragment extends Fragment implements View.OnClickListener {
    /**
     * The running animation. Each new in or out animation cancels it first, so two sets never
     * drive the same views at once.
     */
    private AnimatorSet animatorSet;
    TextView messageView;
    /**
     * The popup on screen, or null when none is shown. While it is non-null, enqueuePopup adds new
     * popups to queue instead of showing them.
     */
    PopupBuilder currentPopup;
    ImageView imageView;
    TextView verticalPositiveButton;
    TextView verticalNegativeButton;
    TextView horizontalPositiveButton;
    TextView horizontalNegativeButton;
    /**
     * Popups waiting behind currentPopup, taken out first-in first-out by poll().
     */
    final LinkedList<PopupBuilder> queue = new LinkedList<>();
    View horizontalButtons;
    View coverView;
    ViewGroup contentContainer;
    TextView titleView;
    View containerView;
    View verticalButtons;
    View popupView;

    /**
     * The outgoing popup's contentSlot gets refresh() before it is replaced. When the queue is
     * empty, poll() returns null and the popup is animated out.
     */
    private void showNextPopup() {
        PopupBuilder popupBuilder;
        synchronized (this) {
            PopupBuilder popupBuilder2 = this.currentPopup;
            if (!(popupBuilder2 == null || popupBuilder2.contentSlot == null)) {
                this.currentPopup.contentSlot.refresh();
            }
            popupBuilder = this.queue.poll();
            this.currentPopup = popupBuilder;
            if (popupBuilder != null) {
                popupBuilder.refresh();
                animatePopupIn();
            } else {
                animatePopupOut();
            }
        }
    }

    final void animatePopupIn() {
        synchronized (this) {
            // A detached fragment returns here, leaving visibility and animatorSet as they were.
            if (getActivity() == null) {
                return;
            }
            AnimatorSet animatorSet2 = this.animatorSet;
            if (animatorSet2 != null) {
                animatorSet2.cancel();
            }
            this.animatorSet = new AnimatorSet();
            // If the cover is already showing, one popup is replacing another. The cover stays and
            // the container dips to alpha 0 and scale 0.8, then returns to 1, over 200 ms.
            // Otherwise the cover fades in while the container grows from 0.8 to 1 over 100 ms.
            if (this.coverView.getVisibility() == View.VISIBLE) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.containerView, View.ALPHA, new float[]{1.0f, 0.0f, 1.0f}).setDuration(200L);
                ObjectAnimator x = ObjectAnimator.ofFloat(this.containerView, View.SCALE_X, new float[]{1.0f, 0.8f, 1.0f}).setDuration(200L);
                ObjectAnimator y = ObjectAnimator.ofFloat(this.containerView, View.SCALE_Y, new float[]{1.0f, 0.8f, 1.0f}).setDuration(200L);
                this.animatorSet.playTogether(new Animator[]{objectAnimator, x, y});
            } else {
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.coverView, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(100L);
                ObjectAnimator x2 = ObjectAnimator.ofFloat(this.containerView, View.SCALE_X, new float[]{0.8f, 1.0f}).setDuration(100L);
                ObjectAnimator y2 = ObjectAnimator.ofFloat(this.containerView, View.SCALE_Y, new float[]{0.8f, 1.0f}).setDuration(100L);
                this.animatorSet.playTogether(new Animator[]{objectAnimator2, x2, y2});
            }
            this.animatorSet.start();
            // The views are made visible here. The out animation does not hide them itself; it
            // attaches HideViewsListener to its scale-X animator instead.
            this.coverView.setVisibility(View.VISIBLE);
            this.containerView.setVisibility(View.VISIBLE);
        }
    }

    private void animatePopupOut() {
        synchronized (this) {
            if (getActivity() == null) {
                return;
            }
            // The new set is built before the old one is cancelled, and then it replaces it in
            // animatorSet.
            AnimatorSet animatorSet2 = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.coverView, View.ALPHA, new float[]{1.0f, 0.0f}).setDuration(100L);
            ObjectAnimator x = ObjectAnimator.ofFloat(this.containerView, View.SCALE_X, new float[]{1.0f, 0.8f}).setDuration(100L);
            ObjectAnimator y = ObjectAnimator.ofFloat(this.containerView, View.SCALE_Y, new float[]{1.0f, 0.8f}).setDuration(100L);
            // Only the scale-X animator carries the listener, so its callbacks fire once for the
            // whole out animation. All three animators share the 100 ms duration.
            x.addListener(new HideViewsListener(this));
            AnimatorSet animatorSet3 = this.animatorSet;
            if (animatorSet3 != null) {
                animatorSet3.cancel();
            }
            this.animatorSet = animatorSet2;
            animatorSet2.playTogether(new Animator[]{objectAnimator, x, y});
            this.animatorSet.start();
        }
    }

    // Shows the popup right away, or queues it behind the one currently shown
    static void enqueuePopup(PopupFragment fragment, PopupBuilder popup) {
        synchronized (fragment) {
            // While a popup is showing the new one waits at the end of queue, and showNextPopup
            // takes queued popups in the order they were offered.
            if (fragment.currentPopup != null) {
                fragment.queue.offer(popup);
            } else {
                fragment.currentPopup = popup;
                fragment.currentPopup.refresh();
                fragment.animatePopupIn();
            }
        }
    }

    public final PopupBuilder createPopup() {
        return new PopupBuilder(this);
    }

    /**
     * Returns true whenever a popup is current, even when autoDismiss is false and nothing
     * changes. It returns false only when no popup is shown.
     */
    public final boolean tryDismissCurrent() {
        synchronized (this) {
            if (this.currentPopup == null) {
                return false;
            }
            if (!this.currentPopup.autoDismiss) {
                return true;
            }
            showNextPopup();
            return true;
        }
    }

    public final void removePopup(PopupBuilder popupBuilder) {
        synchronized (this) {
            // Removing the current popup advances to the next one. A queued popup is just dropped
            // from queue, and a builder found in neither leaves everything unchanged.
            if (this.currentPopup == popupBuilder) {
                showNextPopup();
            } else {
                this.queue.remove(popupBuilder);
            }
        }
    }

    /**
     * Positive and negative each exist in a horizontal and a vertical layout, so both ids are
     * checked. With a positiveListener or negativeListener set, the popup stays until that
     * listener removes it. Otherwise the click closes it.
     */
    @Override
    public final void onClick(View view) {
        PopupBuilder popupBuilder;
        PopupBuilder popupBuilder2;
        synchronized (this) {
            if (this.currentPopup == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.popup_horizontal_positive || id == R.id.popup_vertical_positive) {
                ResultListener resultListener = this.currentPopup.positiveListener;
                if (resultListener != null) {
                    // The listener runs while the fragment lock is held, so a removePopup call
                    // made from inside it re-enters the lock instead of blocking.
                    resultListener.onResult(this.currentPopup);
                } else {
                    popupBuilder = this.currentPopup;
                    removePopup(popupBuilder);
                }
            } else if (id == R.id.popup_horizontal_negative || id == R.id.popup_vertical_negative) {
                ResultListener resultListener2 = this.currentPopup.negativeListener;
                if (resultListener2 != null) {
                    resultListener2.onResult(this.currentPopup);
                } else {
                    popupBuilder2 = this.currentPopup;
                    removePopup(popupBuilder2);
                }
            } else if (id == R.id.popup_cover && this.currentPopup.autoDismiss) {
                popupBuilder2 = this.currentPopup;
                removePopup(popupBuilder2);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        this.popupView = layoutInflater.inflate(R.layout.popups, viewGroup, false);
        this.coverView = this.popupView.findViewById(R.id.popup_cover);
        this.containerView = this.popupView.findViewById(R.id.popup_container);
        this.verticalButtons = this.popupView.findViewById(R.id.popup_vertical_buttons);
        this.horizontalButtons = this.popupView.findViewById(R.id.popup_horizontal_buttons);
        this.verticalPositiveButton = (TextView) this.popupView.findViewById(R.id.popup_vertical_positive);
        this.horizontalPositiveButton = (TextView) this.popupView.findViewById(R.id.popup_horizontal_positive);
        this.verticalNegativeButton = (TextView) this.popupView.findViewById(R.id.popup_vertical_negative);
        this.horizontalNegativeButton = (TextView) this.popupView.findViewById(R.id.popup_horizontal_negative);
        this.contentContainer = (ViewGroup) this.popupView.findViewById(R.id.popup_content_container);
        this.messageView = (TextView) this.popupView.findViewById(R.id.popup_text);
        this.titleView = (TextView) this.popupView.findViewById(R.id.popup_title);
        this.imageView = (ImageView) this.popupView.findViewById(R.id.popup_image);
        this.horizontalPositiveButton.setOnClickListener(this);
        this.verticalPositiveButton.setOnClickListener(this);
        this.horizontalNegativeButton.setOnClickListener(this);
        this.verticalNegativeButton.setOnClickListener(this);
        this.coverView.setOnClickListener(this);
        // Both start GONE, so nothing covers the screen until animatePopupIn makes them visible.
        this.coverView.setVisibility(View.GONE);
        this.containerView.setVisibility(View.GONE);
        // A popup that was already current when the views were created, for example one enqueued
        // earlier, is refreshed and animated in now that the views exist.
        PopupBuilder popupBuilder = this.currentPopup;
        if (popupBuilder != null) {
            popupBuilder.refresh();
            animatePopupIn();
        }
        return this.popupView;
    }
}
