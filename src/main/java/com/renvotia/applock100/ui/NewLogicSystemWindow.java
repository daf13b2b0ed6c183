/*
 * Shows a four-digit PIN pad as a system overlay window above a locked app, and removes it once
 * the entered PIN matches the stored password. onCreate first makes sure overlay drawing is
 * allowed, asking through the settings screen and resuming in onActivityResult if needed; addView
 * then inflates the layout, initView binds the views and theme, and ButtonClick wires the keys.
 * Digit presses build up the shared passcode field, and FeelDot redraws the four indicator dots
 * from its length; at four digits it either unlocks or shakes the pad and resets. unlockDevice is
 * the common exit: it unregisters the receiver, removes the overlay and finishes the activity. It
 * is reached from a correct PIN, a broadcast that needs this app's UNLOCK permission, a ringing
 * call, and onDestroy.
 */
package com.renvotia.applock100.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.renvotia.applock100.R;
import com.renvotia.applock100.model.GlobalClass;
import com.renvotia.applock100.utils.AlertMessages;
import com.renvotia.applock100.utils.Utils;

import java.util.HashMap;

public class NewLogicSystemWindow extends BaseActivity{

    /**
     * Request code that onActivityResult matches to recognise the return from the
     * overlay-permission settings screen.
     */
    private int OVERLAY_PERMISSION_REQ_CODE=500;

