/*
 * Main screen of a call recorder: two tabs, for all recordings and saved ones, shown in a
 * ViewPager under a sliding tab strip, plus a navigation drawer with four entries. onCreate builds
 * the views and the pager adapter but does not attach the adapter. onResume attaches it only once
 * the runtime permissions, the accessibility setting and the battery-optimization exemption are
 * all in place, or at once on API 22 and lower; otherwise it shows a blocking dialog whose
 * negative button finishes the activity. Toolbar items start a contextual action mode whose menu
 * depends on the selected tab, and its clicks and its end are passed with the tab index to every
 * registered OnMenuClickListener. Fragments report record counts back through the two Update
 * methods, which rebuild the tab titles, and string preferences decide whether the consent dialog
 * and the microphone banner appear.
 */
package com.lanvozo.callrecorder.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.adapter.ListMenusAdapter;
import com.lanvozo.callrecorder.model.Menu;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.notify.OnMenuClickListener;
import com.lanvozo.callrecorder.ui.SlidingTabLayout;
import com.lanvozo.callrecorder.ui.ViewPagerAdapter;
import com.lanvozo.callrecorder.ulti.AppRater;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The activity is its own ActionMode.Callback, so action modes started from the toolbar call back
 * into the last four methods of this class.
 */
public class MainActivity extends AppCompatActivity implements ActionMode.Callback {

    /**
     * The five consent checkboxes form a chain: each one enables the next only while it is
     * checked, and the fifth enables the "don't show again" text.
     */
    private CheckBox mChbCheck1, mChbCheck2, mChbCheck3, mChbCheck4, mChbCheck5;
    private TextView mTxvDontShowAgain;
    private TextView mTxvRemind;
    MaterialDialog mStartDialog;
    MaterialDialog mPermissionDialog;
    private Toolbar toolbar;
    private ViewPagerAdapter mViewPagerAdapter;
    ViewPager pager;
    SlidingTabLayout slidingTabLayout;
    private String[] titles;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle drawerToggle;
    private LinearLayout mLnMicWarning;
    /**
     * Both counts are kept so that each Update method can rebuild both tab titles when only one of
     * the counts changes.
     */
    private int mAllRecordCount = 0;
    private int mSavedRecordCount = 0;

    /**
     * Set when the toolbar starts an action mode. A tab switch and onPause finish it through this
     * reference.
     */
    private ActionMode mActionMode;
    /**
     * Position of the selected page. Page 0 gets action_mode_menu and any other page gets
     * action_mode_menu1, and every listener call receives this value.
     */
    private int mTabIndex = 0;
    private static final int ACCESSIBILITY_REQUEST = 1002;
    /**
     * Listeners notified of action mode events. regisOnMenuClickListener keeps out duplicates, so
     * each listener is called once per event.
     */
    private ArrayList<OnMenuClickListener> mOnMenuClickListener = new ArrayList<>();

