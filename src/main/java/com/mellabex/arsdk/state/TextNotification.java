/*
 * Anchored overlay using the notification_text layout to show a string resource with a chosen
 * background, text gravity and dark or light styling. bindContent resolves the string and drawable
 * from the view's context, then sizes the background container for one line or several. It then
 * sets gravity, text, colour, shadow and size on the text view. message is only assigned inside
 * bindContent, so toString shows null until the view has been bound.
 */
package com.mellabex.arsdk.state;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.mellabex.arsdk.R;

import java.util.Collection;

public final class TextNotification extends AnchoredOverlay {
    private String message;
    private final int textResId;
    private final int backgroundResId;
    private final boolean darkMode;
    private final int gravity;

    public TextNotification(int textResId, AnchorPosition position, AnchorId anchorId, int backgroundResId, boolean darkMode) {
        // 17 equals Gravity.CENTER, centring the text both horizontally and vertically.
        this(textResId, position, anchorId, backgroundResId, darkMode, 17);
    }

    public TextNotification(int textResId, AnchorPosition position, AnchorId anchorId, int backgroundResId, boolean darkMode, int gravity) {
        super(position, anchorId, R.layout.notification_text);
        this.textResId = textResId;
        this.backgroundResId = backgroundResId;
        this.darkMode = darkMode;
        this.gravity = gravity;
    }

    @Override
    public final void bindContent(View view, NotificationQueue notificationQueue) {
        Drawable drawable = view.getContext().getDrawable(this.backgroundResId);
        // Stored in a field so toString can report the bound text later.
        this.message = view.getContext().getString(this.textResId);
        FrameLayout background = (FrameLayout)view.findViewById(R.id.background_container_view);
        background.setBackground(drawable);
        String message = this.message;

        // Messages spanning two or more lines get the taller background.
        int height;
        // lines splits on \n, \r\n and \r. For example, "Tap\nto place" yields 2 lines and takes
        // the two-line height, while "Tap to place" takes the single-line height.
        if (((Collection)kotlin.text.StringsKt.lines((CharSequence)message)).size() >= 2) {
            height = view.getResources().getDimensionPixelSize(R.dimen.notification_height_two_lines);
        } else {
            height = view.getResources().getDimensionPixelSize(R.dimen.notification_height_single_line);
        }

        FrameLayout container = (FrameLayout)view.findViewById(R.id.background_container_view);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = height;
        // -2 is WRAP_CONTENT, so width follows the text while height stays fixed at the chosen
        // dimension.
        layoutParams.width = -2;
        container = (FrameLayout)view.findViewById(R.id.background_container_view);
        container.setLayoutParams(layoutParams);
        AppCompatTextView textView = (AppCompatTextView)view.findViewById(R.id.text_view);
        textView.setGravity(this.gravity);
        textView = (AppCompatTextView)view.findViewById(R.id.text_view);
        textView.setText((CharSequence)this.message);
        // Dark mode uses the onboarding colour and size with a zero-radius shadow, which draws no
        // shadow. Otherwise the text gets a radius-4 shadow. Size unit 0 is pixels, so
        // getDimension's pixel value is applied without further scaling.
        if (this.darkMode) {
            ((AppCompatTextView)view.findViewById(R.id.text_view)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.onboarding_notification_text_color));
            ((AppCompatTextView)view.findViewById(R.id.text_view)).setShadowLayer(0.0F, 0.0F, 0.0F, ContextCompat.getColor(view.getContext(), R.color.notification_text_shadow));
            ((AppCompatTextView)view.findViewById(R.id.text_view)).setTextSize(0, view.getResources().getDimension(R.dimen.onboarding_notification_text_size));
        } else {
            ((AppCompatTextView)view.findViewById(R.id.text_view)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.notification_text_color));
            ((AppCompatTextView)view.findViewById(R.id.text_view)).setShadowLayer(4.0F, 0.0F, 0.0F, ContextCompat.getColor(view.getContext(), R.color.notification_text_shadow));
            ((AppCompatTextView)view.findViewById(R.id.text_view)).setTextSize(0, view.getResources().getDimension(R.dimen.notification_text_size));
        }

    }

    @Override
    public final String toString() {
        // message is null before bindContent has run.
        return "message = '" + this.message + "' - " + super.toString();
    }
}
