/*
 * Declares only the listener and has no views or state. setItemAlpha receives the alpha bar's
 * progress, while every other method takes no arguments.
 */
package app.editor;

/** Holds the listener of the image layer panel (ImageEditFragment): its moves of the selected layer. */
public class ImageProcessFragment {

    public interface ImageProcessListener {
        void rotateLeft();

        void rotateRight();

        void moveItemUp();

        void moveItemDown();

        void zoomInItem();

        void zoomOutItem();

        void enlargeItem();

        void shrinkItem();

        void setItemAlpha(int progress);
    }
}
