/*
 * Overlay that shows a down-arrow notification beside an anchor view, with text given as a string
 * resource id. The text is resolved from the view's context when the content is bound, not at
 * construction.
 */
package com.mellabex.arsdk.state;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.mellabex.arsdk.R;

public final class ArrowDownNotification extends AnchoredOverlay {
    @StringRes
    private final int textResId;

    public ArrowDownNotification(@NonNull AnchorPosition position, @NonNull AnchorId anchorId, @StringRes int textResId) {
        super(position, anchorId, R.layout.notification_arrow_down, 0.0F);
        this.textResId = textResId;
    }

    @Override
    public void bindContent(@NonNull View view, @Nullable NotificationQueue queue) {
        AppCompatTextView arrowTextView = view.findViewById(R.id.text_view_arrow_down);
        arrowTextView.setText(view.getContext().getString(textResId));
    }

}
