/*
 * Binds a group header row in the expandable node list, showing a RootNode's title and checked
 * state. Toggling the checkbox calls the node's selectAll or cleanSelect and then reports the node
 * through eventItemChange. Tapping the row elsewhere expands or collapses the group.
 */
package com.tencent.clean.category.adapt

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.clean.R
import com.tencent.clean.category.EventItemChange

class SectionProvider : BaseNodeProvider() {
    override val layoutId: Int get() = R.layout.tencent_item_expand_group

    override val itemViewType: Int get() = 0

    /**
     * Must be assigned before any checkbox is tapped, or the lateinit access throws.
     */
    lateinit var eventItemChange: EventItemChange
    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is RootNode) {
            helper.setText(R.id.tv_time, item.title)
            helper.getView<CheckBox>(R.id.iv_check).isChecked = item.isChecked
            // The listener is set again on each bind, so a recycled view acts on the node it
            // currently shows.
            helper.getView<CheckBox>(R.id.iv_check).setOnClickListener {
                val view = it as CheckBox
                item.isChecked = view.isChecked
                if (item.isChecked) {
                    item.selectAll()
                } else {
                    item.cleanSelect()
                }
                eventItemChange.itemChange(item)
            }

        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        adapter!!.expandOrCollapse(position)
    }

}
