// A small stand-in written for this project for the com.chad.library node adapter,
// which no registry serves for the support library.
package com.chad.library.adapter.base

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * The flat list shown: each node, then its children while it is an expanded BaseExpandNode.
     */
    val data: MutableList<BaseNode> = ArrayList()

    private val providers = SparseArray<BaseNodeProvider>()
    private val fullSpanTypes = HashSet<Int>()
    private var emptyLayoutId = 0

    abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.adapter = this
        providers.put(provider.itemViewType, provider)
    }

    /**
     * The provider's rows span the whole row of a GridLayoutManager.
     */
    fun addFullSpanNodeProvider(provider: BaseNodeProvider) {
        fullSpanTypes.add(provider.itemViewType)
        addNodeProvider(provider)
    }

    fun setList(list: Collection<BaseNode>?) {
        data.clear()
        if (list != null) {
            data.addAll(flatten(list))
        }
        notifyDataSetChanged()
    }

    /**
     * The layout is shown as the only item while data is empty.
     */
    fun setEmptyView(layoutResId: Int) {
        emptyLayoutId = layoutResId
        notifyDataSetChanged()
    }

    fun getItem(position: Int): BaseNode {
        return data[position]
    }

    fun getItemPosition(item: BaseNode): Int {
        return data.indexOf(item)
    }

    /**
     * The position of the node whose children hold the given node, or -1.
     */
    fun findParentNode(node: BaseNode): Int {
        for (i in data.indices) {
            if (data[i].getChildNode()?.contains(node) == true) {
                return i
            }
        }
        return -1
    }

    fun expandOrCollapse(position: Int) {
        val node = data[position] as? BaseExpandNode ?: return
        val children = flatten(node.getChildNode() ?: return)
        if (node.isExpanded) {
            node.isExpanded = false
            data.subList(position + 1, position + 1 + children.size).clear()
            notifyItemRangeRemoved(position + 1, children.size)
        } else {
            node.isExpanded = true
            data.addAll(position + 1, children)
            notifyItemRangeInserted(position + 1, children.size)
        }
    }

    private fun flatten(list: Collection<BaseNode>): List<BaseNode> {
        val ret = ArrayList<BaseNode>()
        list.forEach { node ->
            ret.add(node)
            val children = node.getChildNode()
            if (node is BaseExpandNode && node.isExpanded && children != null) {
                ret.addAll(flatten(children))
            }
        }
        return ret
    }

    private fun showEmpty(): Boolean {
        return data.isEmpty() && emptyLayoutId != 0
    }

    /**
     * This counts only data rows or the one empty row. The library's adapter also counts header,
     * footer and load-more rows here, and this stub has none of those.
     */
    override fun getItemCount(): Int {
        return if (showEmpty()) 1 else data.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (showEmpty()) EMPTY_VIEW else getItemType(data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == EMPTY_VIEW) {
            return BaseViewHolder(inflater.inflate(emptyLayoutId, parent, false))
        }
        val provider = providers.get(viewType)
            ?: throw IllegalStateException("No provider for item type $viewType")
        val holder = BaseViewHolder(inflater.inflate(provider.layoutId, parent, false))
        holder.itemView.setOnClickListener { view ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                provider.onClick(holder, view, data[position], position)
            }
        }
        provider.childClickViewIds.forEach { id ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener { view ->
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    provider.onChildClick(holder, view, data[position], position)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder.itemViewType != EMPTY_VIEW) {
            providers.get(holder.itemViewType)?.convert(holder, data[position])
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = getItemViewType(position)
                return if (type == EMPTY_VIEW || fullSpanTypes.contains(type)) manager.spanCount else 1
            }
        }
    }

    companion object {
        private const val EMPTY_VIEW = 0x10000555
    }
}
