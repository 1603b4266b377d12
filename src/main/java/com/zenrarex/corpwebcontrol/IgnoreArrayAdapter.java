/*
 * Adapts the ignore list to rows that show the host, the date added and a remove button. Hosts
 * come from the adapter's own copy of the list. Dates come from the static
 * CorpWenControlViewIgnoreList.ignoreListDate at the same position, so both lists must have the
 * same length and order. Remove deletes the host from the database, drops the entry from both
 * lists, refreshes the list and shows the "no record" label once the list is empty.
 */
package com.zenrarex.corpwebcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IgnoreArrayAdapter extends BaseAdapter {

	public List<String> ignoreList;
	Context context;
	public DatabaseHelper databaseHelper;

	public IgnoreArrayAdapter(Context context, int listviewResourceId,
			List<String> ignoreList, DatabaseHelper databaseHelper) {
		this.context = context;
		// The list is copied, so removals change only the adapter's copy.
		this.ignoreList = new ArrayList<String>();
		this.ignoreList.addAll(ignoreList);
		this.databaseHelper = databaseHelper;

	}

	private class ViewHolder {
		TextView hostName;
		ImageButton remove;
		TextView textViewIgnDate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_view_ignore,null);
			holder = new ViewHolder();

			holder.hostName = (TextView) convertView
					.findViewById(R.id.textViewWebsite);
			holder.remove = (ImageButton) convertView
					.findViewById(R.id.imageButton1);
			holder.textViewIgnDate = (TextView) convertView
					.findViewById(R.id.textViewIgnDate);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String strListWeb = ignoreList.get(position);

		holder.textViewIgnDate.setText(CorpWenControlViewIgnoreList.ignoreListDate
				.get(position));
		holder.hostName.setText(strListWeb);

		holder.remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing by the same position from both lists keeps hosts and dates paired. The
				// refresh rebinds each row, so every listener captures its new position.
				databaseHelper.removeFromIgnoreList(strListWeb);
				ignoreList.remove(position);
				CorpWenControlViewIgnoreList.ignoreListDate.remove(position);
				IgnoreArrayAdapter.this.notifyDataSetChanged();

				if(ignoreList.isEmpty())
				{
					CorpWenControlViewIgnoreList.textViewNoRecord.setVisibility(View.VISIBLE);
				}
			}
		});

		return convertView;

	}

	@Override
	public int getCount() {
		return ignoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return ignoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
