package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Helpers that fill the Phoenix dialog layouts and recolor them from attributes of the current
 * theme.
 */
public final class DialogUtils {

    public static void showTwoButtonDialog(Dialog dialog, String title, CharSequence
            description, String buttonOneTxt, View.OnClickListener buttonOneListener, String buttonTwoTxt, View.OnClickListener buttonTwoListener) {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_vertical_button);
        // The window background is made transparent so that only the layout's own background,
        // recolored next, shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // applyDialogBackground finds its view by id, so it must run after setContentView.
        applyDialogBackground(dialog);

        TextView titleTextView = dialog.findViewById(R.id.phoenix_custom_dialog_title);
        titleTextView.setText(title);

        TextView descriptionTextView = dialog.findViewById(R.id.account_custom_dialog_description);
        descriptionTextView.setText(description);

        Button buttonOne = dialog.findViewById(R.id.account_custom_dialog_button_one);
        buttonOne.setText(buttonOneTxt);
        buttonOne.setOnClickListener(buttonOneListener);
        applyButtonBackgroundTouch(buttonOne);

        // The second button is looked up as a TextView and gets no touch recoloring, unlike the
        // first.
        TextView buttonTwo = dialog.findViewById(R.id.account_custom_dialog_button_two);
        buttonTwo.setText(buttonTwoTxt);
        buttonTwo.setOnClickListener(buttonTwoListener);
    }

    public static void showOneButtonDialog(Dialog dialog, String description, String buttonTxt, final View.OnClickListener buttonListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);
        // Both one-button variants share this layout. This one hides the title, and
        // showTitledDialog makes it visible.
        dialog.findViewById(R.id.phoenix_custom_dialog_title).setVisibility(View.GONE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogBackground(dialog);

        TextView descriptionTextView = dialog.findViewById(R.id.account_custom_dialog_message);
        descriptionTextView.setText(description);

        Button button = dialog.findViewById(R.id.account_custom_dialog_button);
        button.setText(buttonTxt);
        applyButtonBackgroundTouch(button);
        button.setOnClickListener(buttonListener);
    }

    public static void showTitledDialog(Dialog dialog, String title, String description, String buttonTxt, final View.OnClickListener buttonListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogBackground(dialog);
        TextView titleTextView = dialog.findViewById(R.id.phoenix_custom_dialog_title);
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);

        TextView descriptionTextView = dialog.findViewById(R.id.account_custom_dialog_message);
        descriptionTextView.setText(description);

        Button button = dialog.findViewById(R.id.account_custom_dialog_button);
        button.setText(buttonTxt);
        applyButtonBackgroundTouch(button);
        button.setOnClickListener(buttonListener);
    }

    /**
     * The dialog cannot be cancelled by back press or outside touch, so the caller must dismiss
     * it.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.Theme_Phoenix_Dialog);
        dialog.setCancelable(false);
        dialog.setTitle(null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_progress_dialog);
        return dialog;
    }

    /**
     * The theme color is applied only when the layout background is a GradientDrawable. Other
     * drawable types keep their color.
     */
    static final void applyDialogBackground(Dialog dialog) {
        Drawable background = dialog.findViewById(R.id.phoenix_custom_dialog).getBackground();
        TypedValue value = new TypedValue();
        Resources.Theme theme = dialog.getContext().getTheme();
        theme.resolveAttribute(R.attr.phoenixDialogBackgroundColor, value, true);
        setDrawableColor(background, value.data);
    }

    static final void applyButtonTouchColors(final Button button) {
        final TypedValue value = new TypedValue();
        final Resources.Theme theme = button.getContext().getTheme();
        theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, value, true);
        setButtonStrokeColor(button, value.data);
        button.setTextColor(value.data);
        // The listener returns false so the touch still reaches the button's own handling and its
        // click listener fires.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // One TypedValue is captured by the listener and reused on every event, so
                    // each resolve overwrites it before its data is read.
                    theme.resolveAttribute(R.attr.phoenixDialogButtonPressedColor, value, true);
                    DialogUtils.setButtonStrokeColor(button, value.data);
                    button.setTextColor(value.data);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, value, true);
                    DialogUtils.setButtonStrokeColor(button, value.data);
                    button.setTextColor(value.data);
                }

                return false;
            }
        });
    }

    /**
     * Same press feedback as applyButtonTouchColors, but it recolors the background fill instead
     * of the stroke and text.
     */
    static final void applyButtonBackgroundTouch(final Button button) {
        final TypedValue value = new TypedValue();
        final Resources.Theme theme = button.getContext().getTheme();
        theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, value, true);
        setDrawableColor(button.getBackground(), value.data);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    theme.resolveAttribute(R.attr.phoenixDialogButtonPressedColor, value, true);
                    DialogUtils.setDrawableColor(button.getBackground(), value.data);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, value, true);
                    DialogUtils.setDrawableColor(button.getBackground(), value.data);
                }

                return false;
            }
        });
    }

    private static void setDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }

    }

    /**
     * The border width is read in pixels from the dimension resource on every call, so the stroke
     * keeps its size when only the color changes.
     */
    private static void setButtonStrokeColor(Button button, int color) {
        Drawable background = button.getBackground();
        if (background instanceof GradientDrawable) {
            int borderWidth = button.getResources().getDimensionPixelSize(R.dimen.phoenix_button_border_width);
            ((GradientDrawable) background).setStroke(borderWidth, color);
        }

    }
}
