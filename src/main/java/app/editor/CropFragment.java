/*
 * Shows a bitmap in a crop view above a horizontal list of aspect ratios; picking a ratio switches
 * the crop view's mode, and the done button hands the cropped bitmap to a callback before popping
 * the back stack. The bitmap and callback are handed over by newInstance and held only in fields,
 * while the crop rectangle is the only thing written to the saved-state bundle. The static helpers
 * build a timestamped file name under a folder on external storage and register it as a MediaStore
 * image row. A tagged progress dialog can be added and later removed by that tag.
 */
package app.editor;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.fragment.BaseEditorFragment;
import com.video.editing.fragment.ProgressDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropFragment extends BaseEditorFragment implements View.OnClickListener, CropRatioAdapter.OnRatioSelectedListener {

    private static final String FRAME_RECT_KEY = "FrameRect";
    private static final String PROGRESS_DIALOG_TAG = "ProgressDialog";

    public interface CropCallback {
        void onCropped(final Bitmap bitmap);
    }

    /**
     * Static, so one value is shared by every instance; it is passed to the ratio adapter when the
     * list is built.
     */
    public static int columnCount;

    private CropImageView cropImageView;
    private Bitmap bitmap;
    private RectF frameRect = null;
    private RecyclerView ratioRecyclerView;
    private CropRatioAdapter ratioAdapter;
    private AdView adView;
    private Helper helper = new Helper();
    private CropCallback callback;
    private Uri outputUri = null;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    /**
     * The bitmap and callback are set directly on fields rather than in the arguments bundle, so a
     * fragment recreated by the system through its no-argument constructor has neither.
     */
    public static CropFragment newInstance(Bitmap bitmap, CropCallback callback) {
        CropFragment fragment = new CropFragment();
        fragment.callback = callback;
        fragment.bitmap = bitmap;
        return fragment;
    }

    /**
     * The adapter gets this fragment as its listener, which is how taps in the list reach
     * onRatioSelected.
     */
    private void initRatioList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioRecyclerView.setLayoutManager(layoutManager);
        ratioAdapter = new CropRatioAdapter(getActivity(), RatioProvider.getRatios(), ratioRecyclerView, columnCount).setOnRatioSelectedListener(this);
        ratioRecyclerView.setAdapter(ratioAdapter);
    }

    /**
     * The position indexes the same list that initRatioList gave the adapter. For a custom entry
     * such as 16 by 9, setCustomRatio(16, 9) is called, and any fractional part is dropped by the
     * int cast.
     */
    @Override
    public void onRatioSelected(int position) {
        // 0, 100 and 1000 mark the fit, circle and free modes; anything else is a custom ratio
        if (RatioProvider.getRatios().get(position).getRatioX() == 0) {
            cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
        } else if (RatioProvider.getRatios().get(position).getRatioX() == 100) {
            cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
        } else if (RatioProvider.getRatios().get(position).getRatioX() == 1000) {
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        } else {
            cropImageView.setCustomRatio((int) RatioProvider.getRatios().get(position).getRatioX(), (int) RatioProvider.getRatios().get(position).getRatioY());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_mv, container, false);
    }

    /**
     * cropImageView must already have been assigned by initViews, or setImageBitmap here throws a
     * NullPointerException.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            frameRect = savedInstanceState.getParcelable(FRAME_RECT_KEY);
        }
        cropImageView.setImageBitmap(bitmap);
        initRatioList();
    }


    @Override
    public void onDismissed() {
    }

    @Override
    public void initViews() {
        cropImageView = getView().findViewById(R.id.cropImageView);
        ratioRecyclerView= getView().findViewById(R.id.recycler_ratio);
        getView().findViewById(R.id.btn_crop_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_crop_done).setOnClickListener(this);
    }

    /**
     * Stores the crop rectangle under FRAME_RECT_KEY, which onViewCreated reads back into
     * frameRect.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(FRAME_RECT_KEY, cropImageView.getActualCropRect());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Exit pops the back stack without calling the callback. Done crops only when a callback is
     * set, but pops in both cases.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_crop_exit: {

                getActivity().getSupportFragmentManager().popBackStack();
            }
            break;
            case R.id.btn_crop_done: {
                if (callback != null) {
                    Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
                    callback.onCropped(croppedBitmap);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
            break;
        }
    }

    /**
     * A path is returned only when the external storage root is writable and the subfolder is
     * writable after creation. The result of mkdirs is not checked, but the later canWrite test
     * covers a failed creation. Otherwise an empty string is returned.
     */
    public static String getSaveDirectory() {
        File file = Environment.getExternalStorageDirectory();
        File dir = null;
        if (file.canWrite()) {
            dir = new File(file.getPath() + "/" + "simplecropview");
        }

        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.canWrite()) {
                return dir.getPath();
            }
        }

        return "";
    }


    public Uri saveCroppedBitmap() {

        return insertImage(getContext(), compressFormat);
    }

    /**
     * The name is "scv" plus the time formatted as yyyyMMdd_HHmmss plus the extension, so a PNG
     * call gives a name like scvYYYYMMDD_HHMMSS.png. The dates are stored in seconds, the current
     * millis divided by 1000. Only a MediaStore row is inserted; no bitmap bytes are written here,
     * and SIZE is set only if a file is already at that path. The insert result is returned as is.
     */
    public static Uri insertImage(Context context, Bitmap.CompressFormat compressFormat) {
        long nCurrentTime = System.currentTimeMillis();
        long nSeconds = nCurrentTime / 1000;
        Date dt = new Date(nCurrentTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateString = dateFormat.format(dt);

        String dir = getSaveDirectory();
        String title = "scv" + dateString + "." + getFileExtension(compressFormat);
        String fullPath = dir + "/" + title;
        File file = new File(fullPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, dateString);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + getFileExtension(compressFormat));
        values.put(MediaStore.Images.ImageColumns.DATA, fullPath);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, nSeconds);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, nSeconds);
        if (file.exists()) {
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        }

        Uri result = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        AppLog.debug("SaveUri = " + result);
        return result;
    }

    /**
     * JPEG maps to "jpeg" and every other format maps to "png". This value serves both as the file
     * extension and as the MIME subtype.
     */
    public static String getFileExtension(Bitmap.CompressFormat compressFormat) {
        switch (compressFormat) {
            case JPEG:
                return "jpeg";
            default:
                return "png";
        }
    }
    /**
     * The tag is what dismissProgressDialog searches for to find this dialog again.
     */
    public void showProgressDialog() {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance();
        getFragmentManager().beginTransaction().add(progressDialog, PROGRESS_DIALOG_TAG).commit();
    }
    /**
     * Returns early when the fragment is not resumed or has no manager, in which case the dialog
     * stays shown. Removal only happens when a fragment with the tag is found.
     */
    public void dismissProgressDialog() {
        if (!isResumed()) {
            return;
        }
        final FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        ProgressDialogFragment fragment = (ProgressDialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG_TAG);

        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

}
