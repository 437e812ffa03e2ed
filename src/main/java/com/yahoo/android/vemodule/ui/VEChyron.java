/*
 * A banner view with a title and a subtitle that shows one VEAlert. It paints a left-to-right
 * gradient background when the alert supplies both colours.
 */
package com.yahoo.android.vemodule.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.android.vemodule.R;
import com.yahoo.android.vemodule.models.VEAlert;

public class VEChyron extends LinearLayout {
    private static final String TAG = VEChyron.class.getSimpleName();

    /**
     * Package-private so that VEAlertOverlay can reset it without redrawing.
     */
    VEAlert alert;
    private TextView titleLabel;
    private TextView subtitleLabel;

    public VEChyron(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        inflate(getContext(), R.layout.chyron, this);

        this.titleLabel = (TextView) findViewById(R.id.titleLabel);
        this.subtitleLabel = (TextView) findViewById(R.id.subtitleLabel);
    }

    public final void setAlert(VEAlert newAlert) {
        // This is an identity check. Passing the same instance again, even after its fields have
        // changed, leaves the labels and background as they are.
        if (this.alert == newAlert) {
            return;
        }
        this.alert = newAlert;

        // newAlert must be non-null here. A null alert is let through the check above only when
        // the stored alert is already null.
        this.titleLabel.setText(newAlert.getTitle());
        this.subtitleLabel.setText(newAlert.getSubtitle());

        // Both colours must be non-null and non-empty. Otherwise the background is left as it was,
        // so a gradient from an earlier alert stays.
        if (!(newAlert.getGradientStartColor() == null || newAlert.getGradientEndColor() == null
                || newAlert.getGradientStartColor().isEmpty()
                || newAlert.getGradientEndColor().isEmpty())) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on a string it can't parse, which stops the background update.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[] {
                            Color.parseColor(newAlert.getGradientStartColor()),
                            Color.parseColor(newAlert.getGradientEndColor())
                    });
            setBackground(gradientDrawable);
        }
    }
}
