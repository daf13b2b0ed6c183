/*
 * Keypad screen for entering a new four-digit PIN. Each digit pad appends to the passcode string
 * until it holds four characters, back removes the last character and clear empties it. After
 * every change, FeelDot redraws the PIN as filled and open dots. When the fourth digit lands,
 * FeelDot starts ChangePinConfirmActivity with the PIN in the "Pin" extra and waits for its
 * result. A RESULT_OK reply to that request closes this screen as well. DataService is started
 * from every onStart.
 */
package com.renvotia.applock100.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvotia.applock100.DataService;
import com.renvotia.applock100.R;

public class ChangePinActivity extends AppCompatActivity {
	String msg =
            "Mobile data is disabled. Connect to Wi-fi network instead, or enable mobile data and try again.";
	ImageView img_dot,img_dot1,img_dot2,img_dot3,img_dot4;
	RelativeLayout lout_num0, lout_num1,lout_num2,lout_num3,lout_num4,lout_num5,lout_num6,lout_num7,lout_num8,lout_num9, lout_numback, lout_clear;
    LinearLayout lout_main_passcode;
	/**
	 * passcode is the PIN typed so far, from 0 to 4 digits long. The pad, back and clear handlers
	 * write it, and so does FeelDot's error path, which resets it.
	 */
	String datas, passcode="";
	public static String name;
	public static String email;
	public static String DeviceId;
	public static String acc_type;
	public static String package_name;
	public static String track_country;



	private String TAG = "ChangePin";
    AsyncTask<Void, Void, Void> mRegisterTask;
	
