/*
 * Builds the row view for a header node of a TreeView: the node's text, an icon glyph read from
 * the string resource given by iconTextId, and an arrow icon that is hidden when the tree view
 * reports a leaf. setArrowState swaps the arrow between the down glyph for expanded and the right
 * glyph for collapsed. It acts on the arrow kept from the latest createView, so createView must
 * have run first.
 */
package app.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.luma.lumafusion.editor.montage.R;

public class HeaderNodeBinder extends TreeView.TreeAdapter<TreeNodeData.HeaderNode> {
    private PrintView arrowIcon;

    public HeaderNodeBinder(Context context) {
        super(context);
    }

    @Override
    public View createView(TreeView treeView, TreeNodeData.HeaderNode target) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_header_node, null, false);
        ((TextView)view.findViewById(R.id.node_value)).setText(target.value);

        PrintView icon = view.findViewById(R.id.icon);
        icon.setIconText(context.getResources().getString(target.iconTextId));

        arrowIcon = view.findViewById(R.id.arrow_icon);
        if(treeView.isLeaf()){
            arrowIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void setArrowState(boolean isExpanded) {
        arrowIcon.setIconText(context.getResources().getString(
                isExpanded? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right
        ));
    }
}
