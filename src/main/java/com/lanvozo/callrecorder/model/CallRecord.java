/*
 * Models one call recording whose details are stored in its file name as
 * vdgrecord_<startTime>_<number>_<saved>_<callType>, the form toString builds. The path
 * constructor parses such a name back and fills duration, contact name and format through
 * Utilities. The two static loaders scan the vdgRecorder folder under a base path, build a record
 * for each matching file and split the results by the saved flag. save() and reName() rename the
 * file on disk and move mPath to the new name, so a later delete() or rename acts on the renamed
 * file.
 */
package com.lanvozo.callrecorder.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvozo.callrecorder.ulti.StorageMananger;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CallRecord implements Serializable {
    private String mPath, mPhoneNumber, mDisplayName, mFormat;
    private boolean mIsSave, mIsSelected; //true - the use save this record manual
    private long mDuration, mStartTime;
    /**
     * Call direction code taken from the file name; when the number is Unknown, 0 is labelled as
     * incoming and any other value as outgoing.
     */
    private int mCallType;

    public void setSelected(boolean seleted) {
        mIsSelected = seleted;
    }

    public boolean IsSelected() {
        return mIsSelected;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public boolean isIsSave() {
        return mIsSave;
    }

    public void setIsSave(boolean mIsSave) {
        this.mIsSave = mIsSave;
    }

    @Override
    public String toString() {
        // Gives the file name without its extension, split into five parts by "_". A number that
        // itself contains "_" would produce more parts, and the path constructor would not parse
        // it. Example: start 1000, number 555, unsaved, type 1 gives vdgrecord_1000_555_false_1.
        return "vdgrecord_" + mStartTime + "_" + getPhoneNumber() + "_" + mIsSave + "_" + String.valueOf(mCallType);
    }

    public CallRecord(String phoneNumber, long startTime, boolean isSave, int callType) {
        mPhoneNumber = phoneNumber;
        mStartTime = startTime;
        mIsSave = isSave;
        mCallType = callType;
    }

    /**
     * Returns the name of the first pair whose value is the path, or was it before save() renamed
     * the file, or null when no pair matches.
     */
    public static String getNumberByPath(String mPath, ArrayList<NameValuePair> arrayList) {
        for (NameValuePair file : arrayList) {
            if (file.getValue().equals(mPath) || savedPath(file.getValue()).equals(mPath)) {
                return file.getName();

            }
        }
        return null;
    }

    /**
     * Parses the fields from the file name. When the name does not split into exactly five parts,
     * only mPath is set and the phone number stays null, which the loaders use to skip the file.
     */
    public CallRecord(String path, Context context, ArrayList<NameValuePair> mlistFileNumber) {
        File file = new File(path);
        String fileName = file.getName();
        // Example: if Utilities.removeExtention returns vdgrecord_1000_555_false_1, the split
        // gives [vdgrecord, 1000, 555, false, 1].
        String[] split = Utilities.removeExtention(fileName).split("_");
        if (split.length == 5) {
            this.mPhoneNumber = split[2];
            // Integer.valueOf here, and Long.valueOf below, throw NumberFormatException on a
            // non-numeric field; neither this constructor nor the loaders catch it.
            mCallType = Integer.valueOf(split[4]);
            // An Unknown number is replaced by the name mapped to this path, or else by a label
            // chosen from the call type.
            if (mPhoneNumber.equals("Unknown")) {
                String numberName = getNumberByPath(path, mlistFileNumber);
                if (numberName != null)
                    mPhoneNumber = numberName;
                else if (mCallType == 0)
                    mPhoneNumber = "Incoming Call";
                else mPhoneNumber = "Outgoing Call";
            }
            this.mStartTime = Long.valueOf(split[1]);
            // Boolean.valueOf yields true only for "true" (case ignored), so any other text counts
            // as unsaved.
            this.mIsSave = Boolean.valueOf(split[3]);
            mDuration = Long.parseLong(Utilities.getDuration(path));
            Log.e("debug", "duration= " + mDuration);
            // Looked up after the Unknown substitution, so the lookup may receive a label such as
            // Incoming Call instead of a number.
            mDisplayName = Utilities.getContactName(mPhoneNumber, context);
            // The format is the text after the last dot, upper-cased; a name without a dot yields
            // the whole name.
            String[] formatSplit = fileName.split("\\.");
            setFormat(formatSplit[formatSplit.length - 1].toUpperCase());
        }
        this.mPath = path;
    }

    public static ArrayList<CallRecord> loadAllRecorder(String path, Context context) {
        ArrayList<CallRecord> list = new ArrayList<CallRecord>();
        // Returns an empty list when the folder is missing, unreadable or empty. Otherwise records
        // come in listFiles order, which File does not define.
        File f = new File(path + "/vdgRecorder");
        File[] files = f.listFiles();
        if (files == null || files.length == 0)
            return list;
        // Fetched once and shared by every record built in the loop.
        ArrayList<NameValuePair> listFileNumber = Utilities.getListFileWithPhonenumber(context);
        Log.d("Files", "Size: " + files.length);
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith("vdgrecord_")) {
                CallRecord cr = new CallRecord(files[i].getPath(), context, listFileNumber);
                Log.d("Files", "FileName1:" + cr.getPhoneNumber());
                // A null number marks a file whose name did not split into five parts.
                if (cr.getPhoneNumber() != null) {
                    // Keeps only unsaved recordings; loadAllRecorderSaved keeps the others.
                    if (!cr.isIsSave()) {
                        Log.d("Files", "FileName2:" + files[i].getName());
                        list.add(cr);
                    }
                }
            }
            Log.d("Files", "FileName:" + files[i].getName());
        }
        return list;


    }

    /**
     * Same scan as loadAllRecorder, but keeps only records whose saved flag is true.
     */
    public static ArrayList<CallRecord> loadAllRecorderSaved(String path, Context context) {
        ArrayList<CallRecord> list = new ArrayList<CallRecord>();
        File f = new File(path + "/vdgRecorder");
        File[] files = f.listFiles();
        if (files == null || files.length == 0)
            return list;
        ArrayList<NameValuePair> listFileNumber = Utilities.getListFileWithPhonenumber(context);
        Log.d("Files", "Size: " + files.length);
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith("vdgrecord_")) {
                CallRecord cr = new CallRecord(files[i].getPath(), context, listFileNumber);
                Log.d("Files", "FileName1:" + cr.getPhoneNumber());
                if (cr.getPhoneNumber() != null) {
                    if (cr.isIsSave()) {
                        Log.d("Files", "FileName2:" + files[i].getName());
                        list.add(cr);
                    }

                }
            }
            Log.d("Files", "FileName:" + files[i].getName());
        }
        return list;


    }

    public void delete() {
        // Removes only the file; this object keeps its fields and path.
        StorageMananger.deleteFile(mPath);
    }

    public void save() {
        String oldPath = mPath;
        mIsSave = true;
        String newPath = savedPath(mPath);
        // The result of the rename is not checked, so mIsSave and mPath change in either case.
        // Example: .../vdgrecord_1000_555_false_1.amr becomes .../vdgrecord_1000_555_true_1.amr.
        StorageMananger.reNameFile(oldPath, newPath);
        mPath = newPath;
    }

    /**
     * The path a recording has once save() has renamed it.
     */
    private static String savedPath(String path) {
        // String.replace changes every occurrence in the whole path, directory names included, and
        // returns the path unchanged when it contains no _false.
        return path.replace("_false", "_true");
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public int getCallType() {
        return mCallType;
    }

    public void setCallType(int mCallType) {
        this.mCallType = mCallType;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String mFormat) {
        this.mFormat = mFormat;
    }

    public boolean reNameFile(String oldPath, String newPath) {
        return StorageMananger.reNameFile(oldPath, newPath);
    }

    /**
     * Replaces the number field of the file name, whatever number is shown, and keeps the path and
     * number as they were when the file cannot be renamed.
     */
    public void reName(String newString) {
        File file = new File(mPath);
        // Splits the full name with its extension, so the extension stays with the last part. A
        // name with fewer than three parts throws ArrayIndexOutOfBoundsException. Example:
        // vdgrecord_1000_Unknown_false_0.amr with 555 becomes vdgrecord_1000_555_false_0.amr in
        // the same folder.
        String[] split = file.getName().split("_");
        split[2] = newString;
        String newPath = new File(file.getParent(), TextUtils.join("_", split)).getPath();
        if (reNameFile(mPath, newPath)) {
            mPath = newPath;
            mPhoneNumber = newString;
        }
    }
}
