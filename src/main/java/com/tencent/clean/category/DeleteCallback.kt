/*
 * Adapts the dialog library's button callback to DeleteFilesDialog and passes the activity chosen
 * at construction into deleteFiles, together with the clicked dialog and button.
 */
package com.tencent.clean.category

import android.app.Activity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * The confirm dialog's Delete button: hands the click to DeleteFilesDialog.deleteFiles.
 */
class DeleteCallback(private val dialogFragment: DeleteFilesDialog, private val activity: Activity) :
    MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialogFragment.deleteFiles(activity, dialog, which)
    }
}
