/*
 * Adapts two parallel lists, device names and device ids, to list rows. Each row shows the name
 * and the id, and has a reports label that opens CorpWebControlWebStatistics for that device's id.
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

public class DevicesArrayAdapter extends BaseAdapter {

	public List<String> devicesList;
	public List<String> DevicesIdsList;


	Context context;

	/**
	 * Both lists are copied into new ArrayLists, so later changes to the caller's lists do not
	 * reach the adapter. The entry at index i of each list must describe the same device. If the
	 * id list is shorter, get(position) throws.
	 */
	public DevicesArrayAdapter(Context context, int listviewResourceId,
			List<String> deviceNames, List<String> deviceIds) {
		this.context = context;
		devicesList = new ArrayList<String>();
		devicesList.addAll(deviceNames);

		DevicesIdsList = new ArrayList<String>();
		DevicesIdsList.addAll(deviceIds);
	}

	private class ViewHolder {
		TextView txtDevice;
		TextView txtReports;
		TextView txtDeviceID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses the TextViews cached in its tag and skips the findViewById
		// lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_devices, null);
			holder = new ViewHolder();

			holder.txtDevice = (TextView) convertView
					.findViewById(R.id.textViewDevices);
			holder.txtDeviceID = (TextView) convertView
					.findViewById(R.id.txtDeviceID);
			holder.txtReports = (TextView) convertView
					.findViewById(R.id.textViewReports);
		
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String strDevice = devicesList.get(position);
		final String strDeviceID = DevicesIdsList.get(position);
		holder.txtDevice.setText(strDevice);
		holder.txtDeviceID.setText(strDeviceID);
		

		// The listener is set again on every bind, so a recycled row opens the device now shown in
		// it.
		holder.txtReports.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new  Intent(context,CorpWebControlWebStatistics.class);
				// NEW_TASK lets startActivity work when the stored context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("strDeviceID", strDeviceID);
				context.startActivity(intent);
			}
		});

		
		return convertView;
	}

	@Override
	public int getCount() {
		return devicesList.size();
	}

	@Override
	public Object getItem(int position) {
		return devicesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
