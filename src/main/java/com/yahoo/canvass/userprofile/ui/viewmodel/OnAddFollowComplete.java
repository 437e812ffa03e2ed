/*
 * Completion action for the add-follow request whose run body is empty, so success changes no
 * state.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

final class OnAddFollowComplete implements io.reactivex.functions.Action {

    public static final OnAddFollowComplete INSTANCE = new OnAddFollowComplete();

    OnAddFollowComplete() {
    }

    @Override
    public final void run() {

    }
}
