/*
 * Lets the user lay a lens-flare overlay over a bitmap passed in through newInstance and hands
 * back the combined image. After the view is created, the layout's views are looked up, the source
 * bitmap is shown and a horizontal list of flare types is built. Each time the flare view changes
 * size, the overlay is resized to the area the image is drawn in, after a short delay, and the
 * first catalog group is applied. Picking a list item swaps the flare group, and the seek bar sets
 * the group's alpha. Save draws the overlay onto a mutable copy of the source and passes it to the
 * listener.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.custom.flares.FlareCatalog;
import com.video.editing.custom.flares.FlareGroupItem;
import com.video.editing.custom.flares.FlareView;
import com.video.editing.custom.flares.TagImageView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FlaresFragment extends Fragment implements
        FlareView.OnSizeChangedListener,
        FlareListAdapter.OnFlareSelectedListener,
        View.OnClickListener,
        DiscreteSeekBar.OnProgressChangeListener {

    private FlareListAdapter flaresAdapter;
    private FlaresListener listener;
    private Bitmap sourceBitmap;
    private FlareView flareView;
    private TagImageView flareImage;
    private DiscreteSeekBar intensitySeekBar;
    private RecyclerView flaresList;
    private AdView adView;
    /**
     * Starting alpha, on the seek bar's 0–100 scale; it is kept here so a newly picked flare group
     * gets the current intensity.
     */
    private int flareAlpha = 100;
    private FlareCatalog flareCatalog;

    /**
     * Must run after the view is inflated, since every lookup goes through getView(); the catalog
     * built here is read later by onSizeChanged and onFlareSelected.
     */
    private void initViews() {
        intensitySeekBar = getView().findViewById(R.id.flares_seekbar);
        flaresList = getView().findViewById(R.id.flares_rview);
        flareView = getView().findViewById(R.id.flare_view);
        flareImage = getView().findViewById(R.id.flare_image);
        getView().findViewById(R.id.btn_flares_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_flares_save).setOnClickListener(this);
        intensitySeekBar.setMax(100);
        intensitySeekBar.setProgress(flareAlpha);
        intensitySeekBar.setOnProgressChangeListener(this);
        flareView.setSizeChangedListener(this);
        flareCatalog = new FlareCatalog(getActivity());
    }

    private void loadSourceImage()
    {
        flareImage.setImageBitmap(sourceBitmap);
    }

    private void setupFlaresList()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        flaresList.setLayoutManager(linearLayoutManager);
        // FlareConfig.flareTypes is read here, so FlareConfig.init() must already have run;
        // onViewCreated calls it first.
        flaresAdapter = new FlareListAdapter(getActivity(), FlareConfig.flareTypes).setListener(this);
        flaresList.setAdapter(flaresAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_flares_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            case R.id.btn_flares_save:
                // The source is copied as a mutable ARGB_8888 bitmap, so drawing onto it leaves
                // the caller's bitmap unchanged.
                Bitmap flaresImg = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(flaresImg);
                Bitmap overlay = flareView.getBitmap();
                if (overlay != null && !overlay.isRecycled())
                {
                    // A null source rect takes the whole overlay, which is scaled into the
                    // source's full bounds; an overlay sized to a 540×960 view and a 1080×1920
                    // source is drawn at twice its size.
                    canvas.drawBitmap(overlay, null, new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), null);
                }
                if (flaresImg != sourceBitmap && flaresImg != null && !flaresImg.isRecycled())
                {
                    // With no listener set, the composite is not delivered and the fragment stays
                    // on the back stack.
                    if (listener != null)
                    {
                        listener.onFlareSaved(flaresImg);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle bundle) {
        return inflater.inflate(R.layout.fragment_flares_mv, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser)
    {
        // The seek bar's max is 100, so progress is used directly as the group alpha.
        flareAlpha = progress;
        flareView.setGroupAlpha(flareAlpha);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Order matters: config before the list that reads flareTypes, and initViews before
        // loadSourceImage, which uses the flareImage it assigns.
        FlareConfig.init();
        initViews();
        loadSourceImage();
        setupFlaresList();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The work runs 100 ms later on a Handler for the current thread's looper, once this size
        // pass is over; each size change posts another run.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // fit the flare overlay to the drawn image area
                if (flareView != null && flareImage != null)
                {
                    flareImage.invalidate();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flareView.getLayoutParams();
                    if (params != null) {
                        RectF drawableRect = flareImage.getDrawImageRect();
                        // Adding 0.5 before the int cast rounds to the nearest pixel, so a drawn
                        // height of 719.6 becomes 720 instead of 719.
                        params.height = (int) (drawableRect.height() + 0.5f);
                        params.width = (int) (drawableRect.width() + 0.5f);
                        flareView.setLayoutParams(params);
                    }
                }
                // Every size change puts the first catalog group back, and it is applied without
                // setGroupAlpha, unlike a pick from the list.
                FlareGroupItem flaresCatalogItem = (FlareGroupItem) flareCatalog.getItem(0);
                flareView.setFlareGroup(flaresCatalogItem.getGroup());
            }
        }, 100);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Listener and bitmap go straight into fields, not into the arguments Bundle; the save click
     * and loadSourceImage read them from there.
     */
    public static FlaresFragment newInstance(FlaresListener listener, Bitmap sourceBitmap) {
        FlaresFragment fragment = new FlaresFragment();
        fragment.listener = listener;
        fragment.sourceBitmap = sourceBitmap;
        return fragment;
    }

    public interface FlaresListener {
        void onFlareSaved(Bitmap bitmap);
    }

    @Override
    public void onFlareSelected(int previousSelect, int newSelect)
    {
        // The adapter position is used as the catalog index, so the list and the catalog must list
        // flares in the same order.
        FlareGroupItem flaresCatalogItem = (FlareGroupItem) flareCatalog.getItem(newSelect);
        flareView.setFlareGroup(flaresCatalogItem.getGroup());
        // Alpha is set again after the group changes so the new flares keep the slider's
        // intensity.
        flareView.setGroupAlpha(flareAlpha);
        // Both the old and the new positions are updated, so the change in selection shows on both
        // rows.
        flaresAdapter.updateItem(previousSelect);
        flaresAdapter.updateItem(newSelect);
    }
}
