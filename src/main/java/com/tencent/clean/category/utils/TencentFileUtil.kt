/*
 * Small file helpers: extension and readable-size formatting, listing a directory's entries as
 * full paths, and opening a file in another app. openFile uses a FileProvider content URI on
 * Android N and later and a plain file URI before that. It starts an activity only when one can
 * handle the intent.
 */
package com.tencent.clean.category.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.widget.Toast
import com.tencent.clean.R
import com.tencent.clean.category.MimeTypes
import java.io.File

object TencentFileUtil {

    @JvmStatic
    fun getExtension(name: String): String? {
        // Returns the text after the last dot, so "a.tar.gz" gives "gz", and a name with no dot
        // gives an empty string.
        return if (name.lastIndexOf(".") == -1) "" else name.substring(name.lastIndexOf(".") + 1)
    }

    /**
     * Divides by 1024 up to three times while the value stays at or above 1024, so 1536 becomes
     * "1.5KB" and 1.5 GiB becomes "1.50GB". String.format uses the default locale, so the decimal
     * separator can be a comma.
     */
    fun formatFileSize(size: Long): String? {
        var value = size.toFloat()
        var suffix = "B"
        if (value >= 1024) {
            suffix = "KB"
            value /= 1024f
        }
        if (value >= 1024) {
            suffix = "MB"
            value /= 1024f
        }
        if (value >= 1024) {
            suffix = "GB"
            value /= 1024f
        }
        var formatter = "%.1f"
        when (suffix) {
            "B" -> formatter = "%.1f"
            "KB" -> formatter = "%.1f"
            "MB" -> formatter = "%.1f"
            "GB" -> formatter = "%.2f"
            else -> {}
        }
        return String.format(formatter, value) + suffix
    }

    fun listFiles(path: String, c: Context): ArrayList<String>? {
        return listFiles(path, c, true)
    }

    fun listFiles(path: String, c: Context, showhidden: Boolean): ArrayList<String>? {
        val results = ArrayList<String>()
        if (TextUtils.isEmpty(path)) {
            return results
        }
        if (results.isNotEmpty()) {
            results.clear()
        }
        val f = File(path)
        if (f.exists() && f.canRead()) {
            // A regular file or an unlistable directory lists nothing.
            for (temp in f.list() ?: emptyArray()) {
                // Skips names starting with a dot unless hidden entries were requested.
                if (showhidden || temp[0] != '.') {
                    // Entries become full paths, for example "/sdcard/x" and "a.txt" give
                    // "/sdcard/x/a.txt".
                    results.add("$path/$temp")
                }
            }
        }
        return results
    }

    //打开文件
    fun openFile(context: Context, target: File?) {
        try {
            if (target != null && target.exists()) {
                val mime: String = MimeTypes.getMimeType(target)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    // From Android N a file URI cannot be handed to other apps, so a content URI
                    // is built from this authority. If no matching provider is declared,
                    // getUriForFile throws, and the catch below turns that into a toast.
                    val fileProvider = context.packageName + ".fileprovider"
                    val uri = FileProvider.getUriForFile(context, fileProvider, target)
                    intent.setDataAndType(uri, mime)
                    if (mime != null) {
                        intent.setDataAndType(uri, mime)
                    } else {
                        intent.setDataAndType(uri, "*/*")
                    }
                } else {
                    if (mime != null) {
                        intent.setDataAndType(Uri.fromFile(target), mime)
                    } else {
                        intent.setDataAndType(Uri.fromFile(target), "*/*")
                    }
                }
                val pm = context.packageManager
                val actList = pm.queryIntentActivities(intent, 0)
                // Checking for a handler first keeps startActivity from throwing when no app can
                // open this type.
                if (actList.isEmpty()) {
                    Toast.makeText(context, R.string.tencent_clean_cantopenfile, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            Toast.makeText(
                context,
                context.getString(R.string.tencent_clean_cantopenfile) + e.message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
