/*
 * Screen where the user draws a new unlock pattern twice. The first drawing of four or more dots
 * is kept in tempPattern, and the title switches to Confirm Pattern. A second drawing that matches
 * it is stored through Utils together with lock type 1; the result is set to RESULT_OK and the
 * screen closes. A mismatch keeps the first drawing, clears the grid and may vibrate, so the user
 * retries only the confirmation rather than starting over.
 */
package com.renvotia.applock100.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.eftimoff.patternview.PatternView;
import com.renvotia.applock100.R;
import com.renvotia.applock100.utils.Utils;

public class ChangePatternActivity extends BaseActivity {
    PatternView patternView;
    Toast toast;
    /**
     * Stays empty until the first valid pattern is drawn. Whether it is empty tells the listener
     * if the current drawing is the first entry or the confirmation.
     */
    private String tempPattern = "";
    private String patternString;
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepattern);
        toast = Toast.makeText(ChangePatternActivity.this,"",Toast.LENGTH_SHORT);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Set Pattern");
        }

        patternView = findViewById(R.id.patternView);
        
        
        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                // getPattern holds the connected cells, so a drawing of three or fewer dots is
                // rejected and the grid reset, while tempPattern keeps whatever it held.
                if (patternView.getPattern().size() <= 3) {
                    toast.setText("Please choose atleast 4 dots.");
                    toast.show();
                    patternView.clearPattern();
                } else {
                    String pattern = patternView.getPatternString();
                    Log.d("GHHJK",pattern.length()+" ");
                    if (TextUtils.isEmpty(tempPattern)) {
                        tempPattern = pattern;
                        patternView.clearPattern();
                        getSupportActionBar().setTitle("Confirm Pattern");

                        toast.setText("Confirm Pattern");
                        toast.show();
                    } else if (pattern.equals(tempPattern)) {
                    	// The lock type is written before the pattern string, and both go through
                    	// Utils; 1 is the value this screen stores as the lock type.
                    	Utils.saveToUserDefaults1(ChangePatternActivity.this, "valid_locktype", 1);
                        Utils.saveToUserDefaults(ChangePatternActivity.this, "valid_pattern", pattern);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toast.setText("Pattern not matched.");
                        toast.show();
                        patternView.clearPattern();
                        // Vibrates for 200 ms only when the stored Vibrate value equals Yes,
                        // ignoring case; a missing key yields "0" and skips the vibration.
                        if(getpreferences("Vibrate").equalsIgnoreCase("Yes"))
	      		        {
	      		   	      Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	      		   	      v.vibrate(200);
	      		        }
                    }
                }
            }
        });
    }
    
    /**
     * Reads a string from the private "pref" file and returns "0" when the key is absent.
     */
    private String getpreferences(String pref)
	{
		SharedPreferences settings = getSharedPreferences("pref",MODE_PRIVATE);
		return settings.getString(pref, "0");
		
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
