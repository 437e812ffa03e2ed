/*
 * Account lookup: the signed-in set, one account by username, and an intent built for a given
 * account.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

public interface AccountRepository {

    Set<Account2> getLoggedInAccounts();

    Account2 getAccountByUsername(String username);

    Intent getTrapIntent(Context context, Account2 account2);
}
