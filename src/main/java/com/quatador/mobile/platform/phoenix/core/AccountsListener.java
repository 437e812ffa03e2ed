/*
 * Lets a host learn of a row selection and loaded entries.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.List;

public interface AccountsListener {
    void onPositionSelected(int position);

    void onAccountsLoaded(List<NavEntry> accounts);
}
