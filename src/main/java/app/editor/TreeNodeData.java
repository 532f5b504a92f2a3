/*
 * Holds the text and the icon string resource that a header row of the tree shows; the constructor
 * sets both public fields.
 */
package app.editor;

/**
 * The values that tree nodes show.
 */
public class TreeNodeData {
    /** A header row: its text and the string resource of its Print icon. */
    public static class HeaderNode {
        public String value;
        public int iconTextId;

        public HeaderNode(String value, int iconTextId) {
            this.value = value;
            this.iconTextId = iconTextId;
        }
    }
}
