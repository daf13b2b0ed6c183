/*
 * Shows a browsable grid of the device's external storage, starting at its root. Once storage
 * access is granted, or at once before Android 6.0, it creates a hidden app folder and lists the
 * root; tapping a directory tile rebuilds the grid for that directory. Listing uses one filter
 * that keeps directories and files with four accepted extensions, and each tile's folder flag
 * decides whether a tap opens it. The grid, the current item list and the path history are fields
 * shared by the listing code and the click listener.
 */
package com.renvotia.applock100.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.renvotia.applock100.R;
import com.renvotia.applock100.adapter.MyGridAdapter;
import com.renvotia.applock100.model.GridViewItem;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AllFolderFileFragment extends Fragment {

    private GridView gridView;
    /**
     * Request code matched in onRequestPermissionsResult; results arriving with any other code are
     * ignored there.
     */
    private static final int REQUEST_READ_STORAGE = 111;
    /**
     * Items currently shown; the click listener resolves grid positions against this list, so it
     * is replaced before each new adapter is set.
     */
    private List<GridViewItem> gridItems;
    /**
     * Paths of directories opened by tapping, appended in the order they were entered; initData
     * starts it empty.
     */
    private ArrayList<String> backPath;
    private String TAG = "AllFolderFileFragment";



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allfilesfolder, container, false);

        gridView = view.findViewById(R.id.gridView);

        // gridView must be assigned before initView, since initView can list files and set the
        // adapter straight away.
        initView(view);

        return view;
    }

    private void initView(View view) {

        // From Android 6.0 storage access is granted at run time; before that it comes with the
        // install, so listing starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean readFilePermissonAllow;


            // Only the read permission is checked here, although three are requested below.
            readFilePermissonAllow = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


            if (!(readFilePermissonAllow)) {


                // The request is asynchronous: nothing is listed now, and setup resumes in
                // onRequestPermissionsResult once the user answers.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE},
                        REQUEST_READ_STORAGE);

            } else {
                createFolder();
                initData();
            }
        } else {
            createFolder();
            initData();
        }
    }

    private void initData() {
        backPath = new ArrayList<>();

        String root_sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        setGridAdapter(root_sd);  // Show files from the root of the SD


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "request code-" + requestCode);
        switch (requestCode) {
            case REQUEST_READ_STORAGE:
                // Results follow the order of the request array, so index 0 is read storage and
                // index 1 is write storage; both must be granted before the folder is created and
                // the root listed, otherwise a toast names the one refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        createFolder();
                        initData();


                    } else {
                        Toast.makeText(getActivity(),
                                "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            "The app was not allowed to read to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void createFolder() {
        String root_sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The leading dot hides the folder from most file browsers; mkdir creates only this one
        // level, directly under the storage root.
        File dir = new File(root_sd + "/.Secretapplock");
        Log.e(TAG,"RootPath==>"+root_sd);
        try {
            if (!dir.exists()) {
                if (dir.mkdir()) {
                    Log.d(TAG, "Folder Created.");
                    System.out.println("Directory created");
                    // An empty .nomedia file tells the Android media scanner to skip this folder;
                    // it is written only when the folder is newly made.
                    File file = new File(dir.getAbsolutePath() + "/.nomedia");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.close();
                } else {
                    Log.d(TAG, "Folder not Created.");
                }
            } else {
                Log.d(TAG, "Directory Exist !!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGridAdapter(String path) {
        // Each call builds a fresh adapter and click listener for the given path, replacing the
        // previous ones.
        gridItems = createGridItems(path);

        final MyGridAdapter adapter = new MyGridAdapter(getActivity(), gridItems);
        Log.e("Files", "Path: " + path);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only folder tiles react to a tap. Example: tapping the DCIM tile appends its
                // path to backPath and redraws the grid with DCIM's contents.
                if (gridItems.get(position).isDirectory()) {
                    backPath.add(gridItems.get(position).getPath());
                    setGridAdapter(gridItems.get(position).getPath());
                }
            }
        });
    }

    /**
     * Lists one directory level. listFiles returns null for an unreadable or missing path, which
     * gives an empty list here. A subdirectory is marked as a folder only when it holds at least
     * one accepted entry; an empty or unreadable one is added as a plain file and can't be opened.
     */
    private List<GridViewItem> createGridItems(String directoryPath) {
        List<GridViewItem> items = new ArrayList<GridViewItem>();

        File[] files = new File(directoryPath).listFiles(new ImageFileFilter());
        if (files == null) return items;
        Log.e("Files", "Size: " + files.length);

        for (File file : files) {
            File[] children = file.isDirectory() ? file.listFiles(new ImageFileFilter()) : null;
            if (children != null && children.length > 0) {
                Log.e("Files", "FolderleName==>" + file.getAbsolutePath());
                items.add(new GridViewItem(file.getAbsolutePath(), true,file.getName()));//folder

                createGridItems(file.getPath());

            } else {
                Log.e("Files", "FileName==>" + file.getAbsolutePath());
                items.add(new GridViewItem(file.getAbsolutePath(), false,file.getName()));//File
            }
        }

        return items;
    }


    private boolean isImageFile(String filePath) {
        // Matching is by exact, case-sensitive suffix, so photo.jpg passes but photo.JPG does not.
        return filePath.endsWith(".jpg") || filePath.endsWith(".png")||
                filePath.endsWith(".pdf") || filePath.endsWith(".txt");
    }

    private class ImageFileFilter implements FileFilter {


        @Override
        public boolean accept(File file) {
            // Directories always pass so they can be listed and opened; other files need an
            // accepted extension.
            return file.isDirectory() || isImageFile(file.getAbsolutePath());
        }
    }

}
