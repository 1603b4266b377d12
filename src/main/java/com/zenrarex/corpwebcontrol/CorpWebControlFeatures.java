/*
 * Landing screen that offers product information to users who are not logged in. onCreate loads
 * the "LoginInformation" preferences into a static field. A non-empty stored password closes this
 * screen and starts CorpWebControlHomeActivity. onResume repeats the check, so returning here
 * after a successful login closes the screen. onClick dispatches by view ID: the help buttons
 * start CorpWebControlHelpActivity with a URLNo that selects the page it loads, demo and videos
 * open their own activities, and contact opens a WhatsApp chat.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CorpWebControlFeatures extends Activity {
    
    Context context = this;
    Button btnFeatures;
    Button btnPriceList;
    Button btnBuyNow;
    Button btnRequestDemo;
    Button btnVideos;
    Button btnContactUs;
    Button btnDocs;
    /**
     * Static so other classes can read the login preferences through this class; it stays null
     * until onCreate has run once.
     */
    public static SharedPreferences login_info_cwc;
    TextView textViewLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cwc_features_page);
        
        login_info_cwc = getSharedPreferences("LoginInformation", Context.MODE_PRIVATE);
        
        btnFeatures = (Button) findViewById(R.id.btnFeatures);
        btnPriceList = (Button) findViewById(R.id.btnPriceList);
        btnBuyNow = (Button) findViewById(R.id.btnBuyNow);
        btnRequestDemo = (Button) findViewById(R.id.btnRequestDemo);
        btnVideos = (Button) findViewById(R.id.btnVideos);
        btnContactUs = (Button) findViewById(R.id.btnContactUs);
        btnDocs = (Button) findViewById(R.id.btnDocs);
        
        textViewLogin =(TextView) findViewById(R.id.textViewLogin);
        
        // a stored password means the user is logged in: go to the home screen
        if (!(CorpWebControlFeatures.login_info_cwc.getString("password", "").equalsIgnoreCase(""))) {
            // finish() does not end the method, so the home screen is still started and the login
            // listener below is still set up on this closing activity.
            finish();
            startActivity(new Intent(context,CorpWebControlHomeActivity.class));
        }
        textViewLogin.setOnClickListener(new View.OnClickListener(){@Override
		    public void onClick(View v) {
		       Intent intentLoginPage = new Intent(context, CorpWebControlLoginActivity.class);
		       intentLoginPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		       startActivity(intentLoginPage);
		}});
    }
    @Override
	protected void onResume() {
		super.onResume();
		// Unlike onCreate, this only closes the screen and does not start the home screen.
		if (!(CorpWebControlFeatures.login_info_cwc.getString("password", "").equalsIgnoreCase(""))) {
            finish();
		}
	}

    /**
     * Has the public void (View) signature the framework needs for a layout android:onClick
     * handler; only the IDs in the switch do anything.
     */
    public void onClick(View v)
    {
        Intent intent;
    	switch(v.getId())
        {

            case R.id.btnFeatures:
                    intent = new Intent(this,CorpWebControlHelpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each URLNo must match a case in CorpWebControlHelpActivity: 2 features, 3
                    // price list, 4 buy now, 6 docs; an unmatched number loads no page there.
                    intent.putExtra("URLNo", 2);
                    startActivity(intent);
                    break;
            case R.id.btnPriceList:
	                intent = new Intent(this,CorpWebControlHelpActivity.class);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                intent.putExtra("URLNo", 3);
	                startActivity(intent);
	                break;
            case R.id.btnBuyNow:
                intent = new Intent(this,CorpWebControlHelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("URLNo", 4);
                startActivity(intent);
                break;
            case R.id.btnRequestDemo:
	                intent = new Intent(this,CorpWebControlRequestDemo.class);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(intent);
	                break;
            case R.id.btnContactUs:
	           		openWhatsappContact("5550100123");
	                break;
                    
            case R.id.btnDocs:
                intent = new Intent(this,CorpWebControlHelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("URLNo", 6);
                startActivity(intent);
                break;
            case R.id.btnVideos:
                intent = new Intent(this,CorpWebControlVideos.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
          }
        
    }
 // method to chat with whatsapp contact
 	void openWhatsappContact(String number) {
 	    try{
 	    // The number becomes an smsto: URI for ACTION_SENDTO, and setPackage restricts the intent
 	    // to WhatsApp. When no matching app exists, startActivity throws, and the catch shows the
 	    // toast.
 	    Uri uri = Uri.parse("smsto:" + number);
 	    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
 	    i.setPackage("com.whatsapp");
 	    startActivity(i);
 	    } catch (Exception e){
 	    Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
 	    }
 	}
}
