/*
 * Listens to posted and removed status-bar notifications and, on API 28 and later, pulls a caller
 * name or number out of call notifications from two dialer packages into the public static
 * mPhoneNumber. A posted notification's title comes from tickerText or EXTRA_TITLE. A title of
 * exactly "Phone" sends the code to getText, which gets the notification's RemoteViews through
 * getContentView and reflects over its actions to find the first non-empty setText value. That
 * value is cached in the static mLastNotify until a removal from either dialer package clears it.
 * A removal from the first package also starts CallRecorderService with an empty number and resets
 * mLastPhoneNumber, so the static fields carry caller state from one callback to the next.
 */
package com.lanvozo.callrecorder.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The system creates and binds instances once notification access is granted; onCreate and
 * onDestroy always run, but the two notification callbacks return without effect below API 28.
 */
public  class NLService1 extends NotificationListenerService {


	/**
	 * Log tag taken from the runtime class, so a subclass would log under its own simple name.
	 */
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Kept from onCreate to onDestroy because unregisterReceiver needs the exact object that was
	 * registered.
	 */
	private NLServiceReceiver nlservicereciver;
	/**
	 * Created during field initialization, so it binds to the Looper of the thread that constructs
	 * the service, which for a service is the main thread.
	 */
	private Handler mOnlyOneHandler = new Handler();
	/**
	 * Latest caller text taken from a dialer notification. Within this class it is written only by
	 * onNotificationPosted, and only when the title differs from mLastPhoneNumber, so an unchanged
	 * repost leaves any value set from outside this class untouched.
	 */
	public static String mPhoneNumber;
	/**
	 * Title seen on the previous dialer post. It starts empty and becomes null when a notification
	 * from the first dialer package is removed; both values compare unequal to any non-empty
	 * title, so the next post always updates mPhoneNumber.
	 */
	private static String mLastPhoneNumber = "";

	/**
	 * Registers the inner receiver for one custom action right after creation; onDestroy undoes
	 * it, and the pair must stay balanced because unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	@Override
	public void onCreate() {

		super.onCreate();
		nlservicereciver = new NLServiceReceiver();
		IntentFilter filter = new IntentFilter();
		// Only this exact action string reaches the receiver; the filter has no categories or
		// data, so any broadcast with that action matches.
		filter.addAction("com.example.nlsexample.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
		registerReceiver(nlservicereciver,filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, after which the receiver gets no further
		// broadcasts.
		unregisterReceiver(nlservicereciver);
	}

	/**
	 * An empty string means no caller has been cached yet; a call notification's removal empties
	 * it again.
	 */
	public static String mLastNotify ="";
	/**
	 * Exact, case-sensitive strings that contains() rejects as caller text; content text equal to
	 * any of them makes onNotificationPosted fall back to "Unknown".
	 */
	static String[] recordsTranslate = {"REKAM", "REC", "YAZ", "تسجيل"};

