/*
 * Leaf entry holding one image path and a checked flag that RootNode sets on select and deselect.
 */
package com.tencent.clean.category.adapt;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ItemNode extends BaseNode {
    public boolean checked = false;
    public String imagePath;

    public ItemNode(String path) {
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * A null child list marks this node as having no children.
     */
    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
