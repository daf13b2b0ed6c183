/*
 * Lists launchable apps with a lock toggle per row, backed by the getapppackage table of the local
 * database. initview starts GetData, which loads apps off the main thread, drops duplicate labels
 * and one hard-coded package, marks an app locked when a row with flag 1 exists, sorts by label
 * and hands the list to the adapter. A tap toggles that app's row in both the database and the
 * adapter, may play a sound, and counts toward showing ads on every fifth tap. searchApps filters
 * the loaded list by label.
 */
package com.renvotia.applock100.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.renvotia.applock100.R;
import com.renvotia.applock100.adapter.MyAdapter;
import com.renvotia.applock100.model.App;
import com.renvotia.applock100.model.GlobalClass;
import com.renvotia.applock100.ui.DashboardActivity;
import com.renvotia.applock100.utils.DataBase;
import com.renvotia.applock100.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LockFragment extends Fragment {
    /**
     * listpackage holds every loaded app and is the source for searchApps; listFilteredPackage
     * holds only the latest search result.
     */
    private ArrayList<App> listpackage, listFilteredPackage;
    private ListView lvapp;
    private MyAdapter adapter;

    private CircularProgressView progresssBar;

    public static Fragment newInstance() {
        return new LockFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applock, container, false);
        initview(view);
        return view;
    }

    public void initview(View view) {
        Log.e("lock app", "lockappfragment");
        listpackage = new ArrayList<App>();
        adapter = new MyAdapter(getActivity());
        progresssBar = view.findViewById(R.id.progress_view);
        lvapp = view.findViewById(R.id.list_apps);
        // The adapter starts empty while the progress view shows, and is filled later by
        // GetData.onPostExecute.
        lvapp.setOnItemClickListener(mItemClickListener);
        lvapp.setAdapter(adapter);
        new GetData().execute();

    }
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            counterdisplay();
            // A stored value of 0 means the sound is on; the player releases itself when playback
            // ends.
            if (Utils.getFromUserDefaults1(getActivity(), "param_valid_sound") == 0) {
                MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.lock_sound);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }

            // status mirrors whether a flag-1 row exists for the package, so it chooses between
            // insert and delete.
            boolean isChecked = adapter.getItem(position).status;
            if (isChecked == false) {
                ContentValues values = new ContentValues();
                values.put("packagename", adapter.getItem(position).getAppsPackagename());
                values.put("flag", "1");
                DataBase db = new DataBase(getActivity());
                db.open();
                long a = db.insert("getapppackage", values);
                db.close();
                // A result of -1 is taken as a failed insert, and the row stays unchecked.
                if (a != -1) {
                    adapter.setSelected(position, true);
                    Log.e("", "Insert Method");

                } else {
                    Log.e("", "Fail");
                }

            } else {
                DataBase db = new DataBase(getActivity());
                db.open();
                // Only this package's rows with flag 1 are removed, matching the rows inserted
                // above and the ones GetData reads.
                String where = DataBase.packagename + "='" + adapter.getItem(position).getAppsPackagename() + "'" + " and " + DataBase.flag + "=1";
                db.delete("getapppackage", where);
                db.close();
                Log.e("", "Delete Method");
                adapter.setSelected(position, false);
            }

        }
    };


    public void counterdisplay() {
        GlobalClass.tapCounter++;
        Log.e("counter value", "" + GlobalClass.tapCounter);
        // Example: taps 5, 10 and 15 call initAds; tapCounter is a static field of GlobalClass, so
        // the count carries over to new fragment instances.
        if (GlobalClass.tapCounter % 5 == 0) {
            ((DashboardActivity)getActivity()).initAds();
        }
    }

    public class GetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            listpackage = new ArrayList<App>();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only activities that appear in the launcher are listed, so apps without a launcher
            // entry cannot be locked here.
            List<ResolveInfo> pkgAppsList = getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
            DataBase dataBase = new DataBase(getActivity());
            dataBase.open();
            for (int i = 0; i < pkgAppsList.size(); i++) {
                String appname = pkgAppsList.get(i).activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager())
                        .toString();
                String pname = pkgAppsList.get(i).activityInfo.packageName;
                Drawable d = pkgAppsList.get(i).activityInfo.applicationInfo.loadIcon(getActivity().getPackageManager());
                boolean bit = true;

                // Duplicates are found by label, ignoring case, not by package: if two launcher
                // entries are both labelled Camera, only the first one is kept.
                for (int j = 0; j < listpackage.size(); j++) {
                    App duplicateinfo = listpackage.get(j);
                    if (duplicateinfo.getAppname().equalsIgnoreCase(appname)) {
                        bit = false;
                        break;
                    }

                }
                if (pname.equalsIgnoreCase("com.secretapplock.applock") || bit == false) {

                } else {
                    App packageinfo = new App();
                    packageinfo.setAppname(appname);
                    packageinfo.setAppsPackagename(pname);
                    packageinfo.setAppsIcon(d);
                    listpackage.add(packageinfo);

                    // A package counts as locked when at least one row for it has flag 1.
                    Cursor cursor = dataBase.fetch("getapppackage", DataBase.packagename + "='" + pname + "'" + " AND " + DataBase.flag + "=1");

                    if (cursor != null && cursor.getCount() > 0) {
                        packageinfo.status = true;

                    } else {
                        packageinfo.status = false;
                    }
                    if (cursor != null) cursor.close();

                }
            }

            dataBase.close();
            // compareTo is case-sensitive, so labels starting with a capital letter sort before
            // lowercase ones, e.g. Zoom comes before app.
            Collections.sort(listpackage, new Comparator<App>() {
                @Override
                public int compare(App object1, App object2) {
                    return object1.getAppname().compareTo(object2.getAppname());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the view and the adapter can be changed
            // here.
            progresssBar.setVisibility(View.GONE);
            Log.e("listpacage count", "" + listpackage.get(0).getAppname());
            adapter.AddMydata(listpackage);
        }
    }

    /**
     * Case-insensitive substring filter over the full list; an empty keyword matches every app.
     * Until GetData has filled listpackage, it gives an empty list.
     */
    public void searchApps(String keyword) {
        listFilteredPackage = new ArrayList<App>();
        for (int i = 0; i < listpackage.size(); i++) {
            // Both sides are upper-cased before the contains check, so the keyword cam matches
            // Camera and WebCam.
            if (listpackage.get(i).getAppname().toUpperCase().contains(keyword.toUpperCase())) {
                listFilteredPackage.add(listpackage.get(i));
            }
        }
        adapter.AddMydata(listFilteredPackage);
    }
}
