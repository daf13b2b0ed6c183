/*
 * Same name-to-path store as ImageManager, kept in the hidden_videos table.
 */
package com.renvotia.applock100.DataBaseManager;

import android.content.Context;

public class VideoManager extends ImageManager {

    public VideoManager(Context context) {
        super(context, "hidden_videos");
    }
}
