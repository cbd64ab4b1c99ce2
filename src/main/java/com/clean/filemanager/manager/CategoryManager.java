/*
 * Searches a folder, and optionally its subfolders, for files whose extension matches one of a
 * set, and emits their absolute paths as one list. The walk runs inside fromCallable, so it starts
 * only when subscribed and runs again for each subscriber.
 */
package com.clean.filemanager.manager;

import com.tencent.clean.category.utils.TencentFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds the files of given extensions under a folder.
 */
public class CategoryManager {
    private static final CategoryManager INSTANCE = new CategoryManager();

    public static CategoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * The absolute paths under dir whose extension is one of suffixes, searched on the io thread.
     * A missing dir gives an empty list.
     */
    public Observable<List<String>> getFileList(final String dir, final String[] suffixes,
                                                final boolean includeSubFolders) {
        // subscribeOn moves the whole walk onto the io pool, and the list is delivered on that
        // thread unless the subscriber switches threads.
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> result = new ArrayList<>();
                collect(new File(dir), suffixes, includeSubFolders, result);
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recursive depth-first walk that fills one shared list in place. Example: with suffixes
     * {"pdf"}, a file whose extension reads "PDF" is added because matching ignores case, while a
     * subfolder is not entered when includeSubFolders is false.
     */
    private void collect(File dir, String[] suffixes, boolean includeSubFolders, List<String> result) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing, unreadable or non-folder path, so that branch is
        // skipped instead of failing the whole search.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (includeSubFolders) {
                    collect(file, suffixes, true, result);
                }
            } else {
                String ext = TencentFileUtil.getExtension(file.getName());
                for (String suffix : suffixes) {
                    if (suffix.equalsIgnoreCase(ext)) {
                        result.add(file.getAbsolutePath());
                        // Stops at the first match so that a file is added once even if suffixes
                        // repeats an extension.
                        break;
                    }
                }
            }
        }
    }
}
