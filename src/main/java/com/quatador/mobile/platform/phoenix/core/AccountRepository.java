package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

public interface AccountRepository {

    Set<Account2> getAccounts();

    Account2 findAccount(String username);

    Intent createIntent(Context context, Account2 account2);
}
