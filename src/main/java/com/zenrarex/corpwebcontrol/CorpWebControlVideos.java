/*
 * Shows a screen of help videos. Tapping the block-website or torrent text view opens
 * CorpWebControlHelpActivity in a new task and passes the integer extra "URLNo", set to 7 or 9.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CorpWebControlVideos extends Activity {

	TextView txtVideoAttach,txtVideoBlock,txtVideoTorrent;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);

		
		txtVideoBlock   = (TextView)findViewById(R.id.textViewBlockWeb);
		txtVideoTorrent = (TextView)findViewById(R.id.TextViewTorrent);

		//Block Website Video	
		txtVideoBlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i= new Intent(CorpWebControlVideos.this,CorpWebControlHelpActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The block-website link passes 7, and the torrent link below passes 9.
				i.putExtra("URLNo", 7);
				startActivity(i);

			}
		});
		
		//Torrent Website Video
		txtVideoTorrent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i= new Intent(CorpWebControlVideos.this,CorpWebControlHelpActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("URLNo", 9);
				startActivity(i);
			}
		});

	}
}
