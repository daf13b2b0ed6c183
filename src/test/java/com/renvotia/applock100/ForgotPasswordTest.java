/*
 * Tests that the stored PIN is mailed from two places: the lock screen's overflow menu and the
 * link on the dashboard's change-password form. Each test starts ParseServerStandIn on port 1337
 * with a temporary outbox file, and mail() reads back what was written there. await() polls the
 * main looper because the result arrives asynchronously. With no saved address the send is refused
 * and the outbox stays empty. With one, a success dialog or toast appears and the outbox holds one
 * message with PIN 4321.
 */
package com.renvotia.applock100;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.renvotia.applock100.ui.DashboardActivity;
import com.renvotia.applock100.ui.NewLogic;
import com.renvotia.applock100.ui.SetPinActivity;
import com.renvotia.applock100.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import parse.server.ParseServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    Application app = RuntimeEnvironment.getApplication();
    File outbox;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh empty file per test, so mail() sees only this test's message.
        outbox = File.createTempFile("outbox", ".txt");
        server = ParseServerStandIn.start(1337, outbox);
        Utils.saveToUserDefaults(app, "valid_password", "4321");
    }

    @After
    public void tearDown() {
        // Stops the server at once so the next test can bind port 1337 again.
        server.stop(0);
        outbox.delete();
    }

    /**
     * Up to 200 rounds of running main-looper tasks and sleeping 50 ms, which is a wait of about
     * ten seconds at most. The final check decides the result, so a condition met on the last
     * round still counts.
     */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    String mail() {
        try {
            return new String(Files.readAllBytes(outbox.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    void assertMailed() {
        // The whole outbox must be exactly one message: the stored recipient, any non-blank sender
        // and the PIN text, ending in a blank line. The actual text is shown when it does not
        // match.
        assertTrue(mail(), mail().matches("to: owner@example.com\nfrom: \\S+\ntext: Your Password is 4321\n\n"));
    }

    @Test
    public void lockScreenMenuMailsPinOnlyToStoredAddress() throws Exception {
        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class).setup().get();
        NewLogic logic = Robolectric.buildActivity(NewLogic.class, shadowOf(pin).getNextStartedActivity()).setup().get();
        // The refusal for a missing recipient is only visible as "missing to" on System.err, so
        // the stream is captured. It is restored in finally even if the wait fails.
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            logic.findViewById(R.id.ivMore).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            popup.getMenu().performIdentifierAction(R.id.forgot_password, 0);
            assertTrue(await(() -> errors.toString().contains("missing to")));
        } finally {
            System.setErr(err);
        }
        // With no address stored, no dialog appears and nothing is mailed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", mail());

        // Once an address is saved, the same menu action sends the PIN and shows a success dialog.
        Utils.saveToUserDefaults(app, "valid_email", "owner@example.com");
        logic.findViewById(R.id.ivMore).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.forgot_password, 0);
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Success !!", shadowOf(dialog).getTitle());
        assertMailed();
    }

    @Test
    public void changePasswordLinkMailsPin() throws Exception {
        Utils.saveToUserDefaults(app, "valid_email", "owner@example.com");
        // Runs AsyncTask work inline so the dashboard form is built before the link is clicked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        GridView grid = dashboard.findViewById(R.id.grid_sections);
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The forgot-password link on the form mails the PIN and reports success in a toast.
        dashboard.findViewById(R.id.tvforgotpass).performClick();
        assertTrue(await(() -> "Password Sent Successfully to Your Email Address".equals(ShadowToast.getTextOfLatestToast())));
        assertMailed();
    }
}
