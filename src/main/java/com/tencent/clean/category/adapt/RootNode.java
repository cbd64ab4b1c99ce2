/*
 * Expandable group with a title that tracks which of its nodes are selected. Selection methods
 * keep selectNodes free of duplicates, set the checked flag of each ItemNode they touch, and keep
 * the group's checked flag in step with whether anything is selected. deleteSelect also removes
 * the selected nodes from the children.
 */
package com.tencent.clean.category.adapt;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RootNode extends BaseExpandNode {
    public List<BaseNode> childNode;
    public List<BaseNode> selectNodes = new LinkedList<>();
    public String title;
    public boolean checked;

    public RootNode(List<BaseNode> childNode, String title) {
        // Copies the list so that later deletions do not change the caller's list.
        this.childNode = new ArrayList<>(childNode);
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BaseNode> getSelectNodes() {
        return selectNodes;
    }

    public void addSelect(BaseNode node) {
        if (node instanceof ItemNode) {
            ((ItemNode) node).setChecked(true);
        }
        // A node selected twice is stored once, so a single removeSelect clears it.
        if (!selectNodes.contains(node)) selectNodes.add(node);
        if (selectNodes.size() > 0) {
            checked = true;
        }
    }

    public void removeSelect(BaseNode node) {
        if (node instanceof ItemNode) {
            ((ItemNode) node).setChecked(false);
        }
        // Removing a node that is not selected leaves the list as it was; only the emptiness check
        // follows.
        selectNodes.remove(node);
        if (selectNodes.size() <= 0) {
            checked = false;
        }
    }

    public void selectAll() {
        for (BaseNode data : childNode) {
            if (data instanceof ItemNode) {
                ((ItemNode) data).setChecked(true);
            }
            if (!selectNodes.contains(data)) selectNodes.add(data);
        }
        // With no children, checked keeps its previous value.
        if (selectNodes.size() > 0) {
            checked = true;
        }
    }

    /**
     * Only the children's flags are cleared; a selected node that is not a child keeps its checked
     * flag.
     */
    public void cleanSelect() {
        for (BaseNode data : childNode) {
            if (data instanceof ItemNode) {
                ((ItemNode) data).setChecked(false);
            }
        }
        selectNodes.clear();
        checked = false;
    }

    public void deleteSelect() {
        for (BaseNode data : selectNodes) {
            if (data instanceof ItemNode) {
                ((ItemNode) data).setChecked(false);
            }
            // Removes the first equal child; a selected node that is not a child is ignored.
            childNode.remove(data);
        }
        selectNodes.clear();
        checked = false;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        // Returns the live list, so deletions show up to the caller.
        return childNode;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
