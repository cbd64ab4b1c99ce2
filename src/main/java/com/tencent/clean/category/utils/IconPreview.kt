/*
 * Picks one of four drawables for a file from its MIME type and sets it on the ImageView.
 */
package com.tencent.clean.category.utils

import android.widget.ImageView

import com.tencent.clean.R
import com.tencent.clean.category.MimeTypes

import java.io.File

/**
 * Sets a list row's icon by the kind of file: folder, picture, video or document.
 */
object IconPreview {

    fun getFileIcon(file: File, imageView: ImageView) {
        val mime = MimeTypes.getMimeType(file)
        val icon = when {
            file.isDirectory -> R.drawable.ic_folder
            mime.startsWith("image/") -> R.drawable.ic_pics
            mime.startsWith("video/") -> R.drawable.ic_videos
            else -> R.drawable.ic_docs
        }
        imageView.setImageResource(icon)
    }
}
