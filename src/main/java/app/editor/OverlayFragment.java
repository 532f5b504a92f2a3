/*
 * Tapping an overlay in the row previews its blend, and the last blend made is what done passes
 * on. The listener and bitmap live in fields that only newInstance sets, so the fragment must be
 * made there.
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

import java.util.Locale;

/**
 * Overlays of the kind the arguments name under "OVERLAY" (assets overlay/texture for "TEXTURE"),
 * blended at half strength over the bitmap. Done hands the blend to the listener, exit only leaves.
 */
public class OverlayFragment extends BaseEditorFragment implements View.OnClickListener {

    public interface OverlayListener {
        void onBitmapPicked(Bitmap bitmap);
    }

    private OverlayListener listener;
    private Bitmap bitmap;
    /**
     * Null until an overlay is tapped; after that it holds the latest blend.
     */
    private Bitmap result;
    private ImageView preview;

    public static OverlayFragment newInstance(Bundle args, OverlayListener listener, Bitmap bitmap) {
        OverlayFragment fragment = new OverlayFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay_mv, container, false);
    }

    @Override
    public void initViews() {
        preview = (ImageView) findView(R.id.img_overlay_preview);
        preview.setImageBitmap(bitmap);
        findView(R.id.btn_overlay_exit).setOnClickListener(this);
        findView(R.id.btn_overlay_done).setOnClickListener(this);
        // The arguments must hold an OVERLAY string; "TEXTURE" gives the asset folder
        // overlay/texture.
        String folder = "overlay/" + requireArguments().getString("OVERLAY").toLowerCase(Locale.US);
        Helper.fillAssetRow((LinearLayout) findView(R.id.layout_overlays), folder, overlay -> {
            // Each blend starts from the untouched bitmap, so a second pick replaces the first
            // rather than stacking on it.
            result = Helper.drawOver(bitmap, overlay, 128);
            preview.setImageBitmap(result);
        });
    }

    @Override
    public void onClick(View view) {
        // Done with no overlay picked hands nothing on; in either case the panel is popped.
        if (view.getId() == R.id.btn_overlay_done && result != null) {
            listener.onBitmapPicked(result);
        }
        getParentFragmentManager().popBackStack();
    }
}
