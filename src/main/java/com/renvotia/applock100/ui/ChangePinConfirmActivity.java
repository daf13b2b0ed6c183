/*
 * Collects four digits from a ten-key pad, shows progress as four dots and, once four are entered,
 * compares them with the PIN passed in. A match stores the PIN and lock type 0 in the default
 * preferences and then calls pinConfirmed, which subclasses override. A mismatch clears the entry
 * so the user can start over.
 */
package com.renvotia.applock100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvotia.applock100.R;
import com.renvotia.applock100.utils.Utils;

/**
 * Second entry of a new PIN: four digits equal to the "Pin" extra save it as the PIN lock.
 */
public class ChangePinConfirmActivity extends Activity {
    /**
     * Index i of NUM_KEYS must be the view for digit i, because the loop in onCreate builds each
     * key's digit from its index.
     */
    private static final int[] NUM_KEYS = {R.id.lout_num0, R.id.lout_num1, R.id.lout_num2, R.id.lout_num3, R.id.lout_num4,
            R.id.lout_num5, R.id.lout_num6, R.id.lout_num7, R.id.lout_num8, R.id.lout_num9};
    private static final int[] DOTS = {R.id.img_dot1, R.id.img_dot2, R.id.img_dot3, R.id.img_dot4};
    /**
     * passcode holds the digits typed so far, at most four.
     */
    String pin, passcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_activity);
        // A missing extra leaves pin null, and passcode.equals(null) is false, so every entry then
        // fails.
        pin = getIntent().getStringExtra("Pin");
        for (int i = 0; i < NUM_KEYS.length; i++) {
            final String digit = String.valueOf(i);
            findViewById(NUM_KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps past the fourth digit are ignored, and the fourth triggers checkPin at
                    // once: typing 1, 2, 3, 4 fills all dots and then checks "1234".
                    if (passcode.length() < 4) {
                        passcode = passcode + digit;
                        feelDot();
                        if (passcode.length() == 4) checkPin();
                    }
                }
            });
        }
        findViewById(R.id.lout_numback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace on an empty entry does nothing except redraw the dots.
                if (passcode.length() > 0) passcode = passcode.substring(0, passcode.length() - 1);
                feelDot();
            }
        });
        findViewById(R.id.lout_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passcode = "";
                feelDot();
            }
        });
    }

    private void feelDot() {
        for (int i = 0; i < DOTS.length; i++) {
            ((ImageView) findViewById(DOTS[i])).setImageResource(i < passcode.length() ? R.drawable.feel_dot : R.drawable.open_dot);
        }
    }

    private void checkPin() {
        if (passcode.equals(pin)) {
            Utils.saveToUserDefaults(this, "valid_password", passcode);
            Utils.saveToUserDefaults1(this, "valid_locktype", 0);
            pinConfirmed();
        } else {
            Toast.makeText(this, "PINs do not match. Please try again.", Toast.LENGTH_SHORT).show();
            passcode = "";
            feelDot();
        }
    }

    /**
     * By default the screen returns RESULT_OK to its caller and closes.
     */
    protected void pinConfirmed() {
        setResult(RESULT_OK);
        finish();
    }
}
