/*
 * A stateless dialog button listener that does nothing, shared through its single INSTANCE, so a
 * button can be given a listener that takes no further action.
 */
package com.yahoo.apps.yahooapp.view.sidebar;

import android.content.DialogInterface;

public final class NoOpClickListener
    implements DialogInterface.OnClickListener
{

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    NoOpClickListener()
    {
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

}
