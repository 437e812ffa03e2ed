/*
 * Factory.newInstance stores the options list and message in the arguments, and onCreateDialog
 * reads them back to build an OK/Cancel alert. Each button calls sendResult, which returns both in
 * an Intent. The caller must set the target fragment and request code before the dialog is shown,
 * or the answer goes nowhere.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * Asks the user to confirm a message option chosen in OptionsDialogFragment (delete, report).
 * The answer goes to the target fragment's onActivityResult with the message under "message".
 */
class ConfirmDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing message stays null and is passed on as a null extra.
        val message: Message? = arguments?.getParcelable(KEY_MESSAGE)
        val options = arguments?.getStringArrayList(KEY_OPTIONS_TYPE).orEmpty()
        // The text is the fragment's tag when it has one; only without a tag are the options
        // joined, e.g. [delete, report] gives "delete, report".
        return AlertDialog.Builder(requireContext())
                .setMessage(tag ?: options.joinToString())
                .setPositiveButton(android.R.string.ok) { _, _ -> sendResult(Activity.RESULT_OK, message) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> sendResult(Activity.RESULT_CANCELED, message) }
                .create()
    }

    private fun sendResult(resultCode: Int, message: Message?) {
        val data = Intent()
        data.putExtra(KEY_MESSAGE, message)
        // The options are read from the arguments again, so the receiver gets back the list it
        // sent.
        data.putStringArrayListExtra(KEY_OPTIONS_TYPE, arguments?.getStringArrayList(KEY_OPTIONS_TYPE))
        // With no target fragment, the result is dropped without an error.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, data)
    }

    object Factory {
        @JvmStatic
        fun newInstance(optionsType: ArrayList<String>?, message: Message?): ConfirmDialogFragment {
            val fragment = ConfirmDialogFragment()
            val arguments = Bundle()
            arguments.putStringArrayList(KEY_OPTIONS_TYPE, optionsType)
            arguments.putParcelable(KEY_MESSAGE, message)
            fragment.arguments = arguments
            return fragment
        }
    }

    companion object {
        private const val KEY_OPTIONS_TYPE = "optionsType"
        private const val KEY_MESSAGE = "message"
    }
}
