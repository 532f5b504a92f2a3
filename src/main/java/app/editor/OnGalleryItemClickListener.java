/*
 * Receives the adapter position of the gallery item that was tapped.
 */
package app.editor;

public interface OnGalleryItemClickListener {
    void onGalleryItemClick(int position);
}
