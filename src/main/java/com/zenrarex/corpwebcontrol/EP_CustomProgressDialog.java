package com.zenrarex.corpwebcontrol;

import android.app.ProgressDialog;
import android.content.Context;

// One modal progress dialog shown while the screens wait for the web service.
public class EP_CustomProgressDialog {

	private static ProgressDialog progressDialog;

	public static void showProgressBar(Context context, String message, boolean cancelable) {
		dismissProgressBar();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	// Harmless when no dialog is showing.
	public static void dismissProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
