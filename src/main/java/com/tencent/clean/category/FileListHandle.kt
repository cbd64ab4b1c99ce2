/*
 * Commands the host screen sends to whichever file list is current.
 */
package com.tencent.clean.category

interface FileListHandle {
    fun delete()
    fun selectAll()
    fun addEditModeListener(onEditMode: (isEditMode: Boolean) -> Unit)
    fun cancel()
}
