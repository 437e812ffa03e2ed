/*
 * Shows a dismissible bubble popup below an anchor view until the user has dismissed it once. The
 * constructor inflates the bubble, colours it from the theme and sets up a wrap-content
 * PopupWindow. show checks a per-tooltip counter in shared preferences, then posts the positioning
 * work to the view. Every dismissal path, whether the button, an outside touch or dismiss(), ends
 * in onDismiss. onDismiss records the id, so later show calls for that id do nothing.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;

public final class Tooltip implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final BubbleLayout bubble;
    private final ImageButton dismissButton;
    final PopupWindow popupWindow;
    private final TextView text;
    /**
     * Set by show and read by onDismiss to pick the preference key to mark.
     */
    private String tooltipId;

    Tooltip(Context context) {
        this.bubble = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.phoenix_tooltip_layout, (ViewGroup) null);
        TypedValue typedValue = new TypedValue();
        // After resolution, typedValue.data holds the colour used for the bubble.
        context.getTheme().resolveAttribute(R.attr.phoenixToolTipColor, typedValue, true);
        BubbleLayout bubbleLayout = this.bubble;
        // Re-laid out after the colour is set so the bubble picks up the themed value.
        bubbleLayout.setBubbleColor(typedValue.data);
        this.text = (TextView) this.bubble.findViewById(R.id.tooltip_text);
        this.dismissButton = (ImageButton) this.bubble.findViewById(R.id.tooltip_dismiss);
        this.dismissButton.setOnClickListener(this);
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setContentView(this.bubble);
        this.popupWindow.setOutsideTouchable(true);
        // -2 is WRAP_CONTENT, so the popup sizes itself to the bubble.
        this.popupWindow.setWidth(-2);
        this.popupWindow.setHeight(-2);
        this.popupWindow.setAnimationStyle(16973826);
        // A transparent background leaves only the bubble's own shape visible; Context.getDrawable
        // needs API 21, so older devices go through Resources.
        this.popupWindow.setBackgroundDrawable(Build.VERSION.SDK_INT >= 21
                ? context.getDrawable(R.drawable.popup_window_transparent)
                : context.getResources().getDrawable(R.drawable.popup_window_transparent));
        this.popupWindow.setOutsideTouchable(true);
        // Registered so that any dismissal path updates the stored counter.
        this.popupWindow.setOnDismissListener(this);
    }

    // Shows the tooltip only while it has never been dismissed before.
    public final void show(final View view, String tooltipId2, final Spanned spanned, final int offset) {
        // A counter of 0 allows showing; after onDismiss raises it to 1, the call does nothing.
        if (getShownCount(view.getContext(), tooltipId2) <= 0) {
            this.tooltipId = tooltipId2;
            // Posted so that the view is laid out before its location and size are read.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    int[] iArr = new int[2];
                    view.getLocationOnScreen(iArr);
                    BubbleLayout bubbleLayout = Tooltip.this.bubble;
                    bubbleLayout.setArrowDirection(ArrowDirection.TOP);
                    DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
                    // Full bubble width in pixels is the text width, plus the dismiss button, plus
                    // padding on both sides.
                    int dimensionPixelSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_width) + view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_dismiss_button_size) + (view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_padding) * 2);
                    int i = offset;
                    // A positive offset is in dp, so 20 at density 2 puts the arrow at width minus
                    // 40 px; otherwise the arrow sits at width minus half of (view width less left
                    // padding).
                    if (i > 0) {
                        Tooltip.this.bubble.setArrowPosition(dimensionPixelSize - ((int) (((float) i) * displayMetrics.density)));
                    } else {
                        Tooltip.this.bubble.setArrowPosition(dimensionPixelSize - ((view.getWidth() - view.getPaddingLeft()) / 2));
                    }
                    Tooltip.this.text.setText(spanned);
                    int dimensionPixelSize2 = view.getContext().getResources().getDimensionPixelSize(R.dimen.phoenix_tooltip_margin_right);
                    // Skipped when the view has no window token or its window is hidden, since
                    // showAtLocation needs an attached anchor.
                    if (isViewVisible(view)) {
                        // Gravity 48 (TOP) with x centring the bubble, then shifting it left by
                        // the margin; a 1080 px screen, a 600 px bubble and a 20 px margin give x
                        // = 220, and y is three quarters down the view.
                        Tooltip.this.popupWindow.showAtLocation(view, 48, ((displayMetrics.widthPixels - dimensionPixelSize) / 2) - dimensionPixelSize2, iArr[1] + ((view.getHeight() * 3) / 4));
                    }
                }
            });
        }
    }

    public static boolean isViewVisible(View view) {
        // A window visibility of 0 is VISIBLE.
        return view.getWindowToken() != null && view.getWindowVisibility() == 0;
    }

    private static int getShownCount(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("phoenix_preferences", 0);
        return sharedPreferences.getInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + str, 0);
    }

    @Override
    public final void onClick(View view) {
        if (view == this.dismissButton) {
            dismiss();
        }
    }

    public final void dismiss() {
        PopupWindow popupWindow2 = this.popupWindow;
        // Dismissing a popup that is not showing does nothing.
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public final void onDismiss() {
        Context context = this.popupWindow.getContentView().getContext();
        String str = this.tooltipId;
        SharedPreferences sharedPreferences = context.getSharedPreferences("phoenix_preferences", 0);
        int i = sharedPreferences.getInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + str, 0);
        // The counter is raised only from 0, so it stays at 1 after repeated dismissals.
        if (i <= 0) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("YAHOO_ACCOUNT_SHARED_PREF_ToolTipWindow" + str, i + 1);
            edit.apply();
        }
    }
}
