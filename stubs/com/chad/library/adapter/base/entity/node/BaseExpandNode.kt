// A small stand-in written for this project for the com.chad.library node adapter,
// which no registry serves for the support library.
package com.chad.library.adapter.base.entity.node

abstract class BaseExpandNode : BaseNode() {
    /**
     * While true the adapter shows the node's children after it.
     */
    var isExpanded: Boolean = true
}