    /**
     * Set only in addView; unlockDevice treats a non-null wmgr and view as the sign that an
     * overlay is currently shown.
     */
    WindowManager wmgr;
    View view;
    /**
     * Package name read from the "Packagename" extra in initView; used only to load that app's
     * icon into img_dot.
     */
    String lockedPackage;
    Drawable icon;
    /**
     * img_dot shows the locked app's icon, img_dot1 to img_dot4 are the PIN indicators redrawn by
     * FeelDot, and lout_forgot_pass opens the recovery popup menu.
     */
    ImageView img_dot, img_dot1, img_dot2, img_dot3, img_dot4, lout_forgot_pass;
    RelativeLayout lout_num0, lout_num1, lout_num2, lout_num3, lout_num4,
            lout_num5, lout_num6, lout_num7, lout_num8, lout_num9, lout_numback, lout_clear;
    /**
     * lout_main_passcode receives the chosen background; relShakeout is the view shaken after a
     * wrong PIN.
     */
    LinearLayout lout_main_passcode;
    RelativeLayout relShakeout;
    AlertMessages message;
    String TAG = "NewActivity";
    /**
     * Registered in onCreate and unregistered either by unlockDevice or, when no overlay was ever
     * added, by onDestroy.
     */
    private BroadcastReceiver mReceiver ;
    /**
     * Digits entered so far; the digit handlers append only while the length is 3 or less, so it
     * never grows past four characters.
     */
    String passcode = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // here to request the missing permissions, and then overlay the additional views
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);

            } else{
                addView();
            }
        } else {
            addView();
        }

        // The filter matches the MAIN action, but the permission argument to registerReceiver only
        // accepts broadcasts from senders holding this app's UNLOCK permission.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.MAIN");

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is only logged; every delivered broadcast unlocks, whatever it
                // carries.
                String msg_for_me = intent.getStringExtra("some_msg");
                Log.i("InchooTutorial",msg_for_me);
                unlockDevice();
            }
        };
        registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.UNLOCK", null);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new StateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }
    /**
     * Builds the overlay window: FLAG_NOT_FOCUSABLE keeps key focus away from the overlay,
     * TYPE_SYSTEM_ALERT places it above other apps, and gravity pins it to the top-left corner.
     */
    public void addView(){
        view = getLayoutInflater().inflate(R.layout.activity_new, null);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.format = PixelFormat.RGBA_8888;
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        param.gravity = Gravity.TOP | Gravity.LEFT;
        // Views are bound and their listeners set before the window is added, so the pad works as
        // soon as it appears.
        initView(view);
        // The application context's window manager is kept in wmgr because unlockDevice must
        // remove the view through the same manager.
        wmgr = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        wmgr.addView(view, param);
    }
    /**
     * Does nothing unless an overlay was added. Order matters: the receiver is released before the
     * view is removed and the activity finished. A second call after a successful one fails inside
     * unregisterReceiver, and that exception is caught and printed.
     */
    private void unlockDevice() {
        try{
            if (view != null && wmgr!=null) {
                unregisterReceiver(mReceiver);
                wmgr.removeView(view);
                finish();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("on destroy", "true");
        // When view is null, unlockDevice skips its own unregister, so the receiver is released
        // here to avoid leaving it registered.
        if (view == null) unregisterReceiver(mReceiver);
        unlockDevice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "OnPauseCalled");
        // Passing 0 for both animations suppresses the transition when the activity leaves the
        // foreground.
        overridePendingTransition(0, 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event reaching the activity first sends the user to the home screen in a new
        // task, then falls through to the default key handling.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores one string in the private "pref" file; commit writes synchronously before returning.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    private String getpreferences(String key)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                MODE_PRIVATE);
        // Absent keys read as "0", so a "Vibrate" setting that was never saved never equals "Yes".
        return sharedPreferences.getString(key, "0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission is checked again on return rather than trusting resultCode; if it is
        // still denied, nothing is added and the activity stays without an overlay.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                } else{
                    addView();
                }
            }
        }
    }
    /**
     * Looks up every keypad, dot and container view in the inflated overlay, applies background
     * and key theme, loads the locked app's icon, then attaches the click handlers.
     */
    private void initView(View view){
        lout_num1 = view.findViewById(R.id.rel_num1);
        lout_num2 = view.findViewById(R.id.rel_num2);
        lout_num3 = view.findViewById(R.id.rel_num3);
        lout_num4 = view.findViewById(R.id.rel_num4);
        lout_num5 = view.findViewById(R.id.rel_num5);
        lout_num6 = view.findViewById(R.id.rel_num6);
        lout_num7 = view.findViewById(R.id.rel_num7);
        lout_num8 = view.findViewById(R.id.rel_num8);
        lout_num9 = view.findViewById(R.id.rel_num9);
        lout_num0 = view.findViewById(R.id.rel_num0);
        lout_numback = view.findViewById(R.id.rel_numback);
        lout_clear = view.findViewById(R.id.rel_clear);
        lout_forgot_pass = view.findViewById(R.id.ivMore);
        relShakeout = view.findViewById(R.id.shakelayout);
        lout_main_passcode = view
                .findViewById(R.id.lout_main_passcode);
        message = new AlertMessages(this);
        img_dot = view.findViewById(R.id.img_dot);
        img_dot1 = view.findViewById(R.id.img_dot1);
        img_dot2 = view.findViewById(R.id.img_dot2);
        img_dot3 = view.findViewById(R.id.img_dot3);
        img_dot4 = view.findViewById(R.id.img_dot4);
        // set background
        if (Utils.getFromUserDefaults1(this, "valid_background") != 0) {

            lout_main_passcode.setBackgroundResource(Utils.getFromUserDefaults1(this,"valid_background"));
        } else {
            lout_main_passcode.setBackgroundResource(R.drawable.ios6);
        }

        Log.e("app theme set", GlobalClass.PARAM_VALID_THEME + "");
        setButtonBackgrund();
        // Without extras lockedPackage keeps its previous value, null on a first launch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lockedPackage = extras.getString("Packagename");
        }
        try {
            icon = getPackageManager().getApplicationIcon(lockedPackage);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        img_dot.setImageDrawable(icon);
        // set button click listeners
        ButtonClick();

    }
    /**
     * The stored theme index 0 to 3 selects one pressed-state drawable that is applied to all ten
     * digit keys. Any other value leaves the layout's own backgrounds. The back and clear keys are
     * never restyled.
     */
    public void setButtonBackgrund() {

        if (Utils.getFromUserDefaults1(this,"valid_teme") == 0) {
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
        } else if (Utils.getFromUserDefaults1(this,"valid_teme")== 1) {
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
        }
        else if(Utils.getFromUserDefaults1(this,"valid_teme") == 2){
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
        }

        else if(Utils.getFromUserDefaults1(this,"valid_teme") == 3){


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
     * Each digit key plays the click sound when "param_valid_sound" is 0, then appends its digit
     * and redraws through FeelDot. Only key 1 calls counterdisplay. A new MediaPlayer is created
     * for each press and released when its sound completes.
     */
    private void ButtonClick()
    {
        lout_num1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // count presses for ads
                counterdisplay();

                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                // Example: with passcode "123" the length check passes, passcode becomes "1231",
                // and FeelDot evaluates the full PIN. FeelDot clears the field afterwards on a
                // mismatch.
                if (passcode.length() <= 3) {
                    passcode = passcode + "1";
                    FeelDot(passcode);
                }
            }
        });
        lout_num2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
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
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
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
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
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
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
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
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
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
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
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
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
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
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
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
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                if (passcode.length() <= 3) {
                    passcode = passcode + "0";
                    FeelDot(passcode);
                }
            }
        });
        lout_numback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                // Removes the last digit; the current field value is passed in and backButtonClick
                // writes the shortened value back.
                backButtonClick(passcode);

            }
        });
        lout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.getFromUserDefaults1(NewLogicSystemWindow.this,"param_valid_sound")==0){
                    MediaPlayer mp = MediaPlayer.create(NewLogicSystemWindow.this, R.raw.click);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                clearButtonClick();
            }
        });
        // Any item of the popup menu triggers the recovery email; the clicked item is not
        // inspected.
        lout_forgot_pass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(NewLogicSystemWindow.this, lout_forgot_pass);

                popup.getMenuInflater().inflate(
                        R.menu.poupup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Arguments for the "SendEmail" Parse cloud function: the recipient is the
                        // stored "valid_email" and the body contains the stored "valid_password".
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("to", Utils.getFromUserDefaults(getApplicationContext(), "valid_email"));
                        params.put("from", "sender@mail.example");
                        params.put("text", "Your Password is " + Utils.getFromUserDefaults(getApplicationContext(), "valid_password"));

                        // Runs in the background. On success a confirmation dialog appears; on
                        // failure the exception is only printed and the user sees nothing.
                        ParseCloud.callFunctionInBackground("SendEmail", params, new FunctionCallback<String>() {
                            @Override
                            public void done(String result, ParseException e) {
                                if (e == null) {
                                    showEmailDialog();
                                } else {
                                    e.printStackTrace();
                                }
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
     * For lengths 1 to 4 it drops the last character and redraws; an empty PIN is left unchanged.
     * Example: "482" becomes "48", and FeelDot fills two dots.
     */
    private void backButtonClick(String pin1) {
        Log.e("clear", pin1.length() + "");

        if (pin1.length() != 0 && pin1.length() == 1) {
            passcode = pin1.substring(0, pin1.length() - 1);
            FeelDot(passcode);

        } else if (pin1.length() == 2) {
            passcode = pin1.substring(0, pin1.length() - 1);
            FeelDot(passcode);
        } else if (pin1.length() == 3) {
            passcode = pin1.substring(0, pin1.length() - 1);
            FeelDot(passcode);
        } else if (pin1.length() == 4) {
            passcode = pin1.substring(0, pin1.length() - 1);
            FeelDot(passcode);
        }

    }
    /**
     * Empties the PIN and resets all four dots to open.
     */
    private void clearButtonClick() {

        passcode = "";
        FeelDot(passcode);
    }
    /**
     * For a PIN of length n, the first n indicators show feel_dot and the rest show open_dot; only
     * the branch for the current length runs. At length 4 the PIN is also checked against the
     * stored password. If a drawable cannot be turned into a bitmap, the catch blocks reset
     * passcode and redraw from empty.
     */
    private void FeelDot(String pass) {
        Log.i("String Lenght", pass.length() + "");
        if (pass.length() == 0) {
            try {
                Drawable d = getResources().getDrawable(R.drawable.open_dot);
                // The cast assumes the resource decodes to a BitmapDrawable; a ClassCastException
                // lands in the catch below.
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
                Drawable d1 = getResources()
                        .getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1)
                        .getBitmap();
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
                Drawable d1 = getResources()
                        .getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1)
                        .getBitmap();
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
                Drawable d1 = getResources()
                        .getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1)
                        .getBitmap();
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
                Drawable d1 = getResources()
                        .getDrawable(R.drawable.open_dot);
                Bitmap bitmap1 = ((BitmapDrawable) d1)
                        .getBitmap();
                img_dot1.setImageBitmap(bitmap);
                img_dot2.setImageBitmap(bitmap);
                img_dot3.setImageBitmap(bitmap);
                img_dot4.setImageBitmap(bitmap);
            } catch (Exception e) {
                passcode = "";
                FeelDot(passcode);
            }
            // Compares the field, not the parameter; every caller passes passcode, so both hold
            // the same value. The match ignores case and is checked against "valid_password".
            if (passcode.equalsIgnoreCase(Utils.getFromUserDefaults(this, "valid_password"))) {

                // Records "Lock" as "True" in the "pref" file before the overlay is removed.
                SavePreferences("Lock","True");

                unlockDevice();
            } else {
                try {
                    // Wrong PIN: shakes the keypad, vibrates for 200 ms only when the "Vibrate"
                    // preference equals "Yes" in any case, then clears the entry for the next
                    // attempt.
                    Animation shake = AnimationUtils.loadAnimation(
                            NewLogicSystemWindow.this, R.anim.shake);
                    relShakeout.startAnimation(shake);
                    if (getpreferences("Vibrate").equalsIgnoreCase("Yes"))
                    {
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
     * Only CALL_STATE_RINGING acts, by removing the overlay through unlockDevice; idle and other
     * states do nothing.
     */
    private class StateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    unlockDevice();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    }

    /**
     * Confirms the recovery email was sent. The OK listener handles only BUTTON_POSITIVE and does
     * nothing beyond the dialog's default dismissal.
     */
    public void showEmailDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Success !!");
        builder.setMessage("Password Sent Successfully to Your Email Address").setPositiveButton("OK", dialogClickListener).show();
    }
    // Counts key presses; every tenth press marks an interstitial ad load
    public void counterdisplay()
    {
        // tapCounter is a static field in GlobalClass, so the count carries over between instances
        // of this activity. For example, the 10th and 20th counted presses hit the modulo check.
        GlobalClass.tapCounter++;
        Log.e("counter value",""+GlobalClass.tapCounter);
        if(GlobalClass.tapCounter%10==0)
        {
            Log.d(TAG, "INTERESTAIL ADS LOAD");
        }
    }

}
