package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows at most expandMaxLines lines while collapsed and all of its text while
 * expanded. A tap toggles between the two, and the listener hears each change.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnCustomEventListener {
        void onEvent(boolean isExpanded);
    }

    private int expandMaxLines = Integer.MAX_VALUE;
    private boolean expanded = true;
    private OnCustomEventListener customEventListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
            if (customEventListener != null) {
                customEventListener.onEvent(expanded);
            }
        });
    }

    public void setExpandMaxLines(int lines) {
        expandMaxLines = lines;
        if (!expanded) {
            setMaxLines(lines);
        }
    }

    public void setCustomEventListener(OnCustomEventListener listener) {
        customEventListener = listener;
    }

    public void expand() {
        expanded = true;
        setMaxLines(Integer.MAX_VALUE);
    }

    public void collapse() {
        expanded = false;
        setMaxLines(expandMaxLines);
    }
}
