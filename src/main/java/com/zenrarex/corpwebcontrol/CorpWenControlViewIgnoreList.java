/*
 * Shows the ignored websites as table rows, each with the date it was added and a button that
 * removes it. onCreate finds the table and the "no record" label, opens the database helper and
 * then calls showIgnoreList. showIgnoreList reads every ignore-list row and hands each one to
 * addRowToTableLayout, which builds a row and wires its remove button. The database helper and the
 * "no record" label are static, so IgnoreArrayAdapter can reach the label.
 */
package com.zenrarex.corpwebcontrol;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CorpWenControlViewIgnoreList extends Activity {
	TableLayout ignoreTable;
	public static DatabaseHelper databaseHelper;
	Cursor cursor;
	List<String> ignoreList;
	static List<String> ignoreListDate;
	Context context = this;
	static TextView textViewNoRecord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_ignore_list);
		
		ignoreTable = (TableLayout) findViewById(R.id.ignorelist_table);
		textViewNoRecord = (TextView) findViewById(R.id.textViewNoRecord);
		databaseHelper = new DatabaseHelper(CorpWenControlViewIgnoreList.this,
				"CorpWebControlInfo", null, DatabaseHelper.DATABASE_VERSION);// Database Helper
		ignoreList = new ArrayList<String>();

		showIgnoreList();

	}
	
	
	public void showIgnoreList() {
		int cnt = 0;
		
		// Column 2 is read as the date and column 1 as the host name. cnt starts at 1, so the
		// first row gets the alternate background.
		cursor = databaseHelper.getIgnoreList();
		
		if(cursor.getCount()>0)
		{
		
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						cnt++;
						addRowToTableLayout(
								cursor.getString(2), 
								cursor.getString(1),
								cnt);
					} while (cursor.moveToNext());
				}
			}
		
		}
		else
		{
			textViewNoRecord.setVisibility(View.VISIBLE);
		}
		
		// The cursor and helper are closed once all rows are built. Each remove button later calls
		// the same helper again.
		cursor.close();
		databaseHelper.close();
	
	}

	/**
	 * Builds one row from the given date and host. Its remove handler reads the host back from the
	 * row's own TextView, so it deletes exactly what is shown.
	 */
	public void addRowToTableLayout(String strListDate,final String strListWeb, int cnt) {
		LayoutInflater inflater = getLayoutInflater();
		final View tableRow = inflater.inflate(R.layout.list_item_view_ignore, null);
		tableRow.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));


		TextView textViewIgnDate =(TextView) tableRow.findViewById(R.id.textViewIgnDate);
		final TextView txtWebsite = (TextView) tableRow.findViewById(R.id.textViewWebsite);
		ImageButton remove = (ImageButton) tableRow.findViewById(R.id.imageButton1);

		textViewIgnDate.setText(strListDate);
		txtWebsite.setText(strListWeb);
		
		remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					String hostName = txtWebsite.getText().toString();
					databaseHelper.removeFromIgnoreList(hostName);
					// The row is removed only after the database delete, and the empty check runs
					// after the removal. This way the label appears when the last row goes.
					ignoreTable.removeView(tableRow);
					if(ignoreTable.getChildCount()==0)
					{
						textViewNoRecord.setVisibility(View.VISIBLE);
					}
			}
		});
		// Rows alternate backgrounds by count. Rows 1 and 3 get list_item_selector_alt, and row 2
		// gets list_item_selector.
		if ( cnt % 2 == 0){
			tableRow.setBackgroundResource(R.drawable.list_item_selector);
		}	

		
		else
			tableRow.setBackgroundResource(R.drawable.list_item_selector_alt);	
		ignoreTable.addView(tableRow);
		
		
		tableRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

	}
}
