/*
 * Tests the change-password form that the dashboard shows when grid item 1 is tapped. done() fills
 * the old and new fields, clears earlier errors and toasts, and presses the toolbar's done item.
 * It then returns the newest toast text, or null when the form only set a field error. A right
 * four-digit old PIN replaces the stored PIN and empties both fields; empty, short or wrong input
 * keeps 1234.
 */
package com.renvotia.applock100;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toolbar;

import com.renvotia.applock100.ui.DashboardActivity;
import com.renvotia.applock100.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePassFormTest {
    Application app = RuntimeEnvironment.getApplication();
    DashboardActivity dashboard;
    EditText oldpass, newpass;

    @Before
    public void setUp() {
        Utils.saveToUserDefaults(app, "valid_password", "1234");
        // Runs AsyncTask work at once on the calling thread, so the form is ready when setUp
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((GridView) dashboard.findViewById(R.id.grid_sections)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        oldpass = dashboard.findViewById(R.id.oldpass);
        newpass = dashboard.findViewById(R.id.newpass);
    }

    String done(String old, String pin) {
        oldpass.setText(old);
        newpass.setText(pin);
        // Clearing errors first makes getError show only what this call set.
        oldpass.setError(null);
        newpass.setError(null);
        // Reset so that a refusal without a toast returns null instead of an earlier message.
        ShadowToast.reset();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        dashboard.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_done));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rightOldPinSavesNewOne() {
        assertEquals("Sucessfully chnage Password", done("1234", "5678"));
        assertEquals("5678", Utils.getFromUserDefaults(app, "valid_password"));
        assertEquals("", oldpass.getText().toString());
        assertEquals("", newpass.getText().toString());
    }

    @Test
    public void emptyShortOrWrongEntryIsRefused() {
        assertEquals("Please enter old password ", done("", "5678"));
        // A two-digit entry sets a field error and shows no toast.
        assertNull(done("12", "5678"));
        assertEquals("Enter 4 Digit Password", oldpass.getError().toString());
        assertEquals("Please enter new Password ", done("1234", ""));
        assertNull(done("1234", "56"));
        assertEquals("Enter 4 Digit Password", newpass.getError().toString());
        // The old field was valid this time, so the error that done() cleared stays cleared.
        assertNull(oldpass.getError());
        assertEquals("password do not match", done("9999", "5678"));
        assertEquals("1234", Utils.getFromUserDefaults(app, "valid_password"));
    }
}
