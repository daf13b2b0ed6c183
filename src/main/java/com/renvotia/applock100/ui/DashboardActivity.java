/*
 * Builds a grid of seven sections from three parallel arrays and switches between them. Sections
 * with no activity class replace the fragment in the content frame, and the rest start their own
 * activity. The current fragment section is kept in GlobalClass.LIST_POSITION, which both the
 * search field and the options menu read, so showSection has to set it before the menu is
 * invalidated. The search box is shown and passed to the app list only in section 0, and the done
 * action appears only in section 1.
 */
package com.renvotia.applock100.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renvotia.applock100.R;
import com.renvotia.applock100.fragment.AllFolderFileFragment;
import com.renvotia.applock100.fragment.ChangePassFragment;
import com.renvotia.applock100.fragment.LockFragment;
import com.renvotia.applock100.model.GlobalClass;
import com.renvotia.applock100.model.OptionMenu;

import java.util.ArrayList;

/**
 * Main screen: sections 0-2 are shown in the content frame, the others are started as activities.
 */
public class DashboardActivity extends BaseActivity {
    /**
     * TITLES, ICONS and SCREENS are indexed together by grid position, so they must keep the same
     * length and order; a null in SCREENS marks a section shown as a fragment.
     */
    private static final String[] TITLES = {"Lock Apps", "Change Password", "All Files", "Change PIN",
            "Change Pattern", "Photo Lock", "Video Lock"};
    private static final int[] ICONS = {android.R.drawable.ic_lock_lock, android.R.drawable.ic_menu_edit,
            android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_preferences, android.R.drawable.ic_menu_compass,
            android.R.drawable.ic_menu_gallery, android.R.drawable.ic_media_play};
    private static final Class<?>[] SCREENS = {null, null, null, ChangePinActivity.class, ChangePatternActivity.class,
            PhotoLockedActivity.class, VideoLockedActivity.class};
    EditText et_search;
    LockFragment lockFragment;
    ChangePassFragment changePassFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setSupportActionBar(findViewById(R.id.toolbar));
        // RESULT_OK is set at once, so a caller that started the dashboard for a result sees
        // success however the user leaves.
        setResult(RESULT_OK);

        ArrayList<OptionMenu> sections = new ArrayList<OptionMenu>();
        for (int i = 0; i < TITLES.length; i++) {
            OptionMenu option = new OptionMenu();
            option.title = TITLES[i];
            option.resource = ICONS[i];
            sections.add(option);
        }
        GridView grid = findViewById(R.id.grid_sections);
        grid.setAdapter(new ArrayAdapter<OptionMenu>(this, 0, sections) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each cell is a plain two-line TextView with its icon above the text, with no
                // inflated layout; a recycled view gets every attribute set again.
                TextView tv = convertView != null ? (TextView) convertView : new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setLines(2);
                tv.setPadding(4, 8, 4, 8);
                tv.setText(getItem(position).title);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, getItem(position).resource, 0, 0);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 have null screens and go to showSection, while 3 to 6 open
                // activities; for example, position 5 starts PhotoLockedActivity.
                if (SCREENS[position] != null) {
                    startActivity(new Intent(DashboardActivity.this, SCREENS[position]));
                } else {
                    showSection(position);
                }
            }
        });

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the app list in section 0 is searched; in the other sections lockFragment
                // is null and the field is hidden.
                if (GlobalClass.LIST_POSITION == 0 && lockFragment != null) {
                    lockFragment.searchApps(s.toString());
                }
            }
        });
        showSection(0);
    }

    private void showSection(int position) {
        // lockFragment is cleared before et_search is emptied, so the watcher that setText("")
        // fires does not search a fragment that is being replaced.
        lockFragment = null;
        et_search.setText("");
        Fragment fragment;
        if (position == 0) {
            fragment = lockFragment = (LockFragment) LockFragment.newInstance();
        } else if (position == 1) {
            // changePassFragment keeps this value after the user leaves section 1, but the done
            // action that uses it is visible only while section 1 is current.
            fragment = changePassFragment = new ChangePassFragment();
        } else {
            // Every position other than 0 and 1 gets the file browser; from the grid, only
            // position 2 reaches this branch.
            fragment = new AllFolderFileFragment();
        }
        // Set before invalidateOptionsMenu so that onPrepareOptionsMenu sees the new section.
        GlobalClass.LIST_POSITION = position;
        et_search.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        getFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_done).setVisible(GlobalClass.LIST_POSITION == 1);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // Reachable only while section 1 is shown, where showSection has set
            // changePassFragment.
            changePassFragment.done();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
