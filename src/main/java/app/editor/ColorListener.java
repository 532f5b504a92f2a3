/*
 * A callback that receives one picked color as an int.
 */
package app.editor;

public interface ColorListener {
    void onColorSelected(int color);
}
