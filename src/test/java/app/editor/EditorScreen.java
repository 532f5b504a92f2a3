/*
 * Base class for the photo-editor UI tests. It writes a two-colour photo, starts the editor on it,
 * then acts as a user through clicks, list rows, back presses, dialog buttons and text entry.
 * Every action drains the main looper, so its effects are visible to the next assertion. start
 * must run before any other instance method, since they read activity.
 */
package app.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.edit.photo.make.EditPhotoMVActivity;
import com.video.editing.edit.photo.make.custom.text.CollageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The photo editor tests' base: starts the editor on a photo it writes and acts in it as a user. */
abstract class EditorScreen {
    /**
     * The left-half colour, which tests compare against to tell the halves apart.
     */
    static final int RED = Color.rgb(200, 40, 40);
    ActivityController<EditPhotoMVActivity> controller;
    EditPhotoMVActivity activity;
    CollageView collage;

    /** Writes a photo, red with a blue right half. */
    static File writePhoto(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        Canvas canvas = new Canvas(b);
        // The clip confines the fill to x from w / 2 to w, so a 200-wide photo is blue from column
        // 100 onwards.
        canvas.clipRect(w / 2, 0, w, h);
        canvas.drawColor(Color.BLUE);
        // The name is fixed, so each call overwrites the previous photo.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    void start(Intent intent, boolean forResult) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a panel's processing runs at once
        controller = Robolectric.buildActivity(EditPhotoMVActivity.class, intent);
        // A calling activity is set so the editor behaves as if started for a result.
        if (forResult) shadowOf(controller.get()).setCallingActivity(new ComponentName("host", "host.Main"));
        activity = controller.setup().get();
        // Drains work posted during setup before the collage view is looked up.
        idle();
        collage = activity.findViewById(R.id.collage_view_mv);
    }

    /** Starts the editor on a 200 x 100 photo. */
    void start(boolean forResult) throws Exception {
        start(new Intent().putExtra("key_photo_path", writePhoto(200, 100).getPath()), forResult);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap shown() {
        // This assumes the image view holds a BitmapDrawable and throws ClassCastException
        // otherwise.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_container_collage)).getDrawable()).getBitmap();
    }

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_edit_photo);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void row(int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Opens the editor's menu entry at position. */
    void menu(int position) {
        row(R.id.recycle_menu_bottom, position);
    }

    void back() {
        activity.onBackPressed();
        idle();
    }

    void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    void enterText(String text) {
        ((EditText) activity.findViewById(R.id.edt_text)).setText(text);
        // The text is set before Done is pressed, so the editor reads the new value.
        click(R.id.btn_done);
    }
}
