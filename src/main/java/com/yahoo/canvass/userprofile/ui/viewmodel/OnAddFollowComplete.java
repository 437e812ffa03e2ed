package com.yahoo.canvass.userprofile.ui.viewmodel;

/**
 * Completion action for addFollow; it does nothing on success.
 */
final class OnAddFollowComplete implements d.a.d.a_2 {

    public static final OnAddFollowComplete INSTANCE = new OnAddFollowComplete();

    OnAddFollowComplete() {
    }

    @Override
    public final void run() {

    }
}
