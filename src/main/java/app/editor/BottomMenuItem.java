/*
 * Both values are set once in the constructor and only read afterwards. Nothing checks them.
 */
package app.editor;

/** One entry of the editor's bottom menu: its title and icon. */
public class BottomMenuItem {
    private final String title;
    private final int iconRes;

    public BottomMenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
