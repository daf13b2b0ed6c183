/*
 * Runs a once-a-second poll on the main looper that reads recent usage events to find the
 * foreground package and, when that package has a flag=1 row in the database, starts one of three
 * lock activities for it. frontPackage and lockedPackage together keep a lock screen from being
 * started twice for the same app while it stays in front. Switching apps resets both and sets the
 * "Lock" preference back to False. The poll starts on the first start command and stops when the
 * service is destroyed.
 */
package com.renvotia.applock100;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.renvotia.applock100.ui.NewLogic;
import com.renvotia.applock100.ui.NewLogicSystemWindow;
import com.renvotia.applock100.ui.PatternLockActivity;
import com.renvotia.applock100.utils.DataBase;
import com.renvotia.applock100.utils.Utils;

/**
 * Polls once a second which app is in front and starts the lock screen over a locked one.
 */
public class DataService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stops a second start command from queuing a second copy of the poll runnable.
     */
    private boolean polling;
    /** Last front app other than this one, and the app a lock screen was started for. */
    private String frontPackage, lockedPackage;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkFrontApp();
            // Reschedules itself after each check, so the loop runs until onDestroy removes the
            // callback.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!polling) {
            polling = true;
            handler.post(poll);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // instance starts polling again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkFrontApp() {
        String pkg = getFrontPackage();
        // Skips ticks where this app is in front, so its own lock screen does not count as an app
        // switch and frontPackage keeps naming the app beneath it.
        if (pkg == null || pkg.equals(getPackageName())) return;
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        if (!pkg.equals(frontPackage)) {
            frontPackage = pkg;
            lockedPackage = null;
            // The check below skips locking while this flag is "True", so a new front app always
            // starts from False.
            pref.edit().putString("Lock", "False").commit();
            // takes down an overlay lock left over the app that was in front
            sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("some_msg", pkg));
        }
        // Locks only when no lock screen was started yet for this stay in front, the "Lock"
        // preference is not True, and the package has a flag=1 row; isLocked runs last and only
        // when the cheaper checks pass.
        if (!pkg.equals(lockedPackage) && !"True".equals(pref.getString("Lock", "")) && isLocked(pkg)) {
            lockedPackage = pkg;
            Log.d("DataService", "Locking " + pkg);
            // Lock type 1 in the default preferences picks the pattern screen; otherwise the
            // overlay window is used below Android M or when overlay permission is granted, and
            // NewLogic when it is not.
            Intent i = new Intent(this, Utils.getFromUserDefaults1(this, "valid_locktype") == 1 ? PatternLockActivity.class
                    : Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this) ? NewLogicSystemWindow.class : NewLogic.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("Data", "DataService");
            i.putExtra("Packagename", pkg);
            startActivity(i);
        }
    }

    private String getFrontPackage() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Looks back five seconds, and the last foreground event in that window wins; if none
        // occurred, for example after the user has stayed in one app longer than that, null is
        // returned and checkFrontApp does nothing that tick.
        UsageEvents events = usm.queryEvents(now - 5000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String pkg = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // MOVE_TO_FOREGROUND has the same value as ACTIVITY_RESUMED
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) pkg = event.getPackageName();
        }
        return pkg;
    }

    private boolean isLocked(String pkg) {
        DataBase db = new DataBase(this);
        db.open();
        // Opens and closes its own connection on each call.
        Cursor cursor = db.fetch("getapppackage", DataBase.packagename + "=? AND " + DataBase.flag + "=1", pkg);
        boolean locked = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        db.close();
        return locked;
    }
}
