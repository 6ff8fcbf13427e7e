/*
 * Shows a list backed by mListCallRecord, refilled through Application's asynchronous loader on
 * every onResume and after each delete or save. A tap plays a record, or in multi-select mode
 * toggles its selection. MainActivity's menu callbacks reach every registered tab, so each handler
 * first checks ACTION_ID. Delete (after a confirm dialog) and save work on the adapter's selected
 * records and attach a completion listener only to the last one. That listener reloads the list,
 * ends the action mode and shows a toast.
 */
package com.lanvozo.callrecorder.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.PlayAudioActivity;
import com.lanvozo.callrecorder.adapter.AllRecordAdapter;
import com.lanvozo.callrecorder.application.Application;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.notify.OnDeleteRecordsListner;
import com.lanvozo.callrecorder.notify.OnLoadAllRecorderCallback;
import com.lanvozo.callrecorder.notify.OnMenuClickListener;
import com.lanvozo.callrecorder.notify.OnSaveRecordsListner;

import java.util.ArrayList;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * The All tab: recordings not saved yet, newest first, after the delete-after-days sweep. Its
 * action id in MainActivity's menus is 0.
 */
public class AllRecordFragment extends Fragment implements OnLoadAllRecorderCallback, OnMenuClickListener {
    private static final int ACTION_ID = 0;
    /**
     * Progress overlay, shown while a load runs and hidden when its result arrives.
     */
    private View mFrmDialog;
    private AllRecordAdapter mAllRecordAdapter;
    /**
     * True while taps toggle selection instead of opening the player; cleared on pause, on back
     * and after a finished action.
     */
    private boolean mIsMultiSelect;
    /**
     * The same instance is handed to the adapter, so it is refilled in place and never replaced.
     */
    private ArrayList<CallRecord> mListCallRecord = new ArrayList<CallRecord>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_layout, container, false);
        mFrmDialog = rootView.findViewById(R.id.frm_dialog);
        rootView.findViewById(R.id.fabButton).setVisibility(View.GONE);
        ListView listView = (ListView) rootView.findViewById(R.id.liv_allRecord);
        mAllRecordAdapter = new AllRecordAdapter(getActivity(), 0, mListCallRecord);
        listView.setAdapter(mAllRecordAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                CallRecord record = mListCallRecord.get(pos);
                if (mIsMultiSelect) {
                    // The adapter draws the selection state, so it must be told of the change.
                    record.setSelected(!record.IsSelected());
                    mAllRecordAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getActivity(), PlayAudioActivity.class);
                    intent.putExtra(PlayAudioActivity.CALL_RECORD, record);
                    // Started from the activity rather than the fragment, so the result for this
                    // request code goes to MainActivity.
                    getActivity().startActivityForResult(intent, 1619);
                    getActivity().overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
                }
            }
        });
        // Makes this fragment a listener for loaded records and for menu clicks; the menu
        // registration is undone in onDestroyView.
        Application.getInstance(getActivity()).regisOnLoadAllRecorderCallback(this);
        ((MainActivity) getActivity()).regisOnMenuClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    private void reload() {
        mFrmDialog.setVisibility(View.VISIBLE);
        // The overlay stays up until onLoadSucceed receives the result.
        Application.getInstance(getActivity()).loadAllRecorder();
    }

    @Override
    public void onLoadSucceed(final ArrayList<CallRecord> listRecord) {
        if (getActivity() != null) {
            // The callback comes on the loading thread, so the list and views are changed only on
            // the UI thread; the check above drops results that arrive after the fragment left its
            // activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListCallRecord.clear();
                    mListCallRecord.addAll(listRecord);
                    mAllRecordAdapter.notifyDataSetChanged();
                    mFrmDialog.setVisibility(View.GONE);
                    // The fragment can detach between posting and running, so the activity is
                    // checked again before the tab count is updated.
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).UpdateListCallrecordCount(mListCallRecord.size());
                    }
                }
            });
        }
    }

    @Override
    public void onLoadFailed(int errorCode) {
    }

    @Override
    public void onDestroyView() {
        ((MainActivity) getActivity()).unRegisOnMenuClickListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Leaving the screen ends multi-select mode; the records' selection flags are not touched
        // here.
        mIsMultiSelect = false;
        super.onPause();
    }

    @Override
    public void onMultiSelectClick(int actionId) {
        if (actionId == ACTION_ID) {
            mIsMultiSelect = true;
        }
    }

    @Override
    public void onSelectAllClick(int actionId) {
        if (actionId == ACTION_ID) {
            setSelectAll(true);
            mIsMultiSelect = true;
        }
    }

    @Override
    public void onBackClick(int actionId) {
        if (actionId == ACTION_ID) {
            mIsMultiSelect = false;
            // Back leaves multi-select and clears every record's flag, so the next multi-select
            // starts with nothing selected.
            setSelectAll(false);
        }
    }

    @Override
    public void onDeleteClick(final ActionMode mode, int actionId) {
        // Stops before the dialog when the click is for another tab or nothing is selected; in the
        // second case hasSelection has already shown a toast and ended the mode.
        if (actionId != ACTION_ID || !hasSelection(mode)) {
            return;
        }
        int color = getResources().getColor(R.color.light_blue_500);
        CustomDialog dialog = new CustomDialog.Builder(getActivity(), getString(R.string.delete_record),
                getString(R.string.activity_dialog_accept))
                .content(getString(R.string.delete_dialog_title))
                .negativeText(getString(R.string.activity_dialog_decline))
                .typeface(Typeface.SANS_SERIF).positiveColor(color).negativeColor(color)
                .titleAlignment(BaseDialog.Alignment.LEFT).buttonAlignment(BaseDialog.Alignment.CENTER)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                ArrayList<CallRecord> selected = mAllRecordAdapter.getListSelectedRecord();
                // Only the last record gets a listener. With 3 selected, indexes 0 and 1 pass null
                // and index 2 gets the one that calls finishAction, so the finish work runs once
                // per batch.
                for (int i = 0; i < selected.size(); i++) {
                    Application.getInstance(getActivity()).deleteRecord(selected.get(i),
                            i < selected.size() - 1 ? null : new OnDeleteRecordsListner() {
                                @Override
                                public void onFinish() {
                                    finishAction(mode, R.string.deleted_records_succeed);
                                }
                            });
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
    }

    @Override
    public void onSaveClick(final ActionMode mode, int actionId) {
        if (actionId != ACTION_ID || !hasSelection(mode)) {
            return;
        }
        ArrayList<CallRecord> selected = mAllRecordAdapter.getListSelectedRecord();
        // Same pattern as delete, without a confirmation: only the last call carries the listener
        // that reloads and ends the mode.
        for (int i = 0; i < selected.size(); i++) {
            Application.getInstance(getActivity()).saveRecord(selected.get(i),
                    i < selected.size() - 1 ? null : new OnSaveRecordsListner() {
                        @Override
                        public void onFinish() {
                            finishAction(mode, R.string.save_record_succeed);
                        }
                    });
        }
    }

    /**
     * Without a selection the user is told so and the action mode ends.
     */
    private boolean hasSelection(ActionMode mode) {
        if (mAllRecordAdapter.getListSelectedRecord().size() > 0) {
            return true;
        }
        Toast.makeText(getActivity(), R.string.please_select_records, Toast.LENGTH_LONG).show();
        // The mode is ended here, and the false return tells the caller to stop.
        mode.finish();
        return false;
    }

    /**
     * Runs from a worker thread once the last selected record is done.
     */
    private void finishAction(final ActionMode mode, final int messageId) {
        if (getActivity() == null) {
            // A detached fragment has no activity to run on, so the result is dropped.
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refetches the tab's records so the list reflects the delete or save.
                reload();
                mode.finish();
                mIsMultiSelect = false;
                Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setSelectAll(boolean isSelected) {
        // Changes every record in the tab, not only the visible rows, and redraws once afterwards.
        for (CallRecord record : mListCallRecord) {
            record.setSelected(isSelected);
        }
        mAllRecordAdapter.notifyDataSetChanged();
    }
}
