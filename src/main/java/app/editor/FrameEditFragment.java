/*
 * Frame thumbnails are loaded from the assets in initViews. Each tap draws that frame over the
 * original bitmap rather than over an earlier result, so frames replace one another instead of
 * stacking. result keeps the latest framed version for done. The listener comes from setListener,
 * called after newInstance, and must be set before done is tapped.
 */
package app.editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.fragment.BaseEditorFragment;

/**
 * Frames from assets/frame, each stretched over the whole bitmap so it runs along its edges. Done
 * hands the framed bitmap to the listener, exit only leaves.
 */
public class FrameEditFragment extends BaseEditorFragment implements View.OnClickListener {

    public interface FrameEditListener {
        void processBitmap(Bitmap bitmap);
    }

    private FrameEditListener listener;
    private Bitmap bitmap;
    private Bitmap result;
    private ImageView preview;

    public static FrameEditFragment newInstance(Bitmap bitmap) {
        FrameEditFragment fragment = new FrameEditFragment();
        fragment.bitmap = bitmap;
        return fragment;
    }

    public FrameEditFragment setListener(FrameEditListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frame_edit_mv, container, false);
    }

    @Override
    public void initViews() {
        preview = (ImageView) findView(R.id.img_frame_preview);
        preview.setImageBitmap(bitmap);
        findView(R.id.btn_frame_exit).setOnClickListener(this);
        findView(R.id.btn_frame_done).setOnClickListener(this);
        Helper.fillAssetRow((LinearLayout) findView(R.id.layout_frames), "frame", frame -> {
            // An alpha of 255 draws the frame fully opaque.
            result = Helper.drawOver(bitmap, frame, 255);
            preview.setImageBitmap(result);
        });
    }

    @Override
    public void onClick(View view) {
        // Done with no frame picked sends nothing. Every click then leaves the panel.
        if (view.getId() == R.id.btn_frame_done && result != null) {
            listener.processBitmap(result);
        }
        getParentFragmentManager().popBackStack();
    }
}
