/*
 * Shows an exit prompt with four buttons: two open store web pages through a browsable view
 * intent, one simply closes the screen, and one saves a don't-remind flag in the private "prefs"
 * preferences before closing. onCreate must look up the buttons and register this activity as
 * their shared click listener, because onClick then dispatches on the clicked view's id.
 */
package de.zennorel.apps.factory.voicedialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class StarsOnExitActivity extends Activity implements View.OnClickListener {
	
	SharedPreferences prefs;
	
	private static final String TAG = "Stars: ";
	private static final String RATE_KEY = "stars";

	
	/**
	 * Starts false for each new instance and only becomes true inside setDontRemind.
	 */
	private boolean isRated = false;
	
	Button btnGoToOtherApps, btnRateApp, btnRemindMeLater, btnDontRemind;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_stars_layout);
        
		btnGoToOtherApps = findViewById(R.id.buttonOtherApps);
		btnRateApp = findViewById(R.id.buttonRate);
		btnRemindMeLater = findViewById(R.id.buttonRemind);
		btnDontRemind = findViewById(R.id.btnDontRemind);
			
			
		btnGoToOtherApps.setOnClickListener(this);
		btnRateApp.setOnClickListener(this);
		btnRemindMeLater.setOnClickListener(this);
		btnDontRemind.setOnClickListener(this);

    }
    

    public void onClick(View v) {
        // An id not listed here does nothing; the rate and other-apps cases leave this screen open
        // beneath the activity they start.
        switch(v.getId()) {
            case R.id.buttonRate:
        		loadAppURL();
                break;
            case R.id.buttonRemind:
                finish();
                break;
            case R.id.btnDontRemind:
            	setDontRemind();
                finish();
                break;
            case R.id.buttonOtherApps:
                loadMarketApps();
                break;
        }
    }
    
    
    
    
    public void setDontRemind(){  
    	// Preferences are fetched on each call, not in onCreate, so prefs stays null until this
    	// method first runs.
    	prefs = getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE);
		isRated = true;		
		Log.i(TAG+"Zapisalem: ", String.valueOf(isRated));
		// commit writes synchronously, so the flag is stored before the caller goes on to finish
		// the activity.
		prefs.edit().putBoolean(RATE_KEY, isRated).commit();
    }
    
    
    
    
    public void loadAppURL(){

        Intent iMarketOpen = new Intent();
        iMarketOpen.setAction(Intent.ACTION_VIEW);
        iMarketOpen.addCategory(Intent.CATEGORY_BROWSABLE);
        // The page address is the store's details URL with this app's package name appended.
        iMarketOpen.setData(Uri.parse("https://play.google.com/store/apps/details?id="+"de.zennorel.apps.factory.voicedialer"));
        startActivity(iMarketOpen);          
    }
    
    

    public void loadMarketApps(){

        Intent iMarketOpen = new Intent();
        iMarketOpen.setAction(Intent.ACTION_VIEW);
        iMarketOpen.addCategory(Intent.CATEGORY_BROWSABLE);
        iMarketOpen.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
        startActivity(iMarketOpen);   
    }
    
    
    
    
    
}
