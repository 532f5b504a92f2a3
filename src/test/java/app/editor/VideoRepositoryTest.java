/*
 * Robolectric tests of VideoRepository, taken from Screens.repository() before each test. They
 * insert drafts, videos and images, read them back, update them and delete them. Drafts are
 * expected newest createAt first, and media with the later-inserted pair first. Listing media
 * drops rows whose file has vanished. Deleting a draft removes the recorded music and the
 * photo-folder copy it names, and leaves other files alone.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.video.editing.model.DraftItem;
import com.video.editing.model.ImageItem;
import com.video.editing.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoRepositoryTest {
    private VideoRepository repo;
    /**
     * The app's files directory; media files are created here so that they exist when the
     * repository lists them.
     */
    private final String filesDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();

    @Before
    public void openRepository() throws Exception {
        repo = Screens.repository();
    }

    /**
     * Makes the parent folders and an empty file, then returns it; an existing file is kept as it
     * is, because createNewFile does nothing then.
     */
    static File file(String dir, String name) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * paths[0] becomes one argument and the whole array, as JSON, another, so at least one path is
     * needed; "/b.jpg", "/c.jpg" gives ["/b.jpg","/c.jpg"], which the test reads back as
     * imageTransition.
     */
    private static DraftItem draft(long createAt, String music, String... paths) {
        return new DraftItem(2, 3, music, 0, createAt, 0, paths[0], new Gson().toJson(paths), "song", 0, 9000);
    }

    @Test
    public void storesListsUpdatesAndDeletesDrafts() {
        repo.insertDraft(draft(1000, null, "/a.jpg"));
        repo.insertDraft(draft(5000, null, "/b.jpg", "/c.jpg"));
        // Listed by createAt descending, so the 5000 draft comes before the 1000 one.
        List<DraftItem> drafts = repo.getDrafts();
        assertEquals(5000, drafts.get(0).createAt);
        assertEquals("[\"/b.jpg\",\"/c.jpg\"]", drafts.get(0).imageTransition);
        DraftItem older = drafts.get(1);
        assertEquals("/a.jpg", older.imagePreview);

        // Raising createAt to 8000 must move this draft to the head of the list once it is
        // updated.
        older.createAt = 8000;
        older.musicTitle = "other";
        // Updates and deletes return the number of rows changed, here 1.
        assertEquals(1, repo.updateDraft(older));
        assertEquals("other", repo.getDraft(older.id).musicTitle);
        assertEquals(older.id, repo.getDrafts().get(0).id);

        assertEquals(1, repo.deleteDraft(older.id));
        assertNull(repo.getDraft(older.id));
        assertEquals(1, repo.getDrafts().size());
    }

    @Test
    public void storesListsUpdatesAndDeletesVideosAndImages() throws Exception {
        repo.insertVideo(new VideoItem(0, file(filesDir, "a.mp4").getPath(), "a", 3000, 10, 0, "720x1280"));
        repo.insertImage(new ImageItem(0, file(filesDir, "a.jpg").getPath(), "a", 20, 0));
        // Separates the two inserted pairs in time; the assertions below expect the later pair
        // listed first.
        Thread.sleep(5);
        repo.insertVideo(new VideoItem(0, file(filesDir, "b.mp4").getPath(), "b", 4000, 10, 0, "720x1280"));
        repo.insertImage(new ImageItem(0, file(filesDir, "b.jpg").getPath(), "b", 30, 0));

        List<VideoItem> videos = repo.getVideos();
        assertEquals("b", videos.get(0).title);
        assertEquals(3000, videos.get(1).duration);
        assertEquals("720x1280", videos.get(1).resolution);
        List<ImageItem> images = repo.getImages();
        assertEquals("b", images.get(0).title);
        assertEquals(20, images.get(1).size);

        VideoItem video = videos.get(1);
        video.title = "renamed";
        assertEquals(1, repo.updateVideo(video));
        ImageItem image = images.get(1);
        image.title = "renamed";
        assertEquals(1, repo.updateImage(image));
        assertEquals("renamed", repo.getVideos().get(1).title);
        assertEquals("renamed", repo.getImages().get(1).title);

        // The result of deleteVideo(item) is not checked, unlike the by-id deletes.
        repo.deleteVideo(videos.get(0));
        assertEquals(1, repo.deleteImageById(images.get(0).id));
        assertEquals(1, repo.deleteVideoById(video.id));
        // Both videos are gone; only the renamed older image remains.
        assertTrue(repo.getVideos().isEmpty());
        assertEquals(1, repo.getImages().size());
    }

    @Test
    public void listingDeletesRowsWhoseFileIsGone() throws Exception {
        File video = file(filesDir, "gone.mp4"), image = file(filesDir, "gone.jpg");
        repo.insertVideo(new VideoItem(0, video.getPath(), "v", 1, 1, 0, "1x1"));
        repo.insertImage(new ImageItem(0, image.getPath(), "i", 1, 0));
        video.delete();
        image.delete();
        assertTrue(repo.getVideos().isEmpty());
        assertTrue(repo.getImages().isEmpty());
        // The rows are gone too: the files coming back does not bring them back.
        video.createNewFile();
        image.createNewFile();
        assertTrue(repo.getVideos().isEmpty());
        assertTrue(repo.getImages().isEmpty());
    }

    @Test
    public void deletingADraftDeletesOnlyItsOwnMusicAndPhotoCopies() throws Exception {
        // Files in the repository's music and photo folders, plus one in filesDir that both drafts
        // list.
        File music = file(MediaUtils.getMusicFolder(), "recorded.mp3");
        File bundled = file(MediaUtils.getMusicFolder(), "Default music1.mp3");
        File copy = file(MediaUtils.getPhotoFolder(), "1.jpg");
        File users = file(filesDir, "mine.jpg");
        repo.insertDraft(draft(1, music.getPath(), copy.getPath(), users.getPath()));
        repo.insertDraft(draft(2, bundled.getPath(), users.getPath()));
        for (DraftItem d : repo.getDrafts()) {
            assertEquals(1, repo.deleteDraft(d.id));
        }
        // Only the recorded music and the photo-folder copy are deleted; the file named Default
        // music1.mp3 and the one in filesDir survive.
        assertFalse(music.exists());
        assertFalse(copy.exists());
        assertTrue(bundled.exists());
        assertTrue(users.exists());
        assertTrue(repo.getDrafts().isEmpty());
        // With no drafts left, id 0 and the unknown id 99 both give -1, not 0.
        assertEquals(-1, repo.deleteDraft(0));
        assertEquals(-1, repo.deleteDraft(99));
    }
}
