/*
 * Robolectric tests of the studio's video list, shown in tab 3 of PreviewActivity, and its photo
 * list in tab 2. Each test starts from the fresh repository Screens gives and inserts rows, each
 * with a real file behind it. It sets their creation times by SQL and only then opens the screen,
 * so the first load sees them. Assertions go through rows, item menus, the toolbar and dialogs,
 * then check the files on disk and the repository. Row 0 and every change of day are section
 * headers, so the first item sits at row 1.
 */
package app.editor;

import static app.editor.Screens.DAY;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.activity.PreviewActivity;
import com.video.editing.activity.PreviewPhotoActivity;
import com.video.editing.activity.VideoPlayerActivity;
import com.video.editing.model.ImageItem;
import com.video.editing.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The 2000 dp tall screen gives room to lay out every row in these lists, so any position can be
 * looked up as a view holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StudioListsTest {
    private VideoRepository repo;
    private PreviewActivity activity;

    @Before
    public void setUp() throws Exception {
        repo = Screens.repository();
    }

    /**
     * Inserts a 65-second 720x1280 video backed by a 3-byte file. It then sets the creation time
     * by SQL, so the test chooses its order and day section.
     */
    private File video(String title, long createdAt) throws Exception {
        File file = Screens.file(title + ".mp4");
        long id = repo.insertVideo(new VideoItem(0, file.getPath(), title, 65_000, 3, 0, "720x1280"));
        repo.getWritableDatabase().execSQL("UPDATE tbl_video SET video_create_at=? WHERE id=?", new Object[]{createdAt, id});
        return file;
    }

    /**
     * The same as video, for a photo in tbl_image.
     */
    private File photo(String title, long createdAt) throws Exception {
        File file = Screens.file(title + ".jpg");
        long id = repo.insertImage(new ImageItem(0, file.getPath(), title, 3, 0));
        repo.getWritableDatabase().execSQL("UPDATE tbl_image SET image_create_at=? WHERE id=?", new Object[]{createdAt, id});
        return file;
    }

    /**
     * Starts a new activity on every call and keeps it in the field, so a test that adds records
     * after a first open sees them by opening again.
     */
    private <T extends Fragment> T open(int tab, Class<T> type) {
        activity = Screens.start(new Intent());
        return Screens.tab(activity, tab, type);
    }

    private static String title(Fragment list, int position) {
        return Screens.text(Screens.row(list, R.id.rv_videos, position), R.id.video_title);
    }

    /**
     * Opens a row's item menu from its more button and picks entry item. As the tests use them, 0
     * renames, 1 shows details, 2 shares, 3 opens and 4 deletes.
     */
    private static void choose(View more, int item) {
        more.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        Screens.idle();
    }

    private static void rename(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText(name);
        Screens.answer(BUTTON_POSITIVE);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eachTabListsItsFilesNewestFirstInDaySectionsOrItsEmptyText() throws Exception {
        // With no records, each tab shows its own empty text.
        StudioDetailFragment videos = open(3, StudioDetailFragment.class);
        TextView empty = videos.requireView().findViewById(R.id.text_no_video);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(videos.getString(R.string.msg_no_video), empty.getText().toString());
        empty = Screens.tab(activity, 2, StudioDetailFragment2.class).requireView().findViewById(R.id.text_no_video);
        assertEquals(videos.getString(R.string.msg_no_photo), empty.getText().toString());

        // Traced in UTC, 5 * DAY and 5 * DAY + 60,000 fall on 6 January and 3 * DAY on 4 January.
        // The list reads header 06-01-1970, newest, new, header 04-01-1970, old: five rows in all,
        // two headers and three videos.
        video("old", 3 * DAY);
        video("new", 5 * DAY);
        video("newest", 5 * DAY + 60_000);
        // The photo goes in before the second open, so the photo tab's load sees it. With one
        // photo, its header is row 0 and beach is row 1.
        photo("beach", 7 * DAY);
        videos = open(3, StudioDetailFragment.class);
        assertEquals(5, Screens.rows(videos, R.id.rv_videos));
        assertEquals("06-01-1970", Screens.text(Screens.row(videos, R.id.rv_videos, 0), R.id.tvTitle));
        assertEquals("newest", title(videos, 1));
        assertEquals("new", title(videos, 2));
        assertEquals("04-01-1970", Screens.text(Screens.row(videos, R.id.rv_videos, 3), R.id.tvTitle));
        assertEquals("beach", title(Screens.tab(activity, 2, StudioDetailFragment2.class), 1));
    }

    @Test
    public void tappingAVideoPlaysItAndTappingAPhotoShowsIt() throws Exception {
        File clip = video("clip", DAY);
        File pic = photo("pic", DAY);
        // Row 1 is the only video, under its day header. A tap starts the player with the file's
        // path as an extra.
        Screens.row(open(3, StudioDetailFragment.class), R.id.rv_videos, 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("key_video_path"));
        Screens.row(Screens.tab(activity, 2, StudioDetailFragment2.class), R.id.rv_videos, 1).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(pic.getPath(), show.getStringExtra("key_photo_path"));
    }

    @Test
    public void renameRefusesBadEmptyAndTakenNamesAndRenamesFileAndRow() throws Exception {
        File clip = video("clip", DAY);
        // One millisecond before DAY falls on the previous day, so clip is the newest and sits
        // alone under the top header at row 1.
        video("taken", DAY - 1);
        File pic = photo("pic", DAY);
        StudioDetailFragment videos = open(3, StudioDetailFragment.class);
        View more = Screens.row(videos, R.id.rv_videos, 1).findViewById(R.id.iv_more);
        choose(more, 0);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        // A slash is refused at entry: the field keeps none of the text.
        name.setText("a/b");
        assertEquals("", name.getText().toString());
        // A name of blanks counts as empty. Each later try chooses rename again, so that a new
        // dialog is the latest one.
        rename("  ");
        assertEquals(videos.getString(R.string.name_file_can_not_empty), ShadowToast.getTextOfLatestToast());
        choose(more, 0);
        // Taken differs from taken only in case and is still refused, and the file stays where it
        // was.
        rename("Taken");
        assertEquals(videos.getString(R.string.msg_title_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());
        choose(more, 0);
        // A free name renames the file on disk, keeping the .mp4 extension, and the row shows the
        // new title.
        rename("holiday");
        assertEquals(videos.getString(R.string.msg_rename_success), ShadowToast.getTextOfLatestToast());
        assertFalse(clip.exists());
        assertTrue(new File(clip.getParent(), "holiday.mp4").exists());
        assertEquals("holiday", title(videos, 1));

        StudioDetailFragment2 photos = Screens.tab(activity, 2, StudioDetailFragment2.class);
        // A file named shell.jpg now exists on disk with no row in the repository. The photo
        // rename to shell is still refused, so the check looks at the folder.
        Screens.file("shell.jpg");
        choose(Screens.row(photos, R.id.rv_videos, 1).findViewById(R.id.iv_more), 0);
        rename("shell");
        assertEquals(photos.getString(R.string.msg_photo_title_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(pic.exists());
        choose(Screens.row(photos, R.id.rv_videos, 1).findViewById(R.id.iv_more), 0);
        rename("sea");
        assertEquals("sea", title(photos, 1));
        // The path stored in the repository follows the rename.
        assertEquals(new File(pic.getParent(), "sea.jpg").getPath(), repo.getImages().get(0).path);
    }

    @Test
    public void detailsShareOpenAndDeleteFromTheItemMenu() throws Exception {
        File clip = video("clip", DAY);
        File pic = photo("pic", DAY);
        StudioDetailFragment videos = open(3, StudioDetailFragment.class);
        View more = Screens.row(videos, R.id.rv_videos, 1).findViewById(R.id.iv_more);
        choose(more, 1);
        // The message holds the title, path and resolution. It also shows the duration of 65,000
        // ms as 1:05 and the creation time DAY as 1970/01/02 00:00:00 in UTC.
        String details = message();
        assertTrue(details, details.contains("clip") && details.contains(clip.getPath()) && details.contains("720x1280")
                && details.contains("1:05") && details.contains("1970/01/02 00:00:00"));
        choose(more, 2);
        // Share starts a chooser, and its wrapped intent carries the file as a content URI from
        // the app's provider.
        Uri shared = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(FileUriProvider.AUTHORITY, shared.getAuthority());
        choose(more, 3);
        // Open launches a view of that same URI.
        assertEquals(shared, shadowOf(activity).getNextStartedActivity().getData());
        choose(more, 4);
        // Delete asks first. Confirming removes the file, the repository row and the list's rows,
        // header included.
        Screens.answer(BUTTON_POSITIVE);
        assertFalse(clip.exists());
        assertTrue(repo.getVideos().isEmpty());
        assertEquals(0, Screens.rows(videos, R.id.rv_videos));

        StudioDetailFragment2 photos = Screens.tab(activity, 2, StudioDetailFragment2.class);
        more = Screens.row(photos, R.id.rv_videos, 1).findViewById(R.id.iv_more);
        choose(more, 1);
        details = message();
        // The photo details show its size, the three bytes that Screens.file writes.
        assertTrue(details, details.contains("pic") && details.contains("3 B"));
        choose(more, 4);
        Screens.answer(BUTTON_POSITIVE);
        assertFalse(pic.exists());
        // With the last photo gone, the empty text returns.
        assertEquals(View.VISIBLE, photos.requireView().findViewById(R.id.text_no_video).getVisibility());
    }

    @Test
    public void selectAllTogglesDeleteRemovesTheSelectedAndSearchNarrows() throws Exception {
        File a = video("alpha", DAY);
        // alpha and beta share 2 January and gamma falls on 4 January. The rows are header, gamma,
        // header, beta, alpha.
        File b = video("beta", DAY + 1);
        File c = video("gamma", 3 * DAY);
        photo("sunset", DAY);
        photo("sunrise", DAY + 1);
        photo("forest", DAY + 2);
        StudioDetailFragment videos = open(3, StudioDetailFragment.class);
        Toolbar toolbar = videos.requireParentFragment().requireView().findViewById(R.id.toolbar);
        // A long press on gamma starts selection. The title becomes the count, and every item
        // shows its checkbox.
        Screens.longPress(Screens.row(videos, R.id.rv_videos, 1));
        assertEquals("1", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, Screens.row(videos, R.id.rv_videos, 3).findViewById(R.id.checkbox).getVisibility());
        // Select all picks all three videos. A second select all clears them and brings back the
        // tab title.
        assertEquals("3", Screens.action(toolbar, R.id.action_select_all));
        assertEquals(videos.getString(R.string.my_videos), Screens.action(toolbar, R.id.action_select_all));
        // A long click on beta starts selection again. In that mode a plain click on gamma adds it
        // instead of playing it.
        Screens.row(videos, R.id.rv_videos, 3).performLongClick();
        Screens.row(videos, R.id.rv_videos, 1).performClick();
        Screens.action(toolbar, R.id.action_delete_all);
        assertTrue(a.exists());
        // Only the two selected videos are deleted. alpha and its header remain, which makes two
        // rows.
        assertFalse(b.exists() || c.exists());
        assertEquals(1, repo.getVideos().size());
        assertEquals(2, Screens.rows(videos, R.id.rv_videos));

        StudioDetailFragment2 photos = Screens.tab(activity, 2, StudioDetailFragment2.class);
        toolbar = photos.requireParentFragment().requireView().findViewById(R.id.toolbar);
        // All three photos fall on 2 January. The query SUN matches sunset and sunrise whatever
        // their case, leaving a header plus two rows.
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("SUN", false);
        assertEquals(3, Screens.rows(photos, R.id.rv_videos));
        Screens.longPress(Screens.row(photos, R.id.rv_videos, 1));
        assertEquals("1", toolbar.getTitle().toString());
        // A long press selects the photo without opening it.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Select all counts only the two matching photos, so forest, hidden by the search,
        // survives the delete.
        assertEquals("2", Screens.action(toolbar, R.id.action_select_all));
        Screens.action(toolbar, R.id.action_delete_all);
        assertEquals("forest", repo.getImages().get(0).title);
        assertEquals(1, repo.getImages().size());
    }

    @Test
    public void clearingTheSelectionUnderASearchAlsoUnchecksTheHiddenVideos() throws Exception {
        // Both videos fall on the same day, so the rows are header, beta, alpha.
        video("alpha", DAY);
        video("beta", DAY + 1);
        StudioDetailFragment videos = open(3, StudioDetailFragment.class);
        Toolbar toolbar = videos.requireParentFragment().requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Selects alpha, then the query hides it before the selection is cleared.
        Screens.longPress(Screens.row(videos, R.id.rv_videos, 2));
        search.setQuery("bet", false);
        videos.clearSelection();
        search.setQuery("", false);
        // With the query empty again, selecting beta counts 1 and alpha's checkbox shows the blank
        // drawable. So the clear reached the hidden row too.
        Screens.longPress(Screens.row(videos, R.id.rv_videos, 1));
        assertEquals("1", toolbar.getTitle().toString());
        ImageView alpha = Screens.row(videos, R.id.rv_videos, 2).findViewById(R.id.checkbox);
        assertEquals(R.drawable.ic_check_box_outline_blank_black_24dp, shadowOf(alpha.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingThePhotosWhileTheyReloadAfterADeleteDropsTheReload() throws Exception {
        // DAY - 1 falls on 1 January, so pic sits at row 1 under a header of its own.
        photo("pic", DAY);
        photo("kept", DAY - 1);
        StudioDetailFragment2 photos = open(2, StudioDetailFragment2.class);
        Toolbar toolbar = photos.requireParentFragment().requireView().findViewById(R.id.toolbar);
        Screens.longPress(Screens.row(photos, R.id.rv_videos, 1));
        // The action runs with no idle after it, so its result is still pending and the progress
        // bar shows.
        toolbar.getMenu().performIdentifierAction(R.id.action_delete_all, 0);
        assertEquals(View.VISIBLE, photos.requireView().findViewById(R.id.progress_bar).getVisibility());
        // The fragment goes while that result is queued, and the idle then delivers it. The test
        // passes only if the result is dropped without harm and kept is still in the repository.
        Screens.leave(activity);
        Screens.idle();
        assertEquals("kept", repo.getImages().get(0).title);
    }

    @Test
    public void saveSortPrefsStoresFieldAndOrder() {
        // Field 2 and order 1 are stored under their own keys in the default shared preferences.
        // The default of -1 would expose a missing key.
        open(3, StudioDetailFragment.class).saveSortPrefs(2, 1);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt(SortPrefs.KEY_SORT_FIELD, -1));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt(SortPrefs.KEY_SORT_ORDER, -1));
    }
}
