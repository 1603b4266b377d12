/*
 * Holds the name "LoginInformation" and the key strings for the session and account values stored
 * under it.
 */
package com.zenrarex.corpwebcontrol;

public class KC_Contants {

	// All Static variables

	public static final String KC_FILE_NAME = "LoginInformation";

	// Session
	public static final String KEY_ID = "keyId";
	public static final String KEY_PASS = "password";
	public static final String KEY_EXPIRY_DATE = "expiryDate";
	public static final String KEY_LAST_DATE_WEBHITS="lastDateWebHits";


	public static final String KEY_EMAIL_ID = "emailID";
	public static final String KEY_FIRM_NAME = "firmName";
	public static final String KEY_CONTACT_PERSON = "contactPerson";
	public static final String KEY_MOBILE_NO = "mobileNo";

}
