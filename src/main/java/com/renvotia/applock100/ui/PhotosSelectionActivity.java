/*
 * Lists every file path the media store reports, shows them as a grid of tappable thumbnails, and
 * on the hide action moves each selected file into a hidden folder. Each moved file gets a
 * name-to-original-path row through the ImageManager that manager() returns, and its media store
 * row is deleted so it drops out of media queries. label, mediaUri, hideFolder, manager and
 * setRefresh are the hooks a subclass overrides to run the same flow over another media type.
 * Selection state lives in booleanArray, keyed by grid position.
 */
package com.renvotia.applock100.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvotia.applock100.DataBaseManager.ImageManager;
import com.renvotia.applock100.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picker over the device's photos; the hide action moves the selected files into hideImage.
 * VideosSelectionActivity overrides the photo-specific parts.
 */
public class PhotosSelectionActivity extends AppCompatActivity {
    /**
     * Hidden photos go to a dot-prefixed folder under external storage; the path is computed once,
     * when the class loads.
     */
    public static String hideImage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Secretapplock/Photos";
    GridView gridView;
    ArrayList<String> paths;
    /**
     * Holds the selected grid positions; a position missing from the array reads as false.
     */
    SparseBooleanArray booleanArray = new SparseBooleanArray();
    ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockedphoto);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Built from the overridable label(): "Select photos" here and "Select videos" in the
            // video picker.
            actionBar.setTitle("Select " + label() + "s");
        }
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.applock_logo).showImageForEmptyUri(R.drawable.applock_logo).showImageOnFail(R.drawable.applock_logo)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().build();

        paths = new ArrayList<String>();
        // The column is MediaStore.Images.Media.DATA even when mediaUri() points at videos; both
        // constants name the same _data column.
        Cursor cursor = getContentResolver().query(mediaUri(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor leaves paths empty, which gives an empty grid.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.imagegrid, paths) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.imagegrid, parent, false);
                }
                imageLoader.displayImage("file://" + paths.get(position), (ImageView) convertView.findViewById(R.id.thumbnailImageView), options);
                final View check = convertView.findViewById(R.id.rememberMeCheckBox);
                // The check overlay's visibility is set from booleanArray on every bind, so a
                // recycled cell shows the selection of its new position.
                check.setVisibility(booleanArray.get(position) ? View.VISIBLE : View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the position captured at bind time; the listener is replaced on
                        // each bind, so a recycled cell never toggles its old position.
                        booleanArray.put(position, !booleanArray.get(position));
                        check.setVisibility(booleanArray.get(position) ? View.VISIBLE : View.GONE);
                    }
                });
                return convertView;
            }
        });
    }

    /**
     * Gathers the checked paths in grid order, warns and returns when none are checked, and
     * otherwise moves each one; the screen closes after the loop whatever happened to each file.
     */
    public void hideSelected() {
        ArrayList<String> selected = new ArrayList<String>();
        for (int i = 0; i < paths.size(); i++) {
            if (booleanArray.get(i)) {
                selected.add(paths.get(i));
            }
        }
        if (selected.size() == 0) {
            Toast.makeText(this, "Select at least one " + label(), Toast.LENGTH_LONG).show();
            return;
        }
        File dir = new File(hideFolder());
        dir.mkdirs();
        ImageManager manager = manager();
        for (String path : selected) {
            File file = new File(path);
            // renameTo returns false on failure instead of throwing. Only a moved file is recorded
            // and removed from the media store; a file that was not moved stays where it was and
            // is logged. The hidden file keeps its base name, so /sdcard/DCIM/a.jpg becomes
            // <hideImage>/a.jpg, and the row is keyed by "a.jpg", the name originalPath later
            // looks up.
            if (file.renameTo(new File(dir, file.getName()))) {
                manager.addPath(file.getName(), path);
                getContentResolver().delete(mediaUri(), MediaStore.Images.Media.DATA + "=?", new String[]{path});
            } else {
                Log.e("Hide", "Not moved: " + path);
            }
        }
        manager.closeDB();
        // Sets the matching viewer activity's static refresh flag before this screen finishes.
        setRefresh();
        finish();
    }

    protected String label() {
        return "photo";
    }

    protected Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    protected String hideFolder() {
        return hideImage;
    }

    protected ImageManager manager() {
        return new ImageManager(this);
    }

    protected void setRefresh() {
        PhotoLockedActivity.isRefresh = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hide, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.hide:
                hideSelected();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
