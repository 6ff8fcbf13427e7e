/*
 * Holds the recorder's user preferences and persists them as one JSON string in SharedPreferences
 * under the key Settings. getSetting starts from the constructor's defaults and overwrites each
 * field from the stored JSON, while save writes toJsonString back, so both must use the same keys.
 * Unsupported audio sources are flattened to a ";"-joined string, and each contact list to
 * Contacts JSON strings joined by "/". isRecord checks a number against mContacts and isSaveRecord
 * against mSaveContacts, matching either by phone number or by the contact id Utilities resolves
 * for that number.
 */
package com.lanvozo.callrecorder.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.lanvozo.callrecorder.ulti.StorageUtils;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
    /**
     * Key names inside the stored JSON. Renaming one makes strings saved earlier fail to load,
     * because getSetting then cannot find the old key.
     */
    private static String IS_REQUIRE_PASS_TAG = "req_pass";
    private static String IS_SHOW_NOTIFYCATION_TAG = "is_show_notifycation";
    private static String DATA_FOLDER_PATH_TAG = "data_folder_path";
    private static String DELETE_AFTER_DAYS_TAG = "delete_after_days";
    private static String DATA_FORMAT_TAG = "data_format";
    private static String AUTO_RECORD_TAG = "auto_record";
    private static String AUDIO_SOURCE_TAG = "audio_source";
    private static String AUTO_SPEAKER_ON_TAG = "auto_speaker_on_tag";
    /**
     * SharedPreferences key under which the whole JSON string is kept.
     */
    private static String SAVE_STRING_KEY = "Settings";
    private static String LIST_AUDIO_SOURCE_NOT_SUPPORT_TAG = "audio_sources_not_support";
    private static String RECORD_ALL_TAG = "record_all";
    private static String CONTACTS_TAG = "contacts";
    private static String SAVE_CONTACTS_TAG = "save_contacts";


    private boolean mIsRequirePass = false;
    private boolean mIsShowNotifyCation = true;
    private String mDataFolderPath;
    /**
     * Default used until a stored value replaces it.
     */
    private int mDeleteAfterDays = 30;
    private int mDataFormat;
    private boolean mIsAutoRecord = true, mIsRecordAll = true, mAutoSpeakerOn;
    private int mAudioSource;
    private ArrayList<Integer> mListAudioSourceNotSupported;
    private ArrayList<Contacts> mSaveContacts = new ArrayList<Contacts>();
    private ArrayList<Contacts> mContacts = new ArrayList<Contacts>();

    /**
     * Not written by toJsonString, so it reads false after every getSetting.
     */
    private boolean mNotifyEnable;


    public boolean isIsRequirePass() {
        return mIsRequirePass;
    }

    public Settings(Context context) {
        this.mDataFolderPath = StorageUtils.getDefaultUrl(context);
        mListAudioSourceNotSupported = new ArrayList<Integer>();
        // The default format is 3 on API level 10 (GINGERBREAD_MR1) and above, and 1 below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
            mDataFormat = 3;
        else mDataFormat = 1;
        this.mAudioSource = MediaRecorder.AudioSource.VOICE_CALL;
        this.mIsShowNotifyCation = true;


    }

    public void setIsRequirePass(boolean isRequirePass) {
        this.mIsRequirePass = isRequirePass;
    }

    public boolean isIsShowNotifyCation() {
        return mIsShowNotifyCation;
    }

    public boolean isRecordAll() {
        return mIsRecordAll;
    }

    public void setIsRecordAll(boolean mIsRecordAll) {
        this.mIsRecordAll = mIsRecordAll;
    }

    public void setIsShowNotifyCation(boolean mIsShowNotifyCation) {
        this.mIsShowNotifyCation = mIsShowNotifyCation;
    }

    public String getDataFolderPath() {
        return mDataFolderPath;
    }

    public void setDataFolderPath(String path) {
        this.mDataFolderPath = path;
    }

    public int getDeleteAfterDays() {
        return mDeleteAfterDays;
    }

    public void setDeleteAfterDays(int mDeleteAfterDates) {
        this.mDeleteAfterDays = mDeleteAfterDates;
    }

    public int getDataFormat() {
        return mDataFormat;
    }

    public void setDataFormat(int mDataFormat) {
        this.mDataFormat = mDataFormat;
    }

    public boolean isIsAutoRecord() {
        return mIsAutoRecord;
    }

    public void setIsAutoRecord(boolean isAutoRecord) {
        this.mIsAutoRecord = isAutoRecord;
    }

    /**
     * Writes each persisted field. A field added here must also be read in getSetting; a field
     * left out, such as mNotifyEnable, falls back to its default on load.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(IS_REQUIRE_PASS_TAG, this.mIsRequirePass);
        json.put(IS_SHOW_NOTIFYCATION_TAG, this.mIsShowNotifyCation);
        json.put(DATA_FOLDER_PATH_TAG, this.mDataFolderPath);
        json.put(DELETE_AFTER_DAYS_TAG, this.mDeleteAfterDays);
        json.put(DATA_FORMAT_TAG, this.mDataFormat);
        json.put(AUTO_RECORD_TAG, this.mIsAutoRecord);
        json.put(AUDIO_SOURCE_TAG, this.mAudioSource);
        json.put(AUTO_SPEAKER_ON_TAG, this.mAutoSpeakerOn);
        json.put(LIST_AUDIO_SOURCE_NOT_SUPPORT_TAG, listAudioSourceNotSupportedToString());
        json.put(RECORD_ALL_TAG, this.mIsRecordAll);
        json.put(CONTACTS_TAG, listContactsToString());
        json.put(SAVE_CONTACTS_TAG, listSaveContactsToString());
        return json.toString();
    }

    /**
     * Missing or empty stored text gives defaults. Each JSON getter throws JSONException when its
     * key is absent or has the wrong type, and the catch then returns a fresh default instance,
     * dropping every stored value, not just the bad one. A value in the audio-source list that
     * Integer.parseInt rejects throws NumberFormatException, which this catch does not handle.
     */
    public static Settings getSetting(Context context) {
        String s = Utilities.getStringFromSharedPreferences(SAVE_STRING_KEY, context);
        if (s != null && !s.equals("")) {
            Log.v("debug", "json string " + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Built first so that fields without a key, such as mNotifyEnable, keep the
                // constructor defaults.
                Settings settings = new Settings(context);
                settings.setIsRequirePass(jsonObject.getBoolean(IS_REQUIRE_PASS_TAG));
                settings.setIsShowNotifyCation(jsonObject.getBoolean(IS_SHOW_NOTIFYCATION_TAG));
                settings.setDataFolderPath(jsonObject.getString(DATA_FOLDER_PATH_TAG));
                settings.setDeleteAfterDays(jsonObject.getInt(DELETE_AFTER_DAYS_TAG));
                settings.setDataFormat(jsonObject.getInt(DATA_FORMAT_TAG));
                settings.setIsAutoRecord(jsonObject.getBoolean(AUTO_RECORD_TAG));
                settings.setAudioSource(jsonObject.getInt(AUDIO_SOURCE_TAG));
                settings.setAutoSpeakerOn(jsonObject.getBoolean(AUTO_SPEAKER_ON_TAG));
                settings.setListAudioSourceFromString(jsonObject.getString(LIST_AUDIO_SOURCE_NOT_SUPPORT_TAG));
                settings.setIsRecordAll(jsonObject.getBoolean(RECORD_ALL_TAG));
                settings.setListContactsFromString(jsonObject.getString(CONTACTS_TAG));
                settings.setListSaveContactsFromString(jsonObject.getString(SAVE_CONTACTS_TAG));

                return settings;
            } catch (JSONException e) {
                e.printStackTrace();
                return new Settings(context);
            }
        } else return new Settings(context);


    }

    public void save(Context context) throws JSONException {
        // toJsonString runs twice: once for the log line and once for the stored value.
        Log.v("debug", "save settings : " + toJsonString());
        Utilities.saveStringToSharedPreferences(toJsonString(), context, SAVE_STRING_KEY);
    }

    public boolean isNotifyEnable() {
        return mNotifyEnable;
    }

    public void setNotifyEnable(boolean NotifyEnable) {
        this.mNotifyEnable = NotifyEnable;
    }

    public int getAudioSource() {
        return mAudioSource;
    }

    public void setAudioSource(int audioSource) {
        this.mAudioSource = audioSource;
    }

    public boolean isAutoSpeakerOn() {
        return mAutoSpeakerOn;
    }

    public void setAutoSpeakerOn(boolean autoSpeakerOn) {
        Log.v("debug", "set mAutoSpeakerOn " + autoSpeakerOn);
        this.mAutoSpeakerOn = autoSpeakerOn;
    }

    public ArrayList<Integer> getListAudioSourceNotSupported() {
        return mListAudioSourceNotSupported;
    }

    public void setListAudioSourceNotSupported(ArrayList<Integer> listAudioSourceNotSupported) {
        this.mListAudioSourceNotSupported = listAudioSourceNotSupported;
    }

    /**
     * Ignores a source already listed, so each value appears at most once.
     */
    public void addAudioSourceNotSupported(int audioSource) {
        if (!mListAudioSourceNotSupported.contains(audioSource))
            mListAudioSourceNotSupported.add(audioSource);
    }

    public void removeAudioSourceNotSupported(int audioSource) {
        // Removes by the index found with indexOf, since remove(int) on a list of Integer would
        // treat the value as a position.
        if (mListAudioSourceNotSupported.contains(audioSource))
            mListAudioSourceNotSupported.remove(mListAudioSourceNotSupported.indexOf(audioSource));
    }

    public void setListAudioSourceFromString(String list) {
        // Appends without clearing the list, so it relies on the fresh empty list that getSetting
        // creates. Example: "1;4" adds 1 and 4, "7" adds 7, and null or "" adds nothing.
        if (list != null && !list.equals(""))
            if (list.contains(";")) {
                String[] link = list.split(";");
                for (String l : link) {
                    mListAudioSourceNotSupported.add(Integer.parseInt(l));
                }
            } else mListAudioSourceNotSupported.add(Integer.parseInt(list));

    }

    public void setListSaveContactsFromString(String list) {

        // Clears first, so the stored string replaces the list rather than adding to it. Empty
        // pieces from a leading or doubled "/" are skipped.
        mSaveContacts.clear();
        if (list != null && !list.equals(""))
            if (list.contains("/")) {
                String[] link = list.split("/");
                for (String l : link) {
                    if (!l.equals(""))
                        mSaveContacts.add(new Contacts(l));

                }
            } else mSaveContacts.add(new Contacts(list));

    }

    public void setListContactsFromString(String list) {
        Log.v("debug", " list= " + list);
        // Same parsing as setListSaveContactsFromString, applied to the list that isRecord checks.
        mContacts.clear();
        if (list != null && !list.equals(""))
            if (list.contains("/")) {
                String[] link = list.split("/");
                for (String l : link) {
                    if (!l.equals(""))
                        mContacts.add(new Contacts(l));

                }
            } else mContacts.add(new Contacts(list));

    }

    /**
     * Example: [1, 4] gives "1;4", and an empty list gives "".
     */
    public String listAudioSourceNotSupportedToString() {
        String s = "";
        for (int i : mListAudioSourceNotSupported) {
            if (s.equals(""))
                s = String.valueOf(i);
            else s += ";" + String.valueOf(i);
        }
        return s;

    }

    public String listContactsToString() {
        Log.v("debug", "save contacts " + mContacts.size());
        String s = "";
        for (Contacts contact : mContacts) {
            // Contacts whose JSON cannot be built are left out; the rest are joined with "/" in
            // list order.
            if (contact.toJsonString() != null)
                if (s.equals(""))
                    s = contact.toJsonString();
                else s += "/" + contact.toJsonString();
        }
        return s;

    }

    public String listSaveContactsToString() {
        String s = "";
        for (Contacts contact : mSaveContacts) {
            if (contact.toJsonString() != null)
                if (s.equals(""))
                    s = contact.toJsonString();
                else s += "/" + contact.toJsonString();
        }
        return s;

    }


    public ArrayList<Contacts> getSaveContacts() {
        return mSaveContacts;
    }

    public void addSaveContacts(Contacts contacts) {
        // Adds only when checkContactExits finds no entry with the same id.
        if (!checkContactExits(contacts, mSaveContacts))
            mSaveContacts.add(contacts);
    }

    public void removeSaveContact(int posistion) {
        // Removes by position; an index outside the list throws IndexOutOfBoundsException.
        mSaveContacts.remove(posistion);
    }

    public void setSaveContacts(ArrayList<Contacts> contacts) {
        // Keeps the caller's list object itself, so later changes through either reference are
        // shared.
        this.mSaveContacts = contacts;
    }

    public ArrayList<Contacts> getContacts() {
        return mContacts;
    }

    public void addContacts(Contacts contacts) {
        if (!checkContactExits(contacts, mContacts))
            mContacts.add(contacts);
    }

    /**
     * Matches by id only, so ids "7" and "7" match even when the names differ. A contact or list
     * entry with a null id never counts as present, so null-id contacts can be added repeatedly.
     */
    public boolean checkContactExits(Contacts contacts, ArrayList<Contacts> listContact) {
        for (Contacts cont : listContact) {
            if (cont != null && cont.getID() != null && contacts != null && contacts.getID() != null)
                if (cont.getID().equals(contacts.getID())) return true;
        }


        return false;
    }

    public void removeContact(int posistion) {
        mContacts.remove(posistion);
    }

    public void setContacts(ArrayList<Contacts> contacts) {
        this.mContacts = contacts;
    }

    public boolean isRecord(String phoneNumber, Context context) {
        // The id resolved for the number lets a contact match even when its stored numbers differ
        // from the one given. A null id leaves only the number check, and an empty list gives
        // false.
        String id = Utilities.getContactID(phoneNumber, context);
        for (Contacts c : mContacts) {

            if (comparePhoneNumber(c, phoneNumber)
                    || (id != null && id.equals(c.getID()))) {
                Log.v("debug", "isRecord true");
                return true;
            }
        }
        Log.v("debug", "isRecord false " + String.valueOf(mContacts.size()));
        return false;
    }

    public boolean isSaveRecord(String phoneNumber, Context context) {
        boolean isRecord = false;
        String id = Utilities.getContactID(phoneNumber, context);
        for (Contacts c : mSaveContacts) {

            // Same test as isRecord, but against mSaveContacts; the break stops the loop at the
            // first match.
            if (comparePhoneNumber(c, phoneNumber)
                    || (id != null && c.getID() != null && c.getID().equals(id))) {

                isRecord = true;
                break;
            }
        }
        return isRecord;
    }

    public boolean comparePhoneNumber(Contacts contact, String number) {
        // A contact without numbers, or a null number, never matches here, which leaves the
        // callers' id test as the only way to match.
        if (contact.getmPhoneNumber() == null || contact.getmPhoneNumber().size() == 0 || number == null)
            return false;

        for (String s : contact.getmPhoneNumber()) {
            // PhoneNumberUtils.compare matches loosely, so formatting such as spaces or dashes
            // does not prevent a match.
            if (PhoneNumberUtils.compare(s, number)) {
                return true;

            }

        }
        return false;
    }
}
