package unnamed

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.tencent.clean.category.DeleteFilesDialog

/**
 * The confirm dialog's Cancel button: closes the dialog.
 */
object DismissCallback : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        DeleteFilesDialog.dismissDialog(dialog, which)
    }
}
