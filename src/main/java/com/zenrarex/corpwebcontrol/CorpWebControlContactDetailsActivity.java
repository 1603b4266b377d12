/*
 * Shows tappable contact buttons: three open the phone dialer and one opens a message chat in a
 * single target app. Each button's own label text is the number used, so changing what a button
 * displays also changes what is dialled or messaged.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class CorpWebControlContactDetailsActivity extends Activity {
	Context context=this;
	Button btnTechnicalContactNumber,btnMobileContactNumber,btnTechnicalContactNumber1,btnWhatsAppNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_contact_number);
		
		btnTechnicalContactNumber=(Button)findViewById(R.id.btnTechnicalContactNumber);
		btnTechnicalContactNumber1=(Button)findViewById(R.id.btnTechnicalContactNumber1);
		btnMobileContactNumber=(Button)findViewById(R.id.btnMobileContactNumber);
		btnWhatsAppNumber=(Button)findViewById(R.id.btnWhatsAppNumber);
	}

	/**
	 * Takes no action of its own beyond matching the clicked view's id; an id not listed here
	 * falls to the empty default and is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTechnicalContactNumber:
			doCall(btnTechnicalContactNumber.getText().toString());
			
			break;
			case R.id.btnTechnicalContactNumber1:
			doCall(btnTechnicalContactNumber1.getText().toString());
			
			break;

		case R.id.btnMobileContactNumber:
			doCall(btnMobileContactNumber.getText().toString());
			break;
			
		case R.id.btnWhatsAppNumber:
			openWhatsappContact(btnWhatsAppNumber.getText().toString());
			break;
		default:
			break;
		}
	}
	
	private void doCall(String contactNumber) {
		// ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + contactNumber));
		context.startActivity(intent);
	}
	
	/**
	 * The smsto: URI with ACTION_SENDTO is limited to one app package by setPackage; if that
	 * package is absent, startActivity throws and the catch shows a short toast instead.
	 */
	void openWhatsappContact(String number) {
		 try {
        Uri uri = Uri.parse("smsto:" + number);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        startActivity(i);
    }
    catch(Exception e){
              Toast.makeText(this, "WhatsApp is not installed",
                  Toast.LENGTH_SHORT).show();
    }
}
}
