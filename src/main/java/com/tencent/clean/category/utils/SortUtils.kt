/*
 * Orders file paths for display, either into groups by modification day or folders first and then
 * by name.
 */
package com.tencent.clean.category.utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SortUtils {

    /**
     * Groups the paths by the day their file was last modified, newest day first and, within a
     * day, newest file first. The keys are the days as the section headers show them.
     */
    fun sortListByTimeToMap(list: List<String>): Map<String, List<String>> {
        // Built per call; the day strings follow the device's default locale and time zone. A path
        // that no longer exists has a lastModified of 0, so it sorts into the last group.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // groupBy keeps the order in which the days first appear.
        return list.map { it to File(it).lastModified() }
            .sortedByDescending { it.second }
            .groupBy({ format.format(Date(it.second)) }, { it.first })
    }

    /**
     * Sorts a folder's entries in place: folders first, then by name, ignoring case.
     */
    fun sortList(list: MutableList<String>, path: String?) {
        // compareBy on !isDirectory sorts false before true, so folders come first. For example,
        // [b.txt, z (a folder), A.pdf] becomes [z, A.pdf, b.txt].
        list.sortWith(
            compareBy<String> { !File(it).isDirectory }
                .thenBy(String.CASE_INSENSITIVE_ORDER) { File(it).name }
        )
    }
}
