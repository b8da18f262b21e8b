/*
 * Shows a confirmation dialog that deletes the account through AccountDeleter only after the user
 * ticks its single confirmation item. onCreateDialog builds the AlertDialog and the deleter, and
 * onStart then finds its positive button, whose enabled state follows the tick through
 * onConfirmCheckChanged. The tick is kept in a companion field, so every instance of this dialog
 * shares it.
 */
package app.account

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.anons.AnnouncementViewModel
import app.logging.AppLog
import app.ui.SnackbarExtensionsKt.showSnackbar

class DeleteAccountDialog : DialogFragment() {

    /**
     * Set in onCreateDialog and read in onStart, which runs later, once the dialog is shown.
     */
    private var confirmDialog: AlertDialog? = null
    private var confirmButton: Button? = null
    private var accountDeleter: AccountDeleter? = null

    companion object {
        /**
         * Lives in the companion object, so it outlives one dialog and starts false only once per
         * process.
         */
        private var isConfirmChecked = false
    }

    private fun onConfirmCheckChanged(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        isConfirmChecked = isChecked
        // Keeps the delete button's enabled state in step with the tick.
        confirmButton?.isEnabled = isConfirmChecked
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        if (isConfirmChecked) {
            // Uses the deleter made in onCreateDialog, which runs before any button can be
            // pressed.
            accountDeleter!!.deleteAccount(requireActivity())
            showSnackbar(requireActivity(), "Deleting account...", 5000)
        } else {
            AppLog.log(
                "DeleteAccount",
                "Account not deleted. This should not happen. This button should have been disabled."
            )
        }
    }

    private fun onDeleteCancelled(dialog: DialogInterface, which: Int) {
        // Cancel action
    }

    override fun onStart() {
        super.onStart()
        // The positive button exists only once the AlertDialog is shown, so it is looked up here
        // rather than in onCreateDialog. It is enabled only while the box is ticked, which it
        // stays when the app comes back from the background.
        confirmButton = confirmDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        confirmButton?.isEnabled = confirmDialog?.listView?.isItemChecked(0) == true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        AppLog.log("DeleteAccount", "onCreateDialog: dialog creation")
        // The view model is scoped to the Application, which must implement ViewModelStoreOwner or
        // the cast throws, so it is shared app-wide rather than tied to this fragment.
        val viewModel = ViewModelProvider(requireActivity().application as ViewModelStoreOwner)[AnnouncementViewModel::class.java]
        accountDeleter = AccountDeleter(viewModel)

        val items: Array<CharSequence> = arrayOf(
            "Confirm account deletion. This will delete all stored data. You may need to sign in again."
        )

        confirmDialog = AlertDialog.Builder(requireActivity()).apply {
            setTitle("Are you sure you want to delete your account?")
            // Passing null for the checked items leaves the single item unticked at first.
            setMultiChoiceItems(items, null, this@DeleteAccountDialog::onConfirmCheckChanged)
            setPositiveButton("DELETE ACCOUNT", this@DeleteAccountDialog::onDeleteConfirmed)
            setNegativeButton("Cancel", this@DeleteAccountDialog::onDeleteCancelled)
        }.create()

        // Assigned just above, so the non-null assertion holds here.
        return confirmDialog!!
    }
}
