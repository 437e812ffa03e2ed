/*
 * Lists the app's user accounts, then an other-email row and an anonymous row, and maps the tapped
 * index back to a contact type. With two users the rows are [user0, user1, other email,
 * anonymous]. Indexes 0 and 1 select that user, 2 selects a custom email and clears the selected
 * user, and 3 selects anonymous.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import com.yahoo.mobile.client.android.libs.yapps.R;

import java.util.ArrayList;
import java.util.List;

/** Picks how the user can be reached: one of the app's accounts, another email, or nobody. */
public class ContactInfoBottomSheetDialogFragment extends BottomSheetListFragment {
    @Override
    OnBottomSheetDismissedListener.BottomSheetType getType() {
        return OnBottomSheetDismissedListener.BottomSheetType.CONTACT_INFO;
    }

    @Override
    List<String> getChoices() {
        final List<String> choices = new ArrayList<>();
        final List<String> users = FeedbackManager.getInstance().getUserList();
        // A null user list leaves just the two fixed rows.
        if (users != null) {
            choices.addAll(users);
        }
        choices.add(getString(R.string.feedback_other_email));
        choices.add(getString(R.string.feedback_anonymous));
        return choices;
    }

    @Override
    void onChoice(UserFeedbackViewModel viewModel, int index, String choice) {
        final FeedbackManager manager = FeedbackManager.getInstance();
        // The split relies on the user list having the same size as when the rows were built; a
        // null list counts as zero users.
        final int users = manager.getUserList() != null ? manager.getUserList().size() : 0;
        if (index < users) {
            viewModel.setSelectContactInfoType(UserFeedbackFragment.ContactInfoType.GIVEN_CONTACT_INFO);
            manager.setSelectedUserId(choice);
        } else if (index == users) {
            viewModel.setSelectContactInfoType(UserFeedbackFragment.ContactInfoType.CUSTOM_EMAIL);
            manager.setSelectedUserId(null);
        } else {
            viewModel.setSelectContactInfoType(UserFeedbackFragment.ContactInfoType.ANONYMOUS);
            manager.setSelectedUserId(choice);
        }
    }
}
