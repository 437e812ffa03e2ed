package com.yahoo.canvass.userprofile.ui.viewmodel;

/**
 * Completion action for deleteFollow; it does nothing on success.
 */
final class OnDeleteFollowComplete implements d.a.d.a_2 {

    public static final OnDeleteFollowComplete INSTANCE = new OnDeleteFollowComplete();

    OnDeleteFollowComplete() {
    }

    @Override
    public final void run() {

    }
}
