// A small stand-in written for this project for the com.chad.library node adapter,
// which no registry serves for the support library.
package com.chad.library.adapter.base.viewholder

import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * This stub does no check of its own for an id that is not found, unlike the library's
     * getView, which throws IllegalStateException.
     */
    fun <T : View> getView(@IdRes id: Int): T {
        return itemView.findViewById(id)
    }

    fun setText(@IdRes id: Int, text: CharSequence?): BaseViewHolder {
        getView<TextView>(id).text = text
        return this
    }
}
