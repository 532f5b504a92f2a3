/*
 * Drives the drafts tab of the main screen through Robolectric against a fresh repository. It
 * checks the day sections, opening a draft, deleting one or several after a confirmation, search
 * filtering, and dropping a reload once the screen has been left. Drafts are inserted straight
 * into the repository before the tab is opened, so each test reopens the tab to see them.
 */
package app.editor;

import static app.editor.Screens.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.activity.PreviewActivity;
import com.video.editing.model.DraftItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DraftListTest {
    private VideoRepository repo;

    @Before
    public void setUp() throws Exception {
        repo = Screens.repository();
    }

    private long draft(long createAt) {
        // Each draft points to a single photo, given both as its cover and as a JSON array of
        // paths, and the returned id is what the list later passes on.
        return repo.insertDraft(new DraftItem(0, 4, null, 0, createAt, 0, "/p.jpg",
                new Gson().toJson(new String[]{"/p.jpg"}), null, 0, 0));
    }

    private DraftListFragment drafts() {
        // Starts the host with an empty intent and switches to tab 4, the drafts list.
        return Screens.tab(Screens.start(new Intent()), 4, DraftListFragment.class);
    }

    private String title(DraftListFragment list) {
        return ((Toolbar) list.requireView().findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void listsDraftsNewestFirstInDaySectionsOrSaysThereAreNone() {
        DraftListFragment list = drafts();
        // With no drafts, the empty-state message is shown instead of the list.
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.tv_no_draft).getVisibility());

        draft(10 * DAY + 9 * 3600_000L);
        draft(8 * DAY);
        draft(10 * DAY + 15 * 3600_000L);
        list = drafts();
        assertEquals(View.GONE, list.requireView().findViewById(R.id.tv_no_draft).getVisibility());
        // There are five rows: two day headers plus three drafts.
        assertEquals(5, Screens.rows(list, R.id.rv_draft));
        assertEquals("11-01-1970", Screens.text(Screens.row(list, R.id.rv_draft, 0), R.id.tvTitle));
        // Newest comes first within a day, so the 15:00 draft precedes the 09:00 one, and the hour
        // shows as 03 because the time uses a 12-hour clock.
        assertEquals("11/01/1970 03:00:00", Screens.text(Screens.row(list, R.id.rv_draft, 1), R.id.tv_draft));
        assertEquals("11/01/1970 09:00:00", Screens.text(Screens.row(list, R.id.rv_draft, 2), R.id.tv_draft));
        // The 8-day draft lands in its own later section, dated 9 January.
        assertEquals("09-01-1970", Screens.text(Screens.row(list, R.id.rv_draft, 3), R.id.tvTitle));
    }

    @Test
    public void tapOpensTheDraftAndTheTrashIconAsksThenDeletes() {
        long kept = draft(2 * DAY);
        long gone = draft(5 * DAY);
        DraftListFragment list = drafts();
        // Row 0 is the day header, so row 1 is the newest draft, the one made at 5 days.
        Screens.row(list, R.id.rv_draft, 1).performClick();
        Intent opened = shadowOf(list.requireActivity()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(gone, opened.getIntExtra("key_draft_id", -1));

        Screens.row(list, R.id.rv_draft, 1).findViewById(R.id.iv_delete).performClick();
        // Declining the confirmation leaves both drafts in place.
        Screens.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, repo.getDrafts().size());
        Screens.row(list, R.id.rv_draft, 1).findViewById(R.id.iv_delete).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(kept, repo.getDrafts().get(0).id);
        // Only the 2-day header and the kept draft remain.
        assertEquals(2, Screens.rows(list, R.id.rv_draft));
        assertEquals(list.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSelectsAndSelectAllToggledDeletesAfterAskingAndBackClears() {
        draft(2 * DAY);
        draft(3 * DAY);
        draft(3 * DAY + 1000);
        DraftListFragment list = drafts();
        // Rows run as follows: header at 3 days, the 3 days + 1 s draft, the 3-day draft, header
        // at 2 days, then the 2-day draft. A long press enters selection mode with one draft
        // selected, and the title shows the count.
        Screens.longPress(Screens.row(list, R.id.rv_draft, 1));
        assertEquals("1", title(list));
        assertEquals(View.VISIBLE, Screens.row(list, R.id.rv_draft, 2).findViewById(R.id.checkbox).getVisibility());
        Toolbar toolbar = list.requireView().findViewById(R.id.toolbar);
        // The first select-all selects all three drafts, and a second one on that full selection
        // clears it, bringing the normal title back.
        assertEquals("3", Screens.action(toolbar, R.id.action_select_all));
        assertEquals(list.getString(R.string.my_drafts), Screens.action(toolbar, R.id.action_select_all));

        Screens.row(list, R.id.rv_draft, 1).performLongClick();
        Screens.idle();
        // While in selection mode, back only leaves that mode and does not close the activity.
        list.onBackPressed();
        assertEquals(list.getString(R.string.my_drafts), title(list));
        assertFalse(list.requireActivity().isFinishing());
        assertEquals(View.GONE, Screens.row(list, R.id.rv_draft, 1).findViewById(R.id.checkbox).getVisibility());

        Screens.row(list, R.id.rv_draft, 1).performLongClick();
        // This selects both 3-day drafts, so only the 2-day draft survives the confirmed deletion.
        Screens.row(list, R.id.rv_draft, 2).performClick();
        Screens.action(toolbar, R.id.action_delete_all);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, repo.getDrafts().size());
        assertEquals(2 * DAY, repo.getDrafts().get(0).createAt);
        assertEquals(list.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(list.getString(R.string.my_drafts), title(list));

        // Select all on a full selection clears it; then one back leaves.
        Screens.row(list, R.id.rv_draft, 1).performLongClick();
        assertEquals(list.getString(R.string.my_drafts), Screens.action(toolbar, R.id.action_select_all));
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's only ImageButton is taken to be its navigation button, and pressing it
            // leaves the screen.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(list.requireActivity().isFinishing());
    }

    @Test
    public void leavingTheDraftsWhileTheyReloadDropsTheReload() {
        draft(DAY);
        DraftListFragment list = drafts();
        Screens.row(list, R.id.rv_draft, 1).performClick();
        FragmentActivity activity = list.requireActivity();
        // Returning RESULT_OK from the preview starts a reload of the list, which shows the
        // progress bar.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.progress_bar).getVisibility());
        Screens.leave(activity);
        // Idling runs the reload's completion after the screen is gone, and the test passes only
        // if that completion copes with a detached fragment.
        Screens.idle();
        assertFalse(list.isAdded());
    }

    @Test
    public void searchBoxKeepsTheDraftsWhoseTimeMatches() {
        draft(1_234_500L);
        draft(DAY + 99L);
        DraftListFragment list = drafts();
        MenuItem item = ((Toolbar) list.requireView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // The query matches the digits of createAt, not the text shown: 1234500 contains 2345,
        // while 86400099 does not, leaving one header and one draft.
        search.setQuery("2345", false);
        assertEquals(2, Screens.rows(list, R.id.rv_draft));
        // 1,234,500 ms is 20 min 34.5 s after midnight, and the 12-hour clock shows hour 0 as 12.
        assertEquals("01/01/1970 12:20:34", Screens.text(Screens.row(list, R.id.rv_draft, 1), R.id.tv_draft));
        search.setQuery("nothing", false);
        // With nothing matching, even the day headers disappear.
        assertEquals(0, Screens.rows(list, R.id.rv_draft));
        search.setQuery("", false);
        // An empty query brings back both drafts, each under its own day header.
        assertEquals(4, Screens.rows(list, R.id.rv_draft));
    }
}
