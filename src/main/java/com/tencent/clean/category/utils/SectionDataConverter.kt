/*
 * Turns a list of file paths into top-level RootNode groups, one per time key from
 * SortUtils.sortListByTimeToMap. Each group holds an ItemNode for every path in it, in the map's
 * iteration order.
 */
package com.tencent.clean.category.utils

import com.chad.library.adapter.base.entity.node.BaseNode
import com.tencent.clean.category.adapt.ItemNode
import com.tencent.clean.category.adapt.RootNode

object SectionDataConverter {

    fun convertToNodeList(rawData: List<String>): ArrayList<BaseNode> {
        val nodeList = ArrayList<BaseNode>()


        val sortedMap = SortUtils.sortListByTimeToMap(rawData)

        for ((time, list) in sortedMap) {

            val itemNodeList = ArrayList<ItemNode>()
            list.forEach {
                itemNodeList.add(ItemNode(it))
            }
            val rootNode = RootNode(itemNodeList.toList(), time)
            nodeList.add(rootNode)

        }

        return nodeList
    }
}
