/*
 * Dialog click handler that ignores both the dialog and the pressed button.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // no-op
    }
}
