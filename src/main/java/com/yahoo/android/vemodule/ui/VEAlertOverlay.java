/*
 * An overlay that shows a VEAlert in its chyron child and hides itself when tapped. It starts
 * hidden. showAlert stores the alert, passes it to the chyron and makes the overlay visible, and
 * each layout pass applies the stored alert again. hideAlert clears both the overlay's and the
 * chyron's copy and hides the view.
 */
package com.yahoo.android.vemodule.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.yahoo.android.vemodule.R;
import com.yahoo.android.vemodule.models.VEAlert;

public class VEAlertOverlay extends RelativeLayout {
    private static final String TAG = VEAlertOverlay.class.getSimpleName();

    public VEAlert alert;
    private VEChyron chyron;

    public VEAlertOverlay(Context context) {
        super(context);

        // The chyron is looked up in the inflated layout. If the id is missing, chyron is null and
        // the null checks below skip it.
        inflate(getContext(), R.layout.chyron_overlay, this);
        this.chyron = (VEChyron) findViewById(R.id.chyron);

        setOnClickListener(new DismissClickListener());
        setVisibility(GONE);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (this.alert != null) {
            // Reapplying on each layout keeps the overlay visible while an alert is stored. The
            // chyron skips the redraw when it is given the same alert instance again.
            showAlert(this.alert);
        }
    }

    public final void showAlert(VEAlert alert) {
        this.alert = alert;
        if (this.chyron != null) {
            this.chyron.setAlert(alert);
        }
        setVisibility(VISIBLE);
    }

    public final void hideAlert() {
        this.alert = null;
        if (this.chyron != null) {
            // The field is cleared directly because setAlert can't take null. Clearing it also
            // means the next showAlert with the same instance passes the chyron's identity check
            // and redraws. The labels keep their old text until then.
            this.chyron.alert = null;
        }
        setVisibility(GONE);
    }

    final class DismissClickListener implements OnClickListener {
        @Override
        public final void onClick(View view) {
            hideAlert();
        }
    }
}
