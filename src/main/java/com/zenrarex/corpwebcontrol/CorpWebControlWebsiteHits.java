/*
 * Shows a table of host names with hit counts from the local database, leaving out hosts on the
 * ignore list, and lets the user ignore, copy or block a host from a long-press menu. When the
 * local query has no rows, onCreate, and also the refresh button, post the stored key to a remote
 * service through SubmitCallIDsBackground. That task sends a list whose first pair is the target
 * address and whose other pairs are form fields, then parses the reply on the worker thread. The
 * parsed reply is written into the database (hit rows or policy rows), and onPostExecute always
 * rebuilds the table from the database. Blocking opens a dialog whose policy dropdown reads the
 * shared policies list, which comes from the database or, when that is empty, from a policy fetch.
 * Both popups are held in mWindow, so dismissPopupWindow closes whichever one was opened last.
 */
package com.zenrarex.corpwebcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpWebControlWebsiteHits extends Activity {

    /**
     * Reused by onCreate and setDataExcludeIgnore; each user closes it before returning, so it
     * never stays open between calls.
     */
    Cursor cursor;

    /**
     * Holds whichever popup was created last, either the policy dropdown or the row menu; the
     * dropdown's item click and dismissPopupWindow both close it through this field.
     */
    PopupWindow mWindow;
    ListView listViewSelectValue;
    Context context = this;
    /**
     * Set to the picked dropdown entry; the block action reads the policy name from the dropdown
     * button's text instead.
     */
    String strSelectedPolicy;
    TextView textViewNoRecord;
    TableLayout websiteHits;
    /**
     * Filled from the database when the block dialog opens, or appended to by parseJSONData on the
     * worker thread after a policy fetch; the dropdown copies it into an array at click time.
     */
    List<String> policies;
    List<String> ignoreList;
    Button btnIgnore, buttonRefresh;
    /**
     * Mirrors the number of ignore-list rows so the button label can show it; it is requeried in
     * findAllViewByIds and onResume, and incremented locally after an ignore so the label changes
     * without another query.
     */
    int ignoreCount = 0;

    public DatabaseHelper databaseHelper;
    public static SharedPreferences login_info_cwc;
    /**
     * Key sent as the "keyid" form field in the hit and policy requests, read from the
     * "LoginInformation" preferences in onCreate.
     */
    String keyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.website_hits);

        // Must run before the query below, because it is what creates databaseHelper.
        findAllViewByIds();
        login_info_cwc = getSharedPreferences("LoginInformation", MODE_PRIVATE);
        keyId = login_info_cwc.getString("keyId", "");

        cursor = databaseHelper.getWebHitsExcludeIgnoreURL();

        // With no stored non-ignored hits, fetch them from the server; the task's onPostExecute
        // then renders the table, so no rendering happens here in that branch.
        if (cursor.getCount() == 0) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("URL", "https://srv11.filterservice.example/webservice/websitehits.aspx"));
            nameValuePairs.add(new BasicNameValuePair("keyid", keyId));
            new SubmitCallIDsBackground().execute(nameValuePairs);
            // The task never reads this cursor, so closing it right after starting the task is
            // fine.
            cursor.close();
        } else {
            cursor.close();
            setDataExcludeIgnore();
        }
    }

    /**
     * Binds the views, hides the no-record label, opens the database helper, creates the lists,
     * counts the ignore list and wires the two buttons.
     */
    public void findAllViewByIds() {
        websiteHits = (TableLayout) findViewById(R.id.websitehits_table);
        textViewNoRecord = (TextView) findViewById(R.id.textViewNoRecord);
        btnIgnore = (Button) findViewById(R.id.btnIgnore);
        buttonRefresh = (Button) findViewById(R.id.buttonRefresh);

        textViewNoRecord.setVisibility(View.GONE);
        databaseHelper = new DatabaseHelper(this, "CorpWebControlInfo", null, DatabaseHelper.DATABASE_VERSION);

        policies = new ArrayList<String>();
        ignoreList = new ArrayList<String>();
        // Only the count is needed, so the cursor is closed at once.
        Cursor ignored = databaseHelper.getIgnoreList();
        ignoreCount = ignored.getCount();
        ignored.close();

        btnIgnore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpWenControlViewIgnoreList.class);
                startActivity(intent);
            }
        });

        buttonRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the table before the fetch so old rows are not shown while loading;
                // onPostExecute clears it again before reloading.
                websiteHits.removeAllViews();
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("URL", "https://srv11.filterservice.example/webservice/websitehits.aspx"));
                nameValuePairs.add(new BasicNameValuePair("keyid", keyId));
                new SubmitCallIDsBackground().execute(nameValuePairs);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Recounts on every resume so the label matches the database after returning from another
        // screen, such as the ignore-list activity opened by btnIgnore.
        Cursor ignored = databaseHelper.getIgnoreList();
        ignoreCount = ignored.getCount();
        ignored.close();
        btnIgnore.setText("View Ignore List (" + ignoreCount + ")");
        Log.i("resume", "Onresume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i("pause", "Onpause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i("stop", "Onstop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.i("restart", "Onrestart");
        super.onRestart();
    }

    //Popup dropdown list
    public void showPopupDropDown(final Button showListBelow, String[] arrayList) {

        // Shows arrayList as a dropdown under the given button; picking an entry writes it to the
        // button's text and to strSelectedPolicy, then closes the popup.
        final View v = getLayoutInflater().inflate(R.layout.popup_select_group, null);
        listViewSelectValue = (ListView) v.findViewById(R.id.listViewSelectGroup);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_popup_select_group, arrayList);
        listViewSelectValue.setAdapter(adapter);

        listViewSelectValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                showListBelow.setText(listViewSelectValue.getItemAtPosition(pos).toString());
                strSelectedPolicy = listViewSelectValue.getItemAtPosition(pos).toString();
                showListBelow.setText(strSelectedPolicy);
                // mWindow refers to this dropdown here, because it was assigned when the dropdown
                // was shown.
                if (mWindow != null)
                    mWindow.dismiss();
            }
        });
        int popUpWindowWidth = (int) getResources().getDimension(R.dimen.popup_group_width);
        int popUpWindowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        //Create a popupwindow object
        mWindow = new PopupWindow(v, popUpWindowWidth, popUpWindowHeight, true);

        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.showAsDropDown(showListBelow);
    }

    //Add rows to the table dynamically from the database to the table layout
    public void addRowToTableLayout(String hostName, String hitCount, final int rowIndex) {

        // rowIndex is 1-based as passed by setDataExcludeIgnore; it picks the alternating
        // background and is reused to restore that background after the menu closes.
        final View tableRow = getLayoutInflater().inflate(R.layout.item_website_hits, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRow.setLayoutParams(lp);

        TextView textViewHostName = (TextView) tableRow.findViewById(R.id.textViewHostName);
        TextView textViewHitCount = (TextView) tableRow.findViewById(R.id.txtHitCount);

        textViewHostName.setText(hostName);
        textViewHitCount.setText(hitCount);

        // Example: the first row (index 1) is odd and gets the alt selector, and the second row
        // (index 2) gets the plain one.
        if (rowIndex % 2 == 0)
            tableRow.setBackgroundResource(R.drawable.list_item_selector);
        else
            tableRow.setBackgroundResource(R.drawable.list_item_selector_alt);

        websiteHits.addView(tableRow);
        // A long press highlights the row in yellow and opens the row menu; the menu's dismiss
        // listener puts back the parity background.
        tableRow.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                tableRow.setBackgroundColor(Color.parseColor("#ffffcc"));
                // The URL is read back from the row's own host-name view, which holds the hostName
                // this row was built with.
                TextView textView = (TextView) v.findViewById(R.id.textViewHostName);
                String url = textView.getText().toString();

                showListMenuPopup(context, v, url, rowIndex, tableRow);
                return true;
            }
        });
    }

    //popup window to show context menu on longclick on table row.
    public void showListMenuPopup(final Context context, final View v, final String url, final int rowIndex, final View tableRow) {

        // Builds the ignore/copy/block menu for one row, shows it near the pressed row, and
        // restores the row's background when the menu closes.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.list_menu_popup_window, null);

        int popUpWindowWidth = (int) context.getResources().getDimension(R.dimen.popup_width2);
        int popUpWindowHeight = (int) context.getResources().getDimension(R.dimen.popup_height2);

        mWindow = new PopupWindow(popupView, popUpWindowWidth, popUpWindowHeight, true);
        RelativeLayout layout = (RelativeLayout) popupView.findViewById(R.id.linearLayoutPopupWindowBg);
        Button btnIgnore = (Button) popupView.findViewById(R.id.btnIgnoreURL);
        Button btnCopy = (Button) popupView.findViewById(R.id.btnCopyURL);
        Button btnBlock = (Button) popupView.findViewById(R.id.btnBlockURL);

        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int popUpMenuWidth = (int) context.getResources().getDimension(R.dimen.popup_width1);
        // Horizontal offset that centres a popup_width1-wide menu on the screen; for example, a
        // 720px screen and a 300px width give 360 - 150 = 210.
        int x = (screenWidth / 2) - (popUpMenuWidth / 2);
        // The -15 vertical offset lifts the menu slightly over the bottom of the row.
        mWindow.showAsDropDown(v, x, -15);

        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (rowIndex % 2 == 0)
                    tableRow.setBackgroundResource(R.drawable.list_item_selector);
                else
                    tableRow.setBackgroundResource(R.drawable.list_item_selector_alt);
            }
        });


        // The check is made after showAsDropDown, which places the popup above the row when there
        // is no room below; the background variant is picked to match the side it ended up on.
        if (mWindow.isAboveAnchor())
            layout.setBackgroundResource(R.drawable.popup_window_bg_bottom);
        else
            layout.setBackgroundResource(R.drawable.popup_window_bg);

        //button ignore, copy and block clicks
        btnIgnore.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupWindow();

                // The date is stored as text in the default locale's date style.
                DateFormat dateFormat = DateFormat.getDateInstance();
                Calendar calendar = Calendar.getInstance();
                String dateAdded = dateFormat.format(calendar.getTime());

                // After the insert, the table is cleared and rebuilt with the query that excludes
                // ignored hosts, so the ignored host vanishes from the list.
                databaseHelper.insertIgnoreURL(url, dateAdded);
                websiteHits.removeAllViews();
                ignoreCount++;
                CorpWebControlWebsiteHits.this.btnIgnore.setText("View Ignore List (" + ignoreCount + ")");
                setDataExcludeIgnore();
                Toast.makeText(context, url + " added to ignore list", Toast.LENGTH_SHORT).show();
            }
        });

        btnCopy.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                // Before Honeycomb only android.text.ClipboardManager exists; later versions use
                // ClipData with the content clipboard.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(url);
                    Toast.makeText(context, "URL copied \n" + url, Toast.LENGTH_SHORT).show();
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.
                            newPlainText("Copied Text", url);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "URL copied \n" + url, Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnBlock.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu is closed before the policy dialog opens.
                dismissPopupWindow();
                showCustomDialog(url);
            }
        });
    }

    /**
     * Closes only the popup currently held in mWindow.
     */
    public void dismissPopupWindow() {
        if (mWindow != null)
            mWindow.dismiss();
    }

    /**
     * Appends one row per stored hit that is not ignored; callers clear the table first, or rows
     * would be duplicated. It shows the no-record label when there are no rows, and closes both
     * the cursor and the database helper at the end.
     */
    public void setDataExcludeIgnore() {
        cursor = databaseHelper.getWebHitsExcludeIgnoreURL();

        if (cursor.getCount() > 0) {
            textViewNoRecord.setVisibility(View.GONE);
            if (cursor != null && cursor.moveToFirst()) {
                int keyCount = 0;
                do {
                    keyCount++;
                    // Column 1 is read as the host name and column 2 as the hit count; column 0 is
                    // not read.
                    String url = cursor.getString(1);
                    String hitcount = cursor.getString(2);
                    addRowToTableLayout(url, hitcount, keyCount);
                } while (cursor.moveToNext());
            }
        } else
            textViewNoRecord.setVisibility(View.VISIBLE);

        cursor.close();
        databaseHelper.close();
    }

    //custom dialog to select policy for blocking url
    public void showCustomDialog(final String url) {
        // Dialog to choose a policy and send a block request for url; the policy list comes from
        // the database or is fetched when empty.
        final Dialog dialog = new Dialog(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.custom_dialog, null);

        final Button btnPolicyName = (Button) dialogView.findViewById(R.id.button_PolicyName);
        Button btnBlock = (Button) dialogView.findViewById(R.id.btnBlock);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

        dialog.setTitle("Select Policy");
        dialog.setContentView(dialogView);

        // Wrapped in a synchronized list because parseJSONData appends to it from the worker
        // thread while the UI thread may read it.
        policies = Collections.synchronizedList(databaseHelper.getPolicyNames());
        // With no stored policies, start a fetch; the dialog still opens at once, so the dropdown
        // stays empty until the fetch has appended names.
        if (policies.isEmpty()) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("URL", "https://srv11.filterservice.example/webservice/policypage.aspx"));
            nameValuePairs.add(new BasicNameValuePair("keyid", keyId));

            databaseHelper.close();
            new SubmitCallIDsBackground().execute(nameValuePairs);
        }

        btnPolicyName.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the list at the moment of the click, so names that arrive later show on
                // the next open.
                showPopupDropDown(btnPolicyName, policies.toArray(new String[policies.size()]));
            }
        });

        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        btnBlock.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The policy name is taken from the button's text, which a dropdown pick
                // overwrites; when that text is empty, the click does nothing beyond the toast.
                String policyName = btnPolicyName.getText().toString();
                Toast.makeText(context, "Policy name :  " + policyName, Toast.LENGTH_SHORT).show();

                if (!policyName.equalsIgnoreCase("")) {
                    // The policy name is mapped back to its id through the database, and that id
                    // is sent as "pid" together with the URL.
                    String policyId = databaseHelper.getPolicyIdFromName(policyName);

                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("URL", "https://srv11.filterservice.example/webservice/addblockurl.aspx"));
                    nameValuePairs.add(new BasicNameValuePair("pid", policyId));
                    nameValuePairs.add(new BasicNameValuePair("url", url));
                    databaseHelper.close();

                    new SubmitCallIDsBackground().execute(nameValuePairs);
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Posts form data and stores the reply. params[0].get(0) holds the target address and the
     * remaining pairs become the form body. It removes index 0 from the caller's list, and returns
     * the body, an empty string when the check is not 200, or null on IOException.
     */
    private class SubmitCallIDsBackground extends AsyncTask<ArrayList<NameValuePair>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the UI with a progress dialog until onPostExecute dismisses it.
            EP_CustomProgressDialog.showProgressBar(context, "Loading...", false);
        }

        @Override
        protected String doInBackground(ArrayList<NameValuePair>... params) {
            String result = "";

            try {

                BasicHttpParams httpParameters = new BasicHttpParams();
                // These 3s connect and 10s read timeouts apply only to the HttpClient POST; the
                // pre-check connection below sets its own 5s connect timeout.
                int timeOut = 3000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpClient client = new DefaultHttpClient(httpParameters);
                // Read before the remove below, which takes the address out of the list so only
                // form fields are encoded.
                String serverAddress = params[0].get(0).getValue();

                // first entry carries the target URL, the rest are form parameters
                HttpPost httpPost = new HttpPost(params[0].get(0).getValue());
                params[0].remove(0);
                httpPost.setEntity(new UrlEncodedFormEntity(params[0]));

                // A separate connection to the same address is opened first, and the POST runs
                // only if it answers 200. Otherwise the result stays empty, parseJSONData is not
                // called and no toast appears.
                URL url = new URL(serverAddress);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.connect();
                int status = connection.getResponseCode();
                connection.disconnect();

                if (status == HttpURLConnection.HTTP_OK) {
                    HttpResponse response = client.execute(httpPost);
                    result = EntityUtils.toString(response.getEntity());
                    parseJSONData(result);
                }

            } catch (IOException e) {
                // A null argument makes parseJSONData show "No Internet Connection".
                parseJSONData(null);
                return null;
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs whatever the result was, reloading the table from the database that
            // parseJSONData may have just rewritten.
            websiteHits.removeAllViews();
            setDataExcludeIgnore();
            // Any exception from dismissing the progress dialog is swallowed.
            try {
                EP_CustomProgressDialog.dismissProgressBar();
            } catch (Exception e) {
            }
        }

        /**
         * Runs on the worker thread, so every toast is posted through runOnUiThread. The plain
         * replies "success", "error" and "invalid" are matched ignoring case; anything else is
         * parsed as a hit list, then as a policy list, and a toast is shown if neither fits.
         */
        public void parseJSONData(String strJSON) {
            if (strJSON != null) {
                if (strJSON.equalsIgnoreCase("success")) {
                    CorpWebControlWebsiteHits.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "URL blocked", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (strJSON.equalsIgnoreCase("error")) {
                    CorpWebControlWebsiteHits.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (strJSON.equalsIgnoreCase("invalid")) {
                    CorpWebControlWebsiteHits.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(strJSON);
                        JSONArray jsonArray = jsonObject.getJSONArray("websitehits");

                        // The hit table is emptied only after the "websitehits" array was found,
                        // so a policy reply leaves stored hits in place; an empty array leaves the
                        // table empty.
                        databaseHelper.deleteWebHitsTable();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonOb = jsonArray.getJSONObject(i);
                                // Host names are trimmed and lowercased before storing; hit counts
                                // are trimmed and stored as strings.
                                String hostname = jsonOb.getString("hostname").trim().toLowerCase();
                                String hitcount = jsonOb.getString("hitcount").trim();
                                databaseHelper.insertWebHits(hostname, hitcount);
                            }
                            databaseHelper.close();
                        }
                    } catch (JSONException e) {
                        // not a website hits response, try the policy list
                        try {
                            // Reparses the whole reply, looking for the "Policys" array.
                            JSONObject jsonObject = new JSONObject(strJSON);
                            JSONArray jsonArray = jsonObject.getJSONArray("Policys");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonOb = jsonArray.getJSONObject(i);
                                String policyName = jsonOb.getString("PolicyName").trim();
                                // Each policy is added both to the in-memory list the dropdown
                                // reads and to the database; the sixth insert argument is the
                                // current time in yyyyMMdd_HHmmss form.
                                policies.add(policyName);
                                databaseHelper.insertPolicy(jsonOb.getString("keyNo").trim(), jsonOb.getString("PolicyType").trim(),
                                        jsonOb.getString("PolicyComments").trim(), policyName, jsonOb.getString("PolicyCreatedDate").trim(),
                                        new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), jsonOb.getString("DeviceCount").trim(),
                                        jsonOb.getString("PolicyEditedDate").trim(), jsonOb.getString("PolicyId").trim());
                            }
                            databaseHelper.close();
                        } catch (JSONException e1) {
                            // Neither shape matched, so the user sees a connection failure
                            // message.
                            CorpWebControlWebsiteHits.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),
                                            "Couldn't connect to server.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            } else {
                CorpWebControlWebsiteHits.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
