/*
 * Shows one image full screen, decoding from disk the file at index "Position" (default 0) in the
 * "MediaObjects" path list passed in the intent.
 */
package com.renvotia.applock100.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.renvotia.applock100.R;

import java.util.ArrayList;

public class FullScreenViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        // Neither the list nor the index is checked, so a missing extra or a position past the end
        // throws here.
        ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("MediaObjects");
        int position = getIntent().getIntExtra("Position", 0);
        ((ImageView) findViewById(R.id.iv_fullscreen)).setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
    }
}
