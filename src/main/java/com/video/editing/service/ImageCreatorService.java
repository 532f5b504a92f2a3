/*
 * Renders the transition frames for a slideshow in a background IntentService: onHandleIntent
 * takes the clip list from SelectedClips and, given at least three clips, walks each neighbouring
 * pair, loading both bitmaps scaled to the video size. For every pair, the current theme's effect
 * blends the first image into the second over MaskUtils.STEPS frames. Each frame is saved as a
 * JPEG in a per-pair folder and recorded in ImageProgress, and percent progress is posted to the
 * main thread. The run stops early when free storage drops below 100 MiB, the export is cancelled,
 * the chosen theme no longer matches the current one, or an error is flagged. It ends by
 * broadcasting success or failure, clearing Glide's disk cache and setting the static finished
 * flag.
 */
package com.video.editing.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.video.editing.MyApplication;
import com.video.editing.mask.MaskUtils;
import com.video.editing.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import app.editor.AppLog;
import app.editor.BitmapLoader;
import app.editor.FolderUtils;
import app.editor.ImageProgress;
import app.editor.ProgressListener;
import app.editor.SelectedClips;
import app.editor.StorageUtils;
import app.editor.ThemeRepository;

public class ImageCreatorService extends IntentService {

    /**
     * Mã khóa để lấy theme được chọn.
     */
    public static final String EXTRA_SELECTED_THEME = "selected_theme";

    /**
     * Static completion flag, so other components can poll it. onHandleIntent clears it when a run
     * starts, and it is set again on each normal exit path: low storage, failure, success and too
     * few clips.
     */
    public static boolean finished;

    private MyApplication app;
    /**
     * Theme name from the start intent. It is compared against the current theme's toString() to
     * detect a theme switch mid-run.
     */
    private String selectedTheme;
    private List<ImageItem> images;
    /**
     * Number of selected clips, used as the base of the progress percentage. It is set at the
     * start of createImages.
     */
    private int imageCount;
    /**
     * Set by any failed load, blend or write. It is only checked once per pair, so a failure while
     * rendering frames lets that pair finish and stops the run before the next one.
     */
    private boolean hasError = false;
    /**
     * Set only by the low-storage check. It makes createImages return without sending its success
     * or failure broadcast.
     */
    private boolean aborted = false;

    /**
     * Names the worker thread after this class.
     */
    public ImageCreatorService() {
        this(ImageCreatorService.class.getName());
    }

    /**
     * Chạy onStart() trong lớp cha ở đây.
     */
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Tạo một IntentService.
     */
    public ImageCreatorService(String name) {
        super(name);
    }

    /**
     * @return Trả về true nếu chủ đề được chọn trùng với chủ đề hiện tại.
     */
    private boolean isThemeSelected() {
        // selectedTheme must be non-null; a start intent without the theme extra makes this call
        // throw.
        return selectedTheme.equals(ThemeRepository.getInstance().getCurrentTheme().toString());
    }

    /**
     * Xuất bản tiến trình tạo hình ảnh lên luồng chính
     */
    private void publishProgress() {
        int count = ImageProgress.getInstance().getCount();
        // Each pair is budgeted 50 progress entries. With 4 images (3 pairs) and 75 entries
        // recorded, this gives 100*75/(3*50) = 50 percent.
        float percent = 100f * count / ((imageCount - 1) * 50f);
        // The listener is called on the main looper so it can touch UI. It is looked up when the
        // post runs and skipped if none is registered.
        new Handler(Looper.getMainLooper()).post(() -> {
            ProgressListener progressListener = app.getProgressListener();
            if (progressListener != null) progressListener.onProgress(percent);
        });
    }

