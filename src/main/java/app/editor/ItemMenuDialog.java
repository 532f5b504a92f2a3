/*
 * Builds the list dialog once in the constructor from five string resources. The tapped index maps
 * to a MenuActions call in the same order as the list. show and dismiss pass straight to the
 * dialog, so the same menu can be shown again after it closes.
 */
package app.editor;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.luma.lumafusion.editor.montage.R;

/**
 * The actions offered for one saved file; a tap on an action closes the menu and runs it.
 */
public class ItemMenuDialog {
    private final AlertDialog dialog;

    public ItemMenuDialog(Context context, MenuActions actions) {
        String[] items = {context.getString(R.string.rename), context.getString(R.string.detail),
                context.getString(R.string.share), context.getString(R.string.open),
                context.getString(R.string.delete)};
        dialog = new AlertDialog.Builder(context).setItems(items, (d, which) -> {
            switch (which) {
                case 0: actions.onRename(); break;
                case 1: actions.onDetails(); break;
                case 2: actions.onShare(); break;
                case 3: actions.onOpen(); break;
                // default covers index 4, the last item, which is delete.
                default: actions.onDelete();
            }
        }).create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface MenuActions {
        void onRename();

        void onDetails();

        void onShare();

        void onOpen();

        void onDelete();
    }
}