	/**
	 * Returns the notification's own contentView when it has one. Otherwise, on API 24 and later,
	 * it rebuilds a Builder from the notification and asks it for a freshly built content view;
	 * below API 24 with no contentView it returns null.
	 */
	public static RemoteViews getContentView(Context context,Notification notification){
		if (notification.contentView != null)
		{
			Log.v("debug","notify case1") ;
			return notification.contentView;
		}
		// recoverBuilder and createContentView exist only from API 24, so older releases without a
		// contentView reach the null return.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			Log.v("debug","notify case2") ;
			Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification);
			return builder.createContentView();
		}
		return null;
	}



	// Reads the text of the first setText action of the notification's content view via reflection
	public static String getText(Notification notification,Context context) {
		// views can be null here; views.getClass() then throws a NullPointerException that the
		// outer catch turns into an empty string, as it does for any failure below.
		RemoteViews views = getContentView(context,notification);

		ArrayList<String> text = new ArrayList<>();
		try {
			// Reads the private mActions list of RemoteViews by reflection; if the field is
			// missing or not accessible on a platform build, the exception is caught below and the
			// method returns an empty string.
			Field field = views.getClass().getDeclaredField("mActions");
			field.setAccessible(true);

			// The cast is unchecked: each element is used only through Parcelable.writeToParcel,
			// so an element of any Parcelable type is accepted until its serialized layout fails
			// the reads below.
			@SuppressWarnings("unchecked")
			ArrayList<Parcelable> actions = (ArrayList<Parcelable>) field.get(views);
			// !!! Looping through the ArrayList!!!!
			for (Parcelable p : actions) {
				// A fresh Parcel per action; it is recycled before the early return and again at
				// the end of each iteration that does not return.
				Parcel parcel = Parcel.obtain();

				p.writeToParcel(parcel, 0);
				// Rewinding to position 0 is needed because writeToParcel leaves the position at
				// the end of the written data, and reads would otherwise start past the action.
				parcel.setDataPosition(0);
				// The leading int is skipped unread; the reads that follow assume the layout int,
				// method-name string, int, then a char sequence.
				parcel.readInt();

				// A null name, or any name other than setText, leads straight to recycling the
				// parcel and moving on to the next action.
				String tag = parcel.readString();

				if (tag != null && tag.equals("setText")) {
					// Skips the int that sits between the name and the value in the assumed
					// layout.
					parcel.readInt();
					// The value is trimmed before the emptiness test, so text made only of spaces,
					// such as "  ", counts as empty.
					String text1 = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
					Log.v("debug","notify title2202="+text1) ;
					// The first non-empty trimmed value wins: for actions setText("") then
					// setText("12345"), the loop passes the first and returns "12345" from the
					// second.
					if(text1 != null && !text1.equals("")){
						Log.v("debug","notify title22021="+text1);
						parcel.recycle();
						return text1;
					}else{
						// Empty text goes on to the next action, whether or not this file can be
						// written.
						String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"log.txt";
						File myFile = new File(path, "my-file-name.txt");
						// try-with-resources closes the stream even when write throws, and the
						// IOException is only logged.
						try (FileOutputStream fos = new FileOutputStream(myFile)) {
							fos.write("text-to-write".getBytes());
						} catch (IOException e) {
							Log.e("NotificationClassifier", e.toString());
						}

					}
				}
				// Reached for every action that did not return, so each parcel on that path is
				// recycled before the next one is obtained.
				parcel.recycle();
			}
		} catch (Exception e) {
			// Catches reflection errors, a null views and reads that do not match the assumed
			// layout; the loop stops at the first such failure.
			Log.e("NotificationClassifier", e.toString());
		}
		// An empty string means no non-empty setText value was found, and onNotificationPosted
		// tests for exactly that.
		return "";
	}
	/**
	 * Linear, case-sensitive, exact match against recordsTranslate; "REC 00:12" does not match
	 * "REC", and a null argument returns false because item.equals(null) is false.
	 */
	public static boolean contains(String test) {

		boolean result = false;

		for(String item : recordsTranslate) {
			if(item.equals(test)) {
				result = true;
				break;
			}
		}

		return result;

	}
	/**
	 * Runs for every posted notification from any package, so the package checks below decide
	 * whether anything changes.
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Log.i(TAG,"**********  onNotificationPosted");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			Bundle extras = sbn.getNotification().extras;
			// Title source order: tickerText first, then EXTRA_TITLE overrides it when present, so
			// ticker "Incoming" with title "Alice" yields "Alice".
			String notificationTitle = "" ;
			if (sbn.getNotification() != null) {
				if (sbn.getNotification().tickerText != null) {
					notificationTitle = sbn.getNotification().tickerText.toString();
				}
			}

			// extras.get returns Object, so a title of any type is accepted through toString().
			if (extras != null) {
				if (extras.get(Notification.EXTRA_TITLE) != null) {
					notificationTitle = extras.get(Notification.EXTRA_TITLE).toString();
				}
			}

			// An empty title stops processing here, so a dialer post with neither ticker nor title
			// changes no state.
			if(notificationTitle != null && !(notificationTitle.equals(""))){

				if(!(sbn.getPackageName().equals("com.lanvozo.callrecorder"))) {
					// Only the two listed dialer packages update caller state; posts from any
					// other package end here with no effect.
					if (sbn.getPackageName().equals("com.samsung.android.incallui") || sbn.getPackageName().equals("com.google.android.dialer")){
						// The comparison is exact and case-sensitive, so a title such as "phone"
						// skips the lookup and becomes the caller text as it stands.
						if (notificationTitle != null && notificationTitle.equals("Phone")){
							// A title of exactly "Phone" carries no caller, so the caller is read
							// from the content view text instead. The first usable value is cached
							// in mLastNotify, and every later "Phone" title reuses it without
							// reading the view again, until the call's notification is removed.
							if (mLastNotify.equals("")){
								// This service is passed as the Context that recoverBuilder needs
								// inside getContentView.
								String contentText = getText(sbn.getNotification(),this);
								// Content text is cached only when it is non-empty and not one of
								// the recordsTranslate words.
								if (!contentText.equals("") && !contains(contentText)){
									mLastNotify = contentText;
									notificationTitle =  contentText;
								}else{
									// "Unknown" is used for this post but not cached, so
									// mLastNotify stays empty and the next "Phone" post calls
									// getText again: a first read of "REC" gives "Unknown", and a
									// later read of "12345" is cached and used.
									notificationTitle = "Unknown";
								}

							}else{

								notificationTitle = mLastNotify;
							}
						}
						// Update only on a change: with mLastPhoneNumber "Alice", a repost titled
						// "Alice" leaves mPhoneNumber alone while "Bob" overwrites it; the null
						// test handles the reset state from onNotificationRemoved before equals is
						// called.
						if (mLastPhoneNumber == null || !(mLastPhoneNumber.equals(notificationTitle))) {
							mPhoneNumber = notificationTitle;
						}
						// Recorded on every dialer post, changed or not, so the next comparison is
						// against this title.
						mLastPhoneNumber = notificationTitle;

					}
				}
			}
		}
	}
	/**
	 * Applies the same filters as onNotificationPosted: API 28 or later, not this app's package,
	 * and one of the dialer packages.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			if (!sbn.getPackageName().equals("com.lanvozo.callrecorder")) {
				// A dialer's call notification going away ends the caller cached from it.
				if (sbn.getPackageName().equals("com.samsung.android.incallui") || sbn.getPackageName().equals("com.google.android.dialer")) {
					mLastNotify = "";
				}
				// Only a removal from the first dialer package notifies the recorder and resets
				// mLastPhoneNumber; a removal from the second package clears mLastNotify and
				// nothing else.
				if (sbn.getPackageName().equals("com.samsung.android.incallui")) {
					Log.i(TAG, "remove notifycation package=" + sbn.getPackageName());

					Intent serviceIntent = new Intent(getApplicationContext(), CallRecorderService.class);
					// STATE_SEND_NUMBER is sent with an empty phone number. What
					// CallRecorderService does with it is defined in that class.
					serviceIntent.putExtra("commandType", CallRecorderService.STATE_SEND_NUMBER);
					serviceIntent.putExtra("phoneNumber", "");
					// On API 26 and later a start from the background must go through
					// startForegroundService, which requires the started service to call
					// startForeground soon after or the system raises an error; inside this API 28
					// branch this path is the one taken.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						getApplicationContext().startForegroundService(serviceIntent);
					} else {
						getApplicationContext().startService(serviceIntent);
					}
					// Null makes the next dialer title count as changed even if it equals the
					// previous one, so two calls from "Alice" in a row each set mPhoneNumber.
					mLastPhoneNumber = null;
				}
			}
		}
	}


	/**
	 * Inner, non-static receiver, so it holds a reference to this service for as long as it stays
	 * registered.
	 */
	public class NLServiceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// "list".equals(...) also copes with a missing extra, which is null; the matching
			// branch has an empty body, so a broadcast received here changes no state.
			if("list".equals(intent.getStringExtra("command"))){

			}

		}
	}




	/**
	 * Scans running services for one whose class name equals CallRecorderService's fully qualified
	 * name, returning true at the first match and false if none; Integer.MAX_VALUE removes the
	 * limit on how many entries come back.
	 */
	private boolean isCRServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (CallRecorderService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private boolean isChange = true;

	/**
	 * Newline-separated entries, each a locale code with an underscore, a space, then a bracketed
	 * display name, such as "de_AT [German (Austria)]"; codes with no region end in a bare
	 * underscore, and several codes repeat with different script names, so the code alone does not
	 * identify an entry.
	 */
	String languages = "Saf_ [Afrikaans]\n" +
			"af_NA [Afrikaans (Namibia)]\n" +
			"af_ZA [Afrikaans (South Africa)]\n" +
			"agq_ [Aghem]\n" +
			"agq_CM [Aghem (Cameroon)]\n" +
			"ak_ [Akan]\n" +
			"ak_GH [Akan (Ghana)]\n" +
			"am_ [Amharic]\n" +
			"am_ET [Amharic (Ethiopia)]\n" +
			"ar_ [Arabic]\n" +
			"ar_001 [Arabic (World)]\n" +
			"ar_AE [Arabic (United Arab Emirates)]\n" +
			"ar_BH [Arabic (Bahrain)]\n" +
			"ar_DJ [Arabic (Djibouti)]\n" +
			"ar_DZ [Arabic (Algeria)]\n" +
			"ar_EG [Arabic (Egypt)]\n" +
			"ar_EH [Arabic (Western Sahara)]\n" +
			"ar_ER [Arabic (Eritrea)]\n" +
			"ar_IL [Arabic (Israel)]\n" +
			"ar_IQ [Arabic (Iraq)]\n" +
			"ar_JO [Arabic (Jordan)]\n" +
			"ar_KM [Arabic (Comoros)]\n" +
			"ar_KW [Arabic (Kuwait)]\n" +
			"ar_LB [Arabic (Lebanon)]\n" +
			"ar_LY [Arabic (Libya)]\n" +
			"ar_MA [Arabic (Morocco)]\n" +
			"ar_MR [Arabic (Mauritania)]\n" +
			"ar_OM [Arabic (Oman)]\n" +
			"ar_PS [Arabic (Palestine)]\n" +
			"ar_QA [Arabic (Qatar)]\n" +
			"ar_SA [Arabic (Saudi Arabia)]\n" +
			"ar_SD [Arabic (Sudan)]\n" +
			"ar_SO [Arabic (Somalia)]\n" +
			"ar_SS [Arabic (South Sudan)]\n" +
			"ar_SY [Arabic (Syria)]\n" +
			"ar_TD [Arabic (Chad)]\n" +
			"ar_TN [Arabic (Tunisia)]\n" +
			"ar_YE [Arabic (Yemen)]\n" +
			"as_ [Assamese]\n" +
			"as_IN [Assamese (India)]\n" +
			"asa_ [Asu]\n" +
			"asa_TZ [Asu (Tanzania)]\n" +
			"az_ [Azerbaijani]\n" +
			"az_ [Azerbaijani (Cyrillic)]\n" +
			"az_AZ [Azerbaijani (Cyrillic,Azerbaijan)]\n" +
			"az_ [Azerbaijani (Latin)]\n" +
			"az_AZ [Azerbaijani (Latin,Azerbaijan)]\n" +
			"bas_ [Basaa]\n" +
			"bas_CM [Basaa (Cameroon)]\n" +
			"be_ [Belarusian]\n" +
			"be_BY [Belarusian (Belarus)]\n" +
			"bem_ [Bemba]\n" +
			"bem_ZM [Bemba (Zambia)]\n" +
			"bez_ [Bena]\n" +
			"bez_TZ [Bena (Tanzania)]\n" +
			"bg_ [Bulgarian]\n" +
			"bg_BG [Bulgarian (Bulgaria)]\n" +
			"bm_ [Bambara]\n" +
			"bm_ML [Bambara (Mali)]\n" +
			"bn_ [Bengali]\n" +
			"bn_BD [Bengali (Bangladesh)]\n" +
			"bn_IN [Bengali (India)]\n" +
			"bo_ [Tibetan]\n" +
			"bo_CN [Tibetan (China)]\n" +
			"bo_IN [Tibetan (India)]\n" +
			"br_ [Breton]\n" +
			"br_FR [Breton (France)]\n" +
			"brx_ [Bodo]\n" +
			"brx_IN [Bodo (India)]\n" +
			"bs_ [Bosnian]\n" +
			"bs_ [Bosnian (Cyrillic)]\n" +
			"bs_BA [Bosnian (Cyrillic,Bosnia and Herzegovina)]\n" +
			"bs_ [Bosnian (Latin)]\n" +
			"bs_BA [Bosnian (Latin,Bosnia and Herzegovina)]\n" +
			"ca_ [Catalan]\n" +
			"ca_AD [Catalan (Andorra)]\n" +
			"ca_ES [Catalan (Spain)]\n" +
			"ca_FR [Catalan (France)]\n" +
			"ca_IT [Catalan (Italy)]\n" +
			"cgg_ [Chiga]\n" +
			"cgg_UG [Chiga (Uganda)]\n" +
			"chr_ [Cherokee]\n" +
			"chr_US [Cherokee (United States)]\n" +
			"cs_ [Czech]\n" +
			"cs_CZ [Czech (Czech Republic)]\n" +
			"cy_ [Welsh]\n" +
			"cy_GB [Welsh (United Kingdom)]\n" +
			"da_ [Danish]\n" +
			"da_DK [Danish (Denmark)]\n" +
			"da_GL [Danish (Greenland)]\n" +
			"dav_ [Taita]\n" +
			"dav_KE [Taita (Kenya)]\n" +
			"de_ [German]\n" +
			"de_AT [German (Austria)]\n" +
			"de_BE [German (Belgium)]\n" +
			"de_CH [German (Switzerland)]\n" +
			"de_DE [German (Germany)]\n" +
			"de_LI [German (Liechtenstein)]\n" +
			"de_LU [German (Luxembourg)]\n" +
			"dje_ [Zarma]\n" +
			"dje_NE [Zarma (Niger)]\n" +
			"dua_ [Duala]\n" +
			"dua_CM [Duala (Cameroon)]\n" +
			"dyo_ [Jola-Fonyi]\n" +
			"dyo_SN [Jola-Fonyi (Senegal)]\n" +
			"dz_ [Dzongkha]\n" +
			"dz_BT [Dzongkha (Bhutan)]\n" +
			"ebu_ [Embu]\n" +
			"ebu_KE [Embu (Kenya)]\n" +
			"ee_ [Ewe]\n" +
			"ee_GH [Ewe (Ghana)]\n" +
			"ee_TG [Ewe (Togo)]\n" +
			"el_ [Greek]\n" +
			"el_CY [Greek (Cyprus)]\n" +
			"el_GR [Greek (Greece)]\n" +
			"en_ [English]\n" +
			"en_001 [English (World)]\n" +
			"en_150 [English (Europe)]\n" +
			"en_AG [English (Antigua and Barbuda)]\n" +
			"en_AI [English (Anguilla)]\n" +
			"en_AS [English (American Samoa)]\n" +
			"en_AU [English (Australia)]\n" +
			"en_BB [English (Barbados)]\n" +
			"en_BE [English (Belgium)]\n" +
			"en_BM [English (Bermuda)]\n" +
			"en_BS [English (Bahamas)]\n" +
			"en_BW [English (Botswana)]\n" +
			"en_BZ [English (Belize)]\n" +
			"en_CA [English (Canada)]\n" +
			"en_CC [English (Cocos (Keeling) Islands)]\n" +
			"en_CK [English (Cook Islands)]\n" +
			"en_CM [English (Cameroon)]\n" +
			"en_CX [English (Christmas Island)]\n" +
			"en_DG [English (Diego Garcia)]\n" +
			"en_DM [English (Dominica)]\n" +
			"en_ER [English (Eritrea)]\n" +
			"en_FJ [English (Fiji)]\n" +
			"en_FK [English (Falkland Islands (Islas Malvinas))]\n" +
			"en_FM [English (Micronesia)]\n" +
			"en_GB [English (United Kingdom)]\n" +
			"en_GD [English (Grenada)]\n" +
			"en_GG [English (Guernsey)]\n" +
			"en_GH [English (Ghana)]\n" +
			"en_GI [English (Gibraltar)]\n" +
			"en_GM [English (Gambia)]\n" +
			"en_GU [English (Guam)]\n" +
			"en_GY [English (Guyana)]\n" +
			"en_HK [English (Hong Kong)]\n" +
			"en_IE [English (Ireland)]\n" +
			"en_IM [English (Isle of Man)]\n" +
			"en_IN [English (India)]\n" +
			"en_IO [English (British Indian Ocean Territory)]\n" +
			"en_JE [English (Jersey)]\n" +
			"en_JM [English (Jamaica)]\n" +
			"en_KE [English (Kenya)]\n" +
			"en_KI [English (Kiribati)]\n" +
			"en_KN [English (Saint Kitts and Nevis)]\n" +
			"en_KY [English (Cayman Islands)]\n" +
			"en_LC [English (Saint Lucia)]\n" +
			"en_LR [English (Liberia)]\n" +
			"en_LS [English (Lesotho)]\n" +
			"en_MG [English (Madagascar)]\n" +
			"en_MH [English (Marshall Islands)]\n" +
			"en_MO [English (Macau)]\n" +
			"en_MP [English (Northern Mariana Islands)]\n" +
			"en_MS [English (Montserrat)]\n" +
			"en_MT [English (Malta)]\n" +
			"en_MU [English (Mauritius)]\n" +
			"en_MW [English (Malawi)]\n" +
			"en_NA [English (Namibia)]\n" +
			"en_NF [English (Norfolk Island)]\n" +
			"en_NG [English (Nigeria)]\n" +
			"en_NR [English (Nauru)]\n" +
			"en_NU [English (Niue)]\n" +
			"en_NZ [English (New Zealand)]\n" +
			"en_PG [English (Papua New Guinea)]\n" +
			"en_PH [English (Philippines)]\n" +
			"en_PK [English (Pakistan)]\n" +
			"en_PN [English (Pitcairn Islands)]\n" +
			"en_PR [English (Puerto Rico)]\n" +
			"en_PW [English (Palau)]\n" +
			"en_RW [English (Rwanda)]\n" +
			"en_SB [English (Solomon Islands)]\n" +
			"en_SC [English (Seychelles)]\n" +
			"en_SD [English (Sudan)]\n" +
			"en_SG [English (Singapore)]\n" +
			"en_SH [English (Saint Helena)]\n" +
			"en_SL [English (Sierra Leone)]\n" +
			"en_SS [English (South Sudan)]\n" +
			"en_SX [English (Sint Maarten)]\n" +
			"en_SZ [English (Swaziland)]\n" +
			"en_TC [English (Turks and Caicos Islands)]\n" +
			"en_TK [English (Tokelau)]\n" +
			"en_TO [English (Tonga)]\n" +
			"en_TT [English (Trinidad and Tobago)]\n" +
			"en_TV [English (Tuvalu)]\n" +
			"en_TZ [English (Tanzania)]\n" +
			"en_UG [English (Uganda)]\n" +
			"en_UM [English (U.S. Outlying Islands)]\n" +
			"en_US [English (United States)]\n" +
			"en_US [English (United States,Computer)]\n" +
			"en_VC [English (St. Vincent & Grenadines)]\n" +
			"en_VG [English (British Virgin Islands)]\n" +
			"en_VI [English (U.S. Virgin Islands)]\n" +
			"en_VU [English (Vanuatu)]\n" +
			"en_WS [English (Samoa)]\n" +
			"en_ZA [English (South Africa)]\n" +
			"en_ZM [English (Zambia)]\n" +
			"en_ZW [English (Zimbabwe)]\n" +
			"eo_ [Esperanto]\n" +
			"es_ [Spanish]\n" +
			"es_419 [Spanish (Latin America)]\n" +
			"es_AR [Spanish (Argentina)]\n" +
			"es_BO [Spanish (Bolivia)]\n" +
			"es_CL [Spanish (Chile)]\n" +
			"es_CO [Spanish (Colombia)]\n" +
			"es_CR [Spanish (Costa Rica)]\n" +
			"es_CU [Spanish (Cuba)]\n" +
			"es_DO [Spanish (Dominican Republic)]\n" +
			"es_EA [Spanish (Ceuta and Melilla)]\n" +
			"es_EC [Spanish (Ecuador)]\n" +
			"es_ES [Spanish (Spain)]\n" +
			"es_GQ [Spanish (Equatorial Guinea)]\n" +
			"es_GT [Spanish (Guatemala)]\n" +
			"es_HN [Spanish (Honduras)]\n" +
			"es_IC [Spanish (Canary Islands)]\n" +
			"es_MX [Spanish (Mexico)]\n" +
			"es_NI [Spanish (Nicaragua)]\n" +
			"es_PA [Spanish (Panama)]\n" +
			"es_PE [Spanish (Peru)]\n" +
			"es_PH [Spanish (Philippines)]\n" +
			"es_PR [Spanish (Puerto Rico)]\n" +
			"es_PY [Spanish (Paraguay)]\n" +
			"es_SV [Spanish (El Salvador)]\n" +
			"es_US [Spanish (United States)]\n" +
			"es_UY [Spanish (Uruguay)]\n" +
			"es_VE [Spanish (Venezuela)]\n" +
			"et_ [Estonian]\n" +
			"et_EE [Estonian (Estonia)]\n" +
			"eu_ [Basque]\n" +
			"eu_ES [Basque (Spain)]\n" +
			"ewo_ [Ewondo]\n" +
			"ewo_CM [Ewondo (Cameroon)]\n" +
			"fa_ [Persian]\n" +
			"fa_AF [Persian (Afghanistan)]\n" +
			"fa_IR [Persian (Iran)]\n" +
			"ff_ [Fulah]\n" +
			"ff_SN [Fulah (Senegal)]\n" +
			"fi_ [Finnish]\n" +
			"fi_FI [Finnish (Finland)]\n" +
			"fil_ [Filipino]\n" +
			"fil_PH [Filipino (Philippines)]\n" +
			"fo_ [Faroese]\n" +
			"fo_FO [Faroese (Faroe Islands)]\n" +
			"fr_ [French]\n" +
			"fr_BE [French (Belgium)]\n" +
			"fr_BF [French (Burkina Faso)]\n" +
			"fr_BI [French (Burundi)]\n" +
			"fr_BJ [French (Benin)]\n" +
			"fr_BL [French (Saint Barth\u00e9lemy)]\n" +
			"fr_CA [French (Canada)]\n" +
			"fr_CD [French (Congo (DRC))]\n" +
			"fr_CF [French (Central African Republic)]\n" +
			"fr_CG [French (Congo (Republic))]\n" +
			"fr_CH [French (Switzerland)]\n" +
			"fr_CI [French (C\u00f4te d\u2019Ivoire)]\n" +
			"fr_CM [French (Cameroon)]\n" +
			"fr_DJ [French (Djibouti)]\n" +
			"fr_DZ [French (Algeria)]\n" +
			"fr_FR [French (France)]\n" +
			"fr_GA [French (Gabon)]\n" +
			"fr_GF [French (French Guiana)]\n" +
			"fr_GN [French (Guinea)]\n" +
			"fr_GP [French (Guadeloupe)]\n" +
			"fr_GQ [French (Equatorial Guinea)]\n" +
			"fr_HT [French (Haiti)]\n" +
			"fr_KM [French (Comoros)]\n" +
			"fr_LU [French (Luxembourg)]\n" +
			"fr_MA [French (Morocco)]\n" +
			"fr_MC [French (Monaco)]\n" +
			"fr_MF [French (Saint Martin)]\n" +
			"fr_MG [French (Madagascar)]\n" +
			"fr_ML [French (Mali)]\n" +
			"fr_MQ [French (Martinique)]\n" +
			"fr_MR [French (Mauritania)]\n" +
			"fr_MU [French (Mauritius)]\n" +
			"fr_NC [French (New Caledonia)]\n" +
			"fr_NE [French (Niger)]\n" +
			"fr_PF [French (French Polynesia)]\n" +
			"fr_PM [French (Saint Pierre and Miquelon)]\n" +
			"fr_RE [French (R\u00e9union)]\n" +
			"fr_RW [French (Rwanda)]\n" +
			"fr_SC [French (Seychelles)]\n" +
			"fr_SN [French (Senegal)]\n" +
			"fr_SY [French (Syria)]\n" +
			"fr_TD [French (Chad)]\n" +
			"fr_TG [French (Togo)]\n" +
			"fr_TN [French (Tunisia)]\n" +
			"fr_VU [French (Vanuatu)]\n" +
			"fr_WF [French (Wallis and Futuna)]\n" +
			"fr_YT [French (Mayotte)]\n" +
			"ga_ [Irish]\n" +
			"ga_IE [Irish (Ireland)]\n" +
			"gl_ [Galician]\n" +
			"gl_ES [Galician (Spain)]\n" +
			"gsw_ [Swiss German]\n" +
			"gsw_CH [Swiss German (Switzerland)]\n" +
			"gsw_LI [Swiss German (Liechtenstein)]\n" +
			"gu_ [Gujarati]\n" +
			"gu_IN [Gujarati (India)]\n" +
			"guz_ [Gusii]\n" +
			"guz_KE [Gusii (Kenya)]\n" +
			"gv_ [Manx]\n" +
			"gv_IM [Manx (Isle of Man)]\n" +
			"ha_ [Hausa]\n" +
			"ha_ [Hausa (Latin)]\n" +
			"ha_GH [Hausa (Latin,Ghana)]\n" +
			"ha_NE [Hausa (Latin,Niger)]\n" +
			"ha_NG [Hausa (Latin,Nigeria)]\n" +
			"haw_ [Hawaiian]\n" +
			"haw_US [Hawaiian (United States)]\n" +
			"iw_ [Hebrew]\n" +
			"iw_IL [Hebrew (Israel)]\n" +
			"hi_ [Hindi]\n" +
			"hi_IN [Hindi (India)]\n" +
			"hr_ [Croatian]\n" +
			"hr_BA [Croatian (Bosnia and Herzegovina)]\n" +
			"hr_HR [Croatian (Croatia)]\n" +
			"hu_ [Hungarian]\n" +
			"hu_HU [Hungarian (Hungary)]\n" +
			"hy_ [Armenian]\n" +
			"hy_AM [Armenian (Armenia)]\n" +
			"in_ [Indonesian]\n" +
			"in_ID [Indonesian (Indonesia)]\n" +
			"ig_ [Igbo]\n" +
			"ig_NG [Igbo (Nigeria)]\n" +
			"ii_ [Sichuan Yi]\n" +
			"ii_CN [Sichuan Yi (China)]\n" +
			"is_ [Icelandic]\n" +
			"is_IS [Icelandic (Iceland)]\n" +
			"it_ [Italian]\n" +
			"it_CH [Italian (Switzerland)]\n" +
			"it_IT [Italian (Italy)]\n" +
			"it_SM [Italian (San Marino)]\n" +
			"ja_ [Japanese]\n" +
			"ja_JP [Japanese (Japan)]\n" +
			"jgo_ [Ngomba]\n" +
			"jgo_CM [Ngomba (Cameroon)]\n" +
			"jmc_ [Machame]\n" +
			"jmc_TZ [Machame (Tanzania)]\n" +
			"ka_ [Georgian]\n" +
			"ka_GE [Georgian (Georgia)]\n" +
			"kab_ [Kabyle]\n" +
			"kab_DZ [Kabyle (Algeria)]\n" +
			"kam_ [Kamba]\n" +
			"kam_KE [Kamba (Kenya)]\n" +
			"kde_ [Makonde]\n" +
			"kde_TZ [Makonde (Tanzania)]\n" +
			"kea_ [Kabuverdianu]\n" +
			"kea_CV [Kabuverdianu (Cape Verde)]\n" +
			"khq_ [Koyra Chiini]\n" +
			"khq_ML [Koyra Chiini (Mali)]\n" +
			"ki_ [Kikuyu]\n" +
			"ki_KE [Kikuyu (Kenya)]\n" +
			"kk_ [Kazakh]\n" +
			"kk_ [Kazakh (Cyrillic)]\n" +
			"kk_KZ [Kazakh (Cyrillic,Kazakhstan)]\n" +
			"kkj_ [Kako]\n" +
			"kkj_CM [Kako (Cameroon)]\n" +
			"kl_ [Kalaallisut]\n" +
			"kl_GL [Kalaallisut (Greenland)]\n" +
			"kln_ [Kalenjin]\n" +
			"kln_KE [Kalenjin (Kenya)]\n" +
			"km_ [Khmer]\n" +
			"km_KH [Khmer (Cambodia)]\n" +
			"kn_ [Kannada]\n" +
			"kn_IN [Kannada (India)]\n" +
			"ko_ [Korean]\n" +
			"ko_KP [Korean (North Korea)]\n" +
			"ko_KR [Korean (South Korea)]\n" +
			"kok_ [Konkani]\n" +
			"kok_IN [Konkani (India)]\n" +
			"ks_ [Kashmiri]\n" +
			"ks_ [Kashmiri (Arabic)]\n" +
			"ks_IN [Kashmiri (Arabic,India)]\n" +
			"ksb_ [Shambala]\n" +
			"ksb_TZ [Shambala (Tanzania)]\n" +
			"ksf_ [Bafia]\n" +
			"ksf_CM [Bafia (Cameroon)]\n" +
			"kw_ [Cornish]\n" +
			"kw_GB [Cornish (United Kingdom)]\n" +
			"ky_ [Kyrgyz]\n" +
			"ky_ [Kyrgyz (Cyrillic)]\n" +
			"ky_KG [Kyrgyz (Cyrillic,Kyrgyzstan)]\n" +
			"lag_ [Langi]\n" +
			"lag_TZ [Langi (Tanzania)]\n" +
			"lg_ [Ganda]\n" +
			"lg_UG [Ganda (Uganda)]\n" +
			"lkt_ [Lakota]\n" +
			"lkt_US [Lakota (United States)]\n" +
			"ln_ [Lingala]\n" +
			"ln_AO [Lingala (Angola)]\n" +
			"ln_CD [Lingala (Congo (DRC))]\n" +
			"ln_CF [Lingala (Central African Republic)]\n" +
			"ln_CG [Lingala (Congo (Republic))]\n" +
			"lo_ [Lao]\n" +
			"lo_LA [Lao (Laos)]\n" +
			"lt_ [Lithuanian]\n" +
			"lt_LT [Lithuanian (Lithuania)]\n" +
			"lu_ [Luba-Katanga]\n" +
			"lu_CD [Luba-Katanga (Congo (DRC))]\n" +
			"luo_ [Luo]\n" +
			"luo_KE [Luo (Kenya)]\n" +
			"luy_ [Luyia]\n" +
			"luy_KE [Luyia (Kenya)]\n" +
			"lv_ [Latvian]\n" +
			"lv_LV [Latvian (Latvia)]\n" +
			"mas_ [Masai]\n" +
			"mas_KE [Masai (Kenya)]\n" +
			"mas_TZ [Masai (Tanzania)]\n" +
			"mer_ [Meru]\n" +
			"mer_KE [Meru (Kenya)]\n" +
			"mfe_ [Morisyen]\n" +
			"mfe_MU [Morisyen (Mauritius)]\n" +
			"mg_ [Malagasy]\n" +
			"mg_MG [Malagasy (Madagascar)]\n" +
			"mgh_ [Makhuwa-Meetto]\n" +
			"mgh_MZ [Makhuwa-Meetto (Mozambique)]\n" +
			"mgo_ [Meta']\n" +
			"mgo_CM [Meta' (Cameroon)]\n" +
			"mk_ [Macedonian]\n" +
			"mk_MK [Macedonian (Macedonia (FYROM))]\n" +
			"ml_ [Malayalam]\n" +
			"ml_IN [Malayalam (India)]\n" +
			"mn_ [Mongolian]\n" +
			"mn_ [Mongolian (Cyrillic)]\n" +
			"mn_MN [Mongolian (Cyrillic,Mongolia)]\n" +
			"mr_ [Marathi]\n" +
			"mr_IN [Marathi (India)]\n" +
			"ms_ [Malay]\n" +
			"ms_ [Malay (Latin)]\n" +
			"ms_BN [Malay (Latin,Brunei)]\n" +
			"ms_MY [Malay (Latin,Malaysia)]\n" +
			"ms_SG [Malay (Latin,Singapore)]\n" +
			"mt_ [Maltese]\n" +
			"mt_MT [Maltese (Malta)]\n" +
			"mua_ [Mundang]\n" +
			"mua_CM [Mundang (Cameroon)]\n" +
			"my_ [Burmese]\n" +
			"my_MM [Burmese (Myanmar (Burma))]\n" +
			"naq_ [Nama]\n" +
			"naq_NA [Nama (Namibia)]\n" +
			"nb_ [Norwegian Bokm\u00e5l]\n" +
			"nb_NO [Norwegian Bokm\u00e5l (Norway)]\n" +
			"nb_SJ [Norwegian Bokm\u00e5l (Svalbard and Jan Mayen)]\n" +
			"nd_ [North Ndebele]\n" +
			"nd_ZW [North Ndebele (Zimbabwe)]\n" +
			"ne_ [Nepali]\n" +
			"ne_IN [Nepali (India)]\n" +
			"ne_NP [Nepali (Nepal)]\n" +
			"nl_ [Dutch]\n" +
			"nl_AW [Dutch (Aruba)]\n" +
			"nl_BE [Dutch (Belgium)]\n" +
			"nl_BQ [Dutch (Caribbean Netherlands)]\n" +
			"nl_CW [Dutch (Cura\u00e7ao)]\n" +
			"nl_NL [Dutch (Netherlands)]\n" +
			"nl_SR [Dutch (Suriname)]\n" +
			"nl_SX [Dutch (Sint Maarten)]\n" +
			"nmg_ [Kwasio]\n" +
			"nmg_CM [Kwasio (Cameroon)]\n" +
			"nn_ [Norwegian Nynorsk]\n" +
			"nn_NO [Norwegian Nynorsk (Norway)]\n" +
			"nnh_ [Ngiemboon]\n" +
			"nnh_CM [Ngiemboon (Cameroon)]\n" +
			"nus_ [Nuer]\n" +
			"nus_SD [Nuer (Sudan)]\n" +
			"nyn_ [Nyankole]\n" +
			"nyn_UG [Nyankole (Uganda)]\n" +
			"om_ [Oromo]\n" +
			"om_ET [Oromo (Ethiopia)]\n" +
			"om_KE [Oromo (Kenya)]\n" +
			"or_ [Oriya]\n" +
			"or_IN [Oriya (India)]\n" +
			"pa_ [Punjabi]\n" +
			"pa_ [Punjabi (Arabic)]\n" +
			"pa_PK [Punjabi (Arabic,Pakistan)]\n" +
			"pa_ [Punjabi (Gurmukhi)]\n" +
			"pa_IN [Punjabi (Gurmukhi,India)]\n" +
			"pl_ [Polish]\n" +
			"pl_PL [Polish (Poland)]\n" +
			"ps_ [Pashto]\n" +
			"ps_AF [Pashto (Afghanistan)]\n" +
			"pt_ [Portuguese]\n" +
			"pt_AO [Portuguese (Angola)]\n" +
			"pt_BR [Portuguese (Brazil)]\n" +
			"pt_CV [Portuguese (Cape Verde)]\n" +
			"pt_GW [Portuguese (Guinea-Bissau)]\n" +
			"pt_MO [Portuguese (Macau)]\n" +
			"pt_MZ [Portuguese (Mozambique)]\n" +
			"pt_PT [Portuguese (Portugal)]\n" +
			"pt_ST [Portuguese (S\u00e3o Tom\u00e9 and Pr\u00edncipe)]\n" +
			"pt_TL [Portuguese (Timor-Leste)]\n" +
			"rm_ [Romansh]\n" +
			"rm_CH [Romansh (Switzerland)]\n" +
			"rn_ [Rundi]\n" +
			"rn_BI [Rundi (Burundi)]\n" +
			"ro_ [Romanian]\n" +
			"ro_MD [Romanian (Moldova)]\n" +
			"ro_RO [Romanian (Romania)]\n" +
			"rof_ [Rombo]\n" +
			"rof_TZ [Rombo (Tanzania)]\n" +
			"ru_ [Russian]\n" +
			"ru_BY [Russian (Belarus)]\n" +
			"ru_KG [Russian (Kyrgyzstan)]\n" +
			"ru_KZ [Russian (Kazakhstan)]\n" +
			"ru_MD [Russian (Moldova)]\n" +
			"ru_RU [Russian (Russia)]\n" +
			"ru_UA [Russian (Ukraine)]\n" +
			"rw_ [Kinyarwanda]\n" +
			"rw_RW [Kinyarwanda (Rwanda)]\n" +
			"rwk_ [Rwa]\n" +
			"rwk_TZ [Rwa (Tanzania)]\n" +
			"saq_ [Samburu]\n" +
			"saq_KE [Samburu (Kenya)]\n" +
			"sbp_ [Sangu]\n" +
			"sbp_TZ [Sangu (Tanzania)]\n" +
			"seh_ [Sena]\n" +
			"seh_MZ [Sena (Mozambique)]\n" +
			"ses_ [Koyraboro Senni]\n" +
			"ses_ML [Koyraboro Senni (Mali)]\n" +
			"sg_ [Sango]\n" +
			"sg_CF [Sango (Central African Republic)]\n" +
			"shi_ [Tachelhit]\n" +
			"shi_ [Tachelhit (Latin)]\n" +
			"shi_MA [Tachelhit (Latin,Morocco)]\n" +
			"shi_ [Tachelhit (Tifinagh)]\n" +
			"shi_MA [Tachelhit (Tifinagh,Morocco)]\n" +
			"si_ [Sinhala]\n" +
			"si_LK [Sinhala (Sri Lanka)]\n" +
			"sk_ [Slovak]\n" +
			"sk_SK [Slovak (Slovakia)]\n" +
			"sl_ [Slovenian]\n" +
			"sl_SI [Slovenian (Slovenia)]\n" +
			"sn_ [Shona]\n" +
			"sn_ZW [Shona (Zimbabwe)]\n" +
			"so_ [Somali]\n" +
			"so_DJ [Somali (Djibouti)]\n" +
			"so_ET [Somali (Ethiopia)]\n" +
			"so_KE [Somali (Kenya)]\n" +
			"so_SO [Somali (Somalia)]\n" +
			"sq_ [Albanian]\n" +
			"sq_AL [Albanian (Albania)]\n" +
			"sq_MK [Albanian (Macedonia (FYROM))]\n" +
			"sq_XK [Albanian (Kosovo)]\n" +
			"sr_ [Serbian]\n" +
			"sr_ [Serbian (Cyrillic)]\n" +
			"sr_BA [Serbian (Cyrillic,Bosnia and Herzegovina)]\n" +
			"sr_ME [Serbian (Cyrillic,Montenegro)]\n" +
			"sr_RS [Serbian (Cyrillic,Serbia)]\n" +
			"sr_XK [Serbian (Cyrillic,Kosovo)]\n" +
			"sr_ [Serbian (Latin)]\n" +
			"sr_BA [Serbian (Latin,Bosnia and Herzegovina)]\n" +
			"sr_ME [Serbian (Latin,Montenegro)]\n" +
			"sr_RS [Serbian (Latin,Serbia)]\n" +
			"sr_XK [Serbian (Latin,Kosovo)]\n" +
			"sv_ [Swedish]\n" +
			"sv_AX [Swedish (\u00c5land Islands)]\n" +
			"sv_FI [Swedish (Finland)]\n" +
			"sv_SE [Swedish (Sweden)]\n" +
			"sw_ [Swahili]\n" +
			"sw_KE [Swahili (Kenya)]\n" +
			"sw_TZ [Swahili (Tanzania)]\n" +
			"sw_UG [Swahili (Uganda)]\n" +
			"swc_ [Congo Swahili]\n" +
			"swc_CD [Congo Swahili (Congo (DRC))]\n" +
			"ta_ [Tamil]\n" +
			"ta_IN [Tamil (India)]\n" +
			"ta_LK [Tamil (Sri Lanka)]\n" +
			"ta_MY [Tamil (Malaysia)]\n" +
			"ta_SG [Tamil (Singapore)]\n" +
			"te_ [Telugu]\n" +
			"te_IN [Telugu (India)]\n" +
			"teo_ [Teso]\n" +
			"teo_KE [Teso (Kenya)]\n" +
			"teo_UG [Teso (Uganda)]\n" +
			"th_ [Thai]\n" +
			"th_TH [Thai (Thailand)]\n" +
			"ti_ [Tigrinya]\n" +
			"ti_ER [Tigrinya (Eritrea)]\n" +
			"ti_ET [Tigrinya (Ethiopia)]\n" +
			"to_ [Tongan]\n" +
			"to_TO [Tongan (Tonga)]\n" +
			"tr_ [Turkish]\n" +
			"tr_CY [Turkish (Cyprus)]\n" +
			"tr_TR [Turkish (Turkey)]\n" +
			"twq_ [Tasawaq]\n" +
			"twq_NE [Tasawaq (Niger)]\n" +
			"tzm_ [Central Atlas Tamazight]\n" +
			"tzm_ [Central Atlas Tamazight (Latin)]\n" +
			"tzm_MA [Central Atlas Tamazight (Latin,Morocco)]\n" +
			"ug_ [Uyghur]\n" +
			"ug_ [Uyghur (Arabic)]\n" +
			"ug_CN [Uyghur (Arabic,China)]\n" +
			"uk_ [Ukrainian]\n" +
			"uk_UA [Ukrainian (Ukraine)]\n" +
			"ur_ [Urdu]\n" +
			"ur_IN [Urdu (India)]\n" +
			"ur_PK [Urdu (Pakistan)]\n" +
			"uz_ [Uzbek]\n" +
			"uz_ [Uzbek (Arabic)]\n" +
			"uz_AF [Uzbek (Arabic,Afghanistan)]\n" +
			"uz_ [Uzbek (Cyrillic)]\n" +
			"uz_UZ [Uzbek (Cyrillic,Uzbekistan)]\n" +
			"uz_ [Uzbek (Latin)]\n" +
			"uz_UZ [Uzbek (Latin,Uzbekistan)]\n" +
			"vai_ [Vai]\n" +
			"vai_ [Vai (Latin)]\n" +
			"vai_LR [Vai (Latin,Liberia)]\n" +
			"vai_ [Vai (Vai)]\n" +
			"vai_LR [Vai (Vai,Liberia)]\n" +
			"vi_ [Vietnamese]\n" +
			"vi_VN [Vietnamese (Vietnam)]\n" +
			"vun_ [Vunjo]\n" +
			"vun_TZ [Vunjo (Tanzania)]\n" +
			"xog_ [Soga]\n" +
			"xog_UG [Soga (Uganda)]\n" +
			"yav_ [Yangben]\n" +
			"yav_CM [Yangben (Cameroon)]\n" +
			"yo_ [Yoruba]\n" +
			"yo_BJ [Yoruba (Benin)]\n" +
			"yo_NG [Yoruba (Nigeria)]\n" +
			"zgh_ [Standard Moroccan Tamazight]\n" +
			"zgh_MA [Standard Moroccan Tamazight (Morocco)]\n" +
			"zh_ [Chinese]\n" +
			"zh_ [Chinese (Simplified Han)]\n" +
			"zh_CN [Chinese (Simplified Han,China)]\n" +
			"zh_HK [Chinese (Simplified Han,Hong Kong)]\n" +
			"zh_MO [Chinese (Simplified Han,Macau)]\n" +
			"zh_SG [Chinese (Simplified Han,Singapore)]\n" +
			"zh_ [Chinese (Traditional Han)]\n" +
			"zh_HK [Chinese (Traditional Han,Hong Kong)]\n" +
			"zh_MO [Chinese (Traditional Han,Macau)]\n" +
			"zh_TW [Chinese (Traditional Han,Taiwan)]\n" +
			"zu_ [Zulu]\n" +
			"zu_ZA [Zulu (South Africa)]\n";




    /**
     * Static and shared by every instance; it starts empty and is a plain ArrayList, so callers on
     * different threads must synchronize access themselves.
     */
    public static ArrayList<String> ListFillter = new ArrayList<>();
}
