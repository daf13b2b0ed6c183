/*
 * Lets the user replace the stored four-digit password or have it sent by email. init wires the
 * forgot-password link, which passes the saved email and password to the Parse cloud function
 * SendEmail; done validates the two fields against the value saved under valid_password and
 * overwrites it on success.
 */
package com.renvotia.applock100.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.renvotia.applock100.R;
import com.renvotia.applock100.utils.AlertMessages;
import com.renvotia.applock100.utils.Utils;

import java.util.HashMap;

public class ChangePassFragment extends Fragment
{
    private TextView tvforgotpass;
    private EditText oldpass,newpass;
    private AlertMessages message;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.activity_changepass,container,false);
       init(view);
        return view;
    }
    public void init(View view)
    {
        message=new AlertMessages(getActivity());
        oldpass= view.findViewById(R.id.oldpass);
        newpass= view.findViewById(R.id.newpass);
        tvforgotpass= view.findViewById(R.id.tvforgotpass);

        //forgot pass
        tvforgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The recipient and the password in the message body are both read from stored
                // user defaults at the moment of the tap.
                params.put("to", Utils.getFromUserDefaults(getActivity(), "valid_email"));
                params.put("from", "sender@mailer.example");
                params.put("text", "Your Password is " + Utils.getFromUserDefaults(getActivity(), "valid_password"));
                // The call runs in the background; the callback shows a toast through the clicked
                // view's context on success and only prints the stack trace on failure, so the
                // user sees nothing then.
                ParseCloud.callFunctionInBackground("SendEmail", params, new FunctionCallback<String>() {
                    @Override
                    public void done(String result, ParseException e) {
                        if (e == null) {
                            Toast.makeText(v.getContext(), "Password Sent Successfully to Your Email Address", Toast.LENGTH_LONG).show();
                        } else
                            e.printStackTrace();
                    }
                });
            }
        });
    }


    public void done()
    {
        Log.e("list position","done");

        // Checks run in order and only the first failing one reports. Example with stored 1234:
        // old 1234 and new 5678 saves 5678 and clears both fields; old 1234 and new 56 marks the
        // new field; old 9999 and new 5678 shows the mismatch toast; old 9999 and new 56 reports
        // the new field's length, not the mismatch.
        if (oldpass.getText().toString().equals(""))
        {

            Toast.makeText(getActivity(),"Please enter old password ", Toast.LENGTH_LONG).show();
        }
        else if (oldpass.getText().toString().length() != 4)
        {
            oldpass.setError("Enter 4 Digit Password");
        }
        else if (newpass.getText().toString().equals(""))
        {
            Toast.makeText(getActivity(),"Please enter new Password ", Toast.LENGTH_LONG).show();
        }
        else if(oldpass.getText().toString().equals(Utils.getFromUserDefaults(getActivity(),"valid_password"))&& !newpass.getText().toString().equals(" ")
                && newpass.getText().toString().length() == 4)
        {
            // The new value replaces the stored one under the same key the forgot-password email
            // reads.
            Utils.saveToUserDefaults(getActivity(),"valid_password",newpass.getText().toString());
            oldpass.setText("");
            newpass.setText("");
            Toast.makeText(getActivity(),"Sucessfully chnage Password",Toast.LENGTH_LONG).show();
        }
        else if(newpass.getText().toString().length() != 4)
        {
            newpass.setError("Enter 4 Digit Password");
        }
        else
        {
            Toast.makeText(getActivity(),"password do not match",Toast.LENGTH_LONG).show();
        }
    }
}
