/*
 * Lists stored images in a two-column grid, grouped into dated sections, and lets the user select,
 * open, share, rename, view details of and delete them. initViews builds the grid and the
 * sectioned adapter, then starts LoadFilesTask. The task reads the images off the main thread and
 * sorts them, and on completion fills mediaFiles and calls regroupFiles, which splits the items
 * into day runs and builds one ImageSectionAdapter per run. A tap on an item records currentFile,
 * currentGroupKey and selectedPosition, which the menu actions read later. The selection callbacks
 * keep the shared counter selectedSize up to date and report it to the SelectionListener.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luma.lumafusion.editor.montage.R;
import com.video.editing.activity.PreviewPhotoActivity;
import com.video.editing.fragment.BaseEditorFragment;
import com.video.editing.fragment.EditorHostFragment;
import com.video.editing.model.ImageItem;
import com.video.editing.model.MediaGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The section adapters report clicks and selection changes back here through
 * ImageSectionAdapter.OnItemActionListener.
 */
public class StudioDetailFragment2 extends BaseEditorFragment implements ImageSectionAdapter.OnItemActionListener {

    /**
     * newInstance stores its int argument in the fragment's arguments under this key.
     */
    public static final String ARG_LOAD_TYPE = "type_load_file";
    private SectionedAdapter adapter;
    /**
     * Inspects each inserted chunk and rejects all of it if any character is not a letter, a
     * digit, underscore, hyphen or space; returning "" drops the insertion and null keeps it
     * unchanged. For example, pasting "a/b" inserts nothing. isLetterOrDigit also accepts
     * non-Latin letters.
     */
    public InputFilter nameFilter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i)) &&
                    !Character.toString(source.charAt(i)).equals("_") &&
                    !Character.toString(source.charAt(i)).equals("-") &&
                    !Character.toString(source.charAt(i)).equals(" ")) {
                return "";
            }
        }
        return null;
    };
    /**
     * Holds one MediaGroup per day run, sorted; regroupFiles replaces it on each rebuild.
     */
    private List<MediaGroup> groups;
    /**
     * Holds one section adapter per entry of groups, in the same order; the selection counts are
     * summed over this list.
     */
    private List<ImageSectionAdapter> sections;
    /**
     * Holds the flat list of loaded items in sorted order; it is created in initViews, so
     * regroupFiles needs initViews to have run first.
     */
    private List<ImageItem> mediaFiles;

    /**
     * Set together with selectedPosition and currentFile by onItemClick, so renameFile can refresh
     * just the tapped cell.
     */
    private String currentGroupKey;
    private int selectedPosition;
    private ImageItem currentFile;
    private RecyclerView recyclerView;

    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Keyed by the createAt of the first item in each run, not by the day number.
     */
    private HashMap<Long, List<ImageItem>> filesByDate;
    private ItemMenuDialog menuDialog;
    private SelectionListener selectionListener;
    /**
     * Holds the number of selected items, recounted after each toggle; updateSelection sets it
     * either to the full filtered count or to 0.
     */
    private int selectedSize;

    public StudioDetailFragment2() {
        filesByDate = new HashMap<>();
        groups = new ArrayList<>();
        sections = new ArrayList<>();
        selectedSize = 0;
        selectedPosition = 0;
    }

    /**
     * Each action reads currentFile when the user taps it, not when the dialog is built. Only
     * onOpen dismisses the menu itself.
     */
    private void createMenuDialog() {
        menuDialog = new ItemMenuDialog(requireContext(), new ItemMenuDialog.MenuActions() {
            @Override
            public void onRename() {
                showRenameDialog(currentFile);
            }

            @Override
            public void onDetails() {
                showDetails(currentFile);
            }

            @Override
            public void onShare() {
                shareFile(currentFile);
            }

            @Override
            public void onOpen() {
                openFile(currentFile);
                menuDialog.dismiss();
            }

            @Override
            public void onDelete() {
                confirmDelete(currentFile);
            }
        });
    }

    /**
     * Rebuilds every grouping structure from mediaFiles. selectedSize is reset first, so each new
     * section starts with no selection.
     */
    private void regroupFiles() {
        selectedSize = 0;
        groups.clear();
        sections.clear();
        filesByDate.clear();
        // createAt is treated as milliseconds and divided down to a whole day number.
        long timeKey = 0;
        for (int i = 0; i < mediaFiles.size(); i++) {
            long currentDate = mediaFiles.get(i).createAt / DateUtils.DAY_IN_MILLIS;
            // distance is the previous item's day minus this item's day. For days 5, 5, 4, the
            // second item gets 0 and joins; the third gets 1 and opens a new group.
            long distance = (i != 0 ? (mediaFiles.get(i - 1).createAt / DateUtils.DAY_IN_MILLIS) : 0) - currentDate;
            // A distance below one (same day, or a previous item from an earlier day) joins the
            // group that is currently open. For example, createAt 172,800,000 and 200,000,000
            // both give day 2, so they share one group.
            if (i != 0 && distance < 1) {
                List<ImageItem> dayFiles = filesByDate.get(timeKey);
                if (dayFiles == null) {
                    dayFiles = new ArrayList<>();
                }
                dayFiles.add(mediaFiles.get(i));
                filesByDate.put(timeKey, dayFiles);

            } else {
                // A group is keyed by the raw createAt of its first item, not by the day number.
                // Two groups on the same day get different keys unless their first items have
                // identical timestamps.
                timeKey = mediaFiles.get(i).createAt;
                List<ImageItem> dayFiles = filesByDate.get(timeKey);
                if (dayFiles == null) {
                    dayFiles = new ArrayList<>();
                }
                dayFiles.add(mediaFiles.get(i));
                filesByDate.put(timeKey, dayFiles);
            }

        }
        // HashMap iteration order is unspecified, so the final group order comes only from the
        // sort of groups below.
        List<Map.Entry<Long, List<ImageItem>>> entries = new ArrayList<>(filesByDate.entrySet());
        groups = new ArrayList<>();

        for (Map.Entry<Long, List<ImageItem>> entry : entries) {
            MediaGroup mediaGroup = new MediaGroup();
            mediaGroup.date = entry.getKey();
            mediaGroup.items = entry.getValue();
            groups.add(mediaGroup);
            AppLog.log("xxx draftlist : " + entry.getKey() + "___" + entry.getValue().size());
        }
        Collections.sort(groups);
        adapter.clear();
        for (MediaGroup group : groups) {
            // The section id is the group's date key written as a string; it is also the key
            // passed to addSection.
            ImageSectionAdapter sectionAdapter = new ImageSectionAdapter(group.date + "", group.items, this, requireContext(), selectedSize);
            sectionAdapter.clearSelection();
            sections.add(sectionAdapter);
        }
        // Sections are registered in sorted group order, which fixes their order on screen.
        for (ImageSectionAdapter section : sections) {
            adapter.addSection(section.getDate(), section);
        }
        adapter.notifyDataChanged();
    }

    public static StudioDetailFragment2 newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_LOAD_TYPE, type);
        StudioDetailFragment2 fragment = new StudioDetailFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter must exist before the span lookup is attached because the lookup queries it.
     * Loading starts last, once the views it updates are in place.
     */
    @Override
    public void initViews() {
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        emptyView = (TextView) findView(R.id.text_no_video);
        emptyView.setText(getString(R.string.msg_no_photo));
        mediaFiles = new ArrayList<>();
        recyclerView = (RecyclerView) findView(R.id.rv_videos);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll-state change, not only when scrolling stops, and notifies
                // the host found in main_container only if it is an EditorHostFragment.
                Fragment host = requireActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.main_container);
                if (host instanceof EditorHostFragment) {
                    ((EditorHostFragment) host).onScrollStopped();
                }

            }
        });
        adapter = new SectionedAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Items of view type 0 fill both columns of the row; every other item takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        createMenuDialog();
        // Plain execute() runs this load on AsyncTask's serial executor.
        new LoadFilesTask().execute();
    }

    /**
     * Toggles select-all across all sections by comparing the selected count with the filtered
     * count. With 3 of 5 selected, selectAll is true: every section is set to all-selected and the
     * listener and selectedSize get 5. With 5 of 5, everything is deselected and the listener gets
     * 0. With nothing loaded, both counts are 0, so the result is a deselect.
     */
    public void updateSelection() {
        int selected = 0;
        int size = 0;
        for (ImageSectionAdapter section : sections) {
            selected += section.getSelectedCount();
            size += section.getFilteredCount();
        }
        AppLog.log("xxx imagesize: " + size + "      selectedSize: " + selected);
        boolean selectAll = selected != size;

        // Only adapter entries that are SelectableSection take the all-selected state; other
        // entries are left as they are.
        for (BaseAdapterItem baseAdapterItem : adapter.getSections().values()) {
            if (baseAdapterItem instanceof SelectableSection) {
                SelectableSection headerItem = (SelectableSection) baseAdapterItem;
                headerItem.setAllSelected(selectAll);
            }
        }
        if (selectionListener != null) {
            selectionListener.onSelectedSizeChanged(selectAll ? size : 0);
        }
        selectedSize = !selectAll ? 0 : size;
        adapter.notifyDataChanged();
    }

    /**
     * Collects every section's selected items before touching the disk, so the sections are not
     * changed while they are read. Does nothing when no item is selected.
     */
    public void deleteSelected() {
        List<ImageItem> all = new ArrayList<>();
        for (ImageSectionAdapter section : sections) {
            all.addAll(section.getSelectedItems());
        }
        if (all.isEmpty()) {
            return;
        }
        boolean failed = false;
        for (ImageItem item : all) {
            File file = new File(item.path);
            // A file that stays on disk keeps its row.
            if (!file.delete() && file.exists()) {
                failed = true;
                continue;
            }
            // Reached on a successful delete and also when the file was already gone; either way
            // the repository row and the MediaStore entry are removed.
            VideoRepository.getInstance(requireActivity()).deleteImageById(item.id);
            MediaUtils.removeFromMediaStore(requireContext(), item.path);
            mediaFiles.remove(item);
        }
        // One toast covers the whole batch; it reports failure if even one file stayed on disk.
        Toast.makeText(requireContext(), failed ? R.string.msg_delete_failed : R.string.msg_delete_success, Toast.LENGTH_SHORT).show();

        for (ImageSectionAdapter section : sections) {
            section.clearSelection();
        }
        // Runs on the thread pool, unlike the serial execute() used elsewhere, so this reload can
        // overlap other loads; each result replaces the list on the main thread.
        new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout that initViews later searches for the progress bar, the empty text
        // and the list.
        return inflater.inflate(R.layout.fragment_studio_detail, container, false);
    }


    public boolean hasSelection() {
        return selectedSize > 0;
    }

    /**
     * Grants read access to the content URI so the external viewer can open the file.
     */
    private void openFile(ImageItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriProvider.getUri(getContext(), new File(item.path)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    // Đổi tên file
    private void renameFile(String newName) {
        String oldPath = currentFile.path;
        String newPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator))
                + File.separator + newName + ".jpg";

        // Kiểm tra xem tên file mới đã tồn tại chưa
        for (ImageItem item : mediaFiles) {
            // The clash check is case-insensitive for files already loaded into mediaFiles; a
            // file already in the folder is refused below.
            if (newPath.equalsIgnoreCase(item.path)) {
                Toast.makeText(getActivity(), R.string.msg_photo_title_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // Catches clashes with files on disk that are not in mediaFiles.
        if (newFile.exists()) {
            Toast.makeText(getActivity(), R.string.msg_photo_title_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        if (oldFile.renameTo(newFile)) {
            // The position search must run before currentFile.path is overwritten below, or no
            // entry would match; if nothing matches, position stays 0.
            int position = 0;
            for (int i = 0; i < mediaFiles.size(); i++) {
                if (mediaFiles.get(i).path.equals(currentFile.path)) {
                    position = i;
                    break;
                }
            }
            // Cập nhật thông tin file
            currentFile.title = newName;
            currentFile.path = newPath;
            // Cập nhật MediaStore
            MediaUtils.updateMediaStore(oldPath, newName, requireContext(), newPath);
            VideoRepository.getInstance(requireActivity()).updateImage(currentFile);
            Toast.makeText(getActivity(), R.string.msg_rename_success, Toast.LENGTH_SHORT).show();
            mediaFiles.set(position, currentFile);
            // Redraws only the tapped cell, using the section key and position saved by
            // onItemClick.
            adapter.notifySectionChanged(currentGroupKey, selectedPosition);
            return;
        }
        Toast.makeText(getActivity(), R.string.msg_rename_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts over adapter.getSections() rather than the sections list, so only entries that are
     * ImageSectionAdapter add to the total.
     */
    @Override
    public void onSelectionChanged(String sectionId, int position) {
        selectedSize = 0;
        for (BaseAdapterItem item : adapter.getSections().values()) {
            if (item instanceof ImageSectionAdapter) {
                selectedSize += ((ImageSectionAdapter) item).getSelectedCount();
            }
        }
        adapter.notifySectionChanged(sectionId, position);
    }

    /**
     * Each section applies the query to itself; the filtered counts that updateSelection compares
     * come from this.
     */
    public void filterByQuery(String query) {
        for (BaseAdapterItem baseAdapterItem : adapter.getSections().values()) {
            if (baseAdapterItem instanceof SelectableSection) {
                SelectableSection headerItem = (SelectableSection) baseAdapterItem;
                headerItem.filter(query);
            }
        }
        adapter.notifyDataChanged();
    }

    /**
     * Wraps the send intent in a chooser and grants read access to the shared URI.
     */
    public void shareFile(ImageItem item) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriProvider.getUri(getContext(), new File(item.path)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * The title is prefilled and fully selected, so typing replaces it. The filter is set after
     * setText, so it applies only to later edits, not to the prefilled title. An empty trimmed
     * name shows a toast and the dialog still closes.
     */
    public void showRenameDialog(ImageItem item) {
        View renameView = View.inflate(requireContext(), R.layout.dialog_edit, null);
        EditText edtName = renameView.findViewById(R.id.edit_text);
        edtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        String name = item.title;
        edtName.setText(name);
        edtName.setSelection(name.length());
        edtName.selectAll();
        edtName.setFilters(new InputFilter[]{nameFilter});
        Dialog renameDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.rename)
                .setView(renameView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String newName = edtName.getText().toString().trim();
                    if (TextUtils.isEmpty(newName)) {
                        Toast.makeText(getActivity(), R.string.name_file_can_not_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        renameFile(newName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Asks for the keyboard to open together with the dialog.
        if (renameDialog.getWindow() != null) {
            renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        renameDialog.show();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The menu is shown before the fields are set, but its actions only run on a later tap, when
     * the fields hold this item.
     */
    @Override
    public void onItemClick(ImageItem item, String sectionId, int position) {
        if (selectionListener != null) {
            selectionListener.onActionMenuOpened();
        }

        if (menuDialog != null) {
            menuDialog.show();
        }
        currentFile = item;
        currentGroupKey = sectionId;
        selectedPosition = position;

    }

    /**
     * Returns early when selectedSize is already 0; otherwise clears every section and redraws.
     */
    public void clearSelection() {
        if (selectedSize == 0) {
            return;
        }
        selectedSize = 0;
        for (ImageSectionAdapter section : sections) {
            section.clearSelection();
        }
        adapter.notifyDataChanged();
    }

    /**
     * The size is read from disk when the dialog opens, and createAt is passed to DateFormatter as
     * a string.
     */
    public void showDetails(ImageItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.detail)
                .setMessage(getString(R.string.title) + ": " + item.title + "\n\n" +
                        getString(R.string.path) + ":\n" + item.path + "\n\n" +
                        getString(R.string.size) + ": " + MediaUtils.formatSize(new File(item.path).length(), true) + "\n\n" +
                        getString(R.string.date_created) + ": " + DateFormatter.format(item.createAt + "", "yyyy/MM/dd HH:mm:ss"))
                .setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    @Override
    public void onSectionToggled(@NonNull String sectionId, @NonNull ImageSectionAdapter section) {

    }

    /**
     * From API 21 the preview opens with a shared-element transition named "profile" from the
     * tapped thumbnail; below that it starts without one. Both branches pass the path under
     * "key_photo_path".
     */
    @Override
    public void onImageClick(@NonNull String sectionId, int position, ImageItem item, ImageView image) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(requireActivity(), PreviewPhotoActivity.class);
            intent.putExtra("key_photo_path", item.path);
            ActivityOptionsCompat ops = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), image, "profile");
            startActivity(intent, ops.toBundle());
        } else {
            Intent intent = new Intent(requireActivity(), PreviewPhotoActivity.class);
            intent.putExtra("key_photo_path", item.path);
            startActivity(intent);
        }
    }

    /**
     * Recounts the total across all sections and pushes it into each one, so every section sees
     * the global count, then reports the total to the listener.
     */
    @Override
    public void onItemSelectionToggled(@NonNull String sectionId, int position,
                                       ImageItem item, int selectedCount, boolean isSelectionMode) {
        selectedSize = 0;
        for (ImageSectionAdapter section : sections) {
            selectedSize += section.getSelectedCount();
        }

        for (ImageSectionAdapter sectionAdapter : sections) {
            sectionAdapter.setSelectionCount(selectedSize);
        }
        // A full redraw happens only when the selection has just emptied or the section holds
        // exactly one selected item. Other toggles skip it.
        if (selectedSize == 0 || isSelectionMode) {
            adapter.notifyDataChanged();
        }

        if (selectionListener != null) {
            selectionListener.onSelectedSizeChanged(selectedSize);
        }
    }

    /**
     * Reads images from the repository in the background and shows the progress bar while doing
     * so. On completion it replaces mediaFiles and rebuilds the sections.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFilesTask extends AsyncTask<Void, Void, List<ImageItem>> {
        // Taken on the main thread; the fragment may be detached by the time the worker runs.
        private final Context context = requireContext().getApplicationContext();

        @Override
        protected List<ImageItem> doInBackground(Void... voids) {
            // This runs off the main thread and only reads; onPostExecute replaces the contents
            // of mediaFiles, which other code in this class reads on the main thread.
            List<ImageItem> images = VideoRepository.getInstance(context).getImages();
            // Sorts by ImageItem's own ordering. regroupFiles groups consecutive items, so this
            // order decides which items share a section.
            Collections.sort(images);
            return images;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<ImageItem> images) {
            // A screen left while loading has nothing to show the result in.
            if (!isAdded()) return;
            // The list is cleared and refilled rather than replaced, so mediaFiles stays the same
            // object.
            mediaFiles.clear();
            mediaFiles.addAll(images);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(mediaFiles.size() > 0 ? View.GONE : View.VISIBLE);
            regroupFiles();
        }
    }

    /**
     * On confirm, a file that exists but cannot be deleted keeps its row and only shows a toast. A
     * file that is already missing is treated as deleted, and its row, thumbnails and MediaStore
     * entry are removed.
     */
    public void confirmDelete(ImageItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.delete)
                .setMessage(R.string.confirm_delete_images)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    File file = new File(item.path);
                    if (file.exists()) {
                        if (file.delete()) {
                            VideoRepository.getInstance(requireActivity()).deleteImageById(item.id);
                            ThumbnailCleaner.clean(item.path);
                            MediaUtils.removeFromMediaStore(requireContext(), item.path);
                            mediaFiles.remove(item);
                            Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(), R.string.msg_delete_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        VideoRepository.getInstance(requireActivity()).deleteImageById(item.id);
                        ThumbnailCleaner.clean(item.path);
                        MediaUtils.removeFromMediaStore(requireContext(), item.path);
                        mediaFiles.remove(item);
                        Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT).show();
                        if (mediaFiles.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    // The reload runs in every branch, including a failed delete.
                    new LoadFilesTask().execute();
                    // Runs right after the reload is queued, so it reflects mediaFiles as edited
                    // here, before the reload has finished.
                    emptyView.setVisibility(mediaFiles.size() != 0 ? View.GONE : View.VISIBLE);
                })
                .setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Of these callbacks, this class calls only onSelectedSizeChanged and onActionMenuOpened.
     */
    public interface SelectionListener {

        void onSelectedSizeChanged(int selectedSize);

        void onSelectionCleared();

        boolean isAllSelected();

        void onActionMenuOpened();
    }

}
