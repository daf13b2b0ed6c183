/*
 * Runs the same four-digit confirmation as its parent and also makes an email field visible on the
 * shared layout. On a match it stores the email text, even when empty, after the parent has saved
 * the PIN, then opens the dashboard instead of returning a result.
 */
package com.renvotia.applock100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renvotia.applock100.R;
import com.renvotia.applock100.utils.Utils;

/**
 * First PIN: the same confirm step, plus the recovery email; then opens the dashboard.
 */
public class SetPinConfirmActivity extends ChangePinConfirmActivity {
    EditText et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_email = findViewById(R.id.et_email);
        et_email.setVisibility(View.VISIBLE);
    }

    @Override
    protected void pinConfirmed() {
        Utils.saveToUserDefaults(this, "valid_email", et_email.getText().toString());
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
