/*
 * Routes a tap on the main options list (delete, report abuse or mute) to the matching static
 * action on OptionsDialogFragment. It does so only when the user is verified; otherwise the tap
 * goes to the fragment's unverified handling.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.utils.VerificationStatus;

import kotlin.text.StringsKt;

final class OptionClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The label is read before the verification check, so the position must exist in the
        // current adapter.
        final String label = fragment.getOptionsAdapter(fragment).getOption(position).text;

        // An unverified user triggers no option at all.
        if(!VerificationStatus.isVerified()) {
            fragment.handleUnverified(fragment);
            return;
        }
        final CharSequence charSequenceLabel = label;
        if (TextUtils.equals(charSequenceLabel, fragment.getString(R.string.canvass_report_abuse))) {
            fragment.reportAbuse(fragment);
        } else if (!StringsKt.isBlank(charSequenceLabel) && StringsKt.contains(charSequenceLabel, fragment.getString(R.string.canvass_mute), false)) {
            fragment.mute(fragment);
        } else if (TextUtils.equals(charSequenceLabel, fragment.getString(R.string.canvass_delete))) {
            fragment.delete(fragment);
        }

    }

    /**
     * The owning dialog, whose adapter and actions this listener uses.
     */
    OptionsDialogFragment fragment;

    OptionClickListener(OptionsDialogFragment owner) {
        this.fragment = owner;
    }
}
