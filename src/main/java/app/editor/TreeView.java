/*
 * Builds a tree in which each node keeps an ordered list of children, and declares the adapter
 * that turns a node's value into a View and shows whether the node is expanded.
 */
package app.editor;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree; a node without children is a leaf.
 */
public class TreeView {
    private final List<TreeView> children = new ArrayList<>();

    /**
     * Returns this node, not the child, so several children can be added to one parent in a single
     * chained call.
     */
    public TreeView addChild(TreeView child) {
        children.add(child);
        return this;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** Builds the view of a node from its value and shows whether it is expanded. */
    public abstract static class TreeAdapter<T> {
        protected Context context;

        public TreeAdapter(Context context) {
            this.context = context;
        }

        public abstract View createView(TreeView treeView, T value);

        public abstract void setArrowState(boolean isExpanded);
    }
}
