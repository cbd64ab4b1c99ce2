/*
 * Binds child picture rows in a node tree. Each row shows the image through Glide, the file's
 * formatted size and a checkbox. Ticking the checkbox updates the item, adds it to or removes it
 * from the parent RootNode's selection, and reports the parent through eventItemChange, which must
 * be set before any row is clicked. Tapping the image opens the file.
 */
package com.tencent.clean.category.adapt

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.clean.R
import com.tencent.clean.category.EventItemChange
import com.tencent.clean.category.utils.TencentFileUtil

import java.io.File

class ChildNodeProvider : BaseNodeProvider() {
  lateinit var eventItemChange: EventItemChange

  init {
    // Registering the image view sends its taps to onChildClick below.
    addChildClickViewIds(R.id.imageView)
  }

  /**
   * This value must equal the type that Picture2Adapter.getItemType returns for ItemNode.
   */
  override val itemViewType: Int
    get() = 1

  override val layoutId: Int
    get() = R.layout.tencent_item_expand_child

  override fun convert(helper: BaseViewHolder, item: BaseNode) {
    (item as? ItemNode)?.let { item ->
      val file = File(item.imagePath)
      Glide.with(helper.itemView).load(item.imagePath)
        .into(helper.getView<ImageView>(R.id.imageView))
      helper.setText(R.id.tv_size, TencentFileUtil.formatFileSize(file.length()))
      helper.getView<CheckBox>(R.id.iv_check).isChecked = item.isChecked
      helper.getView<CheckBox>(R.id.iv_check).setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          // The CheckBox has already flipped its own state when onClick runs, so its new value is
          // copied into the item.
          item.isChecked = (v as CheckBox).isChecked
          //查询父Node
          val parentPos = adapter!!.findParentNode(item)
          // With a negative parent position, neither the selection update nor the report happens.
          if (parentPos >= 0) {
            val parentNode = adapter!!.getItem(parentPos)
            if (parentNode is RootNode) {
              if (item.isChecked) {
                parentNode.addSelect(item)
              } else {
                parentNode.removeSelect(item)
              }
            }
            // The parent is reported even when it is not a RootNode and its selection was left
            // untouched.
            eventItemChange.itemChange(parentNode)
          }
        }
      })

    }
  }

  override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
    super.onChildClick(helper, view, data, position)
    (data as? ItemNode)?.let { item ->
      val file = File(item.imagePath)
      if (view.id == R.id.imageView) {
        TencentFileUtil.openFile(view.context, file)
      } else if (view.id == R.id.tv_size) {
        item.isChecked = !item.isChecked
      }
    }
  }
}
