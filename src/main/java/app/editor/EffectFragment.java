/*
 * Shows the bitmap with crop, frame and exit buttons. Every tap first pops this panel off the back
 * stack. Crop then pushes a CropFragment into the same container, and its result is forwarded to
 * the listener's processImage. Frame hands the bitmap to openFrameEditor, and exit only leaves.
 */
package app.editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.fragment.BaseEditorFragment;

/**
 * The editor's "edit" entry: crop (CropFragment, whose result goes to processImage) or frames
 * (openFrameEditor). Either replaces this panel in its container.
 */
public class EffectFragment extends BaseEditorFragment implements View.OnClickListener {

    public interface EffectListener {
        void processImage(Bitmap bitmap);

        void openFrameEditor(Bitmap bitmap);
    }

    private EffectListener listener;
    private Bitmap bitmap;

    public static EffectFragment newInstance(Bitmap bitmap, EffectListener listener) {
        EffectFragment fragment = new EffectFragment();
        fragment.bitmap = bitmap;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_effect_mv, container, false);
    }

    @Override
    public void initViews() {
        ((ImageView) findView(R.id.img_effect_preview)).setImageBitmap(bitmap);
        findView(R.id.btn_effect_crop).setOnClickListener(this);
        findView(R.id.btn_effect_frame).setOnClickListener(this);
        findView(R.id.btn_effect_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        FragmentManager fm = getParentFragmentManager();
        // The container is taken from this panel's own parent view, so the crop panel lands where
        // this one was. It is read before popBackStack, while the view is still attached.
        int containerId = ((View) getView().getParent()).getId();
        // popBackStack is queued rather than run at once, and the crop transaction committed next
        // is queued after it, so the two run in that order.
        fm.popBackStack();
        if (view.getId() == R.id.btn_effect_crop) {
            // The method reference adapts this panel's listener to CropFragment's callback, so a
            // finished crop goes straight to processImage.
            fm.beginTransaction()
                    .replace(containerId, CropFragment.newInstance(bitmap, listener::processImage))
                    .addToBackStack(CropFragment.class.getSimpleName())
                    .commit();
        } else if (view.getId() == R.id.btn_effect_frame) {
            // The listener opens the frame editor; this panel has already been popped.
            listener.openFrameEditor(bitmap);
        }
    }
}
