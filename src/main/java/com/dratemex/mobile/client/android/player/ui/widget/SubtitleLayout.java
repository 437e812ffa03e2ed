/*
 * Renders caption cues as a single centred TextView pinned to the bottom of a frame, joining the
 * cue texts with newlines. A style change recolours the text, its background and the frame's
 * window colour, and sets the typeface and the edge shadow. Text size is recomputed in pixels from
 * the frame's height whenever the size or the fraction changes.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;

import java.util.List;

/**
 * Shows the current caption cues over the video, one line per cue, at the bottom centre, in the
 * given caption style. The text size is a fraction of the view's height.
 */
public class SubtitleLayout extends FrameLayout {

    private final TextView cueView;
    /**
     * Text size as a fraction of this view's height; in a 500 px tall view the default gives
     * 0.0533 × 500 ≈ 26.65 px.
     */
    private float fractionalTextSize = 0.0533F;

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        cueView = new TextView(context);
        cueView.setGravity(Gravity.CENTER);
        addView(cueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Applies the default style during construction, so colours and shadow are already set
        // when the first cue arrives.
        setStyle(CaptionStyleCompat.DEFAULT);
    }

    /** Shows these cues in place of the last ones; null or empty clears the captions. */
    public void setCues(List<Cue> cues) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                // Text-less cues are skipped without adding a blank line; cues "A", null, "B"
                // become "A\nB".
                if (cue.text == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(cue.text);
            }
        }
        cueView.setText(text);
        // Hiding the cue view also hides its background colour when no cue has text.
        cueView.setVisibility(text.length() == 0 ? INVISIBLE : VISIBLE);
    }

    public CharSequence getCueText() {
        return cueView.getText();
    }

    public void setStyle(CaptionStyleCompat style) {
        cueView.setTextColor(style.foregroundColor);
        cueView.setBackgroundColor(style.backgroundColor);
        setBackgroundColor(style.windowColor);
        cueView.setTypeface(style.typeface);
        // Without an edge type any earlier shadow is cleared. Every other edge type is drawn the
        // same way: a 2 px blur offset 1 px right and down, in the edge colour.
        if (style.edgeType == CaptionStyleCompat.EDGE_TYPE_NONE) {
            cueView.setShadowLayer(0, 0, 0, 0);
        } else {
            cueView.setShadowLayer(2, 1, 1, style.edgeColor);
        }
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
        // Before the first layout getHeight() is 0. The new fraction is then applied later, by
        // onSizeChanged.
        updateTextSize(getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTextSize(h);
    }

    private void updateTextSize(int height) {
        // A zero height would set a zero text size, so it is ignored.
        if (height > 0) {
            cueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fractionalTextSize * height);
        }
    }
}
