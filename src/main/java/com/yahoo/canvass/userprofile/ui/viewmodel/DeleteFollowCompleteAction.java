/*
 * A shared, stateless completion action for an unfollow request; completing does nothing.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import io.reactivex.functions.Action;

final class DeleteFollowCompleteAction implements Action {

    static final DeleteFollowCompleteAction INSTANCE = new DeleteFollowCompleteAction();

    private DeleteFollowCompleteAction() {}

    @Override
    public final void run() {
    }
}
