/*
 * Drives the dashboard under Robolectric with three fake launcher apps installed in the shadow
 * package manager, and checks the app list through its adapter and the lock table directly. One
 * test taps an app to lock it, rebuilds the dashboard to see that the lock persisted, then taps
 * again to unlock and expects the interstitial failure log on that tap. The other checks that
 * typing in the search field narrows the list without regard to case and that clearing it restores
 * every row.
 */
package com.renvotia.applock100;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renvotia.applock100.model.App;
import com.renvotia.applock100.model.GlobalClass;
import com.renvotia.applock100.ui.DashboardActivity;
import com.renvotia.applock100.utils.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/** The app list, its search and its ad cadence: Dashboard -> LockFragment. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * The line BaseActivity logs when an interstitial fails with error code 3; the tests take its
     * presence as the sign that an ad was requested.
     */
    static final String AD = "Interstitial failed to load: 3";

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work inline and gives every media player a 50 ms duration with no
        // preparation delay, so loading and tap sounds finish on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
        for (String name : new String[]{"Zebra Notes", "alpha Mail", "Bank"}) {
            // Package names use the label's first character, so "Bank" becomes com.fake.B, which
            // lockedRows queries.
            String pkg = "com.fake." + name.charAt(0);
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            ComponentName c = new ComponentName(pkg, pkg + ".Main");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
            // The MAIN/LAUNCHER filter makes each fake app appear as a launchable activity.
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
        }
    }

    private ListView dashboardList() {
        // Each call builds a fresh activity through its full lifecycle, and idling the main looper
        // lets queued work finish before the list is read.
        Activity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.list_apps);
    }

    private int row(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((App) lv.getAdapter().getItem(i)).getAppname().equals(name)) return i;
        }
        return -1;
    }

    private boolean lockedRows(String pkg) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication()).open();
        // Uses the same table and condition that DataService checks before starting a lock screen.
        boolean found = db.fetch("getapppackage", "packagename=? AND flag=1", pkg).getCount() > 0;
        db.close();
        return found;
    }

    private boolean shownLocked(ListView lv, int pos) {
        // Binds a new row view for the position instead of reading one on screen, so the checkbox
        // shows the adapter's current data.
        return ((CheckBox) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.cb_app_locked)).isChecked();
    }

    @Test
    public void tapLocksAndUnlocksAppsSurvivingRestartWithAdEveryFifthTap() {
        ListView lv = dashboardList();
        int pos = row(lv, "Bank");
        assertTrue(pos >= 0 && row(lv, "Zebra Notes") >= 0 && row(lv, "alpha Mail") >= 0);
        assertFalse(shownLocked(lv, pos));
        // Seeds the static counter at 3; the test expects no ad log after the next tap and one
        // after the tap that follows, matching the ad cadence named in the test.
        GlobalClass.tapCounter = 3;
        List<ShadowMediaPlayer> sounds = PinScreensTest.players();
        lv.performItemClick(null, pos, pos);
        PinScreensTest.assertReleasedOncePlayed(sounds);
        assertTrue(lockedRows("com.fake.B"));
        assertTrue(shownLocked(lv, pos));
        assertFalse(ShadowLog.getLogsForTag("BaseActivity").stream().anyMatch(l -> l.msg.equals(AD)));

        // Rebuilding the dashboard shows the lock survived: Bank is still checked and an untouched
        // app is not.
        lv = dashboardList();
        pos = row(lv, "Bank");
        assertTrue(shownLocked(lv, pos));
        assertFalse(shownLocked(lv, row(lv, "Zebra Notes")));
        lv.performItemClick(null, pos, pos);
        assertTrue(ShadowLog.getLogsForTag("BaseActivity").stream().anyMatch(l -> l.msg.equals(AD)));
        assertFalse(lockedRows("com.fake.B"));
        assertFalse(shownLocked(lv, pos));
        // A third fresh dashboard confirms that the unlock was stored as well.
        assertFalse(shownLocked(dashboardList(), pos));
    }

    @Test
    public void searchFieldFiltersCaseInsensitively() {
        ListView lv = dashboardList();
        int all = lv.getAdapter().getCount();
        EditText search = ((Activity) lv.getContext()).findViewById(R.id.et_search);
        // Upper-case "MAIL" matching only "alpha Mail" shows that the filter ignores case.
        search.setText("MAIL");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("alpha Mail", ((App) lv.getAdapter().getItem(0)).getAppname());
        search.setText("");
        assertEquals(all, lv.getAdapter().getCount());
    }
}
