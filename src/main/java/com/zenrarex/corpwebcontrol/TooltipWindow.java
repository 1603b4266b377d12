/*
 * Builds one PopupWindow around a padded, white-on-dark-gray TextView at construction and reuses
 * it for every tip. Each showToolTip call puts the anchor's contentDescription into that view and
 * opens the popup below the anchor; isTooltipShown and dismissTooltip work on the same window.
 */
package com.zenrarex.corpwebcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

// A small popup beside a help icon that shows the icon's contentDescription as its help text.
public class TooltipWindow {

	private PopupWindow tipWindow;
	private TextView tipText;

	public TooltipWindow(Context context) {
		tipText = new TextView(context);
		tipText.setPadding(16, 12, 16, 12);
		tipText.setTextColor(Color.WHITE);
		tipWindow = new PopupWindow(tipText, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipWindow.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		// Outside touches are passed to the popup, and with a background drawable set, a tap
		// outside it can close it.
		tipWindow.setOutsideTouchable(true);
	}

	public boolean isTooltipShown() {
		return tipWindow.isShowing();
	}

	public void showToolTip(View anchor) {
		tipText.setText(anchor.getContentDescription());
		tipWindow.showAsDropDown(anchor);
	}

	public void dismissTooltip() {
		tipWindow.dismiss();
	}
}
