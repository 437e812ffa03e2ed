package com.quatador.mobile.platform.phoenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Custom {@link BroadcastReceiver} implementation to allow apps who adopt Phoenix SDK to share account data, i.e, "fsc" cookie.
 */
public class AccountDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = getResultExtras(true);
        if ("com.yahoo.android.account.cookie".equals(intent.getAction())) {
            String cookieName = data.getString("cn");
            if (TextUtils.isEmpty(cookieName)) {
                return;
            }

            if ("fsc".equals(cookieName)) {
                String fsc = data.getString("cv");
                AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
                String accountFsc = accountStore.getStoredFsc();
                if (!TextUtils.isEmpty(fsc) && !fsc.equals(accountFsc)) { // fsc cookie set from other apps
                    accountStore.updateFsc(fsc, false);
                } else if (TextUtils.isEmpty(fsc) && !TextUtils.isEmpty(accountFsc)){ //fsc cookie removed on other apps
                    data.putString("fsc", accountFsc);
                }
            }
        }
        setResultExtras(data);
    }
}
