/*
 * Runs the lock service end to end in Robolectric. The setup writes one package row to the app's
 * database, creates SetPinActivity so that it asks for DataService, and then starts that service
 * directly. front() records a fake foreground usage event and advances the main looper by one
 * simulated second, then returns whatever activity the service launched, or null. The tests check
 * that the free package gets no lock screen and that a right PIN sets the shared "Lock" flag to
 * "True" until another app comes to front. They also check that the stored lock type chooses
 * between keypad and pattern, and cover the overlay path, the usage-access prompt and the keypad
 * tap counter.
 */
package com.renvotia.applock100;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.renvotia.applock100.model.GlobalClass;
import com.renvotia.applock100.ui.NewLogic;
import com.renvotia.applock100.ui.NewLogicSystemWindow;
import com.renvotia.applock100.ui.PatternLockActivity;
import com.renvotia.applock100.ui.SetPinActivity;
import com.renvotia.applock100.utils.DataBase;
import com.renvotia.applock100.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    /**
     * Package names used for the usage events; only LOCKED is written to the database table of
     * chosen apps.
     */
    static final String LOCKED = "com.example.locked", FREE = "com.example.free";
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Time stamp of the last fake usage event, kept so each new event is strictly later than the
     * one before.
     */
    long time;

    @Before
    public void setUp() {
        // Gives every MediaPlayer a 50 ms clip with no preparation delay, so key-click sounds can
        // prepare, play and finish in the test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(50, 0));
        // The PIN the lock screens compare typed digits against.
        Utils.saveToUserDefaults(app, "valid_password", "1234");
    }

    Intent front(String pkg) {
        // The stamp is the larger of last time plus one and one second ago; with time 0 and a
        // clock of 10000 the event gets 9000, and a second call in the same millisecond gets 9001.
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(pkg, time = Math.max(time + 1, System.currentTimeMillis() - 1000), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // One simulated second of main-looper work lets the service notice the new event and react
        // to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null means the service launched nothing for this foreground change.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks each view in order, as a user tapping keypad keys.
     */
    static void type(NewLogic a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * Marks LOCKED in the "getapppackage" table before the service starts. SetPinActivity must
     * request DataService, and the test then creates and starts the service from that intent.
     */
    void startServiceWithLockedApp() {
        DataBase db = new DataBase(app);
        db.open();
        ContentValues values = new ContentValues();
        values.put("packagename", LOCKED);
        values.put("flag", "1");
        db.insert("getapppackage", values);
        db.close();
        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class).setup().get();
        Intent service = shadowOf(pin).getNextStartedService();
        assertEquals(DataService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DataService.class, service).create().startCommand(0, 1);
        // Drops activities started during setup so front() returns only launches caused by usage
        // events.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void serviceLocksChosenAppUntilRightPin() {
        startServiceWithLockedApp();
        assertNull(front(FREE));
        Intent lock = front(LOCKED);
        assertEquals(NewLogic.class.getName(), lock.getComponent().getClassName());
        assertEquals(LOCKED, lock.getStringExtra("Packagename"));
        // A second foreground event for the same package launches nothing, so the lock appears
        // once per visit.
        assertNull(front(LOCKED));

        NewLogic logic = Robolectric.buildActivity(NewLogic.class, lock).setup().get();
        type(logic, R.id.rel_num1, R.id.rel_num2, R.id.rel_num3, R.id.rel_num4);
        // A right PIN stores "True" under "Lock" in the "pref" preferences, and LOCKED then comes
        // to front without a lock screen.
        assertEquals("True", app.getSharedPreferences("pref", 0).getString("Lock", ""));
        assertTrue(logic.isFinishing());
        assertNull(front(LOCKED));

        // Another app coming to front resets the flag to "False", so the next return to LOCKED
        // asks again.
        assertNull(front(FREE));
        assertEquals("False", app.getSharedPreferences("pref", 0).getString("Lock", ""));
        assertEquals(NewLogic.class.getName(), front(LOCKED).getComponent().getClassName());

        // Lock type 1 selects the pattern screen. FREE comes to front in between because a
        // repeated event for the same package launches nothing.
        Utils.saveToUserDefaults1(app, "valid_locktype", 1);
        front(FREE);
        assertEquals(PatternLockActivity.class.getName(), front(LOCKED).getComponent().getClassName());
    }

    @Test
    public void overlayLockGoesWhenAnotherAppComesToFront() {
        // With overlay permission granted, the service picks NewLogicSystemWindow, which adds its
        // keypad view to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        startServiceWithLockedApp();
        Intent lock = front(LOCKED);
        assertEquals(NewLogicSystemWindow.class.getName(), lock.getComponent().getClassName());
        NewLogicSystemWindow window = Robolectric.buildActivity(NewLogicSystemWindow.class, lock).setup().get();
        assertNotNull(OverlayLockTest.overlay());
        // Another app coming to front removes the overlay view and finishes the window activity.
        assertNull(front(FREE));
        assertNull(OverlayLockTest.overlay());
        assertTrue(window.isFinishing());
    }

    @Test
    public void usageAccessDialogOpensSettings() {
        // Usage access allowed: SetPinActivity shows no dialog.
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Robolectric.buildActivity(SetPinActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Usage access refused: a dialog shows, and its positive button must open the usage access
        // settings screen.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(pin).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(pin).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void everyTenthKeypadTapAsksForAnAd() {
        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class).setup().get();
        NewLogic logic = Robolectric.buildActivity(NewLogic.class, shadowOf(pin).getNextStartedActivity()).setup().get();
        // Resets the shared counter so the count starts at zero; nine taps log nothing and the
        // tenth logs a failed interstitial load under "BaseActivity".
        GlobalClass.tapCounter = 0;
        for (int i = 0; i < 9; i++) type(logic, R.id.rel_num5);
        assertTrue(ShadowLog.getLogsForTag("BaseActivity").isEmpty());
        type(logic, R.id.rel_num5);
        assertEquals("Interstitial failed to load: 3", ShadowLog.getLogsForTag("BaseActivity").get(0).msg);
        // After clearing and typing the right PIN, the keypad still starts its next screen.
        type(logic, R.id.rel_clear, R.id.rel_num1, R.id.rel_num2, R.id.rel_num3, R.id.rel_num4);
        assertNotNull(shadowOf(logic).getNextStartedActivityForResult());
    }
}
