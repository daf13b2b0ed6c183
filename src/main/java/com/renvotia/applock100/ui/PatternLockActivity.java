/*
 * Shows a pattern lock screen and checks each drawn pattern against the stored "valid_pattern"
 * string, ignoring case. The screen background comes from a stored resource id. A pattern of three
 * dots or fewer is rejected before any comparison. On a match, the "Data" extra picks the path:
 * "SetPinActivity" opens the dashboard for a result and passes RESULT_OK back when it returns,
 * while any other value writes "Lock"="True" to the "pref" preferences and closes the screen. On a
 * mismatch it vibrates if the "Vibrate" preference allows, then clears the grid.
 */
package com.renvotia.applock100.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eftimoff.patternview.PatternView;
import com.renvotia.applock100.R;
import com.renvotia.applock100.utils.Utils;

public class PatternLockActivity extends BaseActivity {
    PatternView patternView;
    Toast toast;
    RelativeLayout lout_main_passcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        lout_main_passcode= findViewById(R.id.lout_main_passcode);
        // A stored id of 0 means no background was chosen, so the bundled default drawable is used
        // instead.
        if(Utils.getFromUserDefaults1(this,"valid_background")!=0)
            lout_main_passcode.setBackgroundResource(Utils.getFromUserDefaults1(this,"valid_background"));
        else
            lout_main_passcode.setBackgroundResource(R.drawable.ios6);
            patternView = findViewById(R.id.patternView);
        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
               // Four dots is the minimum; for example, a three-dot pattern gets a toast and is
               // cleared without reading stored data.
               if (patternView.getPattern().size() <= 3) {
                   toast.setText("Please choose atleast 4 dots.");
                   toast.show();
                    patternView.clearPattern();
                } else {
                    String pattern = patternView.getPatternString();
                    if(pattern.equalsIgnoreCase(Utils.getFromUserDefaults(PatternLockActivity.this,"valid_pattern")))
                    {
                        // Request code 1 ties this launch to the check in onActivityResult, which
                        // closes this screen with RESULT_OK once the dashboard returns OK.
                        if (getIntent().getExtras().getString("Data").equalsIgnoreCase("SetPinActivity")) {
                            Intent i = new Intent(PatternLockActivity.this, DashboardActivity.class);
                            startActivityForResult(i,1);
                        }
                        else {
                            // Written to the same "pref" file that getpreferences reads.
                            SavePreferences("Lock","True");
                            finish();
                        }

                    }
                    else
                    {
                        try {
                            // getpreferences returns "0" for a missing key, so the phone vibrates
                            // only when "Vibrate" was stored as "Yes".
                            if(getpreferences("Vibrate").equalsIgnoreCase("Yes"))
                            {
                                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(200);
                            }
                            toast.setText("Incorrect Pattern.");
                            toast.show();
                            patternView.clearPattern();
                        }
                        catch (Exception e)
                        {
                            // If reading the preference or vibrating throws, the user still gets
                            // the same message and a cleared grid.
                            toast.setText("Incorrect Pattern.");
                            toast.show();
                            patternView.clearPattern();

                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key, not only Back, launches the home screen in a new task; the event then goes on
        // to the default handling.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
       return super.onKeyDown(keyCode, event);
    }
    private void SavePreferences(String key, String value){
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    private  String getpreferences(String key){
        SharedPreferences sharedPreferences=getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getString(key,"0");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the dashboard launch uses request code 1.
        if(resultCode == RESULT_OK && requestCode == 1)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
}
