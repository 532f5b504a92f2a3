/*
 * Implemented by sections that narrow their items by a query and select or clear them together.
 */
package app.editor;

/**
 * A section whose items can be filtered and selected together.
 */
public interface SelectableSection {
    void filter(String query);

    void setAllSelected(boolean selected);

    void clearSelection();
}
