/*
 * Hosts a single-photo editor. It loads the photo once, keeps the latest result in currentBitmap
 * and up to six recent results in history, and swaps tool fragments into container_edit_photo from
 * a bottom menu. Tool fragments hand finished bitmaps back through listener callbacks, which push
 * them onto history and refresh the preview; undo and reset walk back through that list. Stickers
 * and text sit as movable layers on a CollageView over the preview. On save, renderCollage
 * flattens the layers onto currentBitmap at full photo size, and the exported file is then either
 * stored and shown or returned to the calling activity, as resultMode decides.
 */
package app.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.AdsHelper;
import com.bstech.filter.FilterFragment;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.edit.photo.make.EditPhotoMVActivity;
import com.video.editing.edit.photo.make.custom.text.CollageView;
import com.video.editing.edit.photo.make.custom.text.EditLayer;
import com.video.editing.edit.photo.make.custom.text.ImageLayer;
import com.video.editing.edit.photo.make.custom.text.TextLayer;
import com.video.editing.fragment.BaseEditorFragment;
import com.video.editing.fragment.BaseStickerFragment;
import com.video.editing.fragment.FragmentCallbacks;
import com.video.editing.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the callback interfaces of the tool fragments and dialogs it opens, so each of them
 * reports back to this one instance. Those callbacks all share currentBitmap, history and the
 * layer currently selected in collageView.
 */
