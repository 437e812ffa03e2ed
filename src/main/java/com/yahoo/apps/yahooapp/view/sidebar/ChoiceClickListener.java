/*
 * Copies the index of the tapped dialog item into a shared IntRef, so the latest choice can be
 * read from it later.
 */
package com.yahoo.apps.yahooapp.view.sidebar;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

public final class ChoiceClickListener
    implements DialogInterface.OnClickListener
{

    public ChoiceClickListener(Ref.IntRef intref)
    {
        selection = intref;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        selection.element = i;
    }

    final Ref.IntRef selection;
}
