/*
 * doInBackground tries every path one by one, and only after the whole loop ends does
 * onPostExecute announce it with one DeletedEvent, so subscribers hear once per task rather than
 * once per file.
 */
package com.clean.filemanager.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.bus.RxBus;
import com.clean.filemanager.event.DeletedEvent;

import java.io.File;

/**
 * Deletes the given paths off the main thread, then posts DeletedEvent on the main thread.
 */
public class DeleteTask extends AsyncTask<String, Void, Void> {
    private final Activity activity;

    public DeleteTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... files) {
        for (String path : files) {
            new File(path).delete();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        RxBus.getInstance().post(new DeletedEvent());
    }
}