public class EditPhotoMvFragment extends BaseEditorFragment implements
        MenuBottomAdapter.OnMenuItemClickListener,
        FilterFragment.FilterListener,
        View.OnClickListener,
        OverlayFragment.OverlayListener,
        FlaresFragment.FlaresListener,
        FragmentCallbacks.Listener,
        AdjustFragment.AdjustListener,
        EffectFragment.EffectListener,
        ImageProcessFragment.ImageProcessListener,
        EditLayer.LayerListener,
        AssetPickFragment.AssetPickListener,
        ProcessImageTask.ProcessImageListener,
        SettingTabFragment.SettingTabListener,
        TextMenuFragment.MenuCallback,
        FontAdapter.FontSelectListener,
        FrameEditFragment.FrameEditListener,
        MainMenuFragment.MainMenuListener,
        SaveFragment.SaveListener,
        TextOptionsFragment.TextOptionsListener {

    /**
     * Positions in the bottom menu. They must match the order of createMenuItems, because
     * onItemClick switches on the adapter position that was clicked.
     */
    private static final int MENU_FLARES = 0;
    private static final int MENU_OVERLAY = 1;
    private static final int MENU_FILTER = 2;
    private static final int MENU_ADJUST = 3;
    private static final int MENU_EFFECT = 4;
    private static final int MENU_TEXT = 5;
    private static final int MENU_STICKER = 6;

    private RecyclerView menuRecycler;
    private ImageView collageImage;
    private MenuBottomAdapter menuAdapter;
    /**
     * Photo as first loaded; reset returns to it.
     */
    private Bitmap originalBitmap;
    /**
     * Latest edited result. Tools receive it as input, and save draws the layers on top of it.
     */
    private Bitmap currentBitmap;
    /**
     * Undo list of past results, oldest first, capped at six by pushHistory. After every push,
     * undo or reset, its last entry is currentBitmap.
     */
    private List<Bitmap> history = new ArrayList<>();
    /**
     * Decides what onExportResult does with a saved photo: 1 stores and shows it, 2 returns it to
     * the caller, and any other value does nothing there. It is also passed to ProcessImageTask,
     * and only newInstance sets it.
     */
    private int resultMode = 0;

    private String photoPath;
    private CollageView collageView;
    /**
     * Filled by renderCollage with each image layer's bitmap, full-size matrix and alpha.
     */
    private ArrayList<ImageLayerState> imageLayers = new ArrayList<>();
    private ArrayList<TextLayer> textLayers = new ArrayList<>();
    /**
     * Snapshots of the text layers taken by renderCollage, each holding the bitmap, the full-size
     * matrix and the layer's paint.
     */
    private ArrayList<TextLayerState> shapeLayers = new ArrayList<>();
    private ImageLayer activeLayer;
    /**
     * Text field of the latest input dialog, kept so that onStop and onTextEntered can hide the
     * keyboard it raised.
     */
    private EditText inputText;

    /**
     * Recycles the loaded photo, the current result and each bitmap still in history. It is called
     * from onDestroy, and none of these bitmaps may be drawn after it runs.
     */
    private void releaseBitmaps() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }

        if (currentBitmap != null) {
            currentBitmap.recycle();
        }

        if (history != null) {
            for (Bitmap bitmap : history) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Flattens the photo and its layers into a new bitmap the size of currentBitmap. The base goes
     * down first, then each layer in list order, so later layers cover earlier ones. Layer
     * matrices are in CollageView pixels, so scaleMatrix maps them up by getScale(); for example,
     * a 1080-wide photo under a 540-wide view gives a scale of 2.
     */
    private Bitmap renderCollage() {
        ArrayList<EditLayer> list = collageView.getListItem();
        Paint paint = new Paint();
        activeLayer = new ImageLayer(collageView);
        // Cleared so that repeated saves do not pile up image-layer snapshots.
        imageLayers.clear();
        TextPaint textPaint = new TextPaint();
        paint.setAntiAlias(true);
        // setFlags replaces every flag rather than adding this one.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // ARGB_8888 keeps the alpha channel, so layers drawn with partial alpha blend correctly
        // over the photo.
        Bitmap bmp = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Adds FILTER_BITMAP_FLAG to every draw, so scaled layer bitmaps are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        // The base photo is drawn at the origin and unscaled, since the output has exactly its
        // size.
        canvas.drawBitmap(currentBitmap, 0.0f, 0.0f, paint);
        for (int i = 0; i < list.size(); i++) {
            EditLayer item = list.get(i);
            if (item instanceof ImageLayer) {
                imageLayers.add(new ImageLayerState(item.getBitmap(), scaleMatrix(item.getMatrix(), getScale()), ((ImageLayer) item).getAlpha()));
                // One Paint is shared by all image layers, so the alpha set here stays in effect
                // until the next image layer sets its own.
                paint.setAlpha(((ImageLayer) item).getAlpha());
                canvas.drawBitmap(item.getBitmap(), scaleMatrix(item.getMatrix(), getScale()), paint);
            } else if (item instanceof TextLayer) {
                shapeLayers.add(new TextLayerState(item.getBitmap(), scaleMatrix(item.getMatrix(), getScale()), ((TextLayer) item).getPaint()));
                // Only the color, typeface and shader are copied from the layer's own paint onto
                // the shared TextPaint before its bitmap is drawn.
                textPaint.setColor(((TextLayer) item).getPaint().getColor());
                textPaint.setTypeface(((TextLayer) item).getPaint().getTypeface());
                textPaint.setShader(((TextLayer) item).getPaint().getShader());
                canvas.drawBitmap(item.getBitmap(), scaleMatrix(item.getMatrix(), getScale()), textPaint);
            }
        }
        return bmp;
    }


    /**
     * Appends a result, dropping the oldest entry first once six are held. At most six results are
     * kept, which allows five undo steps; for example, with six stored, a new push removes index 0
     * and adds at the end, leaving six.
     */
    private void pushHistory(Bitmap bitmap) {
        if (history.size() >= 6) {
            history.remove(0);
        }
        history.add(bitmap);
    }

    /**
     * The item order here fixes the MENU_* positions, so moving an entry changes which tool
     * onItemClick opens.
     */
    private List<BottomMenuItem> createMenuItems() {
        List<BottomMenuItem> items = new ArrayList<>();
        items.add(new BottomMenuItem(getString(R.string.flare),R.drawable.ic_flare));
        items.add(new BottomMenuItem(getString(R.string.overlay),R.drawable.ic_overlay));
        items.add(new BottomMenuItem(getString(R.string.filter),R.drawable.ic_filter));
        items.add(new BottomMenuItem(getString(R.string.adjust),R.drawable.ic_adjust));
        // This entry sits at position 4, which is MENU_EFFECT, so it opens the effect tool.
        items.add(new BottomMenuItem(getString(R.string.edit),R.drawable.ic_edit_pt_2));
        items.add(new BottomMenuItem(getString(R.string.text),R.drawable.ic_text_edit));
        items.add(new BottomMenuItem(getString(R.string.sticker),R.drawable.ic_sticker));
        return items;
    }

    /**
     * Binds the menu items to a horizontal RecyclerView and routes clicks to onItemClick.
     * findViews must run first so that menuRecycler is set.
     */
    private void setupMenu() {
        menuAdapter = new MenuBottomAdapter(context, createMenuItems());
        menuAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.setAdapter(menuAdapter);
    }


    /**
     * All four toolbar buttons share onClick, which dispatches on the view id.
     */
    private void bindButtons() {
        findView(R.id.btn_back).setOnClickListener(this);
        findView(R.id.btn_save_photo).setOnClickListener(this);
        findView(R.id.btn_undo).setOnClickListener(this);
        findView(R.id.btn_reset).setOnClickListener(this);
    }


    /**
     * Only changes the preview image. It does not touch currentBitmap or history.
     */
    private void showPreview(Bitmap bitmap) {
        collageImage.setImageBitmap(bitmap);
    }

    /**
     * Ratio of photo pixels to CollageView pixels, used to move layer positions from screen space
     * to photo space. For example, a 1440-wide photo in a 720-wide view gives 2.0.
     */
    private float getScale() {
        return (float) this.currentBitmap.getWidth() / this.collageView.getWidth();
    }

    /**
     * Builds the asset paths of sticker pack index 1 to 13; any other index returns an empty list.
     * Each pack pads its numbers to a fixed width: pack 1, item 7 is sticker/1/07.png and item 12
     * is sticker/1/12.png.
     */
    private ArrayList<String> stickerPaths(int index) {

        ArrayList<String> stickers = new ArrayList<>();

        switch (index) {
            case 1: {
                stickers.clear();
                for (int i = 1; i <= 26; i++) {
                    if (i < 10)
                        stickers.add("sticker/1/0" + i + ".png");
                    else
                        stickers.add("sticker/1/" + i + ".png");
                }
            }
            break;
            case 2: {
                stickers.clear();
                // Pack 2 counts from 0 to 7 with one leading zero, giving sticker/2/00.png through
                // sticker/2/07.png.
                for (int i = 0; i <= 7; i++) {
                    stickers.add("sticker/2/0" + i + ".png");
                }
            }
            break;
            case 3: {
                stickers.clear();
                // Pack 3 holds 88 webp files padded to three digits. Items 1 to 9 get two zeros
                // and 10 to 88 get one, so item 7 is sticker/3/007.webp and item 45 is
                // sticker/3/045.webp.
                for (int i = 1; i <= 88; i++) {
                    if (i < 10) {
                        stickers.add("sticker/3/00" + i + ".webp");
                    } else {
                        stickers.add("sticker/3/0" + i + ".webp");
                    }
                }
            }
            break;
            case 4: {
                stickers.clear();
                for (int i = 1; i <= 23; i++) {
                    if (i < 10) {
                        stickers.add("sticker/4/0" + i + ".png");
                    } else {
                        stickers.add("sticker/4/" + i + ".png");
                    }
                }
            }
            break;
            case 5: {
                stickers.clear();
                // Packs 5 and 6 both hold 53 png items, numbered 01 to 53.
                for (int i = 1; i <= 53; i++) {
                    if (i < 10) {
                        stickers.add("sticker/5/0" + i + ".png");
                    } else {
                        stickers.add("sticker/5/" + i + ".png");
                    }
                }
            }
            break;
            case 6: {
                stickers.clear();
                for (int i = 1; i <= 53; i++) {
                    if (i < 10) {
                        stickers.add("sticker/6/0" + i + ".png");
                    } else {
                        stickers.add("sticker/6/" + i + ".png");
                    }
                }
            }
            break;
            case 7: {
                stickers.clear();
                for (int i = 1; i <= 33; i++) {
                    if (i < 10) {
                        stickers.add("sticker/7/0" + i + ".png");
                    } else {
                        stickers.add("sticker/7/" + i + ".png");
                    }
                }
            }
            break;
            case 8: {
                stickers.clear();
                for (int i = 1; i <= 42; i++) {
                    if (i < 10) {
                        stickers.add("sticker/8/0" + i + ".png");
                    } else {
                        stickers.add("sticker/8/" + i + ".png");
                    }
                }
            }
            break;
            case 9: {
                stickers.clear();
                for (int i = 1; i <= 40; i++) {
                    if (i < 10) {
                        stickers.add("sticker/9/0" + i + ".png");
                    } else {
                        stickers.add("sticker/9/" + i + ".png");
                    }
                }
            }
            break;
            case 10: {
                stickers.clear();
                for (int i = 1; i <= 33; i++) {
                    if (i < 10) {
                        stickers.add("sticker/10/0" + i + ".png");
                    } else {
                        stickers.add("sticker/10/" + i + ".png");
                    }
                }
            }
            break;
            case 11: {
                stickers.clear();
                // Pack 11, like packs 3 and 13, is made of webp files; the other packs use png.
                for (int i = 1; i <= 35; i++) {
                    if (i < 10) {
                        stickers.add("sticker/11/0" + i + ".webp");
                    } else {
                        stickers.add("sticker/11/" + i + ".webp");
                    }
                }
            }
            break;
            case 12: {
                stickers.clear();
                for (int i = 1; i <= 25; i++) {
                    if (i < 10) {
                        stickers.add("sticker/12/0" + i + ".png");
                    } else {
                        stickers.add("sticker/12/" + i + ".png");
                    }
                }
            }
            break;
            case 13: {
                stickers.clear();
                for (int i = 1; i <= 50; i++) {
                    if (i < 10) {
                        stickers.add("sticker/13/0" + i + ".webp");
                    } else {
                        stickers.add("sticker/13/" + i + ".webp");
                    }
                }
            }
        }

        return stickers;
    }


    /**
     * toggleSoftInput flips the keyboard between shown and hidden, so calling it while the
     * keyboard is already up would hide it.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    /**
     * Slides in the text tool menu bound to collage_view_mv, with this fragment as all three of
     * its listeners. The back-stack entry is what popBackStack in the layer callbacks closes.
     */
    private void openTextMenu() {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                .replace(R.id.container_edit_photo, TextMenuFragment.newInstance(R.id.collage_view_mv, this, this, this))
                .addToBackStack(TextMenuFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Must run before setupMenu and before any use of collageView, since both read these fields.
     */
    private void findViews() {
        menuRecycler = (RecyclerView) findView(R.id.recycle_menu_bottom);
        collageImage = (ImageView) findView(R.id.img_container_collage);
        collageView = (CollageView) findView(R.id.collage_view_mv);
    }

    /**
     * Each nudge passes a mode code and an x/y step to transform: code 3 with -5 here, code 4 with
     * 5 in rotateRight, and codes 1 and 2 with -5 and 5 on y for moving up and down.
     */
    @Override
    public void rotateLeft() {
        ((ImageLayer) this.collageView.getCurrentItem()).transform(3, -5.0f, 0.0f);
        // invalidate makes the view redraw, so the change shows at once.
        this.collageView.invalidate();
    }

    /**
     * Like the other result callbacks, this records the bitmap for undo, makes it current and
     * shows it.
     */
    @Override
    public void applyBitmap(Bitmap bitmap) {
        pushHistory(bitmap);
        this.currentBitmap = bitmap;
        showPreview(this.currentBitmap);
    }

    /**
     * Runs once the view exists. It wires up the views, loads the photo with the screen size
     * passed to the loader, seeds history with it, and registers all 13 sticker packs for the
     * picker.
     */
    @Override
    public void initViews() {
        findViews();
        bindButtons();
        setupMenu();
        originalBitmap = new BitmapLoader(requireActivity()).load(photoPath, ScreenUtils.getWidth(context), ScreenUtils.getHeight(context));
        this.currentBitmap = originalBitmap;
        // History starts with the original, so undo, which needs at least two entries, stops
        // there.
        pushHistory(currentBitmap);
        showPreview(originalBitmap);
        Map<String, ArrayList<String>> mapSticker = new HashMap<>();
        // The keys sticker1 to sticker13 are the ones onItemClick reads back, and the sticker
        // branch needs every one of them present.
        for (int i = 1; i <= 13; i++) {
            mapSticker.put("sticker" + i, stickerPaths(i));
        }
        StickerStore.setStickers(mapSticker);
    }

    /**
     * Slider progress is offset by 20, so progress 0 sets alpha 20 and progress 100 sets 120.
     */
    @Override
    public void setItemAlpha(int progress) {
        ((ImageLayer) this.collageView.getCurrentItem()).setAlpha(progress + 20);
        this.collageView.invalidate();
    }

    /**
     * resize takes a signed step: +2 here and -2 in shrinkItem.
     */
    @Override
    public void enlargeItem() {
        ((ImageLayer) this.collageView.getCurrentItem()).resize(2.0f);
        this.collageView.invalidate();
    }

    /**
     * Clears any shader set by applyTileTexture before setting the plain color. With no selection,
     * getType throws a NullPointerException, which is caught so the call does nothing.
     */
    @Override
    public void setTextColor(int color) {
        try {
            if (this.collageView.getCurrentItem().getType() == EditLayer.LayerType.TEXT) {
                TextLayer textLayer = (TextLayer) this.collageView.getCurrentItem();
                textLayer.setShader(null);
                textLayer.setColor(color);
                this.collageView.invalidate();
            }
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void shrinkItem() {
        ((ImageLayer) this.collageView.getCurrentItem()).resize(-2.0f);
        this.collageView.invalidate();
    }

    /**
     * Before opening a tool, shows an interstitial ad when the current millisecond count is a
     * multiple of 3, about one click in three, but not for text or sticker. Each tool receives
     * currentBitmap and replaces container_edit_photo with a back-stack entry, so back returns
     * here; its result comes back later through a listener callback.
     */
    @Override
    public void onItemClick(int position) {
        if (System.currentTimeMillis() % 3 == 0) {
            if (position != MENU_TEXT && position != MENU_STICKER) {
                AdsHelper.showInterstitial();
            }
        }
        switch (position) {
            case MENU_FLARES:
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.container_edit_photo, FlaresFragment.newInstance(this, this.currentBitmap))
                        .addToBackStack("FlaresFragmentMv")
                        .commit();
                break;
            case MENU_OVERLAY:
                // OverlayFragment receives its mode through the bundle key OVERLAY.
                Bundle bundle = new Bundle();
                bundle.putString("OVERLAY", "TEXTURE");
                OverlayFragment overlayFragment = OverlayFragment.newInstance(bundle, this, currentBitmap);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.container_edit_photo, overlayFragment)
                        .addToBackStack("FilterFragment")
                        .commit();
                break;
            case MENU_FILTER:
                FilterFragment filterFragment = FilterFragment.newInstance(this.currentBitmap, this);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.container_edit_photo, filterFragment)
                        .addToBackStack("FilterFragment")
                        .commit();
                break;
            case MENU_ADJUST:
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.container_edit_photo, AdjustFragment.newInstance(this, this.currentBitmap))
                        .addToBackStack("AdjustFragment")
                        .commit();
                break;
            case MENU_EFFECT:
                EffectFragment effectFragment = EffectFragment.newInstance(currentBitmap, this);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.container_edit_photo, effectFragment)
                        .addToBackStack("FilterFragment")
                        .commit();
                break;
            case MENU_TEXT:
                showOptionsFragment("", false);
                break;
            // Builds one preview path per pack, taken from each pack's first entry in pack order 1
            // to 13. It relies on initViews having stored all 13 packs, because a missing key
            // would throw here.
            case MENU_STICKER: {
                ArrayList<String> pathList = new ArrayList<>();
                for (int i = 1; i <= 13; i++) {
                    pathList.add(StickerStore.stickerMap.get("sticker" + i).get(0));
                }
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                        .replace(R.id.container_edit_photo, StickerPickerFragment.newInstance(null, pathList, EditPhotoMvFragment.this, R.id.container_edit_photo))
                        .addToBackStack(BaseStickerFragment.class.getSimpleName())
                        .commit();
            }
            break;
        }
    }

    /**
     * Same null handling as setTextColor: it acts only when a text layer is selected.
     */
    @Override
    public void setTextGravity(int gravity) {
        try {
            if (this.collageView.getCurrentItem().getType() == EditLayer.LayerType.TEXT) {
                ((TextLayer) this.collageView.getCurrentItem()).setGravity(gravity);
                this.collageView.invalidate();
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * A NullPointerException from refresh is logged rather than thrown, so callers see no failure.
     */
    public void refreshCollage() {
        try {
            this.collageView.refresh();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rotateRight() {
        ((ImageLayer) this.collageView.getCurrentItem()).transform(4, 5.0f, 0.0f);
        this.collageView.invalidate();
    }

    /**
     * Processed image from ImageProcessFragment goes through the same undo, current and preview
     * steps as every other result.
     */
    @Override
    public void onImageReady(Bitmap bitmap) {
        pushHistory(bitmap);
        this.currentBitmap = bitmap;
        showPreview(this.currentBitmap);
    }

    @Override
    public void moveItemDown() {
        ((ImageLayer) this.collageView.getCurrentItem()).transform(2, 0.0f, 5.0f);
        this.collageView.invalidate();
    }

    /**
     * Undo steps back only when at least two entries remain, so the original stays as the floor.
     * It shows the earlier bitmap first, then drops the newest; for example, history [A, B, C]
     * becomes [A, B] with B current. Reset is offered only after at least one edit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                openMainMenu();
                break;
            case R.id.btn_reset:
                if (history != null && history.size() > 1)
                    showResetDialog(context.getString(R.string.return_default));
                break;
            case R.id.btn_save_photo: {
                // renderCollage runs at click time, so the save dialog gets a new flattened bitmap
                // that includes the layers. The CollageView layers themselves are not cleared
                // here.
                SaveFragment.newInstance(this, renderCollage()).show(requireActivity().getSupportFragmentManager(), SaveFragment.class.getSimpleName());
                break;
            }
            case R.id.btn_undo: {
                if (history != null) {
                    if (history.size() >= 2) {
                        currentBitmap = history.get(history.size() - 2);
                        showPreview(currentBitmap);
                        history.remove(history.size() - 1);
                    }
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_photo_mv, container, false);
    }


    /**
     * super.onDestroy runs first and the bitmaps are recycled after it, so nothing may draw them
     * later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseBitmaps();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the keyboard before the fragment stops, in case the text dialog left it open.
     */
    @Override
    public void onStop() {
        if (inputText != null) {
            hideKeyboard(inputText);
        }
        super.onStop();
    }

    /**
     * scale multiplies by 0.95 or 1.05 on each tap, so steps compound: ten zoom-ins give about
     * 1.63 times the size.
     */
    @Override
    public void zoomOutItem() {
        ((ImageLayer) this.collageView.getCurrentItem()).scale(0.95f);
        this.collageView.invalidate();
    }

    @Override
    public void moveItemUp() {
        ((ImageLayer) this.collageView.getCurrentItem()).transform(1, 0.0f, -5.0f);
        this.collageView.invalidate();
    }

    @Override
    public void zoomInItem() {
        ((ImageLayer) this.collageView.getCurrentItem()).scale(1.05f);
        this.collageView.invalidate();
    }

    /**
     * Decodes a sticker asset and adds it as an image layer, with this fragment as the listener
     * for its selection callbacks.
     */
    private void addStickerFromAsset(String assetPath) {
        ImageLayer imageLayer = new ImageLayer(this.collageView);
        imageLayer.setListener(this);
        Bitmap mask = BitmapUtils.decodeAsset(getResources(), assetPath);
        // The layer gets the decoded asset at its own pixel size.
        imageLayer.setBitmap(Bitmap.createScaledBitmap(mask, mask.getWidth(), mask.getHeight(), false));
        this.collageView.addLayer(imageLayer, this.collageView.getHeight());
        this.collageView.invalidate();
    }

    /**
     * New text layers start white and are also kept in textLayers.
     */
    private void addTextLayer(String text) {
        TextLayer textLayer = new TextLayer(this.collageView);
        textLayer.setListener(this);
        textLayer.setText(text);
        textLayer.setColor(getActivity().getResources().getColor(android.R.color.white));
        this.textLayers.add(textLayer);
        this.collageView.addLayer(textLayer, this.collageView.getHeight());
        this.collageView.invalidate();
    }

    /**
     * Sets photoPath and resultMode as plain fields. initViews reads photoPath, so it must be set
     * before the view is built.
     */
    public static EditPhotoMvFragment newInstance(String pathPhoto, int resultMode) {
        EditPhotoMvFragment fragment = new EditPhotoMvFragment();
        fragment.photoPath = pathPhoto;
        fragment.resultMode = resultMode;
        return fragment;
    }


    /**
     * Runs ProcessImageTask on the bitmap with resultMode. The result comes back in
     * onBitmapUpdated, which records it for undo.
     */
    @Override
    public void processImage(Bitmap bitmap) {
        ProcessImageTask task = new ProcessImageTask(getActivity(), bitmap, resultMode);
        task.setListener(this);
        task.execute();
    }

    @Override
    public void onBitmapUpdated(Bitmap result) {
        pushHistory(result);
        this.currentBitmap = result;
        showPreview(this.currentBitmap);

    }

    /**
     * With isEditing true, the text of the selected text layer is replaced. With false, the text
     * menu opens and a new white layer is added. Empty input shows a toast, but the dialog still
     * closes.
     */
    private void showTextInputDialog(String text, final boolean isEditing) {
        inputText = new EditText(this.context);
        inputText.setTextColor(getResources().getColor(R.color.white));
        inputText.setSingleLine();
        // mutate gives this field its own background drawable, so the tint applies only to this
        // EditText and not to others that share it.
        inputText.getBackground().mutate().setColorFilter
                (getResources().getColor(R.color.color_organe), PorterDuff.Mode.SRC_ATOP);
        FrameLayout container = new FrameLayout(this.context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen._15sdp);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen._15sdp);
        inputText.setLayoutParams(params);
        container.addView(inputText);
        // A non-empty starting text pre-fills the field for editing.
        if (!text.isEmpty()) {
            inputText.setText(text);
        }
        inputText.requestFocus();
        AlertDialog dialog = new AlertDialog.Builder(this.context, R.style.MyDialogTheme)
                .setTitle("Enter text")
                .setView(container)
                .setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String value = String.valueOf(inputText.getText());
                        if (value.isEmpty()) {
                            Toast.makeText(context, getString(R.string.must_no_be_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            if (isEditing) {
                                ((TextLayer) collageView.getCurrentItem()).setText(value);
                            } else {
                                openTextMenu();
                                addTextLayer(value);
                            }
                        }
                        // The keyboard is hidden before dismissing, so it does not stay up over
                        // the editor.
                        hideKeyboard(inputText);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(inputText);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so only its two buttons close it, and each of them hides
        // the keyboard.
        dialog.setCancelable(false);
        dialog.show();
        // Called after show, so the keyboard comes up together with the dialog.
        showKeyboard();
    }

    /**
     * On OK, restores the original as current and cuts history down to it alone, discarding every
     * undo step. Layers on collageView stay as they are, and cancel does nothing.
     */
    private void showResetDialog(@NonNull String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyDialogThemeWhite);
        alert.setMessage(message);
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                showPreview(originalBitmap);
                currentBitmap = originalBitmap;
                if (history != null) {
                    history.clear();
                    history.add(currentBitmap);
                }

            }
        });
        alert.setNegativeButton(android.R.string.cancel, null);
        alert.show();
    }




    /**
     * Same null handling as setTextColor: it acts only when a text layer is selected.
     */
    @Override
    public void setTextStroke(int width) {
        try {
            if (this.collageView.getCurrentItem().getType() == EditLayer.LayerType.TEXT) {
                ((TextLayer) this.collageView.getCurrentItem()).setStroke(width);
                this.collageView.invalidate();
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Null-safe. It clears focus first, then hides the keyboard for the field's window.
     */
    private void hideKeyboard(EditText editText) {
        if (editText == null)
            return;
        if (editText.isFocused()) {
            editText.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Opens the text options screen pre-filled with text, without custom animations. isEditing is
     * passed through and comes back in onTextEntered.
     */
    private void showOptionsFragment(String text, boolean isEditing) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_edit_photo, TextOptionsFragment.newInstance(this, text, isEditing))
                .addToBackStack(TextOptionsFragment.class.getSimpleName())
                .commit();
    }


    @Override
    public void finishActivity() {
        requireActivity().finish();
    }

    /**
     * When a layer loses selection, closes its matching editor, but only if that editor is on top
     * of container_edit_photo: image layers close ImageEditFragment and text layers close
     * TextMenuFragment. popBackStack is asynchronous.
     */
    @Override
    public void onLayerDeselected(EditLayer layer) {
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
        if (layer instanceof ImageLayer) {
            if (fragment instanceof ImageEditFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (layer instanceof TextLayer) {
            if (fragment instanceof TextMenuFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }

    @Override
    public void onLayerAdded(EditLayer layer) {

    }

    /**
     * Applies the same closing rule as onLayerDeselected, this time when the selected layer
     * changes.
     */
    @Override
    public void onLayerChanged(EditLayer layer) {
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
        if (layer instanceof ImageLayer) {
            if (fragment instanceof ImageEditFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (layer instanceof TextLayer) {
            if (fragment instanceof TextMenuFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onLayerRemoved(EditLayer layer) {
    }


    /**
     * Scales a layer matrix by scale and moves its translation to match. preScale scales the
     * content in local space and leaves the translation as it was; the post-translate then moves
     * it from (Tx, Ty) to (Tx*scale, Ty*scale). For example, translation (100, 50) at scale 2 ends
     * at (200, 100), so the layer keeps its relative place on the larger photo.
     */
    private Matrix scaleMatrix(Matrix matrix, float scale) {
        Matrix temp = new Matrix();
        float[] old = new float[9];
        temp.set(matrix);
        // Indices 2 and 5 of the 3x3 value array are MTRANS_X and MTRANS_Y.
        matrix.getValues(old);
        float Tx = old[2];
        float Ty = old[5];
        temp.preScale(scale, scale);
        Matrix translate = new Matrix();
        translate.setTranslate((Tx * scale) - Tx, (Ty * scale) - Ty);
        temp.postConcat(translate);
        return temp;
    }

    @Override
    public void onEventReceived(int event, int args, String sender) {
    }

    /**
     * Selecting a text layer opens the options screen in edit mode, pre-filled with its text;
     * image layers do nothing here.
     */
    @Override
    public void onLayerSelected(EditLayer layer) {
        if (layer instanceof TextLayer) {
            String text = ((TextLayer) layer).getText();
            showOptionsFragment(text, true);
        }
    }

    /**
     * Opens the frame editor on the given bitmap, with this fragment as its listener and a
     * back-stack entry so back returns here.
     */
    @Override
    public void openFrameEditor(Bitmap inputBitmap) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container_edit_photo, FrameEditFragment.newInstance(inputBitmap).setListener(this))
                .addToBackStack("FrameEditMvFragment")
                .commit();
    }


    @Override
    public void processBitmap(Bitmap bitmap) {
        // Same task path as processImage; the result arrives in onBitmapUpdated.
        ProcessImageTask task = new ProcessImageTask(getActivity(), bitmap, resultMode);
        task.setListener(this);
        task.execute();
    }

    /**
     * Tiles the asset across the selected text layer in both directions. The selected layer must
     * be a TextLayer.
     */
    @Override
    public void applyTileTexture(String assetPath) {
        Bitmap bm = BitmapUtils.decodeAsset(getResources(), assetPath);
        BitmapShader shader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        ((TextLayer) this.collageView.getCurrentItem()).setShader(shader);
        this.collageView.invalidate();
    }

    /**
     * Picked bitmap becomes the new current result and an undo step.
     */
    @Override
    public void onBitmapPicked(Bitmap bitmap) {
        pushHistory(bitmap);
        this.currentBitmap = bitmap;
        showPreview(this.currentBitmap);
    }

    /**
     * Opens the editor for a layer unless it is already on top. For an image layer, an open
     * sticker picker is popped first so the editor replaces it rather than stacking on it, and an
     * ImageEditFragment already showing stops the call. Text layers open TextMenuFragment unless
     * it is already showing.
     */
    @Override
    public void openLayerEditor(EditLayer layer, boolean showControl) {
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
        if (layer instanceof ImageLayer) {
            if (fragment instanceof StickerPickerFragment) {
                requireActivity().getSupportFragmentManager().popBackStack();
            } else if (fragment instanceof ImageEditFragment) {
                return;
            }

            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                    .replace(R.id.container_edit_photo, ImageEditFragment.newInstance(this.collageView, ((ImageLayer) layer).getAlpha(), this))
                    .addToBackStack(ImageEditFragment.class.getSimpleName())
                    .commit();
        } else if (layer instanceof TextLayer) {
            if (fragment instanceof TextMenuFragment) {
                return;
            }
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.menu_up, R.anim.menu_down, R.anim.menu_pop_enter, R.anim.menu_pop_exit)
                    .replace(R.id.container_edit_photo, TextMenuFragment.newInstance(R.id.collage_view_mv, this, this, this))
                    .addToBackStack(TextMenuFragment.class.getSimpleName())
                    .commit();
        }
    }

    /**
     * Saved flare result is recorded, made current and shown, like the other tool results.
     */
    @Override
    public void onFlareSaved(Bitmap newBitmap) {
        pushHistory(newBitmap);
        this.currentBitmap = newBitmap;
        showPreview(this.currentBitmap);
    }

    /**
     * The chosen sticker asset becomes a new image layer.
     */
    @Override
    public void onStickerPicked(String assetPath) {
        addStickerFromAsset(assetPath);
    }

    @Override
    public void onExportResult(String path, String title) {
        // 1: store the photo and show it, 2: hand the photo back to the caller
        switch (resultMode) {
            case 1:
                // Records the file's size in bytes and the current time with the image entry
                // before showing it.
                ImageItem image = new ImageItem();
                image.path = path;
                image.title = title;
                image.createAt = System.currentTimeMillis();
                image.size = new File(path).length();
                VideoRepository.getInstance(requireContext()).insertImage(image);
                ((EditPhotoMVActivity) requireActivity()).showExportedPhoto(path, true);
                break;
            case 2:
                // The result intent carries the path and title under fixed keys, then the activity
                // closes.
                Intent intent = new Intent();
                intent.putExtra("key_photo_path", path);
                intent.putExtra("key_photo_title", title);
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
                break;
        }
    }

    /**
     * Same rules as the dialog's add button. Empty input only shows a toast. isEditing true edits
     * the selected text layer; false opens the text menu and adds a new layer.
     */
    @Override
    public void onTextEntered(String rawInput, boolean isEditing) {
        if (rawInput.isEmpty()) {
            Toast.makeText(context, getString(R.string.must_no_be_empty), Toast.LENGTH_SHORT).show();
        } else {
            if (isEditing) {
                ((TextLayer) collageView.getCurrentItem()).setText(rawInput);
            } else {
                openTextMenu();
                addTextLayer(rawInput);
            }
        }
        // inputText belongs to the last dialog and may be null; hideKeyboard checks for that.
        hideKeyboard(inputText);

    }

    /**
     * Shown as a dialog rather than a back-stack fragment; the back button calls this.
     */
    public void openMainMenu() {
        MainMenuFragment.newInstance(this).show(requireActivity().getSupportFragmentManager(), MainMenuFragment.class.getSimpleName());
    }

    /**
     * Returns early unless a text layer is selected, then sets the typeface and redraws.
     */
    @Override
    public void onFontSelected(Typeface typeface) {
        if (this.collageView.getCurrentItem().getType() != EditLayer.LayerType.TEXT) {
            return;
        }
        ((TextLayer) this.collageView.getCurrentItem()).setTypeface(typeface);
        this.collageView.invalidate();

    }
}