	/**
	 * Request code that onActivityResult checks to recognise the confirmation screen's reply.
	 */
	private int REQ_CONFIRM_PIN = 111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepass);
		Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
		initView();
		
		}
		

    public void initView() {
  	  	lout_num1= findViewById(R.id.lout_num1);
  	  	lout_num2= findViewById(R.id.lout_num2);
  	  	lout_num3= findViewById(R.id.lout_num3);
  	  	lout_num4= findViewById(R.id.lout_num4);
  	  	lout_num5= findViewById(R.id.lout_num5);
  	  	lout_num6= findViewById(R.id.lout_num6);
  	  	lout_num7= findViewById(R.id.lout_num7);
  	  	lout_num8= findViewById(R.id.lout_num8);
  	  	lout_num9= findViewById(R.id.lout_num9);
  	  	lout_num0= findViewById(R.id.lout_num0);
  	  	lout_numback= findViewById(R.id.lout_numback);
  	  	lout_clear= findViewById(R.id.lout_clear);
        lout_main_passcode= findViewById(R.id.lout_main_passcode);
        img_dot1= findViewById(R.id.img_dot1);
        img_dot2= findViewById(R.id.img_dot2);
        img_dot3= findViewById(R.id.img_dot3);
        img_dot4= findViewById(R.id.img_dot4);
        ButtonClick();
  	 
    }
    
    /**
     * Wires up the ten digit pads plus back and clear. The digit handlers differ only in the
     * character they append.
     */
    private void ButtonClick()
    {
  	  lout_num1.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			// This length guard caps input at four digits. Once the PIN is full, further digit
  			// taps are ignored until back or clear shortens it, so extra taps cannot launch the
  			// confirmation screen a second time.
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"1";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  lout_num2.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"2";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  lout_num3.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"3";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  
  	  lout_num4.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"4";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  lout_num5.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"5";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  
  	  lout_num6.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"6";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  lout_num7.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"7";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  lout_num8.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"8";
  			
  			FeelDot(passcode);
			}
		}
  	});
  	  
  	  lout_num9.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"9";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  lout_num0.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			if(passcode.length()!=4)
			{
  			passcode=passcode+"0";
  			
  			FeelDot(passcode);
			}
  		}
  	});
  	  
  	  
  	  lout_numback.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			backButtonClick(passcode);
  		}
  	});
  	  
  	  lout_clear.setOnClickListener(new OnClickListener() {
  		  
  		@Override
  		public void onClick(View v) {
  			clearButtonClick();
  		}
  	});
  	  
    }
    
    
    /**
     * Drops the last digit when 1 to 4 are entered; for example "123" becomes "12" and two dots
     * stay filled. An empty PIN is left as it is. Every branch does the same substring, so the
     * length checks only limit which lengths are handled.
     */
    private void backButtonClick(String pin)
    {
    	Log.d("clear", ""+pin.length());
    	if(pin.length()==0)
    	{
    		
    	}
    	else if(pin.length()==1)
    	{
    		passcode=pin.substring(0, pin.length()-1);
    		FeelDot(passcode);
    	}
    	else if(pin.length()==2)
    	{
    		passcode=pin.substring(0, pin.length()-1);
    		FeelDot(passcode);
    	}
    	else if(pin.length()==3)
    	{
    		passcode=pin.substring(0, pin.length()-1);
    		FeelDot(passcode);
    	}
    	else if(pin.length()==4)
    	{
    		passcode=pin.substring(0, pin.length()-1);
    		FeelDot(passcode);
    	}
    }
    
    /**
     * Empties the PIN and redraws all four dots as open.
     */
    private void clearButtonClick()
    {
    	passcode="";
    	FeelDot(passcode);
    }
 
    
    
    /**
     * Redraws the four dot images from the PIN length: the first n dots use feel_dot and the rest
     * use open_dot, so length 2 fills dots 1 and 2. Each drawable is cast to BitmapDrawable. If
     * loading or casting throws, the PIN is reset and the dots are redrawn empty.
     */
    private void FeelDot(String pass)
    {
    	Log.i("String Lenght", ""+pass.length());
    	if(pass.length()==0)
    	{
    		try {
    		Drawable d = getResources().getDrawable(R.drawable.open_dot);
    		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
    		img_dot1.setImageBitmap(bitmap);
    		img_dot2.setImageBitmap(bitmap);
    		img_dot3.setImageBitmap(bitmap);
    		img_dot4.setImageBitmap(bitmap);
    		}catch (Exception e) {
    			passcode="";
    			FeelDot(passcode);
    			
    		}
    		
    	}
    	// These are separate ifs rather than else-if, but only one of them matches, because the
    	// pass parameter does not change during the call.
    	if(pass.length()==1)
    	{
    		try {
    		Drawable d = getResources().getDrawable(R.drawable.feel_dot);
    		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
    		
    		Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
    		Bitmap bitmap1 = ((BitmapDrawable)d1).getBitmap();
    		
    		img_dot1.setImageBitmap(bitmap);
    		img_dot2.setImageBitmap(bitmap1);
    		img_dot3.setImageBitmap(bitmap1);
    		img_dot4.setImageBitmap(bitmap1);
    		}catch (Exception e) {
    			passcode="";
    			FeelDot(passcode);
    			
			}
    		
    	}
    	
    	
    	if(pass.length()==2)
    	{
    		try {
    		Drawable d = getResources().getDrawable(R.drawable.feel_dot);
    		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
    		
    		Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
    		Bitmap bitmap1 = ((BitmapDrawable)d1).getBitmap();
    		
    		img_dot1.setImageBitmap(bitmap);
    		img_dot2.setImageBitmap(bitmap);
    		img_dot3.setImageBitmap(bitmap1);
    		img_dot4.setImageBitmap(bitmap1);
    		}catch (Exception e) {
    			passcode="";
    			FeelDot(passcode);
    			
			}
    		
    	}
    	
    	if(pass.length()==3)
    	{
    		try {
    		Drawable d = getResources().getDrawable(R.drawable.feel_dot);
    		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
    		
    		Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
    		Bitmap bitmap1 = ((BitmapDrawable)d1).getBitmap();
    		
    		img_dot1.setImageBitmap(bitmap);
    		img_dot2.setImageBitmap(bitmap);
    		img_dot3.setImageBitmap(bitmap);
    		img_dot4.setImageBitmap(bitmap1);
    		}catch (Exception e) {
    			passcode="";
    			FeelDot(passcode);
    			
			}
    		
    	}
    	
    	
    	
    	if(pass.length()==4)
    	{
    		try {
    		Drawable d = getResources().getDrawable(R.drawable.feel_dot);
    		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
    		
    		Drawable d1 = getResources().getDrawable(R.drawable.open_dot);
    		Bitmap bitmap1 = ((BitmapDrawable)d1).getBitmap();
    		
    		img_dot1.setImageBitmap(bitmap);
    		img_dot2.setImageBitmap(bitmap);
    		img_dot3.setImageBitmap(bitmap);
    		img_dot4.setImageBitmap(bitmap);
    		}catch (Exception e) {
    			passcode="";
    			FeelDot(passcode);
    			
			}
    	// Runs after all four dots are filled. passcode is not cleared here, so if the user comes
    	// back without RESULT_OK, the keypad stays full until back or clear is pressed.
    	Intent i1 = new Intent(ChangePinActivity.this,ChangePinConfirmActivity.class);
		Bundle b = new Bundle();
  	    b.putString("Pin", pass);
  	    i1.putExtras(b);
  	    startActivityForResult(i1,REQ_CONFIRM_PIN);
    	
    	}
    
    }
    
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only a confirmed PIN for this request code closes the screen; a cancel leaves the
			// entered digits in place.
			if (resultCode == RESULT_OK && requestCode == REQ_CONFIRM_PIN)
			{		
				finish();				
			}
	}
    
    
    
    @Override
   	public void onStart() {
   		super.onStart();
   		Log.e(TAG,"start service------true");
   		// onStart runs on every start, including the return from the confirmation screen, so
   		// DataService receives a start request each time.
   		startService(new Intent(ChangePinActivity.this, DataService.class));
   	}
    
   	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
