/*
 * Holds the file path list for the section fragment and fills it through
 * CategoryManager.getFileList.
 */
package com.tencent.clean.category

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.clean.filemanager.manager.CategoryManager

import io.reactivex.disposables.Disposable

class TencentViewModel : ViewModel() {
    var categoryManager: CategoryManager
    var dataList: MutableLiveData<List<String>>
    init {
        categoryManager = CategoryManager.getInstance()
        dataList = MutableLiveData<List<String>>()
    }

    fun getData(dstDir: String, suffixs: Array<String>): Disposable {
       return categoryManager.getFileList(dstDir, suffixs, true)
            .subscribe { l -> dataList.postValue(l) }
    }
}
