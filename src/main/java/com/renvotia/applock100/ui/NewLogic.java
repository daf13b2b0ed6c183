/*
 * A four-digit PIN screen shown for a locked package: the digit keys append to the shared passcode
 * string, back and clear shorten or empty it, and every change goes through FeelDot, which
 * repaints four indicator dots and, at length four, compares the entry with the stored
 * "valid_password". On a match, if the "Data" extra is "SetPinActivity" it opens DashboardActivity
 * and finishes once that returns RESULT_OK; otherwise it stores "Lock"="True" in the "pref"
 * preferences and finishes. On a mismatch it shakes the layout, may vibrate, and resets the entry.
 * Each keypad tap also goes through counterdisplay, which increments a global tap counter and
 * calls initAds on every tenth tap, and the overflow menu asks a Parse cloud function to email the
 * stored password.
 */
package com.renvotia.applock100.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.renvotia.applock100.R;
import com.renvotia.applock100.model.GlobalClass;
import com.renvotia.applock100.utils.AlertMessages;
import com.renvotia.applock100.utils.Utils;

import java.util.HashMap;

public class NewLogic extends BaseActivity {


    private static final int REQ_ENTER_PATTERN = 112;
    /**
     * Package name taken from the "Packagename" intent extra; onCreate uses it only to load that
     * application's icon into img_dot.
     */
    String lockedPackage;
    Drawable icon;
    ImageView img_dot;
    ImageView img_dot1;
    ImageView img_dot2;
    ImageView img_dot3;
    ImageView img_dot4;
    RelativeLayout lout_num0;
    RelativeLayout lout_num1;
    RelativeLayout lout_num2;
    RelativeLayout lout_num3;
    RelativeLayout lout_num4;
    RelativeLayout lout_num5;
    RelativeLayout lout_num6;
    RelativeLayout lout_num7;
    RelativeLayout lout_num8;
    RelativeLayout lout_num9;
    RelativeLayout lout_numback;
    RelativeLayout lout_clear;
    ImageView lout_forgot_pass;
    LinearLayout lout_main_passcode;
    /**
     * Digits entered so far; the digit handlers append only while the length is at most 3, so this
     * holds 0 to 4 characters and FeelDot checks it when it reaches 4.
     */
    String passcode = "";
    AlertMessages message;
    private String TAG = "NewLogic";
    private InterstitialAd interstitialAds;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        Log.d(TAG, "NewLogic Opened");


        lout_num1 = findViewById(R.id.rel_num1);
        lout_num2 = findViewById(R.id.rel_num2);
        lout_num3 = findViewById(R.id.rel_num3);
        lout_num4 = findViewById(R.id.rel_num4);
        lout_num5 = findViewById(R.id.rel_num5);
        lout_num6 = findViewById(R.id.rel_num6);
        lout_num7 = findViewById(R.id.rel_num7);
        lout_num8 = findViewById(R.id.rel_num8);
        lout_num9 = findViewById(R.id.rel_num9);
        lout_num0 = findViewById(R.id.rel_num0);
        lout_numback = findViewById(R.id.rel_numback);
        lout_clear = findViewById(R.id.rel_clear);
        lout_forgot_pass = findViewById(R.id.ivMore);
        lout_main_passcode = findViewById(R.id.lout_main_passcode);
        message = new AlertMessages(this);
        img_dot = findViewById(R.id.img_dot);
        img_dot1 = findViewById(R.id.img_dot1);
        img_dot2 = findViewById(R.id.img_dot2);
        img_dot3 = findViewById(R.id.img_dot3);
        img_dot4 = findViewById(R.id.img_dot4);

        // A nonzero stored "valid_background" is used directly as a drawable resource id for the
        // root layout; a stored 0 falls back to R.drawable.ios6.
        if (Utils.getFromUserDefaults1(NewLogic.this, "valid_background") != 0) {
            lout_main_passcode.setBackgroundResource(Utils.getFromUserDefaults1(NewLogic.this, "valid_background"));
        } else {
            lout_main_passcode.setBackgroundResource(R.drawable.ios6);
        }
        Log.e("app theme set", GlobalClass.PARAM_VALID_THEME + "");

