/*
 * Static helpers that drive the app's screens under Robolectric for the screen tests. repository
 * must run first in each test: it resets the time zone, the reflective singletons and
 * FileProvider's cache, then builds the repository the test fills. start then launches
 * PreviewActivity over that repository. Every other helper acts on views or dialogs and then
 * drains the main looper with idle, so list loads and dialog results are visible before it
 * returns. leave alone does not idle, which leaves its pending posts for the caller to run.
 */
package app.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.activity.PreviewActivity;
import com.video.editing.fragment.ThemeFragment;
import com.video.editing.service.ImageCreatorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

import util.EditorSettings;

/** What the screen tests share: a fresh repository, the app started, its tabs, rows and dialogs. */
final class Screens {
    /**
     * Milliseconds in a day, 86,400,000. Tests place records at multiples of it, so in UTC 3 * DAY
     * falls on 4 January 1970.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** Drops what holds the last test's folders and settings: singletons, FileProvider's roots. */
    static VideoRepository repository() throws Exception {
        // UTC makes day sections and printed dates the same on any machine running the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Clearing each static instance field makes the next use build a new object over this
        // test's application rather than reuse the last test's.
        for (Class<?> type : new Class<?>[]{VideoRepository.class, EditorSettings.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // FileProvider keeps one path strategy per authority in this static map. Left filled, it
        // would map content URIs to the previous test's directories.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The lists' loads run at once, their results on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return VideoRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    static PreviewActivity start(Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible. The idle
        // after it delivers the list loads that the immediate executor has already run.
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), PreviewActivity.class)).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows tab `position` and returns the first fragment of that class found under it. */
    static <T extends Fragment> T tab(FragmentActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position);
        idle();
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth first, each fragment before its children. Only a resumed instance counts, so
     * one that is not resumed is passed over. Returns null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Picks theme `index` in the theme tab and runs the service it started, as Android would. */
    static String pickTheme(FragmentActivity activity, int index) throws Exception {
        ListView themes = (ListView) tab(activity, 0, ThemeFragment.class).requireView();
        // The click needs no item view. The service intent it starts is read next.
        themes.performItemClick(null, index, index);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startId 1 is the id the wait below expects in stopSelf.
        ImageCreatorService service = Robolectric.buildService(ImageCreatorService.class, started).create().startCommand(0, 1).get();
        // Polls every 25 ms, at most 2000 times (50 seconds), until the service has stopped itself
        // with id 1. The idle that follows then delivers whatever that service posted.
        for (int i = 0; i < 2000 && shadowOf(service).getStopSelfId() != 1; i++) Thread.sleep(25);
        idle();
        return started.getStringExtra(ImageCreatorService.EXTRA_SELECTED_THEME);
    }

    /** Presses a view as a finger does: down, held past the long-press time, then up. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events share one down time, so they form a single gesture at point (1, 1).
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper's clock by a second lets the view's pending long-press check
        // fire before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Leaves the screen at once: the fragment in main_container goes, with all it holds. */
    static void leave(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // commitNow removes the fragment and destroys its view before returning. No idle follows,
        // so work it posted is still queued when the caller idles.
        fm.beginTransaction().remove(fm.findFragmentById(R.id.main_container)).commitNow();
    }

    static View row(Fragment list, int listId, int position) {
        RecyclerView rv = list.requireView().findViewById(listId);
        // The idle lets pending adapter changes be laid out first. The holder lookup returns null
        // for a position that is not laid out, and itemView would then throw.
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int rows(Fragment list, int listId) {
        return ((RecyclerView) list.requireView().findViewById(listId)).getAdapter().getItemCount();
    }

    /** Runs a toolbar action and gives the title it leaves. */
    static String action(Toolbar toolbar, int id) {
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
        // String.valueOf turns a null title into the text null instead of throwing.
        return String.valueOf(toolbar.getTitle());
    }

    /** Presses the button of the dialog on top (e.g. AlertDialog.BUTTON_POSITIVE). */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static File file(String name) throws Exception {
        // Each call writes the same three bytes and replaces any file of that name. The photo
        // details dialog reports this size as 3 B.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
