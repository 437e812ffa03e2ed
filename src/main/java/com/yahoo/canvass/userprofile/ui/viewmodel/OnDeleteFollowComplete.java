/*
 * Completion action for the delete-follow request whose run body is empty, so success changes no
 * state.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

final class OnDeleteFollowComplete implements io.reactivex.functions.Action {

    public static final OnDeleteFollowComplete INSTANCE = new OnDeleteFollowComplete();

    OnDeleteFollowComplete() {
    }

    @Override
    public final void run() {

    }
}
