/*
 * Drives the keypads and pattern view the way a user would. type() maps each digit to a key id
 * through LOUT or REL, and draw() turns dot indexes into touch events across the view. open()
 * checks that a launch intent names the expected class before building that screen. Robolectric
 * does not hand results back to the starting activity, so the tests pass them with receiveResult.
 * This checks that finishing one screen also finishes the screens that started it.
 */
package com.renvotia.applock100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.eftimoff.patternview.PatternView;
import com.renvotia.applock100.ui.ChangePatternActivity;
import com.renvotia.applock100.ui.ChangePinActivity;
import com.renvotia.applock100.ui.ChangePinConfirmActivity;
import com.renvotia.applock100.ui.DashboardActivity;
import com.renvotia.applock100.ui.NewLogic;
import com.renvotia.applock100.ui.PatternLockActivity;
import com.renvotia.applock100.ui.SetPinActivity;
import com.renvotia.applock100.ui.SetPinConfirmActivity;
import com.renvotia.applock100.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** First PIN, unlock with the PIN or the pattern, set a pattern, change the PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {
    /**
     * Key ids indexed by digit: LOUT for the set-PIN and change-PIN keypads, REL for the unlock
     * keypad.
     */
    private static final int[] LOUT = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
            R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
    private static final int[] REL = {R.id.rel_num0, R.id.rel_num1, R.id.rel_num2, R.id.rel_num3, R.id.rel_num4,
            R.id.rel_num5, R.id.rel_num6, R.id.rel_num7, R.id.rel_num8, R.id.rel_num9};
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A 50 ms clip with no preparation delay lets each click sound complete.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
        // Runs AsyncTask work inline so that stores and screen changes have happened when a click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Undoes the executor override so other tests get the default behaviour.
        ShadowPausedAsyncTask.reset();
    }

    private static void type(Activity activity, int[] keys, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns the digit character into its index, so '7' clicks keys[7].
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    /**
     * Cell n sits at column n % 3 and row n / 3, and is touched at the centre of its third of the
     * view. For example, cell 5 is at 5/6 of the width and 1/2 of the height.
     */
    private static void draw(PatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        // Sends cells.length + 1 events: DOWN on the first cell, MOVE on each later one, then UP
        // on the last cell again, which Math.min gives when i equals the length.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    view.getWidth() * (cell % 3 * 2 + 1) / 6f, view.getHeight() * (cell / 3 * 2 + 1) / 6f, 0));
        }
    }

    /** Collects each MediaPlayer that the app creates from now on. */
    static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Replaces any earlier create listener, so only the list returned last keeps growing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    static void assertReleasedOncePlayed(List<ShadowMediaPlayer> players) {
        // One simulated second lets the 50 ms clips finish and their players be released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An empty list would pass the loop without checking anything, so at least one player must
        // exist.
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, p.getState());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails when the intent names another screen, before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity launcher() {
        // The manifest's launcher intent must resolve to SetPinActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(SetPinActivity.class, launch);
    }

    /**
     * Opens a dashboard, taps the grid item at the given position and returns what it launched.
     * Here 3 leads to the PIN change screen and 4 to the pattern change screen.
     */
    private Intent section(int position) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        GridView sections = dashboard.findViewById(R.id.grid_sections);
        sections.performItemClick(null, position, position);
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void firstStartSetsPinAfterMatchingConfirmation() {
        Activity setPin = launcher();
        // Types 9, clears, types 12, deletes the 2 with the back key, then types 345. The keypad
        // holds 1345 and passes it on after the fourth digit.
        type(setPin, LOUT, "9");
        setPin.findViewById(R.id.lout_clear).performClick();
        type(setPin, LOUT, "12");
        setPin.findViewById(R.id.lout_numback).performClick();
        type(setPin, LOUT, "345");
        Intent next = shadowOf(setPin).getNextStartedActivity();
        assertEquals("1345", next.getStringExtra("Pin"));
        assertTrue(setPin.isFinishing());

        Activity confirm = open(SetPinConfirmActivity.class, next);
        ((EditText) confirm.findViewById(R.id.et_email)).setText("owner@example.org");
        // A mismatched confirmation shows a toast and stores no PIN.
        type(confirm, LOUT, "1346");
        assertEquals("PINs do not match. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Utils.getFromUserDefaults(app, "valid_password"));

        // A matching PIN stores the PIN, lock type 0 and the typed address, then opens the
        // dashboard.
        type(confirm, LOUT, "1345");
        assertEquals("1345", Utils.getFromUserDefaults(app, "valid_password"));
        assertEquals(0, Utils.getFromUserDefaults1(app, "valid_locktype"));
        assertEquals("owner@example.org", Utils.getFromUserDefaults(app, "valid_email"));
        assertNotNull(open(DashboardActivity.class, shadowOf(confirm).getNextStartedActivity()));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void storedPinUnlocksAndLeavingTheDashboardClosesTheChain() {
        Utils.saveToUserDefaults(app, "valid_password", "2468");
        Activity setPin = launcher();
        // With a PIN stored, the launcher starts the unlock screen for a result with request code
        // 3 instead of the set-PIN flow.
        ShadowActivity.IntentForResult lock = shadowOf(setPin).getNextStartedActivityForResult();
        assertEquals(3, lock.requestCode);
        NewLogic newLogic = open(NewLogic.class, lock.intent);
        List<ShadowMediaPlayer> clicks = players();

        // A wrong PIN opens nothing and starts a shake animation.
        type(newLogic, REL, "1357");
        assertNull(shadowOf(newLogic).getNextStartedActivityForResult());
        assertNotNull(newLogic.findViewById(R.id.shakelayout).getAnimation());
        assertReleasedOncePlayed(clicks);

        type(newLogic, REL, "2468");
        // The right PIN opens the dashboard for a result with request code 1.
        ShadowActivity.IntentForResult dash = shadowOf(newLogic).getNextStartedActivityForResult();
        assertEquals(1, dash.requestCode);
        DashboardActivity dashboard = open(DashboardActivity.class, dash.intent);
        dashboard.finish();
        // Passing the dashboard result back finishes NewLogic, and passing NewLogic's result back
        // finishes SetPinActivity.
        shadowOf(newLogic).receiveResult(dash.intent, shadowOf(dashboard).getResultCode(), null);
        assertTrue(newLogic.isFinishing());
        shadowOf(setPin).receiveResult(lock.intent, shadowOf(newLogic).getResultCode(), null);
        assertTrue(setPin.isFinishing());
    }

    @Test
    public void leavingTheUnlockScreenWithoutThePinClosesTheKeypad() {
        Utils.saveToUserDefaults(app, "valid_password", "2468");
        Activity setPin = launcher();
        ShadowActivity.IntentForResult lock = shadowOf(setPin).getNextStartedActivityForResult();
        NewLogic newLogic = open(NewLogic.class, lock.intent);
        // Going back from the keypad without a PIN finishes it, and its result finishes the
        // launcher too.
        newLogic.onBackPressed();
        assertTrue(newLogic.isFinishing());
        shadowOf(setPin).receiveResult(lock.intent, shadowOf(newLogic).getResultCode(), null);
        assertTrue(setPin.isFinishing());
    }

    @Test
    public void storedPatternUnlocksOnlyWithTheSamePath() {
        // Lock type 1 and a stored path of cells 0-1-2-5-8 send the launcher to the pattern
        // screen.
        Utils.saveToUserDefaults1(app, "valid_locktype", 1);
        Utils.saveToUserDefaults(app, "valid_pattern", "0-1-2-5-8");
        ShadowActivity.IntentForResult lock = shadowOf(launcher()).getNextStartedActivityForResult();
        assertEquals(3, lock.requestCode);
        PatternLockActivity patternLock = open(PatternLockActivity.class, lock.intent);
        PatternView view = patternLock.findViewById(R.id.patternView);

        // Three dots are refused as too short and four wrong dots as incorrect; neither opens the
        // dashboard.
        draw(view, 0, 1, 2);
        assertEquals("Please choose atleast 4 dots.", ShadowToast.getTextOfLatestToast());
        draw(view, 0, 3, 6, 7);
        assertEquals("Incorrect Pattern.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(patternLock).getNextStartedActivityForResult());

        draw(view, 0, 1, 2, 5, 8);
        ShadowActivity.IntentForResult dash = shadowOf(patternLock).getNextStartedActivityForResult();
        assertEquals(DashboardActivity.class.getName(), dash.intent.getComponent().getClassName());
        assertEquals(1, dash.requestCode);
    }

    @Test
    public void dashboardSetsAPatternDrawnTwice() {
        ChangePatternActivity change = open(ChangePatternActivity.class, section(4));
        PatternView view = change.findViewById(R.id.patternView);
        // The first drawing asks for confirmation. A different second drawing is rejected and
        // nothing is stored.
        draw(view, 6, 7, 8, 5);
        assertEquals("Confirm Pattern", ShadowToast.getTextOfLatestToast());
        draw(view, 6, 7, 8, 4);
        assertEquals("Pattern not matched.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Utils.getFromUserDefaults(app, "valid_pattern"));

        // Drawing the first path again stores it as dash-joined cell indexes and sets lock type 1.
        draw(view, 6, 7, 8, 5);
        assertEquals("6-7-8-5", Utils.getFromUserDefaults(app, "valid_pattern"));
        assertEquals(1, Utils.getFromUserDefaults1(app, "valid_locktype"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void dashboardChangesThePinOnTheKeypad() {
        // Starting from pattern lock shows that saving a new PIN sets lock type back to 0.
        Utils.saveToUserDefaults1(app, "valid_locktype", 1);
        ChangePinActivity change = open(ChangePinActivity.class, section(3));
        type(change, LOUT, "4321");
        ShadowActivity.IntentForResult next = shadowOf(change).getNextStartedActivityForResult();
        Activity confirm = open(ChangePinConfirmActivity.class, next.intent);
        type(confirm, LOUT, "4321");
        assertEquals("4321", Utils.getFromUserDefaults(app, "valid_password"));
        assertEquals(0, Utils.getFromUserDefaults1(app, "valid_locktype"));
        assertTrue(confirm.isFinishing());
        // The confirm screen's result finishes the change screen that started it.
        shadowOf(change).receiveResult(next.intent, shadowOf(confirm).getResultCode(), null);
        assertTrue(change.isFinishing());
    }
}
