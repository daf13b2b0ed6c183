/*
 * Runs the photo picker's select-and-hide flow over the device's videos, using the video media
 * URI, a Videos hidden folder, the hidden_videos table and the video viewer's refresh flag.
 */
package com.renvotia.applock100.ui;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.renvotia.applock100.DataBaseManager.ImageManager;
import com.renvotia.applock100.DataBaseManager.VideoManager;

public class VideosSelectionActivity extends PhotosSelectionActivity {
    /**
     * Sits beside the photos folder under the same dot-prefixed parent directory.
     */
    public static String hideVideo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Secretapplock/Videos";

    @Override
    protected String label() {
        return "video";
    }

    @Override
    protected Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String hideFolder() {
        return hideVideo;
    }

    @Override
    protected ImageManager manager() {
        return new VideoManager(this);
    }

    @Override
    protected void setRefresh() {
        VideoLockedActivity.isRefresh = true;
    }
}
