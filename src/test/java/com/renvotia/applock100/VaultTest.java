/*
 * Drives the photo and video vaults with their pickers end to end under Robolectric. A content
 * provider registered as "media" answers every query with the paths in the static media array.
 * hideAll uses the vault's add action to open the picker, checks the empty-selection toast, then
 * selects every row and hides. The first two tests check where the files end up, what the managers
 * record, what the restarted vault shows and opens, and that a long click followed by the add
 * action unhides. The third test queues AsyncTasks so it can run thumbnail loads out of order.
 */
package com.renvotia.applock100;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.renvotia.applock100.DataBaseManager.ImageManager;
import com.renvotia.applock100.DataBaseManager.VideoManager;
import com.renvotia.applock100.ui.FullScreenViewActivity;
import com.renvotia.applock100.ui.PhotoLockedActivity;
import com.renvotia.applock100.ui.PhotosSelectionActivity;
import com.renvotia.applock100.ui.VideoLockedActivity;
import com.renvotia.applock100.ui.VideosSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** PhotoLockedActivity / VideoLockedActivity with their selection screens. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * Static because Robolectric builds the provider instance; each test must set it before a
     * picker queries, since query iterates it directly.
     */
    static String[] media;
    File root;

    /**
     * Each query ignores its URI, projection, selection and order and returns a one-column "_data"
     * cursor with one row per entry of media, in array order.
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            for (String m : media) c.addRow(new Object[]{m});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // "media" is the MediaStore authority, so MediaStore content URIs queried by the pickers
        // resolve to this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        root = Environment.getExternalStorageDirectory();
        // The static hide folders are pointed under this run's storage root, so hidden files land
        // where the test can inspect them.
        PhotosSelectionActivity.hideImage = root + "/.Secretapplock/Photos";
        VideosSelectionActivity.hideVideo = root + "/.Secretapplock/Videos";
    }

    private File file(String path) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * Idles before looking up the toolbar item so pending main-looper work has run, then idles
     * again so the action's results land before the caller asserts.
     */
    private void menu(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView grid(Activity a) {
        return a.findViewById(R.id.gridview);
    }

    /** Opens the picker from the vault's add action, picks every device file, hides them. */
    private void hideAll(Activity vault, Class<? extends Activity> picker, String what) {
        menu(vault, R.id.add);
        Intent pick = shadowOf(vault).getNextStartedActivity();
        assertEquals(picker.getName(), pick.getComponent().getClassName());
        Activity sel = Robolectric.buildActivity(picker, pick).setup().get();
        menu(sel, R.id.hide);
        // Hiding with nothing selected must show this toast and leave the picker open.
        assertEquals("Select at least one " + what, ShadowToast.getTextOfLatestToast());
        assertFalse(sel.isFinishing());
        // Each row is built fresh with getView and clicked; this assumes the adapter has one row
        // per media entry.
        for (int i = 0; i < media.length; i++) grid(sel).getAdapter().getView(i, null, grid(sel)).performClick();
        menu(sel, R.id.hide);
        assertTrue(sel.isFinishing());
    }

    @Test
    public void photosHiddenShownAndOneUnhiddenToItsFolder() throws Exception {
        File a = file("DCIM/a.jpg"), b = file("Pictures/b.jpg");
        media = new String[]{a.getPath(), b.getPath()};
        ActivityController<PhotoLockedActivity> c = Robolectric.buildActivity(PhotoLockedActivity.class).setup();
        PhotoLockedActivity vault = c.get();
        hideAll(vault, PhotosSelectionActivity.class, "photo");
        // Both originals are gone from DCIM and Pictures once they are hidden.
        assertTrue(new File(PhotosSelectionActivity.hideImage, "a.jpg").isFile() && !a.exists() && !b.exists());
        ImageManager images = new ImageManager(RuntimeEnvironment.getApplication());
        // The image manager keeps each hidden name mapped to its former full path, here the one
        // under Pictures.
        assertEquals(b.getPath(), images.originalPath("b.jpg"));
        assertTrue(PhotoLockedActivity.isRefresh);

        // Restarting and resuming the vault makes it reload, so the grid below shows the two
        // hidden photos.
        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = grid(vault);
        assertEquals(2, grid.getAdapter().getCount());
        String first = (String) grid.getAdapter().getItem(0);
        grid.getChildAt(0).performClick();
        Intent full = shadowOf(vault).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
        // The viewer gets the whole list of paths as MediaObjects and the tapped index as
        // Position; here the first item and 0.
        assertEquals(first, ((ArrayList<?>) full.getSerializableExtra("MediaObjects")).get(0));
        assertEquals(0, full.getIntExtra("Position", -1));
        // Only starting the viewer with this intent is checked; nothing about it is asserted.
        Robolectric.buildActivity(FullScreenViewActivity.class, full).setup();

        // A long click on the first item followed by the add action unhides that item.
        grid.getChildAt(0).performLongClick();
        menu(vault, R.id.add);
        // The grid order is not fixed, so the file expected back is picked by the name of the
        // first item.
        File back = new File(first).getName().equals("a.jpg") ? a : b;
        assertTrue(back.isFile());
        assertNull(images.originalPath(back.getName()));
        assertEquals(1, grid(vault).getAdapter().getCount());
        // The other photo stays hidden, with its file still in the hide folder.
        assertEquals(1, new File(PhotosSelectionActivity.hideImage).list().length);
    }

    @Test
    public void videoHiddenPlayedAndUnhidden() throws Exception {
        File v = file("Movies/v.mp4");
        media = new String[]{v.getPath()};
        ActivityController<VideoLockedActivity> c = Robolectric.buildActivity(VideoLockedActivity.class).setup();
        VideoLockedActivity vault = c.get();
        hideAll(vault, VideosSelectionActivity.class, "video");
        File hidden = new File(VideosSelectionActivity.hideVideo, "v.mp4");
        assertTrue(hidden.isFile() && !v.exists());
        assertEquals(v.getPath(), new VideoManager(RuntimeEnvironment.getApplication()).originalPath("v.mp4"));

        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = grid(vault);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getChildAt(0).performClick();
        Intent play = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Playback goes to an external viewer by ACTION_VIEW with the hidden file's path, not the
        // original one.
        assertEquals(hidden.getPath(), play.getData().getPath());

        grid.getChildAt(0).performLongClick();
        menu(vault, R.id.add);
        assertTrue(v.isFile() && !hidden.exists());
        assertEquals(0, grid(vault).getAdapter().getCount());
    }

    /**
     * A null drawable would throw here, so the assertNull below needs a BitmapDrawable that holds
     * no bitmap.
     */
    private static Bitmap thumbnail(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnailImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void recycledVideoRowNeverShowsTheThumbnailOfItsFormerVideo() throws Exception {
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            String path = file(".Secretapplock/Videos/" + name).getPath();
            // Width, height, duration and a 10x10 frame are registered for each path, so the
            // shadow retriever can produce a thumbnail from the hidden file.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "10");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "10");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
            ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }
        List<Runnable> tasks = new ArrayList<>();
        // From here AsyncTasks are only queued, so the test picks which one runs and when.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        VideoLockedActivity vault = Robolectric.buildActivity(VideoLockedActivity.class).setup().get();
        // The first queued task is the one started while the vault was set up; running it and
        // idling fills the grid.
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = grid(vault);
        // One thumbnail task is queued for each of the two rows.
        assertEquals(2, tasks.size());
        // The first row scrolls to the second video before either thumbnail is ready; the second
        // video's thumbnail then comes first.
        View row = grid.getChildAt(0);
        grid.getAdapter().getView(1, row, grid);
        // The later-queued load, for the second video, finishes first; the task queued first, for
        // the row's former video, finishes last.
        tasks.get(1).run();
        tasks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(thumbnail(grid.getChildAt(1)));
        // The recycled row must not take the late result for its former video.
        assertNull(thumbnail(row));
    }
}
