/*
 * Stateless, so one object serves every dialog: the dialog to close arrives with each click and is
 * passed on.
 */
package com.tencent.clean.category

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * The confirm dialog's Cancel button: closes the dialog.
 */
object DismissCallback : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        DeleteFilesDialog.dismissDialog(dialog, which)
    }
}
