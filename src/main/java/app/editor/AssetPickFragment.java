/*
 * Subclasses set the protected listener field and report a pick by calling its onStickerPicked
 * with the asset path.
 */
package app.editor;

import com.video.editing.fragment.BaseEditorFragment;

/**
 * Base of the panels that pick an image from the app's assets and hand its path to the listener.
 */
public abstract class AssetPickFragment extends BaseEditorFragment {
    protected AssetPickListener listener;

    public interface AssetPickListener {
        void onStickerPicked(String assetPath);
    }
}