    /**
     * Tạo ra hình ảnh
     */
    private void createImages() {
        // số lượng hình ảnh. Được sử dụng trong cuộc gọi publishProgress().
        imageCount = images.size();

        Bitmap img1 = null;
        Bitmap img2;

        // Iterates over pairs (i, i+1), so n images produce n-1 transitions.
        for (int i = 0; i < images.size() - 1; i++) {
            MyApplication.videoCreated = true;
            // The minimum free space is 100 * 1024 * 1024 = 104,857,600 bytes. Below it, the
            // export is cancelled globally, the run is flagged as aborted rather than failed, and
            // the loop ends.
            long availableBytes = StorageUtils.getAvailableBytes();
            if (availableBytes < 100 * 1024 * 1024) {
                AppLog.log("available storage: " + availableBytes);
                sendBroadcast(new Intent("MusicVideoMakeraction_not_enough_space_storage"));
                MyApplication.exportCancelled = true;
                aborted = true;
                hasError = false;
                stopSelf();
                break;
            }

            // A theme switch or cancellation ends the loop, and the code after it then reports
            // success unless hasError is set.
            if (!isThemeSelected() || MyApplication.exportCancelled) {
                break;
            }
            // Frames of pair i go in their own folder under the current theme, so pairs never
            // overwrite each other's files.
            File destDir = FolderUtils.getImageDir(ThemeRepository.getInstance().getCurrentTheme().toString(), i);

            int img1Ind = i;
            // Only the first pair loads its first image. Later pairs reuse the previous pair's
            // second image and reload it only if it has been recycled.
            if (i == 0) {
                try {
                    img1 = BitmapLoader.loadBitmap(images.get(img1Ind).path, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                } catch (Exception e) {
                    hasError = true;
                }
            } else {
                if (img1.isRecycled()) {
                    try {
                        img1 = BitmapLoader.loadBitmap(images.get(img1Ind).path, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                    } catch (Exception e) {
                        hasError = true;
                    }
                }
            }
            if (MyApplication.exportCancelled) {
                break;
            }

            int img2Ind = 0;

            try {
                // For every i the loop reaches, i+1 is at most the last index, so this picks i+1;
                // the other branches clamp to the last index.
                if (images.size() - 1 < img1Ind + 1) {
                    img2Ind = images.size() - 1;
                } else {
                    if (img1Ind + 1 >= images.size()) {
                        img2Ind = images.size() - 1;
                    } else {
                        img2Ind = img1Ind + 1;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                hasError = true;
            } catch (NullPointerException e) {
                hasError = true;
            } catch (Exception e) {
                hasError = true;
            }

            if (MyApplication.exportCancelled) {
                break;
            }
            // A failed load of the first image surfaces here, before the second image is loaded.
            if (hasError) {
                break;
            }

            // A failed load leaves img2 null, which ends the run below with the failure broadcast.
            try {
                img2 = BitmapLoader.loadBitmap(images.get(img2Ind).path, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
            } catch (Exception e) {
                img2 = null;
                hasError = true;
            }

            MaskUtils.init();

            // Effects cycle through the theme's list; with 3 effects, pair 4 uses effect 4 % 3 =
            // 1.
            int effectInd = i % ThemeRepository.getInstance().getCurrentTheme().getEffects().size();
            MaskUtils.MaskEffect effect = ThemeRepository.getInstance().getCurrentTheme().getEffects().get(effectInd);

            // The two-argument call runs once per pair, before that pair's frames are produced.
            if (effect.isEnabled()) {
                try {
                    effect.apply(img1, img2);
                } catch (Exception e) {
                    hasError = true;
                }
            }

            // This check comes after the effect step, so a null bitmap stops the run here instead
            // of failing inside the frame loop.
            if (img1 == null || img2 == null) {
                hasError = true;
                break;
            }

            // Each step j yields one transition frame, and the loop stops at once on cancellation
            // or a theme change.
            for (int j = 0; j < MaskUtils.STEPS && !MyApplication.exportCancelled && isThemeSelected(); j++) {
                Bitmap resultBmp = null;
                if (effect.isEnabled()) {
                    try {
                        resultBmp = effect.apply(img1, img2, j);
                    } catch (Exception e) {
                        hasError = true;
                    }
                } else {
                    // Without an enabled effect, the frame is composited by hand. img1 is drawn
                    // into srcMask, then the step's mask is drawn with DST_OUT, which erases img1
                    // wherever the mask is opaque. Drawing that result over img2 lets img2 show
                    // through the erased areas.
                    Bitmap srcMask = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    Canvas canvas = new Canvas(srcMask);

                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    canvas.drawBitmap(img1, 0f, 0f, null);
                    canvas.drawBitmap(effect.createMask(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, j), 0f, 0f, maskPaint);
                    resultBmp = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(resultBmp);
                    canvas.drawBitmap(img2, 0f, 0f, null);
                    canvas.drawBitmap(srcMask, 0f, 0f, new Paint());
                }

                // Skips writing a frame that was produced for a theme that is no longer selected.
                if (!isThemeSelected()) {
                    continue;
                }

                // Files are named by step with two digits, so step 3 writes img03.jpg and replaces
                // any older file of that name.
                File img = new File(destDir, String.format("img%02d.jpg", j));
                try {
                    if (img.exists()) img.delete();
                    try (OutputStream outputStream = new FileOutputStream(img)) {
                        resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }
                } catch (Exception e) {
                    hasError = true;
                    e.printStackTrace();
                }

                if (!isThemeSelected() || MyApplication.exportCancelled) {
                    break;
                }

                // Every written frame is added once to the progress path list, which is what
                // publishProgress counts.
                ImageProgress.getInstance().addPath(img.getAbsolutePath());
                publishProgress();

                // The first and last frames are each added 14 more times, so each stays in the
                // sequence for 15 entries rather than one.
                if (j == 0)
                    for (int k = 0; k < 14 && isThemeSelected() && !MyApplication.exportCancelled; k++) {
                        ImageProgress.getInstance().addPath(img.getAbsolutePath());
                        publishProgress();
                    }

                if (j == MaskUtils.STEPS - 1)
                    for (int k = 0; k < 14 && isThemeSelected() && !MyApplication.exportCancelled; k++) {
                        ImageProgress.getInstance().addPath(img.getAbsolutePath());
                        publishProgress();
                    }
            }

            // The second image becomes the next pair's first, so each image is decoded once unless
            // it has been recycled.
            img1 = img2;
        }

        // The low-storage exit has already broadcast and stopped the service, so only the finished
        // flag is set here.
        if (aborted) {
            finished = true;
            return;
        }

        // Both outcomes reset videoCreated, clear Glide's disk cache on this worker thread (the
        // call must run off the main thread), mark finished and stop the service. They differ only
        // in the broadcast action.
        if (hasError) {
            sendBroadcast(new Intent("action_create_image_failed_v2"));
            hasError = false;
            MyApplication.videoCreated = false;
            Glide.get(ImageCreatorService.this).clearDiskCache();
            finished = true;
            isThemeSelected();
            stopSelf();
        } else {
            MyApplication.videoCreated = false;
            sendBroadcast(new Intent("MusicVideoMakeraction_change_theme"));
            Glide.get(ImageCreatorService.this).clearDiskCache();
            finished = true;
            isThemeSelected();
            stopSelf();
        }
    }

    /**
     * Dừng dịch vụ khi không đủ hình ảnh.
     */
    private void failService() {
        // Used when fewer than three clips are selected; it reports failure through its own
        // broadcast action without creating any frames.
        hasError = false;
        finished = true;
        sendBroadcast(new Intent("MusicVideoMakerfail_stop_service"));
        stopSelf();
        AppLog.log("xxxxxxxx");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        app = MyApplication.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread. The images come from the shared SelectedClips
        // singleton, not from the intent.
        selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
        images = SelectedClips.getInstance().getClips();
        AppLog.log("xxx image size: " + images.size());
        finished = false;
        AppLog.log("xxx startttttttttttttt");
        // At least three clips are required, that is, two or more transitions.
        if (images.size() < 3) {
            AppLog.log("xxx 11111 43251262gsdfgsdg " + images.size());
            failService();
        } else {
            createImages();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
