/*
 * Searches and displays a device list. DeviceListlist is the caller's list and is what the rows
 * show. arraylist is a full copy taken at construction. filter refills DeviceListlist from that
 * copy and refreshes the rows. Tapping a row opens CorpWebControlWebStatistics with that device's
 * id.
 */
package com.zenrarex.corpwebcontrol;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {

	// Declare Variables

	Context mContext;
	LayoutInflater inflater;
	/**
	 * This list is the caller's own list, so filter's clear and refill change the caller's list
	 * too.
	 */
	private List<DeviceList> DeviceListlist = null;
	/**
	 * The copy is made only once. Devices added to the caller's list later are not in it, and the
	 * next filter call drops them.
	 */
	private ArrayList<DeviceList> arraylist;

	public ListViewAdapter(Context context,
			List<DeviceList> devicesList) {
		mContext = context;
		this.DeviceListlist = devicesList;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<DeviceList>();
		this.arraylist.addAll(devicesList);
	}

	public class ViewHolder {
		TextView tv_title;
		TextView txtDeviceID;
	}

	@Override
	public int getCount() {
		return DeviceListlist.size();
	}

	@Override
	public DeviceList getItem(int position) {
		return DeviceListlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.row_search_merchant, null);
			// Locate the TextViews
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.txtDeviceID = (TextView) view.findViewById(R.id.txtDeviceID);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.tv_title.setText(DeviceListlist.get(position).getDeviceName());
		holder.txtDeviceID.setText(DeviceListlist.get(position).getDeviceid());

		// Listen for ListView Item Click
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new  Intent(mContext,CorpWebControlWebStatistics.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("strDeviceID", DeviceListlist.get(position).getDeviceid());
				mContext.startActivity(intent);

				
			}
		});

		return view;
	}

	// Filters the list by device name
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		DeviceListlist.clear();
		if (charText.length() == 0) {
			DeviceListlist.addAll(arraylist);
		} else {
			for (DeviceList device : arraylist) {
				if (device.getDeviceName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					DeviceListlist.add(device);
				}
			}
		}
		notifyDataSetChanged();
	}

}
