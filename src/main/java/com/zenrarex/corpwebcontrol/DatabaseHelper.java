/*
 * Keeps the app's local SQLite store: it creates eight tables holding policies, policy settings,
 * devices, users, web statistics, chart points, per-host hit counts and ignored hosts, and offers
 * insert, query and bulk-delete helpers for them. Insert methods share the db field through open
 * and closeMydb, opening and closing it on each call, while the other methods fetch their own
 * handle from getReadableDatabase or getWritableDatabase. Methods returning a List read every row
 * and then close both cursor and database; methods returning a Cursor leave both open for the
 * caller to read and close. Rows are read by column position, so every index used with getString
 * depends on the column order written in the CREATE TABLE strings.
 */
package com.zenrarex.corpwebcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "CorpWebControlInfo";
	/**
	 * Raising this value makes onUpgrade run the next time the database is opened, which drops the
	 * eight tables and recreates them empty.
	 */
	public static final int DATABASE_VERSION = 2;

	/**
	 * The KEY_ strings must match column names in the CREATE TABLE strings; SQLite compares column
	 * names case-insensitively, so KEY_POLICY_ID ("PolicyID") also addresses the "PolicyId" column
	 * of CreatePolicy.
	 */
	public static final String KEY_POLICY_ID = "PolicyID";
	public static final String KEY_POLICY_NAME = "PolicyName";
	public static final String KEY_POLICY_COMMENT = "PolicyComment";
	public static final String KEY_DATE_TIME = "DateTime";
	public static final String KEY_DEVICE_COUNT = "DeviceCount";
	public static final String KEY_POLICYID = "PolicyId";
	public static final String KEY_POLICY_TYPE = "PolicyType";
	public static final String KEY_POLICY_CREATED_DATE = "PolicyCreatedDate";
	public static final String KEY_POLICY_EDITED_DATE = "PolicyEditedDate";

	public static final String KEY_VISIT_DATE = "VisitDate";
	public static final String KEY_SERVER_DATE = "ServerDate";
	public static final String KEY_WEBSITE = "Website";
	public static final String KEY_ACTION = "Action";
	public static final String KEY_PROCESS = "Process";
	public static final String KEY_REASON = "Reason";
	public static final String KEY_FULLURL = "FullUrl";
	public static final String KEY_USER = "User";

	/**
	 * KEY_DEVICE_ID ("Deviceid") is the UserList column, while KEY_DEVICEID ("DeviceID") is the
	 * DeviceList column; the two are not interchangeable between those tables.
	 */
	public static final String KEY_DEVICE_ID = "Deviceid";
	public static final String KEY_DEVICE_NAME = "DeviceName";
	public static final String KEY_HWID = "HWID";
	public static final String KEY_STATUS = "Status";
	public static final String KEY_APPLIED_TIME = "AppliedTime";

	public static final String KEY_USER_NAME = "UserName";
	public static final String KEY_APPLIED_TIMEWS = "AppliedTimews";
	public static final String KEY_APPLIED_STATUS = "AppliedStatus";
	public static final String KEY_USER_ID = "UserID";

	public static final String KEY_CPOLICY_NAME = "CPolicyName";
	public static final String KEY_TIME_SLOT_TYPE = "TimeSlotType";
	public static final String KEY_TIME_SLOT_LIST = "TimeSlotList";
	public static final String KEY_POLICY_COMMENTS = "PolicyComments";
	public static final String KEY_POLICY_IDS = "PolicyIds";
	public static final String KEY_POLICY_NAMES = "PolicyNames";
	public static final String KEY_KEY_NO = "KeyNo";
	public static final String KEY_SHOW_BLOCK_PAGE = "ShowBlockPage";
	public static final String KEY_SEARCH_STRING = "SearchStr";
	public static final String KEY_URL_RESTRICTION_TYPE = "UrlRestrType";
	public static final String KEY_BLOCK_LIST = "BlockList";
	public static final String KEY_CATEGORY_STATUS = "CategoryStatus";
	public static final String KEY_AUDIT = "Audit";
	public static final String KEY_CATEGORY_LIST = "CategoryList";
	public static final String KEY_CONTENT_FILTER_STATUS = "CFStatus";
	public static final String KEY_CONTENT_FILTER_LIST = "CFList";
	public static final String KEY_DOWNLOAD_CONTROL_STATUS = "DCStatus";
	public static final String KEY_DOWNLOAD_SIZE_LIMIT = "DownloadLimit";
	public static final String KEY_EXCLUDE_LIST = "ExcludeList";
	public static final String KEY_ATTACHMENT_TYPE = "AttachType";
	public static final String KEY_EXCLUDE_LIST_AC = "ExcludeListAC";
	public static final String KEY_IAC_STATUS = "IACStatus";
	public static final String KEY_IAC_PROCESS = "IACProcess";
	public static final String KEY_EXCLUDE_PROCESS = "ExcludeProcess";

	public static final String KEY_CHART_COUNT = "ChartCount";
	public static final String KEY_CHART_VDATE = "ChartVdate";

	public static final String KEY_DEVICEID = "DeviceID";

	public static final String KEY_HOSTNAME = "HostName";
	public static final String KEY_HOST_COUNT = "HostCount";

	public static final String KEY_WEBSTAT_DEVICEID = "WebStatDeviceID";

	public static final String KEY_IGNORE_URL = "IgnoreURL";

	public static final String KEY_IGNORE_DATE = "IgnoreURLDate";

	public static final String TABLE_NAME_POLICY_DETAILS = "PolicyDetails";
	public static final String TABLE_NAME_WEB_STATISTICS = "WebStatistics";
	public static final String TABLE_NAME_DEVICE_LIST = "DeviceList";
	public static final String TABLE_NAME_USER_LIST = "UserList";
	public static final String TABLE_NAME_CREATE_POLICY = "CreatePolicy";
	public static final String TABLE_NAME_CHARTS = "Charts";
	public static final String TABLE_NAME_WEBSITE_HITS = "WebSiteHits";
	public static final String TABLE_NAME_IGNORE_URLS = "IgnoreURLs";

	/**
	 * Column order fixes the indices read elsewhere: 4 is PolicyName and 9 is PolicyIds. id1 is
	 * AUTOINCREMENT, so SQLite keeps a SQLITE_SEQUENCE row for this table, which deletePolicyTable
	 * removes.
	 */
	public static final String TABLE_POLICY_DETAILS = "CREATE TABLE "
			+ TABLE_NAME_POLICY_DETAILS
			+ " ("
			+ "id1 integer primary key autoincrement,"
			+ "KeyNo text,"
			+ "PolicyType text,"
			+ "PolicyComments text,"
			+ "PolicyName text,"
			+ "PolicyCreatedDate text,"
			+ "DateTime text,"
			+ "DeviceCount text,"
			+ "PolicyEditedDate text," + "PolicyIds text" + ");";
	/**
	 * Indices used elsewhere: 2 ServerDate, 4 Action, 6 User, 9 WebStatDeviceID. Dates are stored
	 * and compared as text, so BETWEEN and ORDER BY on ServerDate follow calendar order only when
	 * the stored format sorts lexically. Website has no declared type, so SQLite stores its values
	 * as given.
	 */
	public static final String TABLE_WEB_STATISTICS = "CREATE TABLE "
			+ TABLE_NAME_WEB_STATISTICS + " ("
			+ "id2 integer primary key autoincrement,"
			+ "VisitDate text,"
			+ "ServerDate text,"
			+ "Website," + "Action text,"
			+ "Process text,"
			+ "User text,"
			+ "Reason text,"
			+ "FullUrl text,"
			+ "WebStatDeviceID text" + ");";

	/**
	 * id3 is a plain INTEGER PRIMARY KEY, so a new row gets one more than the current largest id,
	 * and 1 in an empty table. Indices used elsewhere: 1 DeviceName, 5 DeviceID, 6 HWID.
	 */
	public static final String TABLE_DEVICE_LIST = "CREATE TABLE "
			+ TABLE_NAME_DEVICE_LIST + " (" + "id3 integer primary key,"
			+ "DeviceName text," + "PolicyNames text," + "AppliedTime text,"
			+ "Status text," + "DeviceID text," + "HWID text" + ");";

	/**
	 * Indices used elsewhere: 1 UserName, 5 UserID, 6 Deviceid.
	 */
	public static final String TABLE_USER_LIST = "CREATE TABLE "
			+ TABLE_NAME_USER_LIST + " (" + "id4 integer primary key,"
			+ "UserName text," + "PolicyID text," + "AppliedStatus text,"
			+ "AppliedTimews text," + "UserID text," + "Deviceid text" + ");";

	/**
	 * One row per stored policy setup, looked up by CPolicyName in getPolicyforEdit; nothing makes
	 * CPolicyName unique.
	 */
	public static final String TABLE_CREATE_POLICY = "CREATE TABLE "
			+ TABLE_NAME_CREATE_POLICY + " (" + "id integer primary key,"
			+ "PolicyId text," + "TimeSlotType text," + "TimeSlotList text,"
			+ "CPolicyName text, " + "PolicyComment text," + "ShowBlockPage text,"
			+ "SearchStr text," + "UrlRestrType text," + "BlockList text,"
			+ "CategoryStatus text," + "Audit text," + "CategoryList text,"
			+ "CFStatus text," + "CFList text," + "DCStatus text,"
			+ "DownloadLimit text," + "ExcludeList text," + "AttachType text,"
			+ "ExcludeListAC text," + "IACStatus text," + "IACProcess text,"
			+ "ExcludeProcess text" + ");";

	public static final String TABLE_CHARTS = "CREATE TABLE "
			+ TABLE_NAME_CHARTS + "(" + "id8 integer primary key,"
			+ "ChartVdate text," + "ChartCount text" + ");";

	public static final String TABLE_WEB_HITS = "CREATE TABLE "
			+ TABLE_NAME_WEBSITE_HITS + "(" + "id9 integer primary key,"
			+ "HostName text," + "HostCount text" + ");";

	/**
	 * IgnoreURL is index 1; getWebHitsExcludeIgnoreURL tests id10 for NULL to find hosts without a
	 * match here.
	 */
	public static final String TABLE_IGNORE_URL = "CREATE TABLE "
			+ TABLE_NAME_IGNORE_URLS + "(" + "id10 integer primary key,"
			+ "IgnoreURL text," + "IgnoreURLDate text" + ");";

	public static final String TABLE_EXCLUDE_LIST_AC = "CREATE TABLE "
			+ "ExcludeListAC" + " (" + "id5 integer primary key,"
			+ "Exclude_AC text" + ");";

	public static final String TABLE_PROCESS_LIST_IAC = "CREATE TABLE "
			+ "ProcessListIAC" + " (" + "id6 integer primary key,"
			+ "Process_IAC text" + ");";

	public static final String TABLE_PROCESS_LIST_EP = "CREATE TABLE "
			+ "ProcessListEP" + " (" + "id7 integer primary key,"
			+ "Process_EP text" + ");";

	/**
	 * Handle shared by open, the insert methods and closeMydb; it stays null until open first
	 * runs.
	 */
	SQLiteDatabase db;

	/**
	 * The name, factory and version arguments go unused: the super call always passes
	 * DATABASE_NAME, no cursor factory and DATABASE_VERSION, so every instance opens the same
	 * database file at the same version.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_POLICY_DETAILS);
		db.execSQL(TABLE_WEB_STATISTICS);
		db.execSQL(TABLE_DEVICE_LIST);
		db.execSQL(TABLE_USER_LIST);
		db.execSQL(TABLE_CREATE_POLICY);
		db.execSQL(TABLE_CHARTS);
		db.execSQL(TABLE_WEB_HITS);
		db.execSQL(TABLE_IGNORE_URL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("in Upgrade");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_POLICY_DETAILS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WEB_STATISTICS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DEVICE_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_USER_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CREATE_POLICY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CHARTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WEBSITE_HITS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_IGNORE_URLS);

		// Must follow every DROP, because CREATE TABLE fails on a name that still exists.
		onCreate(db);

	}

	/**
	 * Must run before closeMydb, which closes the handle stored here.
	 */
	public void open() throws SQLException {
		db = this.getWritableDatabase();
	}

	/**
	 * For PolicyDetails table Start
	 * 
	 * 
	 * */

	public long insertPolicy(String keyNo, String policyType,
			String policyComments, String policyName,
			String policyCreatedDate, String policyTime, String deviceCount,
			String policyEditedDate, String policyIDs) {
		// Each insert opens the shared handle, writes one row and closes it again; the returned
		// value is the new row id, or -1 when SQLiteDatabase.insert fails, since it reports
		// failure that way instead of throwing.
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_KEY_NO, keyNo);
		initialValues.put(KEY_POLICY_TYPE, policyType);
		initialValues.put(KEY_POLICY_COMMENTS, policyComments);
		initialValues.put(KEY_POLICY_NAME, policyName);
		initialValues.put(KEY_POLICY_CREATED_DATE, policyCreatedDate);
		initialValues.put(KEY_DATE_TIME, policyTime);
		initialValues.put(KEY_DEVICE_COUNT, deviceCount);
		initialValues.put(KEY_POLICY_EDITED_DATE, policyEditedDate);
		initialValues.put(KEY_POLICY_IDS, policyIDs);
		long id = this.db.insert(TABLE_NAME_POLICY_DETAILS, null, initialValues);
		this.closeMydb();
		return id;
	}

	/**
	 * The cursor starts before the first row and keeps the database open; the caller must close
	 * it.
	 */
	public Cursor getPolicy() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_POLICY_DETAILS;
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	/**
	 * Matches on the PolicyIds column and returns "No Policy" when no row matches, or the first
	 * match when several rows share the id. String.valueOf turns a null pID into the text "null",
	 * so a null argument matches nothing instead of failing the bind.
	 */
	public String getPolicyNameFromID(String pID) {
		String pName = "No Policy";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cParam = db.query(TABLE_NAME_POLICY_DETAILS, null, KEY_POLICY_IDS
				+ "= ?", new String[] { String.valueOf(pID) }, null, null, null);
		if (cParam != null) {
			if (cParam.moveToFirst()) {
				// column 4 is PolicyName
				pName = cParam.getString(4);
			}
		}

		cParam.close();
		db.close();

		return pName;
	}

	/**
	 * Returns an empty string when no row has this PolicyName; with duplicate names, the first
	 * matching row's id is returned.
	 */
	public String getPolicyIdFromName(String pName) {
		String pID = "";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cParam = db.query(TABLE_NAME_POLICY_DETAILS, null, KEY_POLICY_NAME
				+ "= ?", new String[] { String.valueOf(pName) }, null, null, null);
		if (cParam != null) {
			if (cParam.moveToFirst()) {
				// column 9 is PolicyIds
				pID = cParam.getString(9);
			}
		}

		cParam.close();
		db.close();

		return pID;
	}

	/**
	 * No ORDER BY is given, so names come back in whatever order SQLite returns the rows; an empty
	 * table makes moveToFirst return false and yields an empty list.
	 */
	public List<String> getPolicyNames() {
		List<String> policies = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_POLICY_DETAILS;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				policies
						.add(c.getString(4));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return policies;
	}

	/**
	 * Same scan as getPolicyNames, but collects PolicyIds (column 9).
	 */
	public List<String> getPolicyIDs() {
		List<String> ids = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_POLICY_DETAILS;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				ids.add(c.getString(9));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return ids;
	}

	/**
	 * pos is not used. Every row whose DateTime equals policyTime is deleted, so two policies
	 * stored with the same DateTime are removed together.
	 */
	public void DeletePolicy(String policyTime, int pos) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME_POLICY_DETAILS, "DateTime = ?",
				new String[] { String.valueOf(policyTime) });
		db.close();

	}

	/**
	 * For CreatePolicy Table Start
	 * 
	 * 
	 * */

	public long insertCPolicy(String policyID, String timeSlotType,
			String timeSlotList, String cpName, String policyComments,
			String showBP, String srchStr, String uRT, String blockList,
			String catStatus, String audit, String catList, String cfStatus,
			String cfList, String dcStatus, String dcLimit,
			String excludeEP, String attachType, String excludeAC,
			String iacStatus, String iacProc, String epProc
			) {
		// The 22 arguments map one-to-one onto the 22 non-id columns; note that excludeEP goes to
		// ExcludeList while epProc goes to ExcludeProcess.
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_POLICY_ID, policyID);
		initialValues.put(KEY_TIME_SLOT_TYPE, timeSlotType);
		initialValues.put(KEY_TIME_SLOT_LIST, timeSlotList);
		initialValues.put(KEY_CPOLICY_NAME, cpName);
		initialValues.put(KEY_POLICY_COMMENT, policyComments);
		initialValues.put(KEY_SHOW_BLOCK_PAGE, showBP);
		initialValues.put(KEY_SEARCH_STRING, srchStr);
		initialValues.put(KEY_URL_RESTRICTION_TYPE, uRT);
		initialValues.put(KEY_BLOCK_LIST, blockList);
		initialValues.put(KEY_CATEGORY_STATUS, catStatus);
		initialValues.put(KEY_AUDIT, audit);
		initialValues.put(KEY_CATEGORY_LIST, catList);
		initialValues.put(KEY_CONTENT_FILTER_STATUS, cfStatus);
		initialValues.put(KEY_CONTENT_FILTER_LIST, cfList);
		initialValues.put(KEY_DOWNLOAD_CONTROL_STATUS, dcStatus);
		initialValues.put(KEY_DOWNLOAD_SIZE_LIMIT, dcLimit);
		initialValues.put(KEY_EXCLUDE_LIST, excludeEP);
		initialValues.put(KEY_ATTACHMENT_TYPE, attachType);
		initialValues.put(KEY_EXCLUDE_LIST_AC, excludeAC);
		initialValues.put(KEY_IAC_STATUS, iacStatus);
		initialValues.put(KEY_IAC_PROCESS, iacProc);
		initialValues.put(KEY_EXCLUDE_PROCESS, epProc);
		
		long id = this.db.insert(TABLE_NAME_CREATE_POLICY, null, initialValues);
		this.closeMydb();
		return id;
	}

	/**
	 * The cursor is already moved to the first match; when no row has this name it is empty, so
	 * the caller should check getCount before reading and must close it afterwards.
	 */
	public Cursor getPolicyforEdit(String cpName) {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = TABLE_NAME_CREATE_POLICY;
		String[] columns = null;
		String selection = "CPolicyName=?";
		String[] selectionArgs = { cpName };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
		c.moveToFirst();

		return c;
	}

	public Cursor getCPolicy() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_CREATE_POLICY;
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	/**
	 * For ChartCount
	 * 
	 * */

	public long insertCharts(String chartVDate, String chartCount) {
		// Both values are stored as text, so ChartCount sorts textually if a query ever orders by
		// it.
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CHART_VDATE, chartVDate);
		initialValues.put(KEY_CHART_COUNT, chartCount);

		long id = this.db.insert(TABLE_NAME_CHARTS, null, initialValues);
		this.closeMydb();
		return id;
	}

	public Cursor getCharts() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_CHARTS;
		Cursor c = db.rawQuery(query, null);
		return c;

	}

	/**
	 * For WebSiteHits
	 * 
	 * */
	public long insertWebHits(String hostName, String hostCount) {
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_HOSTNAME, hostName);
		initialValues.put(KEY_HOST_COUNT, hostCount);

		long id = this.db.insert(TABLE_NAME_WEBSITE_HITS, null, initialValues);
		this.closeMydb();
		return id;
	}

	/**
	 * Returns all hit rows, ignored hosts included; getWebHitsExcludeIgnoreURL filters those out.
	 */
	public Cursor getWebHits() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_WEBSITE_HITS;
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	/**
	 * For IGNORE URL
	 * 
	 * */
	public long insertIgnoreURL(String ignoreURL, String ignoreURLDate) {
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_IGNORE_URL, ignoreURL);
		initialValues.put(KEY_IGNORE_DATE, ignoreURLDate);

		long id = this.db.insert(TABLE_NAME_IGNORE_URLS, null, initialValues);
		this.closeMydb();
		return id;
	}

	/**
	 * The caller must close the returned cursor, which keeps the database open.
	 */
	public Cursor getIgnoreList() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_IGNORE_URLS;
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	/**
	 * Removes every row holding exactly this URL, duplicates included. getReadableDatabase
	 * normally returns the same writable handle, which lets this delete go through.
	 */
	public void removeFromIgnoreList(String ignoreURL) {
		SQLiteDatabase db = this.getReadableDatabase();

		db.delete(TABLE_NAME_IGNORE_URLS, KEY_IGNORE_URL + "= ?",
				new String[] { String.valueOf(ignoreURL) });

		db.close();
	}

	/**
	 * Left join plus "iu.id10 is null" keeps only hit rows with no matching ignore entry. For
	 * example, hits for hosts A and B with B in the ignore list returns only A's row, and
	 * duplicate ignore entries for B still remove B only once.
	 */
	public Cursor getWebHitsExcludeIgnoreURL() {
		SQLiteDatabase db = this.getReadableDatabase();
		// The table names are spelled with different case here; SQLite matches identifiers
		// case-insensitively, so they resolve to WebSiteHits and IgnoreURLs.
		String query = "select wh.* from WebsiteHits as wh left join IgnoreUrls as iu "
				+ "on wh."
				+ KEY_HOSTNAME
				+ " = iu."
				+ KEY_IGNORE_URL
				+ " where iu.id10 is null";
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	/**
	 * Collects the IgnoreURL column (index 1) of every row, duplicates kept.
	 */
	public List<String> getWebHitsIgnoreList() {
		List<String> hosts = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_IGNORE_URLS;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				hosts.add(c.getString(1));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return hosts;
	}

	/**
	 * for Web Statistics
	 * 
	 * **/

	public long insertWebStats(String visitDate, String serverDate,
			String website, String action, String process, String user,
			String reason, String fullurl, String wDevId) {
		// Writes one visit row tagged with the device id in WebStatDeviceID; the per-device
		// queries below filter on that column.
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_VISIT_DATE, visitDate);
		initialValues.put(KEY_SERVER_DATE, serverDate);
		initialValues.put(KEY_WEBSITE, website);
		initialValues.put(KEY_ACTION, action);
		initialValues.put(KEY_PROCESS, process);
		initialValues.put(KEY_USER, user);
		initialValues.put(KEY_REASON, reason);
		initialValues.put(KEY_FULLURL, fullurl);
		initialValues.put(KEY_WEBSTAT_DEVICEID, wDevId);

		long id = this.db
				.insert(TABLE_NAME_WEB_STATISTICS, null, initialValues);
		this.closeMydb();
		return id;
	}

	public Cursor getWebStats() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_WEB_STATISTICS;
		Cursor c = db.rawQuery(query, null);
		return c;

	}

	/**
	 * BETWEEN is inclusive at both ends and compares as text: rows satisfy current <= ServerDate
	 * <= last. Passing the bounds in the opposite order therefore returns no rows.
	 */
	public Cursor getWebStatsForDay(String current, String last, String devId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "Select * from " + TABLE_NAME_WEB_STATISTICS
				+ " where ServerDate between ? and ?"
				+ " AND WebStatDeviceID = ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(current),
				String.valueOf(last), String.valueOf(devId) });
		return c;

	}

	/**
	 * One entry per statistics row, so a device with three rows appears three times in the list.
	 */
	public List<String> getAllWebStatsDeviceIds() {
		List<String> ids = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_WEB_STATISTICS;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				ids.add(c
						.getString(9));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return ids;
	}

	/**
	 * Picks the greatest ServerDate by text order for this device, and returns an empty string
	 * when the device has no rows.
	 */
	public String getWebLastRecordDate(String wDevId) {
		String date = "";
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "Select * from " + TABLE_NAME_WEB_STATISTICS
				+ " where WebStatDeviceID = ? "
				+ "order by ServerDate desc limit 1";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(wDevId) });
		if (c != null) {
			if (c.moveToFirst()) {
				// column 2 is ServerDate
				date = c.getString(2);
			}
		}
		c.close();
		db.close();
		return date;
	}

	/**
	 * for Device List
	 * 
	 * **/

	public long insertDevice(String deviceName, String policyName,
			String appliedTime, String status, String deviceId, String hwId) {
		// DeviceName is column 1 and DeviceID column 5, the indices read by getDevice and
		// getAllDeviceIds.
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DEVICE_NAME, deviceName);
		initialValues.put(KEY_POLICY_NAMES, policyName);
		initialValues.put(KEY_APPLIED_TIME, appliedTime);
		initialValues.put(KEY_STATUS, status);
		initialValues.put(KEY_DEVICEID, deviceId);
		initialValues.put(KEY_HWID, hwId);
		long id = this.db.insert(TABLE_NAME_DEVICE_LIST, null, initialValues);
		this.closeMydb();
		return id;
	}

	/**
	 * Collects DeviceName (column 1) from every row.
	 */
	public List<String> getDevice() {
		List<String> devicename = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_DEVICE_LIST;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				devicename.add(c
						.getString(1));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return devicename;
	}

	/**
	 * Status is text, so ordering is alphabetical rather than numeric.
	 */
	public Cursor getDeviceDetails() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "select * from " + TABLE_NAME_DEVICE_LIST
				+ " order by Status asc";
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	public Cursor getDeviceDetailsAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "select * from " + TABLE_NAME_DEVICE_LIST;
		Cursor c = db.rawQuery(query, null);
		return c;
	}

	/**
	 * Returns the DeviceID of whichever row SQLite yields first, with no ORDER BY, or null when
	 * the table is empty.
	 */
	public String getDeviceID() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_DEVICE_LIST;
		Cursor c = db.rawQuery(query, null);
		String ID = null;
		if (c.moveToFirst()) {
			// column 5 is DeviceID
			ID = c.getString(5);
		}
		c.close();
		db.close();
		return ID;

	}

	public List<String> getAllDeviceIds() {
		List<String> ids = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_DEVICE_LIST;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				ids.add(c.getString(5));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return ids;
	}

	/**
	 * Returns the HWID of the first device with this name, or an empty string when none matches.
	 */
	public String getHWIdFrmName(String pName) {
		String hwId = "";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cParam = db.query(TABLE_NAME_DEVICE_LIST, null, KEY_DEVICE_NAME
				+ "= ?", new String[] { String.valueOf(pName) }, null, null, null);
		if (cParam != null) {
			if (cParam.moveToFirst()) {
				// column 6 is HWID
				hwId = cParam.getString(6);
			}
		}
		cParam.close();
		db.close();
		return hwId;
	}

	/**
	 * for User List
	 * 
	 * **/

	public long insertUser(String userName, String policyID, String apTimews,
			String apStatus, String userID, String devId) {
		// The policy goes into UserList's PolicyID column and devId into Deviceid, which getUser
		// and getUserDetails filter on.
		this.open();
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USER_NAME, userName);
		initialValues.put(KEY_POLICY_ID, policyID);
		initialValues.put(KEY_APPLIED_TIMEWS, apTimews);
		initialValues.put(KEY_APPLIED_STATUS, apStatus);
		initialValues.put(KEY_USER_ID, userID);
		initialValues.put(KEY_DEVICE_ID, devId);
		long id = this.db.insert(TABLE_NAME_USER_LIST, null, initialValues);
		this.closeMydb();
		return id;
	}

	/**
	 * Collects UserName (column 1) for every user row on the device; a device with no users gives
	 * an empty list.
	 */
	public List<String> getUser(String devID) {
		List<String> user = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "Select * from " + TABLE_NAME_USER_LIST
				+ " where Deviceid = ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(devID) });
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					user.add(c.getString(1));
				} while (c.moveToNext());
			}
		}
		c.close();
		db.close();
		return user;
	}

	/**
	 * Collects UserID (column 5) from every row, duplicates kept.
	 */
	public List<String> getAllUserIds() {
		List<String> ids = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_USER_LIST;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				ids.add(c.getString(5));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return ids;
	}

	/**
	 * Collects Deviceid (column 6) from every row, so a device with several users repeats.
	 */
	public List<String> getAllUserDeviceIds() {
		List<String> ids = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM " + TABLE_NAME_USER_LIST;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				ids.add(c.getString(6));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return ids;
	}

	/**
	 * Same filter as getUser but returns the whole rows; the caller must close the cursor.
	 */
	public Cursor getUserDetails(String devID) {
		String query = "Select * from " + TABLE_NAME_USER_LIST
				+ " where Deviceid = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(devID) });
		return c;
	}

	/**
	 * delete
	 * 
	 * **/

	public void deleteUserTable() {
		// Empties the table. UserList has no AUTOINCREMENT column, so the SQLITE_SEQUENCE delete
		// matches no row; ids still restart at 1 because the table is empty.
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_NAME_USER_LIST, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='"
				+ TABLE_NAME_USER_LIST + "'");
		db.close();
	}

	/**
	 * Rows whose Action equals filter for this device, newest ServerDate first by text order.
	 */
	public Cursor getRecordsByType(String filter, String wDevId) {
		String[] columns = null;
		String selection = KEY_ACTION + "= ?" + " AND "
				+ KEY_WEBSTAT_DEVICEID + "= ?";
		String[] selectionArgs = { String.valueOf(filter), String.valueOf(wDevId) };
		String groupBy = null;
		String having = null;
		String orderBy = KEY_SERVER_DATE + " DESC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE_NAME_WEB_STATISTICS, columns, selection,
				selectionArgs, groupBy, having, orderBy);

		return c;

	}

	/**
	 * Rows whose User equals name for this device, newest first.
	 */
	public Cursor getRecordsByUser(String name, String wDevId) {
		String table = TABLE_NAME_WEB_STATISTICS;
		String[] columns = null;
		String selection = KEY_USER + "= ?" + " AND "
				+ KEY_WEBSTAT_DEVICEID + "= ?";
		String[] selectionArgs = { String.valueOf(name), String.valueOf(wDevId) };
		String groupBy = null;
		String having = null;
		String orderBy = KEY_SERVER_DATE + " DESC";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having,
				orderBy);
		return c;
	}

	/**
	 * Combines both filters and requires Action, User and device to match together.
	 */
	public Cursor getRecordsByTypeUser(String filterAction, String filterUser,
			String wDevId) {
		String query = "select * from " + TABLE_NAME_WEB_STATISTICS
				+ " where Action = ?" + " and User = ?"
				+ " and " + KEY_WEBSTAT_DEVICEID + " = ?"
				+ " order by ServerDate desc";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(filterAction),
				String.valueOf(filterUser), String.valueOf(wDevId) });
		return c;
	}

	public void deleteRecordsBeforeSevenDays(String timeDate, String wDevId) {
		SQLiteDatabase db = this.getReadableDatabase();

		// The delete needs a writable handle; getReadableDatabase normally returns the same
		// writable one.
		String table = TABLE_NAME_WEB_STATISTICS;
		// removes this device's rows dated at least seven days before timeDate
		String whereClause = KEY_SERVER_DATE + "<= date(?,'-7 day')"
				+ " AND " + KEY_WEBSTAT_DEVICEID + " = ?";
		// date(?,'-7 day') turns timeDate into a bare YYYY-MM-DD text seven days earlier. A
		// ServerDate with a time part on that boundary day sorts after the bare date, so it is
		// kept. If timeDate is not a form that date() accepts, the bound is NULL, the comparison
		// is never true and nothing is deleted.
		db.delete(table, whereClause, new String[] { String.valueOf(timeDate),
				String.valueOf(wDevId) });
		db.close();
	}
	
	/**
	 * delete
	 * 
	 * **/

	public void deleteWebHitsTable() {
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_NAME_WEBSITE_HITS, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='"
				+ TABLE_NAME_WEBSITE_HITS + "'");
		db.close();
	}

	/**
	 * PolicyDetails uses AUTOINCREMENT, so removing its SQLITE_SEQUENCE row makes the next id1
	 * start again at 1.
	 */
	public void deletePolicyTable() {
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_NAME_POLICY_DETAILS, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='"
				+ TABLE_NAME_POLICY_DETAILS + "'");
		db.close();
	}
	
	public void deleteDeviceTable() {
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_NAME_DEVICE_LIST, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='"
				+ TABLE_NAME_DEVICE_LIST + "'");
		db.close();
	}

	public void deleteChartsTable() {
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_NAME_CHARTS, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='"
				+ TABLE_NAME_CHARTS + "'");
		db.close();
	}

	/**
	 * WebStatistics also uses AUTOINCREMENT, so clearing its sequence row restarts id2 at 1.
	 */
	public void deleteWebStatsTable() {
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_NAME_WEB_STATISTICS, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='"
				+ TABLE_NAME_WEB_STATISTICS + "'");
		db.close();
	}

	/**
	 * Closes the handle stored by open, so it is only valid after open has run.
	 */
	public void closeMydb() {
		db.close();
	}

}
