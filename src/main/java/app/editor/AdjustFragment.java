/*
 * Builds one color matrix from the three bars and uses it in two places. While a bar moves, the
 * matrix is set as a color filter on the preview, so the bitmap itself stays untouched. Only done
 * draws the bitmap through the same matrix into a new bitmap for the listener. Both buttons then
 * pop this panel off the back stack. newInstance is the only place the listener and the bitmap are
 * set, so the panel must be created through it.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.fragment.BaseEditorFragment;

/**
 * Brightness, contrast and saturation, each a bar whose middle (100 of 200) leaves the photo as it
 * is. The preview follows the bars; done hands the adjusted bitmap to the listener.
 */
public class AdjustFragment extends BaseEditorFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public interface AdjustListener {
        void applyBitmap(Bitmap bitmap);
    }

    private AdjustListener listener;
    private Bitmap bitmap;
    private ImageView preview;
    private SeekBar brightnessBar;
    private SeekBar contrastBar;
    private SeekBar saturationBar;

    public static AdjustFragment newInstance(AdjustListener listener, Bitmap bitmap) {
        AdjustFragment fragment = new AdjustFragment();
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust_mv, container, false);
    }

    @Override
    public void initViews() {
        preview = (ImageView) findView(R.id.img_adjust_preview);
        preview.setImageBitmap(bitmap);
        brightnessBar = (SeekBar) findView(R.id.seek_brightness);
        contrastBar = (SeekBar) findView(R.id.seek_contrast);
        saturationBar = (SeekBar) findView(R.id.seek_saturation);
        brightnessBar.setOnSeekBarChangeListener(this);
        contrastBar.setOnSeekBarChangeListener(this);
        saturationBar.setOnSeekBarChangeListener(this);
        findView(R.id.btn_adjust_exit).setOnClickListener(this);
        findView(R.id.btn_adjust_done).setOnClickListener(this);
    }

    /** Saturation, then contrast around mid grey, then brightness as an offset of up to ±128. */
    private ColorMatrix currentMatrix() {
        // c is 0 at the left end of the bar, 1 in the middle and 2 at the right.
        float c = contrastBar.getProgress() / 100f;
        // 128 * (1 - c) keeps mid grey fixed under contrast: with c = 1.5, grey 128 scales to 192
        // and the offset takes 64 back. Brightness adds 1.28 per step from the middle, so progress
        // 150 adds 64. With contrast and brightness both at 150, the two parts cancel to an offset
        // of 0.
        float offset = 128 * (1 - c) + (brightnessBar.getProgress() - 100) * 1.28f;
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 gives greyscale, 1 keeps the original colors and 2 doubles saturation.
        matrix.setSaturation(saturationBar.getProgress() / 100f);
        // postConcat applies the contrast and brightness step after saturation. The last row
        // passes alpha through unchanged.
        matrix.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, offset,
                0, c, 0, 0, offset,
                0, 0, c, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every bar rebuilds the matrix from all three bars, so it doesn't matter which bar moved.
        preview.setColorFilter(new ColorMatrixColorFilter(currentMatrix()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_adjust_done) {
            // The output is ARGB_8888 at the source's size, and the bitmap passed in is left as it
            // was.
            Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(currentMatrix()));
            new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
            listener.applyBitmap(out);
        }
        // This runs after both done and exit; exit only leaves.
        getParentFragmentManager().popBackStack();
    }
}
