/*
 * Adds to BaseEditorFragment nothing but MenuActionListener, an interface with no methods.
 */
package app.editor;

import com.video.editing.fragment.BaseEditorFragment;

/**
 * Base of the text menu's tabs (font and settings).
 */
public abstract class BaseMenuFragment extends BaseEditorFragment {

    public interface MenuActionListener {
    }
}
