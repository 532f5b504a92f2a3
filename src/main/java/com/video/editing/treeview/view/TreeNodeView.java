/*
 * Builds the view for one tree node as a vertical LinearLayout that holds a header container above
 * a child-items container. The items container is themed with the given style resource and starts
 * hidden, and callers add header content through addHeaderView.
 */
package com.video.editing.treeview.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.luma.lumafusion.editor.montage.R;

public class TreeNodeView extends LinearLayout {
    private LinearLayout itemsContainer;
    private ViewGroup headerContainer;
    private final int styleRes;

    public TreeNodeView(Context context, int styleRes) {
        super(context);
        this.styleRes= styleRes;
        init();
    }

    /**
     * Runs from the constructor after styleRes is assigned, because the items container's theme
     * wrapper and default style need it. Both containers get fixed IDs so they can be found with
     * findViewById.
     */
    private void init(){
        setOrientation(VERTICAL);
        headerContainer = new RelativeLayout(getContext());
        headerContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerContainer.setId(R.id.node_header);
        Context contextThemeWrapper = new ContextThemeWrapper(getContext(), styleRes);
        itemsContainer = new LinearLayout(contextThemeWrapper, null, styleRes);
        itemsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemsContainer.setId(R.id.node_items);
        itemsContainer.setOrientation(VERTICAL);
        itemsContainer.setVisibility(GONE);
        addView(headerContainer);
        addView(itemsContainer);
    }

    /**
     * Returns the header container, not the items container.
     */
    public ViewGroup getNodeContainer() {
        return headerContainer;
    }

    public void addHeaderView(View headerView){
        headerContainer.addView(headerView);
    }
}
