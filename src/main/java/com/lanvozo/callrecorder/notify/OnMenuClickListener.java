package com.lanvozo.callrecorder.notify;

import android.view.ActionMode;

/**
 * MainActivity's toolbar and action mode items, passed to each tab with the index of the current
 * tab as actionId.
 */
public interface OnMenuClickListener {
    void onMultiSelectClick(int actionId);

    void onSelectAllClick(int actionId);

    void onDeleteClick(ActionMode mode, int actionId);

    void onSaveClick(ActionMode mode, int actionId);

    void onBackClick(int actionId);
}
