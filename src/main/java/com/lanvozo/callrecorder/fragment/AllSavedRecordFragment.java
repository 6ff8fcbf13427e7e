/*
 * Shows the saved call recordings in a list and opens a tapped one in the player activity. The
 * list is filled through a load callback registered on the Application singleton. Every third tap
 * in normal mode may first show an interstitial ad, at most once per view; the tap position is
 * then kept, and onResume opens that record. Menu callbacks from MainActivity switch the list into
 * multi-select mode, where taps toggle selection for select-all, back and delete. The tap count is
 * saved to shared preferences in onDestroyView and read back in init, so the every-third rule
 * carries across views.
 */
package com.lanvozo.callrecorder.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.PlayAudioActivity;
import com.lanvozo.callrecorder.adapter.AllRecordAdapter;
import com.lanvozo.callrecorder.application.Application;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.notify.OnDeleteRecordsListner;
import com.lanvozo.callrecorder.notify.OnLoadAllRecorderCallback;
import com.lanvozo.callrecorder.notify.OnMenuClickListener;
import com.lanvozo.callrecorder.ui.FloatingActionButton;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.util.ArrayList;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomDialog;

public class AllSavedRecordFragment extends Fragment implements OnLoadAllRecorderCallback,
        OnMenuClickListener {

    /**
     * Key under which newInstance stores the position in the argument bundle.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Created with the default constructor, so it posts to the looper of the thread that builds
     * the fragment; updateInListView uses it to defer a row refresh.
     */
    private Handler mHandler = new Handler();
    private LinearLayout adView;
    private FrameLayout mFrmDialog;
    private FloatingActionButton mFloatingActionButton;
    private InterstitialAd gInterstitial;
    private AdView gAdView;
    private AllRecordAdapter mAllRecordAdapter;
    private ListView mLivRecords;
    /**
     * When true, a tap toggles the row's selection instead of opening it. Select-all and
     * multi-select turn it on; onPause, back and a finished delete turn it off.
     */
    private boolean mIsMultiSelect;
    /**
     * The same list object is handed to the adapter, so reloads clear and refill it in place
     * rather than replacing it.
     */
    private ArrayList<CallRecord> mListCallRecord = new ArrayList<CallRecord>();
    /**
     * Index of the last record tapped in normal mode, read by onResume after an interstitial has
     * opened.
     */
    private int position;
    public static int REQUEST_CODE = 1000;
    /**
     * Rebuilt on each delete request that has a selection.
     */
    CustomDialog.Builder builder;

    /**
     * Stored as a string under "displayincount"; getDisplayInCount parses it back.
     */
    public void saveDisplayInCount(int count) {

        Utilities.saveStringToSharedPreferences(String.valueOf(count),
                getActivity(), "displayincount");
    }

    /**
     * An empty stored string means nothing was saved yet and gives 0; "7" gives 7. A non-numeric
     * value would make Integer.valueOf throw NumberFormatException.
     */
    public int getDisplayInCount() {
        if (Utilities.getStringFromSharedPreferences("displayincount",
                getActivity()).equals("")) {
            return 0;
        } else {
            return Integer.valueOf(Utilities.getStringFromSharedPreferences(
                    "displayincount", getActivity()));
        }
    }

    /**
     * Makes the banner container visible, sizes the banner and starts loading it. On a load
     * failure the banner is hidden, but only while the fragment is still attached.
     */
    private void initAdview(View view) {

        RelativeLayout adContainer = (RelativeLayout) view
                .findViewById(R.id.adViewContainer);
        adContainer.setVisibility(View.VISIBLE);

        gAdView = (AdView) view.findViewById(R.id.adView);

        ViewGroup.LayoutParams params = gAdView.getLayoutParams();
        // Converts the dp height to pixels for this screen, e.g. 50 dp at density 2.0 becomes 100
        // px.
        params.height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, getSmartBannerHeightDp(),
                getResources().getDisplayMetrics());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        gAdView.setLayoutParams(params);
        gAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("debug", "onerror1" + errorCode);
                // The ad callback can arrive after the fragment has left its activity, so the view
                // is only touched while attached.
                if (getActivity() != null && isAdded()) {
                    super.onAdFailedToLoad(errorCode);
                    gAdView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAdLoaded() {
            }
        });

        // The flag picks a request that registers test devices; otherwise a plain request is sent.
        AdRequest adRequest = Utilities.IS_SHOW_TEST_DEVICE ? new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(getResources().getString(R.string.test_devices_id)).build()
                : new AdRequest.Builder().build();
        gAdView.loadAd(adRequest);


    }

    public static AllSavedRecordFragment newInstance(int position) {
        AllSavedRecordFragment f = new AllSavedRecordFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    /**
     * Set when the interstitial opens; onResume clears it and opens the record at position.
     */
    private boolean checkOpen = false;

    /**
     * Creates the interstitial and requests its first ad right away. requestNewGInterstitial loads
     * only while the fragment is attached.
     */
    private void initAds() {

        gInterstitial = new InterstitialAd(getActivity());
        gInterstitial.setAdUnitId(getResources().getString(R.string.ad_mob_in_id));
        gInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdOpened() {
                checkOpen = true;
                super.onAdOpened();
            }
        });
        requestNewGInterstitial();
    }

    private void requestNewGInterstitial() {
        if (getActivity() != null && isAdded()) {
            AdRequest adRequest = Utilities.IS_SHOW_TEST_DEVICE ? new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .addTestDevice(getResources().getString(R.string.test_devices_id)).build()
                    : new AdRequest.Builder().build();
            gInterstitial.loadAd(adRequest);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Banner height in dp, picked from the screen height in dp
    private float getSmartBannerHeightDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.heightPixels / metrics.density;
        // Example: 1920 px tall at density 3.0 is 640 dp, which is above 400 and not above 720, so
        // the banner gets 50 dp.
        if (density > 720) {
            return 90;

        }
        if (density > 400) {
            return 50;

        }

        return 32;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.main_layout, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The record goes to the player as the "record_selected" extra. The activity starts it with
     * request code 1619, so the result reaches the host activity's onActivityResult.
     */
    private void startViewAudio(CallRecord callrecord) {
        Intent intent = new Intent(getActivity(), PlayAudioActivity.class);

        intent.putExtra("record_selected", callrecord);
        getActivity().startActivityForResult(intent, 1619);
        getActivity().overridePendingTransition(R.anim.f_in_next,
                R.anim.f_out_next);
    }

    /**
     * Once true, no further interstitial is tried for this view. init resets it.
     */
    private boolean IsDisplayedInAds;

    /**
     * Marks the interstitial as shown whatever displayGInterstitial returns.
     */
    private void showInAds() {

        if (!IsDisplayedInAds) {
            displayGInterstitial();
            IsDisplayedInAds = true;

        }
    }

    /**
     * Taps made in normal mode, restored from preferences in init.
     */
    private int count;

    private void init(View rootView) {
        mFrmDialog = (FrameLayout) rootView.findViewById(R.id.frm_dialog);
        mLivRecords = (ListView) rootView.findViewById(R.id.liv_allRecord);
        mAllRecordAdapter = new AllRecordAdapter(getActivity(), 0, mListCallRecord);
        mLivRecords.setAdapter(mAllRecordAdapter);
        mLivRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // Trace: count restored as 5, tap makes it 6, and 6 % 3 is 0. With no ad shown yet
                // and one loaded, the ad shows and the record opens later in onResume. If no ad is
                // loaded, the record opens now. The next tap (7) opens directly.
                if (!mIsMultiSelect) {
                    count++;
                    Log.v("debug", "showInAds " + count + IsDisplayedInAds);
                    if (count % 3 == 0) {
                        if (!IsDisplayedInAds) {
                            if (!displayGInterstitial()) {
                                startViewAudio(mListCallRecord.get(pos));
                            } else {
                                IsDisplayedInAds = true;
                            }

                        } else {
                            startViewAudio(mListCallRecord.get(pos));
                        }
                    } else {
                        startViewAudio(mListCallRecord.get(pos));
                    }
                    // Record opened in onResume once an interstitial has been shown
                    position = pos;

                } else {
                    // Flips only this record's flag and redraws just its row, if that row is
                    // visible.
                    mListCallRecord.get(pos).setSelected(!mListCallRecord.get(pos).IsSelected());
                    updateInListView(mListCallRecord.get(pos).getPath());
                }
            }
        });
        mFloatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fabButton);

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL with no data opens the dialer without a number filled in.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, null);
                startActivity(dialIntent);
                getActivity().overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
            }
        });
        initAdview(rootView);
        // Both registrations are needed for onLoadSucceed and the menu callbacks to reach this
        // fragment. The menu listener is removed again in onDestroyView.
        Application.getInstance(getActivity()).regisOnLoadAllSavedRecorderCallback(this);
        ((MainActivity) getActivity()).regisOnMenuClickListener(this);
        // Each new view starts with no interstitial shown or pending.
        IsDisplayedInAds = false;
        checkOpen = false;
        count = getDisplayInCount();
        initAds();
    }

    @Override
    public void onResume() {
        // After the interstitial opened, its closing returns the fragment to onResume, which then
        // opens the record tapped before the ad.
        if (checkOpen) {
            checkOpen = false;
            startViewAudio(mListCallRecord.get(position));
            getActivity().overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
        }
        Log.v("debug", "onResume");
        // The loading overlay stays up until onLoadSucceed hides it.
        mFrmDialog.setVisibility(View.VISIBLE);
        Application.getInstance(getActivity()).loadAllSavedRecorder();
        super.onResume();
        if (gAdView != null) {
            gAdView.resume();
        }
    }

    /**
     * Returns true only when an ad was already loaded and show was called; otherwise nothing is
     * shown.
     */
    public boolean displayGInterstitial() {
        Log.v("debug", "displayGInterstitial");
        if (gInterstitial != null && gInterstitial.isLoaded()) {
            Log.v("debug", "displayGInterstitial1");
            gInterstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadSucceed(final ArrayList<CallRecord> listRecord) {
        Log.v("debug", " onLoadSucceed  " + listRecord.size());
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListCallRecord.clear();
                    mListCallRecord.addAll(listRecord);
                    mAllRecordAdapter.notifyDataSetChanged();
                    mFrmDialog.setVisibility(View.GONE);
                    if (getActivity() != null && ((MainActivity) getActivity()) != null && mListCallRecord != null) {
                        ((MainActivity) getActivity()).UpdateListSavedCallRecordCount(mListCallRecord.size());
                    }
                }
            });
        }
    }

    /**
     * Failure is ignored, so the loading overlay shown by onResume stays visible.
     */
    @Override
    public void onLoadFailed(int errorCode) {

    }

    @Override
    public void onDestroyView() {
        if (gAdView != null) {
            gAdView.destroy();
        }
        // Saves the tap count so the every-third rule continues from the same number in the next
        // view.
        saveDisplayInCount(count);
        ((MainActivity) getActivity()).unRegisOnMenuClickListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (gAdView != null) {
            gAdView.pause();
        }
        // Leaving the screen drops multi-select mode, though the records keep their selected
        // flags.
        mIsMultiSelect = false;
        super.onPause();
    }

    @Override
    public void onSelectAllClick(int actionId) {
        // Only action id 1 is handled; other ids leave the list unchanged.
        if (actionId == 1) {
            setSelectAll(true);
            mIsMultiSelect = true;
        }
    }

    @Override
    public void onMultiSelectClick(int actionId) {
        if (actionId == 1) {
            mIsMultiSelect = true;
        }
    }

    /**
     * With nothing selected, a toast is shown and the action mode ends. Otherwise a confirmation
     * dialog is shown. On confirm, each selected record is deleted through the Application, and
     * only the last call gets a listener.
     */
    @Override
    public void onDeleteClick(final ActionMode mode, int actionId) {
        if (actionId == 1) {
            if (mAllRecordAdapter.getListSelectedRecord().size() > 0) {
                builder = new CustomDialog.Builder(
                        getActivity(),
                        getResources().getString(R.string.delete_record),
                        getResources()
                                .getString(R.string.activity_dialog_accept)
                );
                builder.content(getResources().getString(
                        R.string.delete_dialog_title));
                builder.negativeText(getResources().getString(
                        R.string.activity_dialog_decline));
                builder.darkTheme(false);
                builder.typeface(Typeface.SANS_SERIF);
                builder.positiveColor(getResources().getColor(R.color.light_blue_500));
                builder.negativeColor(getResources().getColor(R.color.light_blue_500));
                builder.rightToLeft(false);
                builder.titleAlignment(BaseDialog.Alignment.LEFT);
                builder.buttonAlignment(BaseDialog.Alignment.CENTER);
                builder.setButtonStacking(false);

                CustomDialog cd = builder.build();

                // The dialog can be closed only with its buttons, not by a touch outside.
                cd.setCanceledOnTouchOutside(false);


                // Colour 0 is fully transparent, so the window adds no background of its own
                // behind the dialog.
                cd.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                cd.setClickListener(new CustomDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        ArrayList<CallRecord> listSelectedCallRecords =
                                mAllRecordAdapter.getListSelectedRecord();

                        Log.v("debug", "test111111-------" + listSelectedCallRecords.size());
                        for (int i = 0; i < listSelectedCallRecords.size(); i++) {
                            Log.v("debug", "test111111---" + i + "----" + listSelectedCallRecords.size());
                            // This onFinish, run on the UI thread, shows the overlay, reloads the
                            // list, ends the action mode, leaves multi-select and shows a success
                            // toast.
                            if (i == listSelectedCallRecords.size() - 1) {
                                Application.getInstance(
                                        getActivity()
                                ).deleteRecord(listSelectedCallRecords.get(i), new OnDeleteRecordsListner() {
                                    @Override
                                    public void onFinish() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFrmDialog.setVisibility(View.VISIBLE);
                                                Application.getInstance(getActivity()).loadAllSavedRecorder();
                                                mode.finish();
                                                mIsMultiSelect = false;
                                                Toast.makeText(getActivity(),
                                                        getResources().getString(R.string.deleted_records_succeed),
                                                        Toast.LENGTH_LONG).show();

                                            }
                                        });
                                    }
                                });
                                Log.v("debug", "test111111");
                            } else {
                                Application.getInstance(
                                        getActivity()
                                ).deleteRecord(listSelectedCallRecords.get(i), null);
                            }


                        }

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                cd.show();
            } else {
                Toast.makeText(getActivity(), getResources().
                        getString(R.string.please_select_records), Toast.LENGTH_LONG).show();
                mode.finish();
            }
        }
    }

    @Override
    public void onSaveClick(ActionMode mode, int actionId) {

    }

    /**
     * Leaves multi-select and clears every record's selection.
     */
    @Override
    public void onBackClick(int actionId) {
        mIsMultiSelect = false;
        setSelectAll(false);
    }

    /**
     * Redraws the single visible row whose record path equals str by passing its existing view
     * back to the adapter's getView, which avoids a full notifyDataSetChanged. If that row is off
     * screen, nothing is redrawn. The work is posted so it runs after the current event has
     * finished.
     */
    private void updateInListView(final String str) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int start = mLivRecords.getFirstVisiblePosition();
                int end = mLivRecords.getLastVisiblePosition();
                for (int i = start; i <= end; i++) {
                    String id = ((CallRecord) (mLivRecords.getItemAtPosition(i))).getPath();
                    if (id != null && id.equals(str)) {
                        // Child views are counted from the first visible row: with start 10 and i
                        // 12, the row is child 2.
                        View view = mLivRecords.getChildAt(i - start);
                        mLivRecords.getAdapter().getView(i, view, mLivRecords);
                        break;

                    }
                }
            }
        });
    }

    /**
     * Sets every record's selected flag to the same value, then redraws the whole list once.
     */
    private void setSelectAll(boolean isSelected) {
        for (int i = 0; i < mListCallRecord.size(); i++) {
            mListCallRecord.get(i).setSelected(isSelected);
        }
        mAllRecordAdapter.notifyDataSetChanged();
    }


}
