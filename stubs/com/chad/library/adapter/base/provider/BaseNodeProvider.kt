// A small stand-in written for this project for the com.chad.library node adapter,
// which no registry serves for the support library.
package com.chad.library.adapter.base.provider

import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeProvider {
    abstract val itemViewType: Int

    abstract val layoutId: Int

    /**
     * Set by the adapter when the provider is added to it.
     */
    var adapter: BaseNodeAdapter? = null

    internal val childClickViewIds = ArrayList<Int>()

    abstract fun convert(helper: BaseViewHolder, item: BaseNode)

    /**
     * Called on a tap on the row.
     */
    open fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
    }

    /**
     * Taps on the views with these ids go to onChildClick.
     */
    fun addChildClickViewIds(vararg ids: Int) {
        ids.forEach { childClickViewIds.add(it) }
    }

    open fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
    }
}
