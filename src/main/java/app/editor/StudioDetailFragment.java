/*
 * Lists saved videos in a two-column grid, grouped into day sections, and handles opening,
 * sharing, renaming, deleting and multi-selection. initViews sets up the grid and starts
 * LoadVideosTask, which reads the repository on a worker thread; its result refills videos, and
 * buildGroups rebuilds one VideoSectionAdapter per day inside SectionedAdapter. The per-item menu
 * works through shared state: onMoreClick stores the chosen video, section key and position, and
 * the ItemMenuDialog callbacks act on those. Selection counts are recomputed from all sections and
 * reported to the SelectionCallback, and each delete path reloads the list and refreshes the
 * EditorHostFragment in the main container.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luma.lumafusion.editor.montage.R;
import com.video.editing.activity.VideoPlayerActivity;
import com.video.editing.fragment.BaseEditorFragment;
import com.video.editing.fragment.EditorHostFragment;
import com.video.editing.model.DateGroup;
import com.video.editing.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudioDetailFragment extends BaseEditorFragment implements VideoSectionAdapter.VideoSectionListener {
    /**
     * Argument key under which newInstance stores the request code.
     */
    public static final String TYPE_LOAD_FILE_KEY = "type_load_file";
    private RecyclerView videoList;
    private SectionedAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    private SelectionCallback selectionCallback;
    private ItemMenuDialog actionDialog;
    /**
     * Index of the item within its section; onMoreClick sets it together with selectedVideo and
     * selectedKey, and renameVideo uses it to redraw just that cell.
     */
    private int position;
    private VideoItem selectedVideo;
    private List<VideoItem> videos;
    /**
     * Groups keyed by the createdAt of each group's first video, not by a day index; buildGroups
     * empties and refills it.
     */
    private HashMap<Long, List<VideoItem>> videosByDate = new HashMap<>();
    private List<DateGroup> dateGroups = new ArrayList<>();
    /**
     * One adapter per date group, in the order their sections were added to adapter; selection
     * totals are summed over this list.
     */
    private List<VideoSectionAdapter> groupItems = new ArrayList<>();
    /**
     * Total selected items across all sections; hasSelection and clearSelection read it.
     */
    private int selectedCount = 0;
    private String selectedKey;

    /**
     * Each call starts a new task; the list changes only when that task's onPostExecute runs on
     * the main thread.
     */
    private void loadVideos() {
        new LoadVideosTask().execute();
    }

    /**
     * Splits videos, in their current order, into runs of same-day items and replaces every
     * section in adapter with one VideoSectionAdapter per run, dropping any selection.
     */
    private void buildGroups() {
        selectedCount = 0;

        dateGroups.clear();
        groupItems.clear();
        videosByDate.clear();
        long groupKey = 0;
        for (int j = 0; j < videos.size(); j++) {
            // Integer division by one day's milliseconds gives a UTC day index. For example,
            // 172800000 becomes day 2 and 90000000 becomes day 1.
            long day = videos.get(j).createdAt / DateUtils.DAY_IN_MILLIS;
            long previousDay;
            if (j != 0) {
                previousDay = videos.get(j - 1).createdAt / DateUtils.DAY_IN_MILLIS;
            } else {
                previousDay = 0;
            }

            // start a new group when the day differs from the previous video's day
            long dayGap = previousDay - day;
            // A group opens only when the previous video's day index is larger: previous day 5 and
            // this day 4 give a gap of 1 and a new group keyed by this video's createdAt, while
            // day 4 after day 4 gives 0 and joins the current group.
            if (j == 0 || dayGap >= 1) {
                groupKey = videos.get(j).createdAt;
                List<VideoItem> videoItems = videosByDate.get(groupKey);
                if (videoItems == null) {
                    videoItems = new ArrayList<>();
                }
                videoItems.add(videos.get(j));
                videosByDate.put(groupKey, videoItems);
            } else
            {
                List<VideoItem> videoItems = videosByDate.get(groupKey);
                if (videoItems == null) {
                    videoItems = new ArrayList<>();
                }
                videoItems.add(videos.get(j));
                videosByDate.put(groupKey, videoItems);
            }
        }

        // A HashMap keeps no order, so the groups are sorted by DateGroup's own ordering before
        // any section is added.
        List<Map.Entry<Long, List<VideoItem>>> data = new ArrayList<>(videosByDate.entrySet());
        dateGroups = new ArrayList<>();

        dateGroups.clear();
        for (Map.Entry<Long, List<VideoItem>> longListEntry : data) {
            DateGroup dateGroup = new DateGroup();
            dateGroup.date = longListEntry.getKey();
            dateGroup.videos = longListEntry.getValue();
            dateGroups.add(dateGroup);
        }
        Collections.sort(dateGroups);
        adapter.clear();
        for (DateGroup dateGroup : dateGroups) {
            // The section key is the group's createdAt as a decimal string; selectedCount is still
            // zero here after the reset at the top.
            VideoSectionAdapter videoSectionAdapter = new VideoSectionAdapter("" + dateGroup.date, dateGroup.videos, this, requireContext(), selectedCount);
            videoSectionAdapter.clearSelection();
            groupItems.add(videoSectionAdapter);
        }
        for (VideoSectionAdapter videoSectionAdapter : groupItems) {
            adapter.addSection(videoSectionAdapter.getSectionDate(), videoSectionAdapter);
        }
        // One full redraw after every section is in place.
        adapter.notifyDataChanged();
    }

    /**
     * Each callback reads selectedVideo when the user picks an action, not when the dialog is
     * built, so it acts on the video stored by the latest onMoreClick.
     */
    private void setupActionDialog() {
        actionDialog = new ItemMenuDialog(getContext(), new ItemMenuDialog.MenuActions() {
            @Override
            public void onRename() {
                showRenameDialog(selectedVideo);
            }

            @Override
            public void onDetails() {
                showDetails(selectedVideo);
            }

            @Override
            public void onShare() {
                shareVideo(selectedVideo);
            }

            @Override
            public void onOpen() {
                openVideo(selectedVideo);
            }

            @Override
            public void onDelete() {
                confirmDelete(selectedVideo);
            }

        });
    }

    /**
     * The request code goes into the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static StudioDetailFragment newInstance(int requestCode) {
        Bundle args = new Bundle();
        args.putInt(TYPE_LOAD_FILE_KEY, requestCode);
        StudioDetailFragment fragment = new StudioDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSectionSelected(@NonNull String key, @NonNull VideoSectionAdapter section) {

    }


    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<Void, Void, List<VideoItem>> {
        // Taken on the main thread when the task is made; the fragment may be detached by the
        // time the worker runs.
        private final Context context = requireContext().getApplicationContext();

        @Override
        protected List<VideoItem> doInBackground(Void... voids) {
            // Runs on a worker thread. onPostExecute, on the main thread, refills the list with
            // the result and rebuilds the sections.
            List<VideoItem> all = VideoRepository.getInstance(context).getVideos();

            // buildGroups joins only neighbouring same-day videos, so this ordering decides how
            // the day groups come out.
            Collections.sort(all);

            return all;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the worker starts; onPostExecute hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<VideoItem> all) {
            // A screen left while loading has nothing to show the result in.
            if (!isAdded()) return;
            videos.clear();
            videos.addAll(all);
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(videos.size() > 0 ? View.GONE : View.VISIBLE);
            buildGroups();
        }
    }

    private void renameVideo(String newName) {
        // tạo đường dẫn mới và chuyển sang đuôi .mp4
        String oldPath = selectedVideo.path;
        // Everything up to the last separator is kept, so the path /a/clip.mov with the name trip
        // becomes /a/trip.mp4.
        String newPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator))
                + File.separator + newName + ".mp4";

        // The name clash check is case-insensitive for loaded videos and also refuses any file
        // already in the folder. On a clash, nothing on disk changes.
        for (VideoItem video : videos) {
            if (newPath.equalsIgnoreCase(video.path)) {
                Toast.makeText(getActivity(), R.string.msg_title_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // thử đổi tên file trên hệ thống
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (newFile.exists()) {
            Toast.makeText(getActivity(), R.string.msg_title_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // renameTo reports failure by returning false rather than throwing, and in that case the
        // model, media store and repository stay as they were.
        if (oldFile.renameTo(newFile)) {
            // Cập nhật tên hiển thị (luôn không có đuôi)
            int selectedIndex = 0;
            for (int j = 0; j < videos.size(); j++) {
                if (videos.get(j).path.equals(selectedVideo.path)) {
                    selectedIndex = j;
                    break;
                }
            }
            // The model takes the new title and path only after the file has moved, and the media
            // store and repository are then given the new path.
            selectedVideo.title = newName;
            selectedVideo.path = newPath;
            // cập nhật DB
            MediaUtils.updateMediaStore(oldPath, newName, requireContext(), newPath);
            VideoRepository.getInstance(requireActivity()).updateVideo(selectedVideo);

            Toast.makeText(getActivity(), R.string.msg_rename_success, Toast.LENGTH_SHORT).show();
            videos.set(selectedIndex, selectedVideo);
            // Only the one cell is redrawn, using the section key and position stored by
            // onMoreClick.
            adapter.notifySectionChanged(selectedKey, position);
        } else {
            Toast.makeText(getActivity(), R.string.msg_rename_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void openVideo(VideoItem videoItem) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileUriProvider turns the path into a URI for other apps, and the read grant lets the
        // receiving app open it.
        intent.setDataAndType(FileUriProvider.getUri(getContext(), new File(videoItem.path)), "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void initViews() {
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        emptyText = (TextView) findView(R.id.text_no_video);
        emptyText.setText(getString(R.string.msg_no_video));

        // The list must exist before LoadVideosTask finishes, because onPostExecute clears and
        // refills it rather than replacing it.
        videos = new ArrayList<>();

        videoList = (RecyclerView) findView(R.id.rv_videos);
        // Every change of scroll state asks the fragment in main_container to refresh, but only
        // when it is an EditorHostFragment.
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (fragment instanceof EditorHostFragment) {
                    EditorHostFragment editorHostFragment = (EditorHostFragment) fragment;
                    editorHostFragment.refresh();
                }
            }
        });
        adapter = new SectionedAdapter();
        // Two columns per row; the lookup below gives view type 0 both columns and every other
        // type one.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // headers span the full row
                if (type == 0) return 2;
                return 1;
            }
        });
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(adapter);

        setupActionDialog();
        new LoadVideosTask().execute();
    }

    /**
     * Toggles select-all: if any visible item is unselected, every section selects all of them,
     * otherwise every section is cleared. With 3 of 5 visible items selected, selectAll is true
     * and the count becomes 5; with 5 of 5 selected, it becomes 0.
     */
    public void updateSelectionState() {
        int countSelected = 0;
        int countVisible = 0;
        for (VideoSectionAdapter videoSectionAdapter : groupItems) {
            countSelected += videoSectionAdapter.getSelectedCount();
            countVisible += videoSectionAdapter.getVisibleCount();
        }
        boolean selectAll = (countSelected != countVisible);

        Map<String, BaseAdapterItem> items = adapter.getSections();
        for (BaseAdapterItem item : items.values()) {
            if (item instanceof SelectableSection) {
                SelectableSection selectableSection = (SelectableSection) item;
                selectableSection.setAllSelected(selectAll);
            }
        }
        adapter.notifyDataChanged();

        selectedCount = selectAll ? countVisible : 0;
        if (selectionCallback != null)
            selectionCallback.onSelectionCountChanged(selectAll ? countVisible : 0);
    }

    /**
     * Deletes every selected item across all sections; with nothing selected it returns before any
     * toast, reload or host refresh.
     */
    public void deleteSelected() {
        List<VideoItem> all = new ArrayList<>();
        for (VideoSectionAdapter videoSectionAdapter : groupItems) {
            all.addAll(videoSectionAdapter.getSelectedItems());
        }
        if (all.isEmpty())
            return;

        // A single failure switches the toast to the failure message, while the loop still deletes
        // the remaining files.
        boolean failed = false;
        for (VideoItem videoItem : all) {
            File file = new File(videoItem.path);
            // A file that stays keeps its database row and media store entry.
            if (!file.delete() && file.exists()) {
                failed = true;
                continue;
            }
            // A file that was already missing also reaches this point, because delete returns
            // false but exists is then false too.
            VideoRepository.getInstance(requireActivity()).deleteVideoById(videoItem.id);
            MediaUtils.removeFromMediaStore(requireContext(), videoItem.path);
            videos.remove(videoItem);
        }

        Toast.makeText(requireContext(), failed ? R.string.msg_delete_failed : R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
        for (VideoSectionAdapter videoSectionAdapter : groupItems) {
            videoSectionAdapter.clearSelection();
        }

        // The removals above update the list at once; the reload later replaces it with the
        // repository's contents and rebuilds the sections.
        loadVideos();

        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof EditorHostFragment) {
            AppLog.log("result: video studio");
            EditorHostFragment host = (EditorHostFragment) fragment;
            host.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio_detail, container, false);
    }


    public boolean hasSelection() {
        return selectedCount > 0;
    }

    /**
     * Accepts an insertion only if every character is a letter, digit, underscore, hyphen or
     * space. Returning null keeps the text as typed, while the empty string drops the whole
     * insertion, so pasting a/b adds nothing rather than ab.
     */
    public InputFilter nameFilter =new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; ++i) {
                if (!Character.isLetterOrDigit(source.charAt(i)) &&
                        !Character.toString(source.charAt(i)).equals("_") &&
                        !Character.toString(source.charAt(i)).equals("-") &&
                        !Character.toString(source.charAt(i)).equals(" ")) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Builds the details text with a blank line between fields; the size is read from disk when
     * the dialog opens, and File.length gives 0 for a missing file.
     */
    public void showDetails(VideoItem videoItem) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.title)).append(": ").append(videoItem.title).append("\n\n");
        sb.append(getString(R.string.path)).append(":").append(videoItem.path).append("\n\n");
        sb.append(getString(R.string.video_resolution)).append(": ").append(videoItem.resolution).append("\n\n");
        sb.append(getString(R.string.duration)).append(": ").append(MediaUtils.format(videoItem.duration)).append("\n\n");
        sb.append(getString(R.string.size)).append(": ")
        .append(MediaUtils.formatSize(new File(videoItem.path).length(), true))
        .append("\n\n");
        sb.append(getString(R.string.date_created)).append(": ").append(DateFormatter.format("" + videoItem.createdAt,
                        "yyyy/MM/dd HH:mm:ss"));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.detail)
                .setMessage(sb.toString())
                .setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Hands the query to every selectable section, which decides its own matches, then redraws
     * once.
     */
    public void setFilterText(String query) {
        for (BaseAdapterItem baseAdapterItem : adapter.getSections().values()) {
            if (baseAdapterItem instanceof SelectableSection) {
                SelectableSection selectableSection = (SelectableSection) baseAdapterItem;
                selectableSection.filter(query);
            }
        }
        adapter.notifyDataChanged();
    }

    /**
     * Sends the file as a content URI with read permission through the system chooser.
     */
    public void shareVideo(VideoItem videoItem) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, FileUriProvider.getUri(getContext(), new File(videoItem.path)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }


    /**
     * Reorders the in-memory list and stores the sort field and order; the sections on screen
     * change only when buildGroups runs again.
     */
    public void saveSortPrefs(int field, int order) {
        Collections.sort(videos);
        SortPrefs.setSortField(requireContext(), field);
        SortPrefs.setSortOrder(requireContext(), order);
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    /**
     * The player receives the path and title as extras; SINGLE_TOP reuses a player that is already
     * at the top of the stack.
     */
    @Override
    public void onItemClick(@NonNull String key, int relativePosition, VideoItem item) {
        Intent intent = new Intent(requireActivity(), VideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_video_path", item.path);
        intent.putExtra("key_video_title", item.title);
        startActivity(intent);
    }

    /**
     * The dialog is shown before the fields below are set, which works because its callbacks run
     * only once the user taps an action.
     */
    @Override
    public void onMoreClick(VideoItem item, String key, int itemRelativeIndex) {
        if (selectionCallback != null) {
            selectionCallback.onActionMenuOpened();
        }
        if (actionDialog != null) {
            actionDialog.show();
        }
        selectedKey = key;
        selectedVideo = item;
        position = itemRelativeIndex;
    }

    @Override
    public void onItemSelectionToggled(
            @NonNull String key,
            int position,
            VideoItem item,
            int sectionSelectedCount,
            boolean firstSelection
    ) {
        // The total is summed afresh over all sections rather than adjusted by one, so it stays
        // correct however many items a section changed.
        selectedCount = 0;
        for (VideoSectionAdapter videoSectionAdapter : groupItems) {
            selectedCount += videoSectionAdapter.getSelectedCount();
        }
        for (VideoSectionAdapter videoSectionAdapter : groupItems) {
            // Every section receives the same total, including sections whose own items did not
            // change.
            videoSectionAdapter.setSelectionMode(selectedCount);
        }

        // A full refresh is needed only when selection mode ends or begins.
        if (selectedCount == 0 || firstSelection)
            adapter.notifyDataChanged();

        if (selectionCallback != null) {
            selectionCallback.onSelectionCountChanged(selectedCount);
        }
    }


    /**
     * Counts only sections in adapter that are VideoSectionAdapter instances and redraws only the
     * changed item; unlike onItemSelectionToggled, it does not tell the callback.
     */
    @Override
    public void onSelectionChanged(String key, int index) {
        selectedCount = 0;
        Map<String, BaseAdapterItem> items = adapter.getSections();
        for (BaseAdapterItem item : items.values()) {
            if (item instanceof VideoSectionAdapter) {
                VideoSectionAdapter sectionItem = (VideoSectionAdapter) item;
                selectedCount += sectionItem.getSelectedCount();
            }
        }
        adapter.notifySectionChanged(key, index);
    }


    /**
     * Returning early when nothing is selected avoids a needless full redraw.
     */
    public void clearSelection() {
        if (selectedCount == 0)
            return;
        selectedCount = 0;
        for (VideoSectionAdapter videoSectionAdapter : groupItems) {
            videoSectionAdapter.clearSelection();
        }
        adapter.notifyDataChanged();
    }

    /**
     * The title is prefilled and fully selected so that typing replaces it, nameFilter checks
     * every edit, and the keyboard opens together with the dialog.
     */
    public void showRenameDialog(VideoItem videoItem) {
        View view = View.inflate(requireContext(), R.layout.dialog_edit, null);
        EditText editText = view.findViewById(R.id.edit_text);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        editText.setText(videoItem.title);
        editText.setSelection(videoItem.title.length());
        editText.selectAll();
        editText.setFilters(new InputFilter[]{nameFilter});
        Dialog dialog = new AlertDialog.Builder(requireActivity()).setTitle(R.string.rename)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                    // A name that is empty after trimming only shows a message; the dialog still
                    // closes and nothing is renamed.
                    String newName = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(newName)) {
                        Toast.makeText(getActivity(), R.string.name_file_can_not_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        renameVideo(newName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    public void confirmDelete(VideoItem videoItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.delete)
                .setMessage(R.string.confirm_delete_videos)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // Glide requires its disk cache to be cleared off the main thread, so this
                    // runs on its own thread and the rest does not wait for it.
                    new Thread(() -> Glide.get(requireContext()).clearDiskCache()).start();
                    File file = new File(videoItem.path);
                    // A file that is already missing is still removed from the list, repository
                    // and media store and reported as deleted; only a failed delete of an existing
                    // file keeps the entry.
                    if (file.exists()) {
                        if (file.delete()) {
                            videos.remove(videoItem);
                            VideoRepository.getInstance(requireActivity()).deleteVideo(videoItem);
                            ThumbnailCleaner.clean(videoItem.path);
                            MediaUtils.removeFromMediaStore(requireContext(), videoItem.path);
                            Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(), R.string.msg_delete_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        videos.remove(videoItem);
                        VideoRepository.getInstance(requireActivity()).deleteVideo(videoItem);
                        MediaUtils.removeFromMediaStore(requireContext(), videoItem.path);
                        ThumbnailCleaner.clean(videoItem.path);
                        Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                    }
                    for (VideoSectionAdapter videoSectionAdapter : groupItems) {
                        videoSectionAdapter.clearSelection();
                    }

                    loadVideos();

                    // Reflects the local removal right away, before the reload task has finished.
                    emptyText.setVisibility(videos.size() == 0 ? View.VISIBLE : View.GONE);

                    Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
                    if (fragment instanceof EditorHostFragment) {
                        AppLog.log("result: video studio 11111111");
                        EditorHostFragment host = (EditorHostFragment) fragment;
                        host.refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Within this fragment, onSelectionCountChanged receives each new total, and
     * onActionMenuOpened is called just before the item menu is shown.
     */
    public interface SelectionCallback {
        void onSelectionCountChanged(int count);

        void onSelectionEnded();
        boolean isSelectionMode();
        void onActionMenuOpened();
    }
}
