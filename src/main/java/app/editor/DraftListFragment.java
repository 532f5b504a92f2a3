/*
 * Loads the user's saved drafts, groups them into day sections and lets the user open, select and
 * delete them, or narrow the sections by typed text. initViews wires the toolbar and grid and
 * starts LoadDraftsTask. Its result fills drafts and calls refreshDrafts, which splits drafts into
 * same-day runs, sorts them into dateGroups and builds one DraftAdapter section per group.
 * filterDrafts rebuilds the shown sections from dateGroups, so it only has content after a
 * refresh. Selection totals are summed over visibleGroups into selectedCount, which drives the
 * toolbar title and the select menu group. Deletions go through VideoRepository and tell the
 * optional OnDraftsChangedListener.
 */
package app.editor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.AdBannerLoader;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.activity.PreviewActivity;
import com.video.editing.fragment.BaseEditorFragment;
import com.video.editing.model.DraftDate;
import com.video.editing.model.DraftItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows saved drafts as day groups in a two-column grid, with multi-select, delete and a timestamp
 * filter. Every list here is touched only on the main thread; LoadDraftsTask reads the drafts in
 * the background and refills drafts when it is done.
 */
public class DraftListFragment extends BaseEditorFragment implements DraftItemAdapter.DraftActionListener, DraftAdapter.DraftActionListener {
    private Toolbar toolbar;
    /**
     * Set in initViews right after the menu is inflated; updateSelectionTitle shows and hides
     * group_select on it.
     */
    private Menu menu;
    private ProgressBar progressBar;
    private TextView emptyView;
    private RecyclerView draftList;
    /**
     * Keyed by the full createAt of the first draft in each same-day run, not by a day number;
     * rebuilt by each refreshDrafts.
     */
    private HashMap<Long, List<DraftItem>> draftsByDate = new HashMap<Long, List<DraftItem>>();
    /**
     * Flat list in the order the repository returns it; onDraftPreviewAt and onDeleteDraftAt use
     * their position as an index into this list, not into a section.
     */
    private List<DraftItem> drafts = new ArrayList<>();
    /**
     * Sections currently in the adapter; filterDrafts replaces them, and every selection count and
     * select-all sums over these only.
     */
    private List<DraftAdapter> visibleGroups = new ArrayList<>();
    /**
     * Filled alongside visibleGroups in refreshDrafts and cleared with it; filterDrafts leaves it
     * as it was.
     */
    private List<DraftAdapter> allGroups = new ArrayList<>();
    /**
     * Sorted day groups from the last refreshDrafts; filterDrafts builds its sections from these.
     */
    private List<DraftDate> dateGroups = new ArrayList<>();
    private SectionedAdapter adapter;
    private OnDraftsChangedListener changeListener;
    /**
     * Total selected drafts across visibleGroups; refreshDrafts resets it to 0 and it is passed to
     * each new DraftAdapter.
     */
    private int selectedCount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_draft, container, false);
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        // Navigation goes through onBackPressed, so the first tap clears a selection instead of
        // leaving.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_draft);
        menu = toolbar.getMenu();
        // Has to come after menu is assigned, since it sets group visibility on it.
        updateSelectionTitle(0);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView())
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit to the SearchView's own handling;
                        // filtering already runs on each text change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Runs on every keystroke, including a cleared field, where every draft
                        // matches.
                        searchFromMenu(newText);
                        return true;
                    }
                });
        // Ids other than the two handled return false, so the click is reported as not consumed.
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_select_all:
                    toggleSelectAll();
                    return true;
                case R.id.action_delete_all:
                    showDeleteConfirm();
                    return true;
            }
            return false;
        });
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        emptyView = (TextView) findView(R.id.tv_no_draft);
        draftList = (RecyclerView) findView(R.id.rv_draft);
        adapter = new SectionedAdapter();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes the full row width
                if (adapter.getItemViewType(position) == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        draftList.setLayoutManager(gridLayoutManager);
        draftList.setAdapter(adapter);
        // Runs on the thread pool, so it can overlap another load started from onActivityResult or
        // onDeleteDraftClicked.
        new LoadDraftsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AdBannerLoader.with(requireActivity(), (FrameLayout) findView(R.id.layout_ad_banner))
                .setAdUnitId(getString(R.string.admob_banner_id)).load();
    }

    /**
     * Reads all drafts off the main thread, then on the main thread replaces drafts and regroups
     * them; onPreExecute shows the progress bar and onPostExecute hides it.
     */
    private class LoadDraftsTask extends AsyncTask<Void, Void, List<DraftItem>> {
        // Taken on the main thread; the fragment may be detached by the time the worker runs.
        private final Context context = requireContext().getApplicationContext();

        @Override
        protected List<DraftItem> doInBackground(Void... voids) {
            // The repository is reached through the application context captured above, not
            // through the fragment.
            List<DraftItem> all = VideoRepository.getInstance(context).getDrafts();
            AppLog.log("xxx drafts size " + all.size());
            return all;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<DraftItem> all) {
            super.onPostExecute(all);
            // A screen left while loading has nothing to show the result in.
            if (!isAdded()) return;
            drafts.clear();
            drafts.addAll(all);
            emptyView.setVisibility(drafts.size() == 0 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(View.GONE);
            // Regrouping has to follow the list update, since it rebuilds every section from
            // drafts.
            refreshDrafts();
        }

    }

    public void filterDrafts(String query) {
        // A single space returns early and keeps the current sections; an empty query matches
        // every draft, because any string contains the empty string.
        if (query.equals(" ")) return;
        visibleGroups.clear();
        String lowerQuery = query.toLowerCase();

        for (DraftDate dt : dateGroups) {
            List<DraftItem> filteredItems = new ArrayList<>();
            for (DraftItem item : dt.items) {
                // Matches on the decimal digits of the millisecond timestamp, so query "728"
                // matches createAt 172800000.
                String dateStr = String.valueOf(item.createAt).toLowerCase();
                if (dateStr.contains(lowerQuery)) {
                    filteredItems.add(item);
                }
            }

            // A new adapter is made for each group on every call, given the current selectedCount.
            DraftAdapter filteredGroup = new DraftAdapter(
                    dt.dayKey + "",
                    filteredItems,
                    this,
                    requireContext(), selectedCount);

            // Groups with no match are left out, so a query that matches nothing leaves the grid
            // with no sections.
            if (filteredItems.size() > 0) {
                visibleGroups.add(filteredGroup);
            }
        }

        // Sections are re-added in visibleGroups order, which follows the sorted dateGroups.
        adapter.clear();
        for (DraftAdapter group : visibleGroups) {
            adapter.addSection(group);
        }
        adapter.notifyDataChanged();
    }

    @Override
    public void onDraftPreviewAt(int pos) {
        AppLog.log("xxx time: " + drafts.get(pos).id + "___" + drafts.get(pos).createAt);
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        // Request code 302 is the one onActivityResult checks before reloading.
        intent.putExtra("key_draft_id", drafts.get(pos).id);
        startActivityForResult(intent, 302);
    }

    @Override
    public void onDeleteDraftAt(int pos) {
        // The draft object is read before the dialog opens, and the OK handler removes that object
        // from drafts, not whatever is at pos by then.
        DraftItem draft = drafts.get(pos);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete)
                .setMessage(R.string.msg_delete_draft)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Deletes synchronously on the main thread, then trims and regroups the local
                    // list without a reload.
                    VideoRepository.getInstance(requireContext()).deleteDraft(draft.id);
                    drafts.remove(draft);
                    refreshDrafts();
                    if (changeListener != null) {
                        changeListener.onDraftsChanged();
                    }
                    emptyView.setVisibility(drafts.size() == 0 ? View.VISIBLE : View.GONE);
                    Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A positive count shows the select group and puts the number in the title, so 3 gives title
     * "3"; zero or less hides the group and restores the drafts title.
     */
    public void updateSelectionTitle(int count) {
        if (count > 0) {
            menu.setGroupVisible(R.id.group_select, true);
            toolbar.setTitle(String.valueOf(count));
        } else {
            menu.setGroupVisible(R.id.group_select, false);
            toolbar.setTitle(R.string.my_drafts);
        }
    }

    private void toggleSelectAll() {
        // Totals cover visibleGroups only, so with a filter "all" means all matching drafts.
        int totalSelected = 0;
        int visibleCount = 0;
        // This loop variable hides the adapter field; the notify at the end uses the field.
        for (DraftAdapter adapter : visibleGroups) {
            totalSelected += adapter.getSelectedCount();
            visibleCount += adapter.getItemCount();
        }

        // Selects all unless the selection already covers every visible draft. A full selection
        // toggles off instead.
        boolean shouldSelectAll = totalSelected != visibleCount;

        // The selected flag is set on every loaded draft, including ones a filter hides, while the
        // group calls below reach only visible sections.
        for (DraftItem item : drafts) {
            item.selected = shouldSelectAll;
        }

        // With 5 visible and 2 selected, shouldSelectAll is true and the title shows 5; with 5 of
        // 5 selected the groups clear and the title resets.
        if (shouldSelectAll) {
            for (DraftAdapter group : visibleGroups) {
                group.selectAll();
            }
            updateSelectionTitle(visibleCount);
        } else {
            for (DraftAdapter group : visibleGroups) {
                group.clearSelection();
            }
            updateSelectionTitle(0);
        }
        selectedCount = shouldSelectAll ? visibleCount : 0;
        adapter.notifyDataChanged();
    }

    private void deleteSelectedDrafts() {
        // Selected items are gathered from visible sections only.
        List<DraftItem> selectedDrafts = new ArrayList<>();
        for (DraftAdapter adapter : visibleGroups) {
            selectedDrafts.addAll(adapter.getSelectedItems());
        }

        // With nothing selected there is no repository call, no toast and no listener call.
        if (selectedDrafts.isEmpty()) return;

        for (DraftItem draft : selectedDrafts) {
            // Each draft is deleted through the repository on the main thread before the list is
            // regrouped once.
            VideoRepository.getInstance(requireActivity()).deleteDraft(draft.id);
            drafts.remove(draft);
        }
        Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
        // Clears selection on the old sections; refreshDrafts then replaces them with new ones
        // built with selectedCount 0.
        for (DraftAdapter adapter : visibleGroups) {
            adapter.clearSelection();
        }
        refreshDrafts();
        if (changeListener != null) {
            changeListener.onDraftsChanged();
        }
        emptyView.setVisibility(drafts.size() == 0 ? View.VISIBLE : View.GONE);
    }


    private void searchFromMenu(String query) {
        filterDrafts(query);
    }

    private void showDeleteConfirm() {
        new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.delete)
                .setMessage(R.string.msg_confirm_delete_drafts)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    deleteSelectedDrafts();
                    // Resets the title only after the deletion; Cancel keeps the selection and
                    // title unchanged.
                    updateSelectionTitle(0);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 is the request code both preview launches use.
        if (requestCode == 302) {
            if (data != null) {
                boolean isDelete = data.getBooleanExtra("is_delete_draft", false);
                if (isDelete) {
                    // A listener that throws is caught and printed so the reload below still runs.
                    try {
                        if (changeListener != null) {
                            changeListener.onDraftsChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reloads on any result from preview, whatever resultCode or data.
            new LoadDraftsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBackPressed() {
        // With a selection, back clears it and stays on this screen; only with none does it go on
        // to the parent handler.
        if (selectedCount > 0) {
            for (DraftAdapter adapter : visibleGroups) {
                adapter.clearSelection();
            }
            selectedCount = 0;
            adapter.notifyDataChanged();
            updateSelectionTitle(selectedCount);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSelectionChanged() {
        // Recomputes the total from scratch over visible sections, then gives each group the new
        // total.
        selectedCount = 0;
        for (DraftAdapter group : visibleGroups) {
            selectedCount += group.getSelectedCount();
        }
        for (DraftAdapter group : visibleGroups) {
            group.setSelectionMode(selectedCount);
        }
        adapter.notifyDataChanged();
    }

    public static DraftListFragment newInstance(OnDraftsChangedListener changeListener) {
        // The Bundle stays empty; the listener is held only in the field set below.
        Bundle bundle = new Bundle();
        DraftListFragment fragment = new DraftListFragment();
        fragment.setChangeListener(changeListener);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setChangeListener(OnDraftsChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onDraftClicked(@NonNull String period, int itemPosition, DraftItem item) {
        // Opens preview by the clicked item's id rather than by a position, with the same request
        // code 302.
        AppLog.log("xxx send: " + item.id);
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("key_draft_id", item.id);
        startActivityForResult(intent, 302);
    }

    @Override
    public void onDraftSelectionChanged(@NonNull String period, int itemPosition, DraftItem item, int sectionSelectedCount) {
        selectedCount = 0;
        for (DraftAdapter group : visibleGroups) {
            selectedCount += group.getSelectedCount();
        }
        for (DraftAdapter group : visibleGroups) {
            group.setSelectionMode(selectedCount);
        }
        // Only a drop to zero redraws every section; other changes just update the title.
        if (selectedCount == 0) {
            adapter.notifyDataChanged();
        }
        updateSelectionTitle(selectedCount);
    }

    @Override
    public void onDeleteDraftClicked(DraftItem item) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete)
                .setMessage(R.string.msg_delete_draft)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Unlike onDeleteDraftAt, this reloads from the repository instead of trimming
                    // drafts locally, and the toast shows before that reload finishes.
                    VideoRepository.getInstance(requireContext()).deleteDraft(item.id);
                    new LoadDraftsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if (changeListener != null)
                        changeListener.onDraftsChanged();
                    Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void refreshDrafts() {
        // Reset before the adapters are built so each new section starts from a count of 0.
        selectedCount = 0;
        dateGroups.clear();
        visibleGroups.clear();
        allGroups.clear();
        draftsByDate.clear();
        long currentDay = 0;
        for (int i = 0; i < drafts.size(); i++) {
            // Whole UTC days since the epoch, so 172,800,000 ms gives day 2.
            long timeInDays = drafts.get(i).createAt / DateUtils.DAY_IN_MILLIS;
            long timePrevious;
            if (i == 0) {
                timePrevious = 0;
            } else {
                timePrevious = drafts.get(i - 1).createAt / DateUtils.DAY_IN_MILLIS;
            }
            // Positive when this draft falls on an earlier day than the one before it; days 5, 5,
            // 3 give 0 then 2, making groups [5, 5] and [3].
            long countDays = timePrevious - timeInDays;
            // A new group starts only at the first draft or after a drop in day, so days 3 then 5
            // give -2 and the second draft joins the first group.
            if (i == 0 || countDays >= 1) {
                // The key is this draft's full createAt, later passed as text to DraftAdapter.
                currentDay = drafts.get(i).createAt;
                List<DraftItem> dateItems = draftsByDate.get(currentDay);
                if (dateItems == null) {
                    dateItems = new ArrayList<>();
                }
                dateItems.add(drafts.get(i));
                draftsByDate.put(currentDay, dateItems);
            } else {
                // Continues the run under the key set by that run's first draft.
                List<DraftItem> dateItems = draftsByDate.get(currentDay);
                if (dateItems == null) {
                    dateItems = new ArrayList<>();
                }
                dateItems.add(drafts.get(i));
                draftsByDate.put(currentDay, dateItems);
            }
        }
        // HashMap order is unspecified, so the groups are sorted below by DraftDate's own
        // ordering.
        List<Map.Entry<Long, List<DraftItem>>> dateList = new ArrayList<>(draftsByDate.entrySet());
        dateGroups = new ArrayList<>();
        for (Map.Entry<Long, List<DraftItem>> dt : dateList) {
            DraftDate d = new DraftDate();
            d.dayKey = dt.getKey();
            d.items = dt.getValue();
            dateGroups.add(d);
            AppLog.log("xxx draftlist : " + dt.getKey() + "___" + dt.getValue().size());
        }
        Collections.sort(dateGroups);

        adapter.clear();
        for (DraftDate dt : dateGroups) {
            DraftAdapter group = new DraftAdapter(
                    dt.dayKey + "",
                    dt.items,
                    this,
                    requireContext(), selectedCount);
            visibleGroups.add(group);
            allGroups.add(group);
        }

        // After a refresh every group is visible, and current search text is not applied again.
        for (DraftAdapter group : visibleGroups) {
            adapter.addSection(group);
        }
        adapter.notifyDataChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onDraftSectionChanged(@NonNull String groupKey, @NonNull DraftAdapter group) {

    }

    /**
     * Fired after each deletion made here and when preview returns is_delete_draft; loading alone
     * does not fire it.
     */
    public interface OnDraftsChangedListener {
        void onDraftsChanged();
    }
}