    public static final String FILE_DIRECTORY = "vdgRecorder";
    /**
     * Shows the non-cancelable consent dialog. Unchecking a box unchecks the next one, and that
     * box's own listener carries the change down the chain. For example, with boxes 1 to 3
     * checked, unchecking box 1 unchecks box 2, whose listener unchecks box 3, whose listener
     * disables box 4. Box 4 was already unchecked, so setChecked fires no further event for it.
     */
    public void initStartdialog() {

        mStartDialog = new MaterialDialog.Builder(this)
                .title(R.string.warning)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .customView(R.layout.start_dialog_layout, false)
                .show();

        View view = mStartDialog.getCustomView();
        mChbCheck1 = (CheckBox) view.findViewById(R.id.chb_country_legal);
        mChbCheck1.setTypeface(Typeface.SANS_SERIF);
        // This listener uses mChbCheck2, which is assigned further down. It only runs on a later
        // check change, and by then every checkbox field is set.
        mChbCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mChbCheck2.setEnabled(true);
                    mChbCheck2.setTextColor(getResources().getColor(R.color.black));
                }
                else{
                    mChbCheck2.setEnabled(false);
                    mChbCheck2.setEnabled(false);
                    mChbCheck2.setChecked(false);
                    mChbCheck2.setTextColor(getResources().getColor(R.color.gray_text));
                }
            }
        });

        mChbCheck2 = (CheckBox) view.findViewById(R.id.chb_muninstall_confirm);
        mChbCheck2.setTypeface(Typeface.SANS_SERIF);
        mChbCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mChbCheck3.setEnabled(true);
                    mChbCheck3.setTextColor(getResources().getColor(R.color.black));
                }
                else{
                    mChbCheck3.setEnabled(false);
                    mChbCheck3.setChecked(false);
                    mChbCheck3.setTextColor(getResources().getColor(R.color.gray_text));
                }
            }
        });
        // Boxes 2 to 5 start disabled, so the user has to check them in order, starting from box
        // 1.
        mChbCheck2.setEnabled(false);

        mChbCheck3 = (CheckBox) view.findViewById(R.id.chb_more_one_callrecorder);
        mChbCheck3.setTypeface(Typeface.SANS_SERIF);
        mChbCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mChbCheck4.setEnabled(true);
                    mChbCheck4.setTextColor(getResources().getColor(R.color.black));
                }
                else{
                    mChbCheck4.setEnabled(false);
                    mChbCheck4.setChecked(false);
                    mChbCheck4.setTextColor(getResources().getColor(R.color.gray_text));
                }
            }
        });
        mChbCheck3.setEnabled(false);

        mChbCheck4 = (CheckBox) view.findViewById(R.id.chb_audio_source);
        mChbCheck4.setTypeface(Typeface.SANS_SERIF);
        mChbCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mChbCheck5.setEnabled(true);
                    mChbCheck5.setTextColor(getResources().getColor(R.color.black));
                }
                else{
                    mChbCheck5.setEnabled(false);
                    mChbCheck5.setChecked(false);
                    mChbCheck5.setTextColor(getResources().getColor(R.color.gray_text));
                }
            }
        });
        mChbCheck4.setEnabled(false);

        mChbCheck5 = (CheckBox) view.findViewById(R.id.chb_auto_speaker);
        mChbCheck5.setTypeface(Typeface.SANS_SERIF);
        mChbCheck5.setEnabled(false);
        mChbCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mTxvDontShowAgain.setEnabled(true);
                    mTxvDontShowAgain.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                else{
                    mTxvDontShowAgain.setEnabled(false);
                    mTxvDontShowAgain.setTextColor(getResources().getColor(R.color.gray_text));
                }
            }
        });

        // "Remind me later" dismisses the dialog without saving anything, so onCreate shows it
        // again the next time the activity is created.
        mTxvRemind = (TextView) view.findViewById(R.id.btn_remind_me_later);
        mTxvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartDialog.dismiss();
            }
        });

        // mChbCheck5's listener, set above, enables and disables this view. It is clickable only
        // while the fifth box is checked.
        mTxvDontShowAgain = (TextView) view.findViewById(R.id.btn_dont_show_again);
        mTxvDontShowAgain.setEnabled(false);
        mTxvDontShowAgain.setTypeface(Typeface.SANS_SERIF);
        mTxvDontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartDialog.dismiss();
                // onCreate only tests for an empty value, so storing any non-empty string here
                // keeps the dialog from showing again.
                Utilities.saveStringToSharedPreferences("false", MainActivity.this, "show_start");
            }
        });
    }

    /**
     * Shows the microphone warning banner in the activity layout and wires its three buttons.
     * onResume calls it on every resume that meets the conditions, so the listeners are simply set
     * again each time.
     */
    public void initDialog() {
        mLnMicWarning.setVisibility(View.VISIBLE);
        Log.v("debug", "---------initDialog");
        findViewById(R.id.btn_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLnMicWarning.setVisibility(View.GONE);
            }
        });
        // Activity.findViewById searches the activity's own window, not the start dialog's window,
        // so this finds the banner's button even though the dialog uses the same id.
        findViewById(R.id.btn_dont_show_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty value under show_warning makes onResume's empty-string check fail,
                // so the banner stays hidden on every later resume.
                Utilities.saveStringToSharedPreferences("false", MainActivity.this, "show_warning");
                mLnMicWarning.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_goto_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(settingIntent);
                overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
            }
        });
    }

    /**
     * The contains check keeps out duplicates. A listener added twice would otherwise get each
     * event twice.
     */
    public void regisOnMenuClickListener(OnMenuClickListener listener) {
        if(!mOnMenuClickListener.contains(listener)){
            mOnMenuClickListener.add(listener);
        }
    }

    /**
     * remove also does nothing for an absent listener, so the contains check only skips that call.
     */
    public void unRegisOnMenuClickListener(OnMenuClickListener listener) {
        if(mOnMenuClickListener.contains(listener)){
            mOnMenuClickListener.remove(listener);
        }
    }

    /**
     * Stores the new count and rebuilds both titles. For example, with mSavedRecordCount 2 and
     * count 5, the titles become the "all" string followed by "(5)" and the "saved" string
     * followed by "(2)". slidingTabLayout must already be assigned, which onCreate does.
     */
    public void UpdateListCallrecordCount(int count){
        this.mAllRecordCount = count;
        titles = new String[] {getResources().getString(R.string.all)+"("+mAllRecordCount+")",
                getResources().getString(R.string.saved)+"("+mSavedRecordCount+")"};
        slidingTabLayout.updateTitle(titles);
    }

    /**
     * Same as UpdateListCallrecordCount, but it replaces the saved count and keeps the last value
     * of the other count.
     */
    public void UpdateListSavedCallRecordCount(int count){
        this.mSavedRecordCount = count;
        titles = new String[] {getResources().getString(R.string.all)+"("+mAllRecordCount+")",
                getResources().getString(R.string.saved)+"("+mSavedRecordCount+")"};
        slidingTabLayout.updateTitle(titles);
    }

    /**
     * Builds the layout, the tabs, the drawer and the toolbar. The pager adapter is created here
     * but is attached only in onResume or after the permission result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sample);
        overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
        mLnMicWarning = (LinearLayout) findViewById(R.id.ll_mic_warning);

        // An empty value means "don't show again" was never pressed.
        if(Utilities.getStringFromSharedPreferences("show_start", MainActivity.this).equals("")){
            initStartdialog();
        }

        AppRater.app_launched(this);

            // The first titles carry no counts. The Update methods add counts once fragments
            // report them.
            titles = new String[] {getResources().getString(R.string.all),
                    getResources().getString(R.string.saved)};

        pager = (ViewPager) findViewById(R.id.viewpager); // xml view pager
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs); // xml sliding tab

        ButterKnife.bind(this);
        // Creating the ViewPagerAdapter and passing the fragment manager and the tab titles.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // An action mode started on one tab is ended on a tab switch, so its selection and
                // menu never act on the other tab. It ends before mTabIndex moves, so the tab it
                // was started on leaves selection mode. mTabIndex also picks the action mode menu
                // and is passed to every listener.
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                mTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Every tab gets a white indicator, whatever its position.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.WHITE   ;
            }
        });

        // Returning false leaves the long click unconsumed.
        slidingTabLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navdrawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);
        }


        // The order of this list fixes the drawer positions: 0 settings, 1 privacy policy, 2 rate,
        // 3 share. These match the cases in onItemClick.
        ArrayList<Menu> list = new ArrayList<>();
        list.add(new Menu(getResources().getString(R.string.setting), R.drawable.ic_settings));
        list.add(new Menu(getResources().getString(R.string.privacy_policy), R.drawable.ic_privacypolicy));
        list.add(new Menu(getResources().getString(R.string.rate_for_us), R.drawable.ic_rate));
        list.add(new Menu(getResources().getString(R.string.share_this_app), R.drawable.ic_share));

        ListMenusAdapter menuAdapter = new ListMenusAdapter(this, 0, list);
        mDrawerList.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();

        drawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout,
                toolbar,
                R.string.menu,
                R.string.app_name);
        // The toggle listens to drawer events, so the navigation icon follows the drawer opening
        // and closing.
        mDrawerLayout.setDrawerListener(drawerToggle);
        Log.e("debug", "duration time " + Utilities.getTimeDisplayForAudioTime(Long.parseLong("22680")));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v("debug", "position : " + position);
                // position is the index into the menu list built above. Any other position does
                // nothing.
                switch (position) {
                    case 0:
                        Intent settingIntent = new Intent(MainActivity.this, SettingsActivity.class);

                            // When a password is required, FLAG_ACTIVITY_NO_HISTORY keeps the
                            // settings screen out of the back stack once the user leaves it.
                            if (Settings.getSetting((MainActivity.this)).isIsRequirePass()) {
                                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            }
                        startActivity(settingIntent);
                        overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
                        break;

                    case 1:
                        // Opens the policy page in whichever app handles an ACTION_VIEW of that
                        // address.
                        Intent urlPrivacy = new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/Policy.html"));
                        startActivity(urlPrivacy);
                        overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
                        break;
                    case 2:
                        // The market scheme opens the app's store listing in an app that handles
                        // that scheme.
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanvozo.callrecorder"));
                        startActivity(rateIntent);
                        overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
                        break;
                    case 3:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_title) + ": \n"+
                                "https://play.google.com/store/apps/details?id=com.lanvozo.callrecorder");
                        // The chooser asks the user for a target app on each share.
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
                        break;
                }
            }
        });
    }

    /**
     * Checks nine permissions one by one and returns false at the first one not granted.
     * FOREGROUND_SERVICE is requested together with these but is not checked here.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        if (result == PackageManager.PERMISSION_GRANTED) {
            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
            if (result1 == PackageManager.PERMISSION_GRANTED) {
                int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
                if (result2 == PackageManager.PERMISSION_GRANTED) {
                    int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
                    if (result3 == PackageManager.PERMISSION_GRANTED) {
                        int result4 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                        if (result4 == PackageManager.PERMISSION_GRANTED) {
                            int result5 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                            if (result5 == PackageManager.PERMISSION_GRANTED) {
                                int result6 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                                if (result6 == PackageManager.PERMISSION_GRANTED) {
                                    int result7 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                                    if (result7 == PackageManager.PERMISSION_GRANTED) {
                                        int result8 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        if (result8 == PackageManager.PERMISSION_GRANTED) {
                                            return true;
                                        }
                                        else
                                            return false;
                                    }
                                    else
                                        return false;
                                }
                                else
                                    return false;
                            }
                            else
                                return false;
                        }
                        else
                            return false;
                    }
                    else
                        return false;
                }
                else
                    return false;
            }
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Request code 101 matches requestForSpecificPermission. Any other code goes to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty result array leaves the pager without its adapter. onResume checks the
                // permissions again next time.
                if (grantResults != null && grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        // Any permission that is not granted closes the activity. FOREGROUND_SERVICE
                        // is unknown below Android 9, which reports it denied, and granted at
                        // install from then on, so it is not counted.
                        if (grantResults[i]!=PackageManager.PERMISSION_GRANTED
                                && !Manifest.permission.FOREGROUND_SERVICE.equals(permissions[i]))

                            try {
                                // finish() does not stop the loop or the method, so the adapter
                                // below is still attached while the activity is closing.
                                finish();
                            }catch (Exception e){

                            }

                    }
                    // Attaching the adapter here fills the tabs straight from the permission
                    // result.
                    pager.setAdapter(mViewPagerAdapter);
                    slidingTabLayout.setViewPager(pager);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Requests the nine permissions that checkIfAlreadyhavePermission tests, plus
     * FOREGROUND_SERVICE. The result arrives in onRequestPermissionsResult under code 101.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.FOREGROUND_SERVICE,
        }, 101);
    }
    /**
     * Runs three gates in order: runtime permissions, then the accessibility setting, then the
     * battery-optimization exemption. Only the first failing gate shows its dialog. Each dialog is
     * non-cancelable; "yes" starts that gate's request and "no" finishes the activity. The pager
     * only gets its adapter once all three gates pass.
     */
    @Override
    protected void onResume() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                mPermissionDialog = new MaterialDialog.Builder(MainActivity.this)
                        .positiveColor(getResources().getColor(R.color.colorPrimary))
                        .negativeColor(getResources().getColor(R.color.colorPrimary))
                        .theme(Theme.LIGHT)
                        .cancelable(false)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                requestForSpecificPermission();

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                try {
                                    finish();
                                }catch (Exception e){

                                }
                            }
                        }).show();

                mPermissionDialog.setContent(getResources().getString(R.string.requires_permission));
                mPermissionDialog.show();

                Log.v("debug","checkIfAlreadyhavePermission ok");
            }
            else  if (!PermissionActivity.isAccessibilitySettingsOn(this)) {
                // Reached only when all nine checked permissions are granted. PermissionActivity
                // decides whether the accessibility setting is on.
                mPermissionDialog = new MaterialDialog.Builder(MainActivity.this)
                    .positiveColor(getResources().getColor(R.color.colorPrimary))
                    .negativeColor(getResources().getColor(R.color.colorPrimary))
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // onActivityResult only forwards to the superclass, so the outcome is
                            // picked up when onResume runs this check again.
                            PermissionActivity.requestAccesibilty(MainActivity.this);

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            try {
                                finish();
                            }catch (Exception e){

                            }
                        }
                    }).show();

            mPermissionDialog.setContent(getResources().getString(R.string.requires_permission));
            mPermissionDialog.show();
            }else if (!BatteryPermissionActivity.isIgnoringBatteryOptimizations(this)) {
            // Third gate, reached only when the permissions and accessibility checks both pass.
            mPermissionDialog = new MaterialDialog.Builder(MainActivity.this)
                    .positiveColor(getResources().getColor(R.color.colorPrimary))
                    .negativeColor(getResources().getColor(R.color.colorPrimary))
                    .theme(Theme.LIGHT)
                    .cancelable(false)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            BatteryPermissionActivity.requestBatteryOptimization(MainActivity.this);

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            try {
                                finish();
                            }catch (Exception e){

                            }
                        }
                    }).show();

            mPermissionDialog.setContent(getResources().getString(R.string.requires_permission));
            mPermissionDialog.show();

        } else {
                // All three gates passed, so the tabs are attached to the pager.
                pager.setAdapter(mViewPagerAdapter);
                slidingTabLayout.setViewPager(pager);
            }
        } else {
            // API 22 and lower grant permissions at install time, so no gate is checked and the
            // pager is attached at once.
            pager.setAdapter(mViewPagerAdapter);
            slidingTabLayout.setViewPager(pager);
        }

        // show the microphone warning unless dismissed, when the microphone is the source without auto speaker
        if (Utilities.getStringFromSharedPreferences("show_warning", this).equals("") &&
                Settings.getSetting(this).getAudioSource() == MediaRecorder.AudioSource.MIC &&
                !Settings.getSetting(this).isAutoSpeakerOn()) {
            initDialog();
        } else {
            // Hides the banner whenever any condition fails. For example, after the user changes
            // the audio source in settings and comes back, the next resume hides it.
            mLnMicWarning.setVisibility(View.GONE);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(108);
        super.onResume();
    }

    /**
     * The drawer toggle gets the item first. The home case below only runs if the toggle does not
     * consume the click.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
                return true;
            // Unlike select-all, this case breaks out of the switch, so the superclass's
            // onOptionsItemSelected result is returned.
            case R.id.action_multi_select:
                // onCreateActionMode picks the action mode's menu from mTabIndex, and the
                // listeners are told which tab to put into selection mode.
                mActionMode = toolbar.startActionMode(this);
                if (mOnMenuClickListener != null) {
                    Iterator<OnMenuClickListener> it = mOnMenuClickListener.iterator();
                    while (it.hasNext()) {
                        OnMenuClickListener listener = it.next();
                        if (listener != null) {
                            listener.onMultiSelectClick(mTabIndex);
                        }
                    }
                }
                break;

            case R.id.action_select_all:
                mActionMode = toolbar.startActionMode(this);
                if (mOnMenuClickListener != null) {
                    Iterator<OnMenuClickListener> it = mOnMenuClickListener.iterator();
                    while (it.hasNext()) {
                        OnMenuClickListener listener = it.next();
                        if (listener != null) {
                            listener.onSelectAllClick(mTabIndex);
                        }
                    }
                }
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * syncState runs after the state restore in onPostCreate, so the drawer icon matches whether
     * the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismissing a dialog that is still showing before the activity is destroyed avoids leaking
     * its window.
     */
    @Override
    protected void onDestroy() {
        if (mStartDialog != null && mStartDialog.isShowing()) {
            mStartDialog.dismiss();
        }
        overridePendingTransition(R.anim.f_in_preview, R.anim.f_out_preview);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }

    /**
     * Finishing the action mode on pause leads to onDestroyActionMode, so listeners get
     * onBackClick before the screen is left.
     */
    @Override
    protected void onPause() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
        super.onPause();
    }

    /**
     * Chooses the menu for the tab the action mode was started on. Returning true lets the mode be
     * created; returning false would cancel it.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        if (mTabIndex == 0) {
            inflater.inflate(R.menu.action_mode_menu, menu);
        } else {
            inflater.inflate(R.menu.action_mode_menu1, menu);
        }
        return true;

    }

    /**
     * Returning false tells the framework the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) {
        return false;

    }

    /**
     * Each listener gets the mode so it can finish it after acting. Both known items return true,
     * and any other item returns false so it goes unhandled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                if (mOnMenuClickListener != null) {
                    Iterator<OnMenuClickListener> it = mOnMenuClickListener.iterator();
                    while (it.hasNext()) {
                        OnMenuClickListener listener = it.next();
                        if (listener != null) {
                            listener.onDeleteClick(mode, mTabIndex);
                        }
                    }
                }
                return true;
            case R.id.action_save:
                if (mOnMenuClickListener != null) {
                    Iterator<OnMenuClickListener> it=mOnMenuClickListener.iterator();
                    while (it.hasNext()){
                        OnMenuClickListener listener=it.next();
                        if(listener!=null){
                            listener.onSaveClick(mode, mTabIndex);
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Every listener gets onBackClick with the current tab, whether the mode ended by the back
     * action, by a tab switch or by onPause.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (mOnMenuClickListener != null) {
            Iterator<OnMenuClickListener> it = mOnMenuClickListener.iterator();
            while (it.hasNext()) {
                OnMenuClickListener listener = it.next();
                if (listener != null) {
                    listener.onBackClick(mTabIndex);
                }
            }
        }
    }

}
