/*
 * Named executor chained to a parent BaseExecutor; it keeps the BCookieDiskCache and Context that
 * the account identifier tasks work through.
 */
package com.yahoo.bcookie.diskcache;

import android.content.Context;

import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

public final class AccountIdentifiersActor extends ReentrantSerialExecutor
{
    private Context context;
    /**
     * Read directly by the guid and refresh tasks, which save and load identifiers through it.
     */
    BCookieDiskCache delegate;

    AccountIdentifiersActor(final BaseExecutor parent, BCookieDiskCache delegate, final Context context)
    {
        super("Account Identifiers Actor", parent);
        this.delegate = delegate;
        this.context = context;
    }
}
