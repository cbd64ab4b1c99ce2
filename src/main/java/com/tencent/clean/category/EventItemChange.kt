/*
 * Contract for a callback that receives a changed adapter tree node.
 */
package com.tencent.clean.category

import com.chad.library.adapter.base.entity.node.BaseNode

interface EventItemChange{
    fun itemChange(node: BaseNode)
}
