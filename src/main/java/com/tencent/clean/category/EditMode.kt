/*
 * Holds a mutable edit-mode flag; the class is open for subclasses.
 */
package com.tencent.clean.category

open class EditMode(var isEditMode:Boolean)
