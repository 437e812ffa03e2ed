/*
 * Turns one user activity whose subject is an author into a list item. The constructor copies the
 * type and creation time from the activity and the author from the activity entity, and keeps the
 * listener through a weak reference. Two items count as the same when their creation times are
 * equal, and as having the same content when their wrappers are equal.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.userprofile.listeners.AuthorListener;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper;

import java.lang.ref.WeakReference;

/**
 * [UserActivity] item wrapper class.
 *
 * @param userActivityWrapper the UserActivityWrapper associated in this UserActivityItemViewModel.
 * @param listener  AuthorListener, held through a weak reference.
 */
public final class UserActivityItemViewModel extends ActivityItemViewModel {

    public final UserActivityWrapper activityWrapper;
    public final String type;
    public final Long createdAt;
    public final Author author;
    /**
     * Weak, so a list item never keeps its AuthorListener alive.
     */
    public final WeakReference<AuthorListener> listener;

    public UserActivityItemViewModel(final UserActivityWrapper userActivityWrapper, final AuthorListener listener) {

        super();

        this.activityWrapper = userActivityWrapper;
        this.type = this.activityWrapper.getUserActivity().getType();
        this.createdAt = this.activityWrapper.getUserActivity().getCreatedAt();
        // The author comes from the activity entity, not the activity; a null activity or entity
        // makes these calls throw NullPointerException.
        this.author = this.activityWrapper.getActivityEntity().getAuthor();
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public String getType() {

        return this.type;
    }

    @Override
    public boolean isSameItem(final ActivityItemViewModel viewModel) {

        if (viewModel instanceof UserActivityItemViewModel) {
            // Null-safe: two null createdAt values count as equal; items of any other class never
            // match.
            return Intrinsics.areEqual(this.createdAt, ((UserActivityItemViewModel) viewModel).createdAt);
        }
        else {
            return false;
        }
    }

    @Override
    public boolean isSameContent(final ActivityItemViewModel viewModel) {

        if (viewModel instanceof UserActivityItemViewModel) {
            // Content equality rests on UserActivityWrapper.equals.
            return Intrinsics.areEqual(this.activityWrapper, ((UserActivityItemViewModel) viewModel).activityWrapper);
        }
        else {
            return false;
        }
    }
}