        // Must run after the findViewById calls above, because it sets backgrounds on the digit
        // key layouts and would otherwise dereference null fields.
        setButtonBackgrund();

        // When the activity starts without extras, lockedPackage stays null and the icon lookup
        // below goes ahead with that value.
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            lockedPackage = bun.getString("Packagename");
        }
        // If the package cannot be found, the exception is only printed and icon stays null, so
        // img_dot is given a null drawable and shows no icon.
        try {
            icon = getPackageManager().getApplicationIcon(lockedPackage);
        } catch (PackageManager.NameNotFoundException e1) {

            e1.printStackTrace();
        }
        img_dot.setImageDrawable(icon);
        // Listeners are attached last, once every view field and the passcode are ready.
        ButtonClick();
    }// end onCreate


    /**
     * Maps the stored "valid_teme" value 0, 1, 2 or 3 to one of four pressed-state drawables for
     * all ten digit keys; any other value leaves the layout's own backgrounds. The back and clear
     * keys are never restyled here, and the preference is read again for each comparison.
     */
    public void setButtonBackgrund() {
        if (Utils.getFromUserDefaults1(NewLogic.this, "valid_teme") == 0) {
            lout_num1.setBackgroundResource(R.drawable.number_press);
            lout_num2.setBackgroundResource(R.drawable.number_press);
            lout_num3.setBackgroundResource(R.drawable.number_press);
            lout_num4.setBackgroundResource(R.drawable.number_press);
            lout_num5.setBackgroundResource(R.drawable.number_press);
            lout_num6.setBackgroundResource(R.drawable.number_press);
            lout_num7.setBackgroundResource(R.drawable.number_press);
            lout_num8.setBackgroundResource(R.drawable.number_press);
            lout_num9.setBackgroundResource(R.drawable.number_press);
            lout_num0.setBackgroundResource(R.drawable.number_press);
        } else if (Utils.getFromUserDefaults1(NewLogic.this, "valid_teme") == 1) {
            lout_num1.setBackgroundResource(R.drawable.starnumber_press);
            lout_num2.setBackgroundResource(R.drawable.starnumber_press);
            lout_num3.setBackgroundResource(R.drawable.starnumber_press);
            lout_num4.setBackgroundResource(R.drawable.starnumber_press);
            lout_num5.setBackgroundResource(R.drawable.starnumber_press);
            lout_num6.setBackgroundResource(R.drawable.starnumber_press);
            lout_num7.setBackgroundResource(R.drawable.starnumber_press);
            lout_num8.setBackgroundResource(R.drawable.starnumber_press);
            lout_num9.setBackgroundResource(R.drawable.starnumber_press);
            lout_num0.setBackgroundResource(R.drawable.starnumber_press);

        } else if (Utils.getFromUserDefaults1(NewLogic.this, "valid_teme") == 2) {
            lout_num1.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num2.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num3.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num4.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num5.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num6.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num7.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num8.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num9.setBackgroundResource(R.drawable.heartnumber_press);
            lout_num0.setBackgroundResource(R.drawable.heartnumber_press);
        } else if (Utils.getFromUserDefaults1(NewLogic.this, "valid_teme") == 3) {
            lout_num1.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num2.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num3.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num4.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num5.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num6.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num7.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num8.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num9.setBackgroundResource(R.drawable.squarenumber_press);
            lout_num0.setBackgroundResource(R.drawable.squarenumber_press);
        }

    }


    /**
     * Each digit listener follows the same order: count the tap, optionally play the click sound,
     * then append its digit and repaint the dots. Back and clear share the first two steps and
     * then delegate to backButtonClick or clearButtonClick.
     */
    private void ButtonClick() {
        lout_num1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                counterdisplay();

                // The click plays only when "param_valid_sound" is 0. Each tap creates a new
                // MediaPlayer that releases itself in its completion listener, so rapid taps can
                // overlap sounds.
                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                // The length guard stops a fifth digit: for example "123" plus a tap on 1 gives
                // "1231", FeelDot runs the password check, and any further tap is ignored until
                // the entry is reset or shortened.
                if (passcode.length() <= 3) {
                    passcode = passcode + "1";
                    FeelDot(passcode);
                }

            }
        });

        lout_num2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "2";
                    FeelDot(passcode);
                }

            }
        });

        lout_num3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "3";
                    FeelDot(passcode);
                }

            }
        });

        lout_num4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "4";
                    FeelDot(passcode);
                }

            }
        });

        lout_num5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "5";
                    FeelDot(passcode);
                }

            }
        });

        lout_num6.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "6";
                    FeelDot(passcode);
                }

            }
        });

        lout_num7.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "7";
                    FeelDot(passcode);
                }

            }
        });

        lout_num8.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "8";
                    FeelDot(passcode);
                }

            }
        });

        lout_num9.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "9";
                    FeelDot(passcode);
                }

            }
        });

        lout_num0.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "0";
                    FeelDot(passcode);
                }

            }
        });

        // counterdisplay runs here and again inside backButtonClick, so one back tap advances the
        // shared tap counter by two.
        lout_numback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {
                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();

                }

                backButtonClick(passcode);
            }
        });

        // As with back, clearButtonClick also calls counterdisplay, so a clear tap counts twice
        // toward the ten-tap threshold.
        lout_clear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                counterdisplay();

                if (Utils.getFromUserDefaults1(NewLogic.this, "param_valid_sound") == 0) {

                    MediaPlayer mp = MediaPlayer.create(NewLogic.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                clearButtonClick();

            }
        });
        // The popup is anchored to the more icon. Any item chosen from R.menu.poupup_menu triggers
        // the same email request, because the listener never inspects which item was clicked.
        lout_forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(NewLogic.this, lout_forgot_pass);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // The cloud call gets the recipient from the stored "valid_email" and a
                        // message body built from the stored "valid_password".
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("to", Utils.getFromUserDefaults(getApplicationContext(), "valid_email"));
                        params.put("from", "sender@mailer.example");
                        params.put("text", "Your Password is " + Utils.getFromUserDefaults(getApplicationContext(), "valid_password"));
                        // The request runs in the background and the menu handler returns true at
                        // once without waiting. Only a null exception in the callback shows the
                        // success dialog; any error is just printed, with nothing shown to the
                        // user.
                        ParseCloud.callFunctionInBackground("SendEmail", params, new FunctionCallback<String>() {
                            @Override
                            public void done(String result, ParseException e) {
                                if (e == null) {
                                    showEmailDialog();
                                } else
                                    e.printStackTrace();
                            }
                        });


                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * For any length from 1 to 4 the last character is dropped and the dots are repainted; all
     * four branches do the same thing, and an empty entry is left unchanged. For example "123"
     * becomes "12" and FeelDot fills the first two dots.
     */
    private void backButtonClick(String pin) {
        counterdisplay();
        Log.e("clear", "" + pin.length());
        if (pin.length() == 0) {
        } else if (pin.length() == 1) {

            passcode = pin.substring(0, pin.length() - 1);
            FeelDot(passcode);

        } else if (pin.length() == 2) {

            passcode = pin.substring(0, pin.length() - 1);
            FeelDot(passcode);
        } else if (pin.length() == 3) {

            passcode = pin.substring(0, pin.length() - 1);
            FeelDot(passcode);
        } else if (pin.length() == 4) {

            passcode = pin.substring(0, pin.length() - 1);
            FeelDot(passcode);
        }
    }

    /**
     * Empties the entry so FeelDot paints all four dots open; no password check happens because
     * the length is 0.
     */
    private void clearButtonClick() {
        counterdisplay();
        passcode = "";
        FeelDot(passcode);
    }

    /**
     * Paints img_dot1 to img_dot4 so that the first n dots, where n is the entry length, use
     * feel_dot and the rest use open_dot. The branches are separate ifs, but only one can match a
     * given length. In each branch, any exception, such as a drawable that is not a
     * BitmapDrawable, empties passcode and repaints from the empty state.
     */
    private void FeelDot(String pass) {
        Log.i("String Lenght", "" + pass.length());
        if (pass.length() == 0) {

            try {

                Drawable d = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap);
                img_dot4.setImageBitmap(bitmap);


            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }

        }
        if (pass.length() == 1) {

            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap1);
                img_dot3.setImageBitmap(bitmap1);
                img_dot4.setImageBitmap(bitmap1);

            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }


        }
        if (pass.length() == 2) {

            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1).getBitmap();


                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap1);
                img_dot4.setImageBitmap(bitmap1);

            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }


        }
        if (pass.length() == 3) {

            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap);
                img_dot4.setImageBitmap(bitmap1);


            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }


        }
        if (pass.length() == 4) {

            try {
                Drawable d = getResources().getDrawable(R.drawable.feel_dot);
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();


                Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1).getBitmap();

                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap);
                img_dot4.setImageBitmap(bitmap);

            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
            // The comparison ignores case and is made against the stored "valid_password" string;
            // it runs only after the fourth dot has been painted, so the full entry is visible
            // before the outcome.
            if (passcode.equalsIgnoreCase(Utils.getFromUserDefaults(NewLogic.this, "valid_password"))) {
                // The "Data" extra picks the success path. "SetPinActivity" opens the dashboard
                // with request code 1, and onActivityResult closes this screen when that returns
                // RESULT_OK; any other value unlocks and finishes immediately.
                if (getIntent().getExtras().getString("Data").equalsIgnoreCase("SetPinActivity")) {

                    Intent i1 = new Intent(NewLogic.this,
                            DashboardActivity.class);
                    startActivityForResult(i1, 1);
                } else {
                    // Setting "Lock" to "True" in the private "pref" file is the only record of
                    // the successful unlock written by this class.
                    SavePreferences("Lock", "True");
                    finish();
                }

            } else {
                try {
                    // Wrong PIN: the shake animation runs on R.id.shakelayout, and a 200 ms
                    // vibration follows only when the "Vibrate" preference equals "Yes"; an unset
                    // key reads as "0", so there is no vibration. The entry is then reset so the
                    // user can retry, and the catch performs the same reset if the animation or
                    // vibration fails.
                    Animation shake = AnimationUtils.loadAnimation(NewLogic.this, R.anim.shake);
                    findViewById(R.id.shakelayout).startAnimation(shake);
                    if (getpreferences("Vibrate").equalsIgnoreCase("Yes")) {
                        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(200);
                    }
                    passcode = "";
                    FeelDot(passcode);
                } catch (Exception e) {
                    passcode = "";
                    FeelDot(passcode);
                }
            }

        }
    }

    /**
     * Any key press, not only back, first sends the user to the home screen through a
     * HOME-category intent in a new task, and then falls through to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * commit writes synchronously before returning, so the "Lock" value is stored before finish is
     * called on the success path.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads from the same private "pref" file that SavePreferences writes to; a missing key
     * returns "0".
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }


    /**
     * GlobalClass.tapCounter is a static counter shared with the rest of the app, so the count
     * carries across screens. For example, when it goes from 19 to 20, 20 % 10 == 0 and initAds is
     * called.
     */
    public void counterdisplay() {
        GlobalClass.tapCounter++;
        Log.e("counter value", GlobalClass.tapCounter + "");
        if (GlobalClass.tapCounter % 10 == 0) {
            initAds();
        }
    }


    /**
     * Request code 1 matches the DashboardActivity launch in FeelDot. On RESULT_OK this activity
     * passes RESULT_OK on to its own caller and closes; any other result leaves the PIN screen
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Both listener cases take no action; only an OK button is set, and pressing it simply lets
     * the dialog dismiss itself. It is called from the Parse callback once the email request
     * succeeds.
     */
    public void showEmailDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(NewLogic.this);
        builder.setTitle("Success !!");
        builder.setMessage("Password Sent Successfully to Your Email Address").setPositiveButton("OK", dialogClickListener)
                .show();
    }


}
