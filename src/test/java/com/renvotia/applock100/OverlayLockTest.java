/*
 * Tests the PIN keypad that NewLogicSystemWindow adds to the window manager as an overlay view.
 * overlay() finds that view among the window manager's views by its digit-1 key, and type() and
 * dotOpen() act on it. A wrong PIN keeps the overlay and the activity. A right PIN removes the
 * view, finishes the activity and stores "True" under "Lock". A ringing phone or a MAIN broadcast
 * removes the overlay without any PIN.
 */
package com.renvotia.applock100;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvotia.applock100.ui.NewLogicSystemWindow;
import com.renvotia.applock100.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayLockTest {
    Application app = RuntimeEnvironment.getApplication();
    NewLogicSystemWindow activity;

    @Before
    public void setUp() {
        // Short clips let the key-click players prepare, play and end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(50, 0));
        // Overlay permission must be granted before the activity is built, or it has nothing to
        // add.
        ShadowSettings.setCanDrawOverlays(true);
        Utils.saveToUserDefaults(app, "valid_password", "1234");
        activity = Robolectric.buildActivity(NewLogicSystemWindow.class,
                new Intent(app, NewLogicSystemWindow.class).putExtra("Packagename", "com.example.locked")).setup().get();
    }

    /**
     * Returns null once the overlay is removed; AppLockServiceTest uses it too.
     */
    static View overlay() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (View v : wm.getViews()) if (v.findViewById(R.id.rel_num1) != null) return v;
        return null;
    }

    void type(int... ids) {
        for (int id : ids) overlay().findViewById(id).performClick();
    }

    /**
     * Compares bitmap pixels, since the dot's drawable and the freshly loaded open_dot drawable
     * are different objects.
     */
    boolean dotOpen() {
        ImageView dot = overlay().findViewById(R.id.img_dot1);
        return ((BitmapDrawable) dot.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) app.getDrawable(R.drawable.open_dot)).getBitmap());
    }

    @Test
    public void rightPinRemovesOverlayAndWrongPinKeepsIt() {
        List<ShadowMediaPlayer> clicks = PinScreensTest.players();
        // After three digits the first dot does not show open_dot. The fourth digit completes the
        // wrong PIN 1111, after which it shows open_dot again and the overlay stays.
        type(R.id.rel_num1, R.id.rel_num1, R.id.rel_num1);
        assertFalse(dotOpen());
        type(R.id.rel_num1);
        assertTrue(dotOpen());
        assertFalse(activity.isFinishing());
        // Each click-sound player must be released once it has played.
        PinScreensTest.assertReleasedOncePlayed(clicks);
        type(R.id.rel_num1, R.id.rel_num2, R.id.rel_num3, R.id.rel_num4);
        assertNull(overlay());
        assertTrue(activity.isFinishing());
        assertEquals("True", app.getSharedPreferences("pref", 0).getString("Lock", ""));
    }

    @Test
    public void incomingCallOrMainBroadcastRemovesOverlay() {
        assertNotNull(overlay());
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // A ringing call must close the overlay after the looper runs the state change.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
        assertTrue(activity.isFinishing());
        // Returns the phone to idle before a new overlay is built.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);

        // A second activity is built to test the broadcast path on its own.
        activity = Robolectric.buildActivity(NewLogicSystemWindow.class,
                new Intent().putExtra("Packagename", "com.example.locked")).setup().get();
        assertNotNull(overlay());
        // A broadcast with the MAIN action also removes the overlay and finishes the activity.
        app.sendBroadcast(new Intent("android.intent.action.MAIN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
        assertTrue(activity.isFinishing());
    }
}
