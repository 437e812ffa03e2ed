/*
 * Shows a subclass's choices as a vertical list of plain text rows in a bottom sheet. A tap passes
 * the activity-scoped UserFeedbackViewModel, the row's index and its text to onChoice, then closes
 * the sheet. Any dismissal, by a tap or otherwise, then reports the subclass's getType to the
 * listener, if one is set.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/** A bottom sheet listing choices; a tap picks one and closes the sheet. */
abstract class BottomSheetListFragment extends BottomSheetDialogFragment {
    private OnBottomSheetDismissedListener listener;

    void setOnBottomSheetDismissedListener(OnBottomSheetDismissedListener listener) {
        this.listener = listener;
    }

    abstract OnBottomSheetDismissedListener.BottomSheetType getType();

    abstract List<String> getChoices();

    abstract void onChoice(UserFeedbackViewModel viewModel, int index, String choice);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels and used on every side of each row.
        final int padding = (int) Util.dp2px(16);
        final List<String> choices = getChoices();
        // An empty choice list gives a sheet with no rows.
        for (int i = 0; i < choices.size(); i++) {
            // Copied into a final local so each click handler keeps its own row's position.
            final int index = i;
            final TextView item = new TextView(inflater.getContext());
            item.setText(choices.get(i));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                // Fetched from the activity's provider, so the sheet writes into the same view
                // model instance as everything else scoped to that activity.
                onChoice(new ViewModelProvider(requireActivity()).get(UserFeedbackViewModel.class),
                        index, choices.get(index));
                dismiss();
            });
            list.addView(item);
        }
        return list;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the sheet is already closed when the listener hears of it.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onBottomSheetDismissed(getType());
        }
    }
}
