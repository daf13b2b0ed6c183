/*
 * Checks the dashboard's All Files screen against a real folder tree under Robolectric's external
 * storage root. setUp creates a Docs folder holding a.pdf and four loose files, then makes
 * AsyncTasks run inline. allFiles opens the section, and names reads what the grid shows. The
 * three tests cover granted permissions with a full tree, granted permissions with the root
 * deleted, and no grant at all.
 */
package com.renvotia.applock100;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.renvotia.applock100.model.GridViewItem;
import com.renvotia.applock100.ui.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Dashboard -> All Files (AllFolderFileFragment). */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    File root;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs inline on the calling thread instead of waiting on a background
        // thread, so the looper idles below can deliver its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        for (String f : new String[]{"Docs/a.pdf", "b.jpg", "c.png", "d.txt", "e.mp3"}) {
            new File(root, f).createNewFile();
        }
    }

    private Activity allFiles() {
        Activity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        GridView sections = a.findViewById(R.id.grid_sections);
        // The tests rely on position 2 of the sections grid opening All Files; no row view is
        // passed.
        sections.performItemClick(null, 2, 2);
        // Runs the work queued on the main looper, such as the section's load results, before the
        // caller reads the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private Set<String> names(GridView grid) {
        Set<String> names = new HashSet<>();
        // The adapter is checked on every pass, so a grid that never got an adapter gives an empty
        // set, which both empty-grid tests rely on.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((GridViewItem) grid.getAdapter().getItem(i)).getImageName());
        }
        return names;
    }

    @Test
    public void grantedStorageShowsFoldersAndAcceptedFiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = allFiles().findViewById(R.id.gridView);
        // Only top-level entries show, so a.pdf stays hidden inside Docs; e.mp3 must be left out
        // of the listing, and .Secretapplock must have been created by the screen.
        assertEquals(new HashSet<>(Arrays.asList(".Secretapplock", "Docs", "b.jpg", "c.png", "d.txt")), names(grid));
        assertTrue(new File(root, ".Secretapplock/.nomedia").isFile());
        // The position of Docs is searched for because the test does not assume any order in the
        // adapter.
        int docs = 0;
        while (!((GridViewItem) grid.getAdapter().getItem(docs)).getImageName().equals("Docs")) docs++;
        grid.performItemClick(null, docs, docs);
        assertEquals(new HashSet<>(Arrays.asList("a.pdf")), names(grid));
    }

    @Test
    public void unreadableStorageLeavesTheGridEmpty() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Children go before their folders and "" (the root itself) goes last, because File.delete
        // only removes empty directories; this leaves no readable storage root.
        for (String f : new String[]{"Docs/a.pdf", "Docs", "b.jpg", "c.png", "d.txt", "e.mp3", ""}) {
            new File(root, f).delete();
        }
        assertTrue(names((GridView) allFiles().findViewById(R.id.gridView)).isEmpty());
    }

    @Test
    public void withoutGrantPermissionsAreRequestedAndGridStaysEmpty() {
        Activity a = allFiles();
        // Without a grant, Robolectric records the screen's permission request as a started
        // activity carrying this action and the names extra.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertTrue(Arrays.asList(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        assertTrue(names((GridView) a.findViewById(R.id.gridView)).isEmpty());
        // The hidden folder must not be created before access is granted.
        assertFalse(new File(root, ".Secretapplock").exists());
    }
}
