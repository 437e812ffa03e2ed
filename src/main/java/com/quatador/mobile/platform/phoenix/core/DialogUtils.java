/*
 * Builds and shows themed dialogs: generic one- and two-button layouts, a progress dialog, and
 * ready-made network, airplane-mode, message, security-settings and account-error dialogs. The
 * show...Dialog layout methods only fill a Dialog's content and listeners. The helpers that create
 * a Dialog call them, set cancel behaviour and then show it. Colours come from theme attributes
 * resolved at call time and are written into GradientDrawable backgrounds. Touch listeners swap a
 * button between its default and pressed colours.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Map;

public final class DialogUtils {

    /**
     * Fills the dialog with the vertical two-button layout but does not show it.
     * requestWindowFeature must come before setContentView, because Android rejects feature
     * requests once content is added. Only button one gets the filled touch colours; button two is
     * a TextView with no colour handling.
     */
    public static void showTwoButtonDialog(Dialog dialog, String title, CharSequence
            description, String buttonOneTxt, View.OnClickListener buttonOneListener, String buttonTwoTxt, View.OnClickListener buttonTwoListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_vertical_button);
        // A transparent window background leaves the layout's own background, recoloured by
        // applyDialogBackground, as the only visible background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogBackground(dialog);

        // These view ids must exist in the chosen layout; findViewById otherwise returns null and
        // setText throws.
        TextView titleTextView = dialog.findViewById(R.id.phoenix_custom_dialog_title);
        titleTextView.setText(title);

        TextView descriptionTextView = dialog.findViewById(R.id.account_custom_dialog_description);
        descriptionTextView.setText(description);

        Button buttonOne = dialog.findViewById(R.id.account_custom_dialog_button_one);
        buttonOne.setText(buttonOneTxt);
        buttonOne.setOnClickListener(buttonOneListener);
        applyButtonBackgroundTouch(buttonOne);

        TextView buttonTwo = dialog.findViewById(R.id.account_custom_dialog_button_two);
        buttonTwo.setText(buttonTwoTxt);
        buttonTwo.setOnClickListener(buttonTwoListener);
    }

    /**
     * Uses the one-button layout with its title hidden, so only the message and a single button
     * appear. Like the other layout helpers, it leaves showing the dialog to the caller.
     */
    public static void showOneButtonDialog(Dialog dialog, String description, String buttonTxt, final View.OnClickListener buttonListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);
        dialog.findViewById(R.id.phoenix_custom_dialog_title).setVisibility(View.GONE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyDialogBackground(dialog);

        TextView descriptionTextView = dialog.findViewById(R.id.account_custom_dialog_message);
        descriptionTextView.setText(description);

        // The touch colours and the click listener coexist, because the touch listener returns
        // false and lets the click through.
        Button button = dialog.findViewById(R.id.account_custom_dialog_button);
        button.setText(buttonTxt);
        applyButtonBackgroundTouch(button);
        button.setOnClickListener(buttonListener);
    }

    /**
     * Shares the one-button layout with showOneButtonDialog, but sets the title and makes it
     * visible.
     */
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
     * Returns a dialog that has not been shown and that Back or an outside tap cannot cancel, so
     * the caller must dismiss it.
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
     * Requires the current content view to contain phoenix_custom_dialog, so setContentView must
     * run first. The theme attribute is resolved with references followed, and value.data is used
     * as the colour int. A background that is not a GradientDrawable stays as it is.
     */
    static final void applyDialogBackground(Dialog dialog) {
        Drawable background = dialog.findViewById(R.id.phoenix_custom_dialog).getBackground();
        TypedValue value = new TypedValue();
        Resources.Theme theme = dialog.getContext().getTheme();
        theme.resolveAttribute(R.attr.phoenixDialogBackgroundColor, value, true);
        setDrawableColor(background, value.data);
    }

    /**
     * Gives an outlined button its default stroke and text colour, then swaps both to the pressed
     * colour on ACTION_DOWN and back on ACTION_UP. Every touch event reuses the single TypedValue.
     */
    static final void applyButtonTouchColors(final Button button) {
        final TypedValue value = new TypedValue();
        final Resources.Theme theme = button.getContext().getTheme();
        theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, value, true);
        setButtonStrokeColor(button, value.data);
        // The same resolved colour is used for the stroke and the text, so the outline and label
        // always match.
        button.setTextColor(value.data);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    theme.resolveAttribute(R.attr.phoenixDialogButtonPressedColor, value, true);
                    DialogUtils.setButtonStrokeColor(button, value.data);
                    button.setTextColor(value.data);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, value, true);
                    DialogUtils.setButtonStrokeColor(button, value.data);
                    button.setTextColor(value.data);
                }

                // Returning false leaves the event unconsumed, so the button still receives the
                // click and its OnClickListener fires.
                return false;
            }
        });
    }

    /**
     * Follows the same touch pattern as applyButtonTouchColors, but recolours the background fill
     * instead of the stroke and text.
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

    /**
     * Only GradientDrawable exposes setColor, so any other drawable, including a null background,
     * is skipped by the instanceof test.
     */
    private static void setDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }

    }

    /**
     * The stroke width is the phoenix_button_border_width dimension in pixels; a background that
     * is not a GradientDrawable is left alone.
     */
    private static void setButtonStrokeColor(Button button, int color) {
        Drawable background = button.getBackground();
        if (background instanceof GradientDrawable) {
            int borderWidth = button.getResources().getDimensionPixelSize(R.dimen.phoenix_button_border_width);
            ((GradientDrawable) background).setStroke(borderWidth, color);
        }

    }

    /**
     * In airplane mode the airplane dialog replaces the message. Otherwise errorMsg becomes the
     * dialog title and the no-internet string its body.
     */
    static void showNetworkError(Activity activity, String errorMsg) {
        if (PhoenixHttp.isAirplaneModeOn(activity)) {
            showAirplaneModeDialog(activity);
        } else {
            showTitledMessageDialog(activity, errorMsg, activity.getString(R.string.phoenix_no_internet_connection));
        }
    }

    /**
     * Cancel only dismisses the dialog; the settings button opens system Settings and then
     * dismisses it. Back and outside taps cannot close the dialog, so one of the two buttons must
     * be used.
     */
    static void showAirplaneModeDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        DialogUtils.showTwoButtonDialog(dialog,
                                activity.getString(R.string.phoenix_login_airplane_title),
                                activity.getString(R.string.phoenix_login_airplane_mode),
                                activity.getString(R.string.phoenix_cancel),new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                },
                                activity.getString(R.string.phoenix_android_settings), new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        // FLAG_ACTIVITY_NEW_TASK starts Settings in its own task
                                        // rather than on top of this activity's task.
                                        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing is skipped for a finishing activity, whose window may already be going away.
        if (!activity.isFinishing()) {
            dialog.show(); // Show dialog
        }
    }

    /**
     * Shows a one-button message that cannot be cancelled. OK always dismisses it and, when
     * dismissActivityOnOk is true, also finishes the activity.
     */
    static void showMessageDialog(final Activity activity, final String msg,
                                  final boolean dismissActivityOnOk) {
        final Dialog dialog = new Dialog(activity);
        DialogUtils.showOneButtonDialog(dialog,
                                msg,
                                activity.getString(R.string.phoenix_ok),
                                view -> onMessageDialogOk(dialog, dismissActivityOnOk, activity,
                                                              view));
                        // setCancelable(false) blocks Back and setCanceledOnTouchOutside(false)
                        // blocks outside taps, so OK is the only way out.
                        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing()) {
            dialog.show(); // Show dialog
        }
    }

    private static void onMessageDialogOk(Dialog dialog, boolean dismissActivityOnOk, Activity activity, View view) {
        dialog.dismiss();
        // The isFinishing check stops finish from being called on an activity that is already
        // closing.
        if (dismissActivityOnOk && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * A titled variant whose OK button only dismisses the dialog.
     */
    private static void showTitledMessageDialog(final Activity activity, final String title, final String msg) {
        final Dialog dialog = new Dialog(activity);
        DialogUtils.showTitledDialog(dialog,
                                title,
                                msg,
                                activity.getString(R.string.phoenix_ok),
                                view -> dismissOnOk(dialog, view));
                        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing()) {
            dialog.show(); // Show dialog
        }
    }

    private static void dismissOnOk(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Takes a plain Context rather than an Activity, so there is no isFinishing check and the
     * dialog shows at once. The context must still be able to host a dialog window.
     */
    static void showContextMessageDialog(Context context, String title, String cause) {
        final Dialog dialog = new Dialog(context);
        DialogUtils.showTitledDialog(dialog, title, cause,
                        context.getString(R.string.phoenix_ok),
                        view -> dismissDialog(dialog, view));
                        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(); // Show dialog
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * OK dismisses the dialog and always finishes the activity.
     */
    static void showMessageDialogAndFinish(final Activity activity, String msg) {

        final Dialog dialog = new Dialog(activity);
        DialogUtils.showOneButtonDialog(dialog,
                                msg,
                                activity.getString(R.string.phoenix_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                });
                        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing()) {
            dialog.show(); // Show dialog
        }
    }

    /**
     * The icon comes from the phoenixSecurityIcon theme attribute through its resourceId, so that
     * attribute must point to a drawable resource. Back can cancel this dialog but an outside tap
     * cannot. Both buttons call cancel, which also triggers any cancel listener.
     */
    static void showSecurityDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);

        TypedValue typedValue = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(R.attr.phoenixSecurityIcon,
                                                        typedValue,
                                                        true);

        Drawable icon = ContextCompat.getDrawable(activity, typedValue.resourceId);
        String message = activity.getString(R.string.phoenix_security_settings_dialog_message);
        String buttonOne = activity.getString(R.string.phoenix_cancel);
        String buttonTwo = activity.getString(R.string.phoenix_android_settings);

        View.OnClickListener buttonOneClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.cancel();
            }
        };

        View.OnClickListener buttonTwoClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is cancelled before Settings starts, so it is gone when the user
                // comes back.
                dialog.cancel();
                final Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        };


        // Builds the two-button layout directly: the icon is shown, the title hidden, button one
        // outlined and button two filled.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_button);

        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        DialogUtils.applyDialogBackground(dialog);

        ImageView imageView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_icon);
        imageView.setImageDrawable(icon);
        imageView.setVisibility(View.VISIBLE);

        TextView title = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_title);
        title.setVisibility(View.GONE);

        ((TextView) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_message)).setText(message);

        Button b = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_one);
        b.setText(buttonOne);
        DialogUtils.applyButtonTouchColors(b);
        b.setOnClickListener(buttonOneClickListener);

        Button b2 = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_two);
        b2.setText(buttonTwo);
        DialogUtils.applyButtonBackgroundTouch(b2);
        b2.setOnClickListener(buttonTwoClickListener);

                        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing()) {
            dialog.show(); // Show dialog
        }
    }

    /**
     * Uses the resourceId of phoenixAlertColor, not its data, so the attribute must reference a
     * colour resource. A literal colour leaves resourceId at 0, and ContextCompat.getColor would
     * then throw. Unlike most helpers here, this dialog is shown without an isFinishing check and
     * closes on Back or an outside tap.
     */
    static void showAccountErrorDialog(Activity activity, String loginHint) {
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.phoenixAlertColor, typedValue, true);
        final int alertColor = typedValue.resourceId;

        final Dialog dialog = new Dialog(activity);

        int icon = R.drawable.phoenix_alert;
        String title = activity.getString(R.string.phoenix_unable_to_use_this_account);
        String message = activity.getString(R.string.phoenix_invalid_refresh_token_error);
        String buttonOne = activity.getString(R.string.phoenix_cancel);
        String buttonTwo = activity.getString(R.string.phoenix_continue);
        // Cancel only dismisses; Continue dismisses and starts the login flow through
        // launchManageAccounts.
        View.OnClickListener buttonOneClickListener = view -> dismissOnCancel(dialog, view);

        View.OnClickListener buttonTwoClickListener = view -> launchManageAccounts(dialog, loginHint, activity, view);


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_button);

        DialogUtils.applyDialogBackground(dialog);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView imageView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_icon);
        // The icon height is forced from the phoenix_alert_icon_height dimension, and SRC_IN tints
        // every opaque pixel with the alert colour.
        int in_height = (int) imageView.getResources().getDimension(R.dimen.phoenix_alert_icon_height);
        imageView.getLayoutParams().height = in_height;
        imageView.setImageResource(icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(),
                                                        alertColor), PorterDuff.Mode.SRC_IN);

        TextView titleView = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);

        ((TextView) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_message)).setText(message);

        Button b = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_one);
        b.setText(buttonOne);
        b.setOnClickListener(buttonOneClickListener);
        DialogUtils.applyButtonTouchColors(b);

        Button b2 = dialog.findViewById(R.id.phoenix_custom_dialog_two_button_two);
        b2.setText(buttonTwo);
        DialogUtils.applyButtonBackgroundTouch(b2);
        b2.setOnClickListener(buttonTwoClickListener);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(); // Show dialog
    }

    private static void dismissOnCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Logs phnx_sign_in_start before launching login, and a null loginHint leaves the builder's
     * default. The result comes back to the activity's onActivityResult with request code 9000,
     * and the origin extra marks the flow as started from manage_accounts.
     */
    private static void launchManageAccounts(Dialog dialog, String loginHint, Activity activity, View view) {
        dialog.dismiss();
        AnalyticsLogger.getInstance();
        AnalyticsLogger.logEvent("phnx_sign_in_start", (Map) null);
        AuthIntents.LoginAuthIntentBuilder builder = new AuthIntents.LoginAuthIntentBuilder();
        if (loginHint != null) {
            builder.loginHint = loginHint;
        }
        Intent intent = builder.buildAuthIntent(activity);
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "manage_accounts");
        activity.startActivityForResult(intent, 9000);
    }
}
