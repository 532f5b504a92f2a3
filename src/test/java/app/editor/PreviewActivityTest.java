/*
 * Robolectric tests for the main preview screen: the launcher entry and its tabs, the transition
 * time bar and its stored value, theme picking that renders and plays frames, the toasts shown for
 * errors, and drafts saved on leaving and reopened from the drafts tab. The Screens helpers start
 * the activity, reach a tab's fragment and its rows, and idle the looper. The selected clips, the
 * current theme and the editor settings are process-wide singletons, so setUp resets the theme and
 * the video size before each test.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.MyApplication;
import com.video.editing.activity.PreviewActivity;
import com.video.editing.custom.BubbleSeekBar;
import com.video.editing.fragment.EditorHostFragment;
import com.video.editing.fragment.ThemeFragment;
import com.video.editing.fragment.TransitionTimeFragment;
import com.video.editing.model.DraftItem;
import com.video.editing.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import util.EditorSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class PreviewActivityTest {
    /**
     * Holds the repository from Screens.repository(), where the drafts test reads the saved
     * drafts.
     */
    private VideoRepository repo;

    @Before
    public void setUp() throws Exception {
        repo = Screens.repository();
        // The video size is static and shared by all tests, so it is set to the small 48 x 32 size
        // again before each one.
        MyApplication.VIDEO_WIDTH = 48;
        MyApplication.VIDEO_HEIGHT = 32;
        // The current theme is a singleton that some tests change, so each test starts from the
        // first theme.
        ThemeRepository.getInstance().setCurrentTheme(ThemeRepository.getInstance().getThemes().get(0));
    }

    private static List<String> clipPaths() {
        List<String> paths = new ArrayList<>();
        // Keeps the clip order, which the drafts test compares before saving and after reopening.
        for (ImageItem clip : SelectedClips.getInstance().getClips()) paths.add(clip.path);
        return paths;
    }

    private static BubbleSeekBar bar(PreviewActivity activity) {
        // The bar lives in the fragment of tab 1, so it is looked up again for each started
        // activity.
        return Screens.tab(activity, 1, TransitionTimeFragment.class).requireView().findViewById(R.id.demo_3_seek_bar_1);
    }

    @Test
    public void theLauncherOpensOnTheTabs() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent resolves to PreviewActivity, and the started screen hosts
        // EditorHostFragment with six tab pages.
        assertEquals(PreviewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        PreviewActivity activity = Screens.start(launcher);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof EditorHostFragment);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
        ListView themes = (ListView) Screens.tab(activity, 0, ThemeFragment.class).requireView();
        assertEquals("Classic", themes.getItemAtPosition(0).toString());
        ((android.view.ViewGroup) activity.findViewById(R.id.tab_row)).getChildAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void movingTheTransitionBarStoresTheSecondsTheNextStartShows() {
        PreviewActivity activity = Screens.start(new Intent());
        BubbleSeekBar bar = bar(activity);
        // The bar starts at 4 seconds when no other time has been stored.
        assertEquals(4, bar.getProgress());
        float x = bar.getWidth() * 0.6f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point, 60% along the bar, set it to 6 without any drag.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
        }
        assertEquals(6, bar.getProgress());
        assertEquals(6, activity.secondsPerClip);
        activity = Screens.start(new Intent());
        // The next start reads the stored 6 back into both secondsPerClip and the bar.
        assertEquals(6, activity.secondsPerClip);
        assertEquals(6, bar(activity).getProgress());

        // A stored time the bar does not offer shows as 4 and is not written back.
        EditorSettings.getInstance().setTransitionTime(2.5f);
        assertEquals(4, bar(Screens.start(new Intent())).getProgress());
        assertEquals(2.5f, EditorSettings.getInstance().getTransitionTime(), 0);
    }

    @Test
    public void pickingAThemeWithThreeImagesRunsTheServiceAndPlaysTheFrames() throws Exception {
        // Three images are enough for a theme, so picking the second one, Slide, starts the frame
        // service and shows a first frame.
        PreviewActivity activity = Screens.start(LaunchApp.images(3));
        assertEquals(3, SelectedClips.getInstance().getClipCount());
        assertEquals("Slide", Screens.pickTheme(activity, 1));
        assertEquals("Slide", ThemeRepository.getInstance().getCurrentTheme().toString());
        ImageView preview = activity.findViewById(R.id.iv_frame);
        BitmapDrawable first = (BitmapDrawable) preview.getDrawable();
        assertNotNull(first);
        // 2 transitions of 50 frames last 2 x 4 s, so a frame stays 80 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(79));
        assertSame(first, preview.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotSame(first, preview.getDrawable());
    }

    @Test
    public void tooFewImagesFailedFramesAndFullStorageEachShowAToast() throws Exception {
        // Two images are too few, so picking a theme only shows a toast.
        PreviewActivity activity = Screens.start(LaunchApp.images(2));
        Screens.pickTheme(activity, 0);
        assertEquals(activity.getString(R.string.msg_need_three_images), ShadowToast.getTextOfLatestToast());
        String[] broadcasts = {"action_create_image_failed_v2", "MusicVideoMakeraction_not_enough_space_storage"};
        int[] toasts = {R.string.msg_frames_failed, R.string.msg_not_enough_storage};
        // Each action string is sent as a broadcast, and the activity shows the matching message,
        // looked up by index in toasts.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(broadcasts[i]));
            Screens.idle();
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void leavingSavesADraftThatTheDraftsTabListsAndThatReopensWithItsImages() throws Exception {
        ActivityController<PreviewActivity> first = Robolectric.buildActivity(PreviewActivity.class,
                LaunchApp.images(3).setClass(RuntimeEnvironment.getApplication(), PreviewActivity.class)).setup();
        List<String> paths = clipPaths();
        // Seven seconds per clip and theme 2 are set before leaving, so the draft must record
        // both.
        first.get().applySecondsPerClip(7);
        ThemeRepository.getInstance().setCurrentTheme(ThemeRepository.getInstance().getThemes().get(2));
        // A turn of the screen keeps the one draft.
        first.recreate().pause().stop().destroy();
        DraftItem draft = repo.getDrafts().get(0);
        assertEquals(2, draft.theme);
        assertEquals(7, draft.duration);
        assertEquals(paths.get(0), draft.imagePreview);
        // The draft keeps the first clip path as its preview and all clip paths, in order, as Gson
        // JSON.
        assertEquals(new Gson().toJson(paths), draft.imageTransition);

        ThemeRepository.getInstance().setCurrentTheme(ThemeRepository.getInstance().getThemes().get(0));
        PreviewActivity empty = Screens.start(new Intent());
        DraftListFragment drafts = Screens.tab(empty, 4, DraftListFragment.class);
        assertEquals(2, Screens.rows(drafts, R.id.rv_draft));
        // The second row of the drafts list starts a new PreviewActivity, and that intent is used
        // to build the reopened screen.
        Screens.row(drafts, R.id.rv_draft, 1).performClick();
        ActivityController<PreviewActivity> reopened = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(empty).getNextStartedActivity()).setup();
        assertEquals(paths, clipPaths());
        // Reopening restores the clip paths in order, theme 2 (Circle) and 7 seconds, although the
        // current theme was set back to the first one.
        assertEquals("Circle", ThemeRepository.getInstance().getCurrentTheme().toString());
        assertEquals(7, reopened.get().secondsPerClip);
        reopened.pause();
        // Pausing the reopened screen updates the same draft, keeping its id, instead of adding a
        // second one.
        assertEquals(1, repo.getDrafts().size());
        assertEquals(draft.id, repo.getDrafts().get(0).id);
    }
}
