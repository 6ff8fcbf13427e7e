/*
 * Thin wrappers over java.io.File that report failure as false instead of throwing.
 */
package com.lanvozo.callrecorder.ulti;

import java.io.File;

/**
 * File operations behind CallRecord.delete and CallRecord.save.
 */
public class StorageMananger {
    public static boolean deleteFile(String path) {
        // Also false when nothing exists at the path.
        return new File(path).delete();
    }

    public static boolean reNameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }
}
