package com.lanvozo.callrecorder.ulti;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class StorageUtils {
    public static final String FILE_DIRECTORY = "vdgRecorder";

    /**
     * Returns the first existing directory in the colon-separated SECONDARY_STORAGE list. Returns
     * null if the variable is unset, empty, or lists no directory.
     */
    public static File getRemovableStorage() {
        String secondStorage = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondStorage)) {
            for (String path : secondStorage.split(":")) {
                File folder = new File(path);
                if (folder.isDirectory()) {
                    return folder;
                }
            }
        }
        return null;
    }

    public static boolean isFileOnRemovableStorage(File file) {
        File removableStorage = StorageUtils.getRemovableStorage();
        if (removableStorage != null) {
            try {
                // Both canonical paths resolve symlinks before the prefix check, which takes whole
                // folder names. An IOException counts as not removable.
                if (file.getCanonicalPath().startsWith(removableStorage.getCanonicalPath() + File.separator)) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Folder inside app-internal storage, created on demand. The path is returned whether or not
     * mkdirs succeeded.
     */
    public static String getDefaultUrl(Context ct) {
        String url = ct.getFilesDir().getAbsolutePath();
        File filedirectory = new File(url, FILE_DIRECTORY);
        if (!filedirectory.exists()) {
            filedirectory.mkdirs();
        }
        return filedirectory.getAbsolutePath();
    }
}
