/*
 * Shows the videos stored in the hidden-video folder as a grid of thumbnails and moves the chosen
 * ones back to their earlier folders. Files are listed by GetHiddenVideos, and the result is
 * handed to ImageAdapter, which loads each thumbnail once through GetthumbnailTask and keeps it in
 * a shared weak cache. A long press switches the grid into selection mode and turns the add menu
 * icon into an unlock icon. The add item then runs UnlockVideos on the checked paths, and init()
 * is called afterwards to rebuild the list and the adapter.
 */
package com.renvotia.applock100.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvotia.applock100.DataBaseManager.VideoManager;
import com.renvotia.applock100.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class VideoLockedActivity extends AppCompatActivity {

    /**
     * Static, so another screen can set it; onStart reloads the grid when it is true and clears it
     * afterwards.
     */
    public static boolean isRefresh = false;
    GridView gridView;
    /**
     * While true, a tap toggles an item's check mark instead of opening the video, and the add
     * menu item unhides videos instead of adding.
     */
    public boolean enableSelectionMode = false;
    ProgressDialog loading = null;
    /**
     * Maps a video path to its thumbnail, and a null value means the load has started. Weak keys
     * let an entry drop once no other strong reference to that path string remains, for example
     * after init() replaces the list.
     */
    WeakHashMap<String,Bitmap> bitmapArray = new WeakHashMap<>();

    /**
     * Filled on the background thread by GetHiddenVideos and only given to an adapter afterwards,
     * in onPostExecute.
     */
    ArrayList<String> videosPaths;

    ImageAdapter imageAdapter;

    //Options menu
    private Menu mOptionsMenu;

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
            actionBar.setTitle("Video Lock");

        }
        // Cleared here because onCreate already loads the list, so the onStart that follows does
        // not load it a second time.
        isRefresh = false;
        init();
    }

    /**
     * Each call starts from a new empty list, so a reload never adds paths twice. The adapter and
     * its checked positions are also replaced, once the task finishes.
     */
    public void init() {
        gridView = findViewById(R.id.gridview);
        videosPaths = new ArrayList<>();
        new GetHiddenVideos().execute();

    }

    /**
     * mOptionsMenu is set by onCreateOptionsMenu, which runs before any menu item can be clicked.
     * Selection mode ends right after the unhide task starts, while the task works on its own copy
     * of the checked paths.
     */
    public void addButtonClicked(){
        if(enableSelectionMode)
        {
            onUnlockClicked();
            enableSelectionMode = false;
            mOptionsMenu.findItem(R.id.add).setIcon(R.drawable.ic_add_white);
        }else{
            Intent intent = new Intent(this,VideosSelectionActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Rebuilds the grid when returning to this screen only if isRefresh was raised meanwhile.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isRefresh) {
            init();
            isRefresh = false;
        }
    }

    /**
     * With no adapter yet (the file list still loading) nothing happens. An empty selection only
     * shows a toast.
     */
    public void onUnlockClicked() {
        if(imageAdapter != null) {
            ArrayList<String> mTempArry = imageAdapter.getCheckedItems();
            if(mTempArry.size() > 0) {
                new UnlockVideos(mTempArry).execute();
            } else {
                Toast.makeText(VideoLockedActivity.this, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Holds the row's ImageView and compares it with the path tag set in getView, so a result that
     * arrives late is dropped if the row now shows another video.
     */
    private class GetthumbnailTask extends AsyncTask<String, Void, Bitmap>
    {
        private ImageView imageViewReference;
        String key;
        public GetthumbnailTask(ImageView imageView)
        {
            imageViewReference = imageView;
        }
        @Override
        protected Bitmap doInBackground(String... params)
        {
            // Kept in a field so onPostExecute, on the main thread, knows which cache entry and
            // tag to match.
            key = params[0];
            return generateThum(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            // Runs on the main thread after getView's null placeholder, so it replaces it.
            bitmapArray.put(key,bitmap);
            if (isCancelled()) {
                bitmap = null;
            }
            // A recycled row that now shows another video keeps that video's thumbnail.
            if (imageViewReference != null && bitmap != null && key.equals(imageViewReference.getTag())) {
                imageViewReference.setImageBitmap(bitmap);
            }
        }
    }
    /**
     * Returns an 80x80 thumbnail or null. Any exception is printed and whatever bitmap was made so
     * far is returned, so a file with no usable frame yields null.
     */
    public Bitmap generateThum(String filePath)
    {
        Bitmap  takenImage = null;
        try
        {
            takenImage = ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Images.Thumbnails.MICRO_KIND);
            // Scales and crops the small frame to the centre 80x80. OPTIONS_RECYCLE_INPUT frees
            // the first bitmap, so only the result may be used.
            takenImage=ThumbnailUtils.extractThumbnail(takenImage, 80, 80,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            takenImage.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
        }
        catch (Exception ex)
        {
            try
            {
                ex.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return takenImage;
    }

    /**
     * Moves each selected hidden file back out, shows "moved/total" progress in a dialog, and
     * reloads the grid when done.
     */
    public class UnlockVideos extends AsyncTask<Void, String, Void> {
        ArrayList<String> mTempArry;

        public UnlockVideos(ArrayList<String> mTempArry) {
            this.mTempArry = mTempArry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(VideoLockedActivity.this);
                loading.setMessage("Unhiding videos... ");
                loading.show();
            } catch (Exception ex) {
            }

        }
        @Override
        protected Void doInBackground(Void... params) {
            int totalFilesToMove=mTempArry.size();
            int filesmoved=0;

            // The database is opened once for the whole loop and closed after it.
            VideoManager videoManager = new VideoManager(VideoLockedActivity.this);

            for (int i = 0; i < mTempArry.size(); i++) {
                File f = new File(mTempArry.get(i));

                // The lookup key is the bare file name, so the hidden copy must keep the name it
                // was stored under.
                String orgPath = videoManager.originalPath(f.getName());

                String parentDir;
                // A recorded original path gives back its parent folder. With no record the file
                // goes to the root of external storage.
                if (!TextUtils.isEmpty(orgPath))
                {
                    File file = new File(orgPath);
                    parentDir = file.getParent();
                }
                else
                {
                    parentDir = Environment.getExternalStorageDirectory().getPath();
                }

                // Any failure to create the folder is only printed, and renameTo below then fails
                // for that file.
                createdir(parentDir);
                File newfilee = new File(parentDir + "/" + f.getName());
                // renameTo is a plain move that can fail, for example across storage volumes. A
                // failed file is skipped: it stays hidden, keeps its database row and is not
                // counted.
                if (f.renameTo(newfilee)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, newfilee.getPath());
                    // lastModified is in milliseconds, the unit DATE_TAKEN uses. Example: with 3
                    // files where the second move fails, progress reads "1/3" and then "2/3".
                    values.put(MediaStore.Video.Media.DATE_TAKEN, newfilee.lastModified());

                    getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    getContentResolver().notifyChange(Uri.parse("file://" + newfilee.getPath()), null);
                    filesmoved+=1;
                    publishProgress(filesmoved+"/"+totalFilesToMove);
                    // Deleted only after a successful move, so the record stays for any file still
                    // hidden.
                    videoManager.deletePath(f.getName());
                }
            }
            videoManager.closeDB();
            // From KitKat on ACTION_MEDIA_MOUNTED is a protected broadcast, so newer versions ask
            // for a scan of the storage root instead.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
//Refresh Gallery after Move Process

                Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

            }else{
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            loading.setMessage(values[0]+ " Unhiding photos... ");
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception ex) {
            }
            // Lists the folder again, so the moved files leave the grid and all check marks reset
            // with the new adapter.
            init();
            Toast.makeText(VideoLockedActivity.this,"Videos unhidden done", Toast.LENGTH_LONG).show();
        }

    }

//Make directory if not exist
    public void createdir(String dirpath) {
        // Creates the folder and any missing parents when the path is absent or is not a folder.
        // The result is only logged.
        File myDir = new File(dirpath);
        if (!myDir.exists() || !myDir.isDirectory()) {
            try {
                if (myDir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // Kept so the add item's icon can be swapped when selection mode starts or ends.
        mOptionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case R.id.add:
                addButtonClicked();
                res = true;
                break;
            case android.R.id.home:
                finish();
                res = true;
                break;

            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;

    }

    /**
     * Runs the folder scan off the main thread and attaches the adapter on the main thread
     * afterwards.
     */
    public class GetHiddenVideos extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {

            File f = new File(VideosSelectionActivity.hideVideo);
            // listFiles gives null when the folder is missing or unreadable, which leaves the grid
            // empty. The order of the files is not fixed.
            File[] files = f.listFiles();
            if (files != null)
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    videosPaths.add(file.getPath());
                    Log.d("333",file.getPath());
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter uses the same list object that was just filled, not a copy.
            imageAdapter = new ImageAdapter(VideoLockedActivity.this, R.layout.imagegrid, videosPaths);
            gridView.setAdapter(imageAdapter);

        }
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder{
        ImageView thumbnailImageView;
        ImageButton mCheckBox;
    }

    public class ImageAdapter  extends ArrayAdapter<String> {

        Context mContext;
        LayoutInflater mInflater;
        /**
         * Check state is keyed by grid position, and missing keys read as false. It is valid only
         * while the list does not change order, so a new list comes with a new adapter.
         */
        SparseBooleanArray booleanArray;
        ArrayList<String> mList;

        public ImageAdapter(Context context, int resoureid, ArrayList<String> list) {
            super(context,resoureid, list);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            booleanArray = new SparseBooleanArray();
            this.mList = list;
        }

        /**
         * Returns the paths at checked positions in list order. An empty result means nothing is
         * checked.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for(int i=0; i<mList.size(); i++) {
                if(booleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }
        public Integer getCheckedcounts() {
            Integer in = 1;
            for(int i=0; i<mList.size(); i++) {
                if(booleanArray.get(i)) {
                    in += 1;
                }
            }

            return in;
        }

        /**
         * Counts the checked positions, and zero is the value that ends selection mode.
         */
        public Integer getCheckedCountForTextView() {
            Integer in = 0;
            for(int i=0; i<mList.size(); i++) {
                if(booleanArray.get(i)) {
                    in += 1;
                }
            }

            return in;
        }
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.imagegrid, null);
                holder = new ViewHolder();
                holder.thumbnailImageView = convertView.findViewById(R.id.thumbnailImageView);
                holder.mCheckBox = convertView.findViewById(R.id.rememberMeCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String path = mList.get(position);
            // The tag has to be set before a load starts, because GetthumbnailTask compares
            // against it to tell whether the row was reused.
            holder.thumbnailImageView.setTag(path);

            try {
                // A key mapped to null means a load is already running, or a load has failed; the
                // row shows no image and no second task is started.
                if(bitmapArray.containsKey(path)){
                    holder.thumbnailImageView.setImageBitmap(bitmapArray.get(path));
                }else{
                    GetthumbnailTask getthumbnailTask = new GetthumbnailTask(holder.thumbnailImageView);
                    getthumbnailTask.execute(path);
                    // Marks the path straight away so rows bound again before the task ends do not
                    // start duplicate loads.
                    bitmapArray.put(path,null);
                }



            } catch (Exception e) {
                e.printStackTrace();
            }


            // Applied on every bind, because a recycled row may still show the check mark of
            // another position.
            boolean checkState = booleanArray.get(position);

            if(checkState) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the mark of this position and the icon of the tapped row. When the
                    // count drops to zero, selection mode ends and the add icon returns.
                    if(enableSelectionMode){
                        boolean value = booleanArray.get(position);
                        ImageButton btn = v.findViewById(R.id.rememberMeCheckBox);
                        if(value== true) {
                            btn.setVisibility(View.GONE);
                        }
                        if(value== false) {
                            btn.setVisibility(View.VISIBLE);
                        }
                        booleanArray.put(position, !value);
                        int count = getCheckedCountForTextView();
                        if(count==0){
                            enableSelectionMode=false;
                            mOptionsMenu.findItem(R.id.add).setIcon(R.drawable.ic_add_white);
                        }
                    }else{
                        // setDataAndType on the next line replaces this Uri with a file URI and a
                        // video MIME type, so a video player is offered.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mList.get(position)));
                        myIntent.setDataAndType(Uri.parse("file://" + mList.get(position)) , "video/*");
                        startActivity(myIntent);
                    }

                }

            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Turns on selection mode and then performs a click, so the pressed item is
                    // toggled in the same gesture. Example: long-pressing an unchecked item marks
                    // it, and the count becomes 1.
                    enableSelectionMode=true;
                    mOptionsMenu.findItem(R.id.add).setIcon(R.drawable.ic_unlock);
                    v.performClick();
                    return true;
                }
            });
            return convertView;
        }

    }

}
