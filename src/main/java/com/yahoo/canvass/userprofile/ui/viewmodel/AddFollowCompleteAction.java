/*
 * A shared, stateless completion action for a follow request; completing does nothing.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import io.reactivex.functions.Action;

final class AddFollowCompleteAction implements Action {

    static final AddFollowCompleteAction INSTANCE = new AddFollowCompleteAction();

    private AddFollowCompleteAction() {}

    @Override
    public final void run() {
    }
}
