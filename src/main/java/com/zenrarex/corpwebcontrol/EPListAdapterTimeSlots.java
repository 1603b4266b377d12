/*
 * Lists schedule time slots, each stored as a string "days#start#end". The days part is a
 * seven-character 0/1 mask, and each time is "hour minute" in 24-hour form separated by a space.
 * getView splits the string and formats the two times with getConvert24HrTo12HrFormat and the mask
 * with getDaysWithString. For example, "0110000#9 5#13 30" at position 0 shows "Time 1 :=  09 : 05
 * AM To 01 : 30 PM" with "Mon, Tue".
 */
package com.zenrarex.corpwebcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EPListAdapterTimeSlots extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so the caller's changes show after the adapter is
	 * refreshed.
	 */
	ArrayList<String> timeSlots = null;
	Context context;

	public EPListAdapterTimeSlots(Context context, ArrayList<String> timeSlots) {
		this.context = context;
		this.timeSlots = timeSlots;
	}

	@Override
	public int getCount() {
		return timeSlots.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and convertView is not reused.
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.ep_list_item_time_slots, null);

		TextView textViewTimeSlotStartAndEnd, textViewRepeatDaysText;
		textViewTimeSlotStartAndEnd = (TextView) v
				.findViewById(R.id.textViewTimeSlotStartAndEnd);
		textViewRepeatDaysText = (TextView) v
				.findViewById(R.id.textViewRepeatDaysText);

		// Time slot format: "days#start#end"
		textViewTimeSlotStartAndEnd.setText("Time "
				+ (position + 1)
				+ " :=  "
				+ getConvert24HrTo12HrFormat(timeSlots.get(position)
						.split("#")[1])
				+ " To "
				+ getConvert24HrTo12HrFormat(timeSlots.get(position)
						.split("#")[2]));

		textViewRepeatDaysText.setText(getDaysWithString(timeSlots
				.get(position).split("#")[0]));

		return v;
	}

	/**
	 * Hour 12 stays "12 … PM", hours 13 to 23 become hour % 12 with "PM", and hour 0 becomes "12 …
	 * AM". The hour and minute are zero-padded to two digits. Input without a space throws when
	 * the second part is read.
	 */
	private String getConvert24HrTo12HrFormat(String time24Hr) {
		String time12Hr = "";
		int hour = Integer.parseInt(time24Hr.split(" ")[0]);
		int minute = Integer.parseInt(time24Hr.split(" ")[1]);
		if (hour >= 12) {
			if (hour == 12) {
				time12Hr = (hour == 0 ? "00" : hour < 10 ? ("0" + hour) : hour)
						+ " : "
						+ (minute == 0 ? "00" : minute < 10 ? ("0" + minute)
								: minute) + " PM";
			} else {
				int twelve = hour % 12;
				time12Hr = (twelve == 0 ? "00" : twelve < 10 ? ("0" + twelve)
						: twelve)
						+ " : "
						+ (minute == 0 ? "00" : minute < 10 ? ("0" + minute)
								: minute) + " PM";
			}
		} else {
			time12Hr = (hour == 0 ? "12" : hour < 10 ? ("0" + hour) : hour)
					+ " : "
					+ (minute == 0 ? "00" : minute < 10 ? ("0" + minute)
							: minute) + " AM";
		}
		return time12Hr;
	}

	// ScheduleDay holds one '0'/'1' flag per day, starting with Sunday
	public String getDaysWithString(String ScheduleDay) {
		String output = "";
		ArrayList<String> dayNameArrayList = new ArrayList<String>();

		if (ScheduleDay.charAt(0) == '1') {
			dayNameArrayList.add("Sun");
		}
		if (ScheduleDay.charAt(1) == '1') {
			dayNameArrayList.add("Mon");
		}
		if (ScheduleDay.charAt(2) == '1') {
			dayNameArrayList.add("Tue");
		}
		if (ScheduleDay.charAt(3) == '1') {
			dayNameArrayList.add("Wed");
		}
		if (ScheduleDay.charAt(4) == '1') {
			dayNameArrayList.add("Thu");
		}
		if (ScheduleDay.charAt(5) == '1') {
			dayNameArrayList.add("Fri");
		}
		if (ScheduleDay.charAt(6) == '1') {
			dayNameArrayList.add("Sat");
		}
		int index = 0;

		// Joins the names with ", " and puts no separator after the last. An all-zero mask returns
		// an empty string.
		for (index = 0; index < dayNameArrayList.size(); index++) {
			if (index == dayNameArrayList.size() - 1)
				output += dayNameArrayList.get(index);
			else
				output += dayNameArrayList.get(index) + ", ";
		}
		return output;
	}

}
