/*
 * Only declares the listener interface. Note that onGroupExpanded takes a group index, not a draft
 * position.
 */
package app.editor;

/**
 * Holds the callbacks of a flat list of drafts; positions index that list.
 */
final class DraftItemAdapter {
    interface DraftActionListener {
        void onDraftPreviewAt(int position);

        void onDeleteDraftAt(int position);

        void onGroupExpanded(int groupPosition);
    }
}
