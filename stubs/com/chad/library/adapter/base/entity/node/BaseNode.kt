// A small stand-in written for this project for the com.chad.library node adapter,
// which no registry serves for the support library.
package com.chad.library.adapter.base.entity.node

abstract class BaseNode {
    /**
     * The node's children, or null for a leaf. A function rather than a property, so that a Java
     * subclass may also have a public field named childNode.
     */
    abstract fun getChildNode(): MutableList<BaseNode>?
}
