/*
 * Shows a text tooltip with a close button in a PopupWindow, either dropped from an anchor view or
 * placed in a parent by gravity. A Builder copies its settings into a new instance. The static
 * show method then reads those settings, inflates the layout, positions or hides the arrow, and
 * stores the popup it creates, which isShowing and the close button then use.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.yahoo.canvass.R;

/**
 * Tooltip shown in a popup window, anchored to a view or to its parent.
 */
public final class TooltipPopup {
    ViewGroup parent;
    View anchorView;
    int gravity;
    String message;
    boolean centerArrow;
    PopupWindow.OnDismissListener dismissListener;
    private PopupWindow popup;

    /**
     * Returns early while this instance's popup is on screen; otherwise a new PopupWindow replaces
     * any earlier one.
     */
    public static void show(final TooltipPopup host) {
        if (isShowing(host)) {
            // Already showing, nothing to do
            return;
        }

        if (host.popup != null && host.popup.isShowing()) return;

        final Context context = host.parent.getContext();
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the parent supplies layout params, while false leaves the view unattached so the
        // popup can own it.
        final View tooltipView = inflater
                .inflate(R.layout.canvass_default_tag_tooltip_view, host.parent, false);

        final TextView messageTV = tooltipView.findViewById(R.id.tooltip_msg_view);

        messageTV.setText(host.message);

        final View arrow = tooltipView.findViewById(R.id.tooltip_arrow);

        final Resources resources = tooltipView.getResources();
        int arrowWidth = resources
                .getDimensionPixelOffset(R.dimen.canvass_default_tooltip_arrow_width);

        // The arrow stays visible only when it is centered and gravity is TOP; every other case
        // hides it.
        if (host.centerArrow && host.gravity == Gravity.TOP){
            // This is integer division, so an arrow 21 px wide gives padding 10.
            int padding = arrowWidth /2;

            if (host.anchorView != null){
                float anchorPosX = host.anchorView.getX();
                // An anchor x of 100 and an arrow width of 20 give an arrow x of 110, measured in
                // the anchor's parent coordinates.
                arrow.setX(anchorPosX + padding);
            } else {
                // A parent width of 400 and an arrow width of 20 give x 190, so the arrow spans
                // 190 to 210, centered.
                arrow.setX(host.parent.getWidth()/2 - padding);
            }

        } else {
            arrow.setVisibility(View.GONE);
        }

        View closeButton = tooltipView.findViewById(R.id.tooltip_close_button);

        closeButton.setOnClickListener(host::onCloseClick);

        int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.canvass_default_tooltip_max_height);

        host.popup = new PopupWindow(tooltipView, ViewGroup.LayoutParams.MATCH_PARENT, maxHeight, false);
        host.popup.setOutsideTouchable(true);
        // Older platforms dismiss a popup on outside touches only when it has a background, hence
        // the blank drawable.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // Empty background on API 21 and below
            host.popup.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        }
        host.popup.setTouchable(true);
        host.popup.setClippingEnabled(true);
        host.popup.setAnimationStyle(R.style.canvass_default_tooltip_animation);
        host.popup.setOnDismissListener(host.dismissListener);

        if (host.anchorView != null) {

            int yOff = 0;
            // showAsDropDown places the popup below the anchor, so TOP shifts it up by the anchor
            // height plus the popup height. An anchor of 48 and a max height of 200 give -248,
            // which puts the popup's bottom at the anchor's top.
            if (host.gravity == Gravity.TOP) {
                yOff = - host.anchorView.getHeight() - maxHeight;
            }

            PopupWindowCompat
                    .showAsDropDown(host.popup, host.anchorView, 0, yOff, host.gravity);
        } else {
            host.popup.showAtLocation(host.parent, host.gravity, 0, 0);
        }

    }

    /**
     * A null host, or one never shown, counts as not showing.
     */
    public static boolean isShowing(final TooltipPopup host) {
        return host != null && host.isPopupShowing();
    }

    private boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    private void onCloseClick(View view){
        popup.dismiss();
    }

    public static final class Builder {
        private ViewGroup parent;
        private View anchorView;

        /**
         * TOP is the default, and setGravityTop can only restore it.
         */
        private int gravity = Gravity.TOP;
        private String message;
        private boolean centerArrow;
        private PopupWindow.OnDismissListener dismissListener;

        public Builder(ViewGroup parent) {
            this.parent = parent;
        }

        public final Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public final Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public final Builder setGravityTop() {
            this.gravity = Gravity.TOP;
            return this;
        }

        public final Builder enableCenterArrow(){
            this.centerArrow = true;
            return this;
        }

        /**
         * Each call returns a new, unshown instance, so one builder can make several tooltips.
         */
        public final TooltipPopup build() {
            TooltipPopup tooltipPopup = new TooltipPopup();
            tooltipPopup.parent = this.parent;
            tooltipPopup.anchorView = this.anchorView;
            tooltipPopup.gravity = this.gravity;
            tooltipPopup.message = this.message;
            tooltipPopup.centerArrow = this.centerArrow;
            tooltipPopup.dismissListener = this.dismissListener;

            return tooltipPopup;
        }

    }

}
