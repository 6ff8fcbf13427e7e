/*
 * Holds one contact as an id, a name and a list of phone numbers, and converts it to and from a
 * JSON object. In that object, phone_number joins the numbers with ";". Settings keeps lists of
 * these and stores each one as that JSON text.
 */
package com.lanvozo.callrecorder.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Contacts {
    private static final String NAME_TAG = "name";
    private static final String PHONE_NUMBER_TAG = "phone_number";
    private static final String ID_TAG = "id";
    private String mID;
    private ArrayList<String> mPhoneNumber = new ArrayList<String>();
    private String mName;

    /**
     * The phone key is read before id and name. If it is missing, the JSONException leaves id and
     * name null and the number list empty. Example: "1;2" gives [1, 2], and "" gives an empty
     * list.
     */
    public Contacts(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            ArrayList<String> listPhone = new ArrayList<String>();
            if (jsonObject.getString(PHONE_NUMBER_TAG).contains(";")) {
                String phone[] = jsonObject.getString(PHONE_NUMBER_TAG).split(";");
                for (String p : phone)
                    listPhone.add(p);
            } else if (!jsonObject.getString(PHONE_NUMBER_TAG).equals(""))
                listPhone.add(jsonObject.getString(PHONE_NUMBER_TAG));
            mID = jsonObject.getString(ID_TAG);
            mName = jsonObject.getString(NAME_TAG);
            Log.v("debug", "json = " + jsonObject);
            mPhoneNumber = listPhone;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Contacts(String name, ArrayList<String> phone, String id) {
        this.mName = name;
        this.mPhoneNumber = phone;
        this.mID = id;
    }

    public String getName() {
        return mName;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        this.mID = id;
    }

    public ArrayList<String> getmPhoneNumber() {
        // Returns the live list, so changes the caller makes alter this contact.
        return mPhoneNumber;
    }

    public String toJsonString() {
        JSONObject js = new JSONObject();
        try {
            js.put(NAME_TAG, mName);
            js.put(ID_TAG, mID);
            // An empty list is written as "", which the JSON constructor reads back as an empty
            // list.
            if (mPhoneNumber.size() == 0)
                js.put(PHONE_NUMBER_TAG, "");
            else js.put(PHONE_NUMBER_TAG, TextUtils.join(";", mPhoneNumber));

        } catch (JSONException e) {
            e.printStackTrace();
            // Settings treats a null result as a contact to leave out of its stored string.
            return null;
        }
        return js.toString();

    }
}
