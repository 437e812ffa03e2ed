/*
 * Lists the app's tags and stores the tapped one as the report's issue tag in the shared view
 * model.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import java.util.ArrayList;
import java.util.List;

/** Picks the issue tag of the report from the app's tags. */
public class TagBottomSheetDialogFragment extends BottomSheetListFragment {
    @Override
    OnBottomSheetDismissedListener.BottomSheetType getType() {
        return OnBottomSheetDismissedListener.BottomSheetType.TAG;
    }

    @Override
    List<String> getChoices() {
        final List<String> tags = FeedbackManager.getInstance().getTagList();
        // A null tag list becomes an empty list, so the sheet opens with no rows instead of
        // failing.
        return tags != null ? tags : new ArrayList<>();
    }

    @Override
    void onChoice(UserFeedbackViewModel viewModel, int index, String choice) {
        viewModel.setSelectIssueTag(choice);
    }
}
