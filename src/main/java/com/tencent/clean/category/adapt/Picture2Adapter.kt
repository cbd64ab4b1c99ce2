/*
 * Drives a two-level picture list. RootNode sections use SectionProvider across the full span,
 * ItemNode children use ChildNodeProvider, and both report checkbox changes back through
 * itemChange. selectItems holds the sections that have a selection and decides editMode, which
 * onEditMode receives after each change. deleteSelection removes the chosen children and any
 * emptied sections, getSelectFileList collects their image paths, and togleAll selects or clears
 * every section.
 */
package com.tencent.clean.category.adapt

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.tencent.clean.category.EventItemChange

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class Picture2Adapter : BaseNodeAdapter(), EventItemChange {

  /**
   * Type 1 matches ChildNodeProvider.itemViewType; any node that is neither a RootNode nor an
   * ItemNode gets -1.
   */
  override fun getItemType(data: List<BaseNode>, position: Int): Int {
    val node = data[position]
    return when (node) {
      is RootNode -> 0

      is ItemNode -> 1

      else -> -1
    }
  }

  var selectItems = arrayListOf<BaseNode>()//记录root节点选中，包含全选按钮

  init {
    val rootNodeProvider = SectionProvider()
    rootNodeProvider.eventItemChange = this
    addFullSpanNodeProvider(rootNodeProvider)

    val childNodeProvider = ChildNodeProvider()
    childNodeProvider.eventItemChange = this
    addNodeProvider(childNodeProvider)
  }

  var editMode: Boolean = false

  var onEditMode: ((Boolean) -> Unit)? = null

  /**
   * Edit mode is on exactly when selectItems holds at least one section. The callback fires on
   * every call, even when the mode has not changed.
   */
  private fun togleEditMode() {
    if (selectItems.isEmpty()) {
      editMode = false
      onEditMode?.let { call ->
        call(editMode)
      }
    } else {
      editMode = true
      onEditMode?.let { call -> call(editMode) }
    }
  }

  fun deleteSelection() {
    //整组管理
    selectItems.forEach { node ->
      if (node is RootNode) {
        // Each selected child is taken out of the flat data and its row is notified before
        // deleteSelect updates the section.
        node.selectNodes.forEach { child ->
          val childPosition = getItemPosition(child)
          data.remove(child)
          notifyItemRemoved(childPosition)
        }
        node.deleteSelect()
        //假如剩余node数量大于0，刷新，不然直接删除
        if (node.childNode!!.size > 0) {
          node.isChecked = false
        } else {
          data.remove(node)
        }
      }
    }
    editMode = false
    selectItems.clear()
    notifyDataSetChanged()
    togleEditMode()
  }

  /**
   * Only the ItemNode entries in each selected section's selectNodes add a path.
   */
  fun getSelectFileList(): List<String> {
    val ret = arrayListOf<String>()
    selectItems.forEach { node ->
      if (node is RootNode) {
        node.selectNodes?.let { selectSet ->
          selectSet.forEach { selectNode ->
            if (selectNode is ItemNode) {
              ret.add(selectNode.imagePath)
            }
          }
        }
      }
    }

    return ret
  }

  //list data change
  override fun itemChange(node: BaseNode) {
    if (node is RootNode) {
      if (node.isChecked) {
        if (!selectItems.contains(node))
          selectItems.add(node)
      } else {
        if (selectItems.contains(node))
          selectItems.remove(node)
      }
      // Redraws the section row and all of its children; for example, a section at position 3 with
      // 4 children refreshes positions 3 through 7.
      notifyItemRangeChanged(getItemPosition(node), 1 + node.childNode!!.size)
    }
    togleEditMode()
  }

  fun togleAll(selectAll: Boolean) {
    Observable.just(1)
      .doOnNext {
        // Runs on the caller's thread, the main one. Every pass rebuilds the selection from
        // scratch, so unselecting all leaves selectItems empty.
        selectItems.clear()
        data.forEach { node ->
          if (node is RootNode) {
            if (selectAll) {
              selectItems.add(node)
              node.selectAll()
            } else {
              node.cleanSelect()
            }
          }
        }
      }
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext {
        // Runs after the selection is rebuilt, once the chain has moved to AndroidSchedulers.mainThread().
        togleEditMode()
        // Refreshes every row, because any section may have changed.
        notifyItemRangeChanged(0, data.size)
      }
      .subscribe()
  }
}
