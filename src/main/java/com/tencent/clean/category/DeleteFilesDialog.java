/*
 * Confirmation dialog that shows how many paths are about to be deleted, with a delete and a
 * cancel action. deleteFiles hands the stored path array to DeleteTask on a background executor.
 */
package com.tencent.clean.category;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.clean.filemanager.task.DeleteTask;
import com.tencent.clean.R;

public final class DeleteFilesDialog extends DialogFragment {
    /**
     * Filled from the arguments in onCreateDialog, so deleteFiles relies on that having run first.
     */
    public String[] files;

    /**
     * The array is kept in the fragment arguments, so that a recreated dialog still has it.
     */
    public static DialogFragment instantiate(String[] files) {
        DeleteFilesDialog fragment = new DeleteFilesDialog();
        Bundle args = new Bundle();
        args.putStringArray("files", files);
        fragment.setArguments(args);
        return fragment;
    }

    public void deleteFiles(Activity activity, MaterialDialog dialog, DialogAction which) {
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting on
        // the default serial executor; the paths are passed as the task's varargs.
        new DeleteTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Expects the fragment to come from instantiate, because a missing array fails when its
        // length is read.
        files = getArguments().getStringArray("files");
        final int size = files.length;
        return new MaterialDialog.Builder(activity)
                .title(size + getString(R.string.tencent_files))
                .content(R.string.tencent_cannotbeundoneareyousureyouwanttodelete)
                .positiveText(R.string.tencent_delete)
                .onPositive(new DeleteCallback(this, activity))
                .negativeText(R.string.cancel)
                .onNegative(DismissCallback.INSTANCE)
                .build();
    }

    /**
     * Any failure from dismiss is printed and swallowed.
     */
    public static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
