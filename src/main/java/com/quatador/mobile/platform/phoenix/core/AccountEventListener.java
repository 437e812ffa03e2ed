package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives events from the account picker and sign-in flow: user selections, removals, refresh
 * requests, sign-in, sign-out, cancellation and errors.
 */
interface AccountEventListener {
    /**
     * Callback if any error happens.
     */
    public void onError(String errorMsg);

    /**
     * Callback when account is selected.
     */
    public void onAccountSelected(final Account2 account);

    /**
     * Callback when "Add Account" row is selected.
     */
    public void onAddAccount();

    /**
     * Callback when Account is removed.
     */
    public void onAccountRemoved(final Account2 account);

    /**
     * Callback when account list should be refreshed.
     */
    public void onRefresh();

    /**
     * Callback when user signed in successfully.
     */
    public void onSignIn();

    /**
     * Callback when user was signed out.
     */
    public void onSignOut();

    /**
     * Callback when user cancels.
     */
    public void onCancel();
}
