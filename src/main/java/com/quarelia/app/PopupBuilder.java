/*
 * Holds the content of one popup and renders it into the views owned by a PopupFragment. That
 * content covers the icon, title, message, custom view, button texts, button visibility and layout
 * mode. Each setter stores its value and calls refresh, which draws only while this builder is the
 * host's currentPopup and the host has a popupView. Otherwise the values stay in the fields. show
 * hands the builder to the host's queue and dismiss asks the host to remove it, so the host
 * decides when rendering happens.
 */
package com.quarelia.app;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

public final class PopupBuilder {
    final PopupFragment host;
    private boolean compact;
    private Drawable icon;
    private String title;
    private String text;
    private String positiveText;
    private String negativeText;
    private View customView;
    private boolean showPositive;
    private boolean showNegative;
    /**
     * Public and only stored here; nothing in this class reads it.
     */
    public boolean autoDismiss;
    ResultListener positiveListener;
    Refreshable contentSlot;
    ResultListener negativeListener;

    /**
     * Defaults: positive button shown, negative button hidden, no icon, auto-dismiss on, and the
     * horizontal button row.
     */
    public PopupBuilder(PopupFragment popup) {
        this.host = popup;
        this.showPositive = true;
        this.showNegative = false;
        this.icon = null;
        this.autoDismiss = true;
        this.compact = false;
    }

    public final PopupBuilder setMessage(String message) {
        this.text = message;
        refresh();
        return this;
    }

    public final PopupBuilder setTitle(String title) {
        this.title = title;
        refresh();
        return this;
    }

    public final PopupBuilder setIcon(Drawable icon) {
        this.icon = icon;
        refresh();
        return this;
    }

    /**
     * In this class, showNegative becomes true only through setNegativeText with non-null text,
     * and showPositive never becomes true again once hidePositiveButton has run.
     */
    public final PopupBuilder hideNegativeButton() {
        this.showNegative = false;
        refresh();
        return this;
    }

    public final PopupBuilder hidePositiveButton() {
        this.showPositive = false;
        refresh();
        return this;
    }

    /**
     * Only sets compact, which moves the buttons from the horizontal row to the vertical set; no
     * other view is hidden.
     */
    public final PopupBuilder setImageOnly() {
        this.compact = true;
        refresh();
        return this;
    }

    /**
     * The progress bar is built with the host's current activity as its context and then goes
     * through setCustomView.
     */
    public final PopupBuilder showProgress() {
        return setCustomView(new ProgressBar(this.host.getActivity()));
    }

    public final PopupBuilder show() {
        PopupFragment.enqueuePopup(this.host, this);
        return this;
    }

    public final PopupBuilder dismiss() {
        this.host.removePopup(this);
        return this;
    }

    public final PopupBuilder setCustomView(View customView) {
        this.customView = customView;
        refresh();
        return this;
    }

    final void refresh() {
        // Only the current-popup check is locked; the view updates below run after the lock is
        // released.
        synchronized (this) {
            // A builder that is queued but not current keeps its values and leaves the host's
            // views alone.
            if (this != this.host.currentPopup) {
                return;
            }
            View popupView = this.host.popupView;
            if (popupView == null) {
                return;
            }
        }
        int i;
        // Each null icon or text hides its view, so setting a field to null and refreshing removes
        // it from the popup.
        if (this.icon != null) {
            this.host.imageView.setVisibility(View.VISIBLE);
            this.host.imageView.setImageDrawable(this.icon);
        } else {
            this.host.imageView.setVisibility(View.GONE);
        }
        if (this.title != null) {
            this.host.titleView.setVisibility(View.VISIBLE);
            this.host.titleView.setText(this.title);
        } else {
            this.host.titleView.setVisibility(View.GONE);
        }
        if (this.text != null) {
            this.host.messageView.setVisibility(View.VISIBLE);
            this.host.messageView.setText(this.text);
        } else {
            this.host.messageView.setVisibility(View.GONE);
        }
        // Clearing the container first detaches the custom view added by an earlier refresh,
        // because adding a view that still has a parent throws IllegalStateException.
        this.host.contentContainer.removeAllViews();
        if (this.customView != null) {
            this.host.contentContainer.setVisibility(View.VISIBLE);
            this.host.contentContainer.addView(this.customView);
        } else {
            this.host.contentContainer.setVisibility(View.GONE);
        }
        if (this.showPositive) {
            // The horizontal and vertical button sets get the same visibility and text; compact
            // decides at the end which set appears.
            this.host.horizontalPositiveButton.setVisibility(View.VISIBLE);
            this.host.verticalPositiveButton.setVisibility(View.VISIBLE);
            // A null positiveText falls back to the popup_positive string resource.
            if (this.positiveText == null) {
                this.host.horizontalPositiveButton.setText(R.string.popup_positive);
                this.host.verticalPositiveButton.setText(R.string.popup_positive);
            } else {
                this.host.horizontalPositiveButton.setText(this.positiveText);
                this.host.verticalPositiveButton.setText(this.positiveText);
            }
        } else {
            this.host.horizontalPositiveButton.setVisibility(View.GONE);
            this.host.verticalPositiveButton.setVisibility(View.GONE);
        }
        if (this.showNegative) {
            this.host.horizontalNegativeButton.setVisibility(View.VISIBLE);
            this.host.verticalNegativeButton.setVisibility(View.VISIBLE);
            if (this.negativeText == null) {
                this.host.horizontalNegativeButton.setText(R.string.popup_positive);
                this.host.verticalNegativeButton.setText(R.string.popup_positive);
            } else {
                this.host.horizontalNegativeButton.setText(this.negativeText);
                this.host.verticalNegativeButton.setText(this.negativeText);
            }
        } else {
            this.host.horizontalNegativeButton.setVisibility(View.GONE);
            this.host.verticalNegativeButton.setVisibility(View.GONE);
        }
        View view = this.host.horizontalButtons;
        // 8 is View.GONE and 0 is View.VISIBLE, so compact shows only the vertical buttons and
        // otherwise only the horizontal row shows.
        if (this.compact) {
            i = 8;
        } else {
            i = 0;
        }
        view.setVisibility(i);
        view = this.host.verticalButtons;
        view.setVisibility(this.compact ? 0 : 8);
    }

    public final PopupBuilder setPositiveText(String text) {
        this.positiveText = text;
        refresh();
        return this;
    }

    public final PopupBuilder setNegativeText(String text) {
        // A null text hides the negative button, and non-null text shows it with that text.
        this.showNegative = text != null;
        this.negativeText = text;
        refresh();
        return this;
    }
}
