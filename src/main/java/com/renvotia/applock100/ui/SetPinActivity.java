/*
 * Lets the user type a new four-digit PIN on an on-screen keypad and passes it to
 * SetPinConfirmActivity. When a lock already exists, onCreate first opens the matching unlock
 * screen under request code 3, and onActivityResult closes this activity when that screen returns.
 * Digit, back and clear taps all edit the shared passcode string and then call FeelDot, which
 * redraws the four dots and, on the fourth digit, starts the confirm screen and finishes. onCreate
 * also prompts for usage-access permission when it is missing, and onStart starts DataService each
 * time the activity becomes visible.
 */
package com.renvotia.applock100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvotia.applock100.DataService;
import com.renvotia.applock100.R;
import com.renvotia.applock100.utils.Utils;

public class SetPinActivity extends Activity {
    String datas;
    AsyncTask<Void, Void, Void> mRegisterTask;
    public static String track_country, name, email, acc_type, DeviceId, package_name;
    /**
     * Digits entered so far, from 0 to 4 characters. The digit listeners stop appending at 4, and
     * FeelDot leaves the screen at that length, so the string never grows past 4.
     */
    String passcode = "";
    String msg = "Mobile data is disabled. Connect to Wi-fi network instead, or enable mobile data and try again.";
    RelativeLayout lout_num0, lout_numback, lout_num1, lout_num2, lout_num3, lout_num4, lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_clear;
    ImageView img_dot, img_dot1, img_dot2, img_dot3, img_dot4;
    LinearLayout lout_main_passcode;
    private static final int REQ_ENTER_PATTERN = 2;
    char[] patterndata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_activity);
        Log.e("get pattern", "Type " + Utils.getFromUserDefaults1(this, "valid_locktype"));
        // Lock type 0 opens NewLogic only when a stored password is non-empty. With an empty
        // stored password nothing is launched, and the user goes straight to the keypad to set a
        // first PIN.
        if (Utils.getFromUserDefaults1(this, "valid_locktype") == 0) {
            Log.e("Type", " " + Utils.getFromUserDefaults1(this, "valid_locktype"));
            if (!(Utils.getFromUserDefaults(this, "valid_password").equals(""))) {
                Log.e("PIN LOCK SET", " dfkds ");
                Intent i = new Intent(this, NewLogic.class);
                Bundle bundle = new Bundle();
                // The extras name this activity and this app's package. The same pair is sent for
                // either lock type.
                bundle.putString("Data", "SetPinActivity");
                bundle.putString("Packagename", "com.renvotia.applock100");
                i.putExtras(bundle);
                // Request code 3 is the value onActivityResult matches to close this activity.
                startActivityForResult(i, 3);
            }
        } else if (Utils.getFromUserDefaults1(this, "valid_locktype") == 1) {
            Log.e("PATTERN LOCK SET", " dfkds ");
            Intent i = new Intent(this, PatternLockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Data", "SetPinActivity");
            bundle.putString("Packagename", "com.renvotia.applock100");
            i.putExtras(bundle);
            startActivityForResult(i, 3);
        }
        // The keypad is built even when an unlock screen was just started. It sits behind that
        // screen, which closes this activity when it returns.
        initView();
        // Checks the usage-stats app op for this app's uid and package. checkOpNoThrow returns a
        // mode instead of throwing, and any mode other than MODE_ALLOWED, such as default or
        // ignored, brings up the settings prompt.
        if (((AppOpsManager) getSystemService(APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED) showDialog();
    }
    /**
     * Binds the keypad cells, the passcode layout and the four dot images, then attaches the
     * listeners. It must run after setContentView, because findViewById reads the inflated
     * first_activity layout.
     */
    public void initView() {
        lout_num1 = findViewById(R.id.lout_num1);
        lout_num2 = findViewById(R.id.lout_num2);
        lout_num3 = findViewById(R.id.lout_num3);
        lout_num4 = findViewById(R.id.lout_num4);
        lout_num5 = findViewById(R.id.lout_num5);
        lout_num6 = findViewById(R.id.lout_num6);
        lout_num7 = findViewById(R.id.lout_num7);
        lout_num8 = findViewById(R.id.lout_num8);
        lout_num9 = findViewById(R.id.lout_num9);
        lout_num0 = findViewById(R.id.lout_num0);
        lout_numback = findViewById(R.id.lout_numback);
        lout_clear = findViewById(R.id.lout_clear);
        lout_main_passcode = findViewById(R.id.lout_main_passcode);
        img_dot1 = findViewById(R.id.img_dot1);
        img_dot2 = findViewById(R.id.img_dot2);
        img_dot3 = findViewById(R.id.img_dot3);
        img_dot4 = findViewById(R.id.img_dot4);

        ButtonClick();

    }

    /**
     * Wires the ten digit cells plus back and clear. Every listener only changes passcode and then
     * routes through FeelDot, which owns the dot display and the hand-off to the confirm screen.
     */
    private void ButtonClick() {
        lout_num1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Appends only while fewer than four digits are held. For example, with "12" a tap
                // on 3 makes "123" and three filled dots.
                if (passcode.length() != 4) {

                    passcode = passcode + "1";
                    FeelDot(passcode);

                }

            }
        });
        lout_num2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "2";
                    FeelDot(passcode);

                }


            }
        });
        lout_num3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "3";
                    FeelDot(passcode);

                }


            }
        });
        lout_num4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "4";
                    FeelDot(passcode);

                }


            }
        });
        lout_num5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "5";
                    FeelDot(passcode);

                }


            }
        });
        lout_num6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "6";
                    FeelDot(passcode);

                }


            }
        });
        lout_num7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "7";
                    FeelDot(passcode);

                }


            }
        });
        lout_num8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "8";
                    FeelDot(passcode);

                }


            }
        });
        lout_num9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "9";
                    FeelDot(passcode);

                }


            }
        });
        lout_num0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (passcode.length() != 4) {

                    passcode = passcode + "0";
                    FeelDot(passcode);

                }


            }
        });
        lout_numback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current entry, and backButtonClick writes the shortened value back to
                // the field.
                backButtonClick(passcode);
            }
        });
        lout_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearButtonClick();
            }
        });
    }

    /**
     * Drops the last digit for lengths 1 to 4, so "123" becomes "12" and shows two filled dots.
     * Every branch runs the same substring, and an empty entry is left unchanged.
     */
    private void backButtonClick(String pin) {
        Log.e("clear", "" + pin);
        if (pin.length() != 0) {
            if (pin.length() == 1) {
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
    }

    /**
     * Empties the whole entry at once and shows four open dots.
     */
    private void clearButtonClick() {
        passcode = "";
        FeelDot(passcode);
    }

    /**
     * Shows entry progress: the first n dots use feel_dot and the rest use open_dot, where n is
     * the length of pass. A length outside 0 to 4 changes nothing.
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

        // Four digits complete the entry, so the dots are all filled before the hand-off below.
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
            // The hand-off sits outside the try and uses pass rather than the field. The four
            // digits are therefore sent on even if the redraw failed and cleared passcode.
            Intent i1 = new Intent(this, SetPinConfirmActivity.class);
            Bundle b = new Bundle();
            b.putString("Pin", pass);
            i1.putExtras(b);
            // This activity finishes right after starting the confirm screen, so returning from it
            // does not bring the keypad back. onActivityResult acts only on code 3, not on this
            // code 1.
            startActivityForResult(i1, 1);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The unlock screen came back, unlocked or left without the PIN: either way the keypad
        // behind it closes, so a new PIN is never set without the old one.
        if (requestCode == 3) {
            finish();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        Log.e("start service", "---------------------------------true");
        // Runs on every onStart, not only on creation, for example after coming back from the
        // settings screen. Starting a service that is already running delivers another start
        // command to it rather than creating a second instance.
        startService(new Intent(this, DataService.class));
    }

    /**
     * Explains that usage access is missing. The OK button opens the system usage-access settings
     * under request code 12, which onActivityResult does not handle, so the permission is only
     * checked again the next time onCreate runs.
     */
    public void showDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

// Setting Dialog Title
        alertDialog.setTitle("Alert Dialog");

// Setting Dialog Message
        alertDialog.setMessage("Please Allow permission from setting to enable app");

// Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, 12);
            }
        });


// Showing Alert Message
        alertDialog.show();
    }


}
