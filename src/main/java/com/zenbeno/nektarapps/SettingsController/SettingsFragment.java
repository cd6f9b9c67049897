package com.zenbeno.nektarapps.SettingsController;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomNumberPicker;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.LoginCredentials;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.SettingsController.AddNewDeviceFragment.AddNewDeviceFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

/**
 * Settings screen built as a RecyclerView list of section headers and setting rows. Each switch
 * row's value is read from the shared preferences when the list is built, and written back when
 * the row is tapped.
 */
public class SettingsFragment extends NektarToolbarListFragment {
    private static final String TAG = "com.zenbeno.nektarapps.SettingsController.SettingsFragment";

    //  List adapter
    SettingsViewAdapter settingsAdapter;

    //  Bundle Parameters
    boolean blackBerryOrNoGooglePlay = false;

    //  constants for recyclerview item viewTypes
    protected static final int TYPE_HEADER_ITEM = 0;
    protected static final int TYPE_SWITCH_ITEM = 1;
    protected static final int TYPE_DISCLOSURE_ITEM = 2;
    protected static final int TYPE_TEXT_ITEM = 3;
    protected static final int TYPE_ABOUT_ITEM = 4;

    /**
     *  Returns a new instance of this fragment.
     */
    public static SettingsFragment newInstance() {

        //  Create the fragment
        SettingsFragment fragment = new SettingsFragment();

        //  Set the fragment title if applicable and whether the fragment is fullscreen
        fragment.setTitleResId(R.string.settings_menu_title_text).setShowAsDialog(false);

        return fragment;
    }

    /**
     * The "qnx" check is made before super so the flag is set before the base class continues its
     * setup with it.
     */
    public void getBundleParameters() {

        //  Get Bundle Parameters
        blackBerryOrNoGooglePlay = NektarApplication.getOsString().equals("qnx");

        //  Call super
        super.getBundleParameters();
    }

    /**
     * The order of rows added here fixes the adapter positions that onItemClick passes to the
     * pickers. It is cleared and refilled on every call, so the adapter, which holds the same
     * list, sees the new rows once it is notified.
     */
    public void buildDataSource() {

        //  Clear arrayList
        arrayList.clear();

        //  Check the remember me flag and the biometrics status
        if (!NektarApplication.getBooleanFromSharedPrefs("Login_RememberMe", false)
                && LoginCredentials.INSTANCE.getBiometricsStatus() == 0) {
            //  Settings Header
            arrayList.add(new SectionHeader(getString(R.string.login_settings_header_text), null));

            //  List View Item
            arrayList.add(new SwitchViewItem(getString(R.string.login_with_biometrics_setting_title), null, getBiometricsValue(), "Login_BiometricLoginEnabled"));
        }

        //  Settings Header
        arrayList.add(new SectionHeader(getString(R.string.settings_menu_title_text), null));

        //  List View Item
        arrayList.add(new DisclosureViewItem( getString(R.string.customize_menu_title_text), null));

        //  List View Item
        arrayList.add(new SwitchViewItem(getString(R.string.notification_widget_title_text), null, getNotificationWidgetVisibleValue(), "Input_NotificationWidgetEnabled"));

        //  Input Header
        arrayList.add(new SectionHeader(getString(R.string.input_settings_title_text), null));

        //  List View Item
        arrayList.add(new SwitchViewItem(getString(R.string.barcode_entry_text), null, getBarcodeTextEntryValue(), "Input_BarcodeTextEntryEnabled"));

        //  List View Item
        arrayList.add(new DisclosureViewItem(getString(R.string.scanning_framework_text), getScanningFramework()));

        //  List View Item
        arrayList.add(new DisclosureViewItem(getString(R.string.input_streamlining_text),  null));

        //  List View Item
        arrayList.add(new SwitchViewItem( "Use Default List Order", null, getDefaultListOrderValue(), "Input_UseDefaultListOrder"));

        //  List View Item
        arrayList.add(new SwitchViewItem( getString(R.string.force_offline_mode_text), null, getForceOfflineModeValue(), "Input_ForceOfflineEnabled"));

        //  Photo Header
        arrayList.add(new SectionHeader(getString(R.string.photo_settings_title_text), null));

        //  List View Item
        arrayList.add(new DisclosureViewItem(getString(R.string.photo_upload_quality), getPhotoUploadQuality()));

        //  List View Item
        arrayList.add(new DisclosureViewItem(getString(R.string.photo_streamlining_text),  null));

        //  List View Item
        arrayList.add(new SwitchViewItem( getString(R.string.photo_save_to_device), null, getPhotosSaveToDeviceValue(), "Photos_SaveToDevice"));

        //  Sync Settings
        arrayList.add(new SectionHeader(getString(R.string.sync_settings_title_text), null));

        //  List View Item
        arrayList.add(new SwitchViewItem( getString(R.string.allow_quick_sync), getString(R.string.setting_on_memory_issue_msg), getAllowQuickSyncValue(), "Sync_AllowQuickSync"));

        //  List View Item
        arrayList.add(new DisclosureViewItem( getString(R.string.synchronize_title_text),  null));

        //  Reports Settings
        arrayList.add(new SectionHeader(getString(R.string.reports_settings_title_text), null));

        //  Reports Settings Description
        arrayList.add(new SwitchViewItem( getString(R.string.open_reports_externally_text), getString(R.string.reports_settings_desc_msg), getOpenReportExternallyValue(), "General_OpenReportsExternally"));

        //  General header
        arrayList.add(new SectionHeader(getString(R.string.general_settings_title_text), null));

        //  List View Item
        arrayList.add(new SwitchViewItem( getString(R.string.open_links_in_browser_text),  null, getOpenInBrowserValue(), "General_OpenLinksInBrowser"));

        //  List View Item
        arrayList.add(new SwitchViewItem( getString(R.string.dark_mode_title_text),  "This feature is currently in its experimental stage and controls 'Dark Mode' on the app level. Please report any issues encountered.", getDarkModeValue(), "General_DarkMode"));

        //  App Info Header
        arrayList.add(new SectionHeader(getString(R.string.app_info_title_text), null));

        //  List View Item
        arrayList.add(new DisclosureViewItem( getString(R.string.diagnostics_text), null));

        //  List View Item
        arrayList.add(new AboutViewItem(getString(R.string.about_title), null, getVersionNumber()));

        //  Call super
        super.buildDataSource();
    }

    public void initializeAdapter() {

        //  Check if the adapter is null
        if (recyclerView != null && recyclerView.getAdapter() == null) {

            //  Create the adapter
            settingsAdapter = new SettingsViewAdapter( arrayList);

            //  Set the adapter
            recyclerView.setAdapter(settingsAdapter);

        } else {

            //  Check if the recyclerview is non-null and has an adapter
            if (recyclerView != null && recyclerView.getAdapter() != null) {

                //  Post the refresh to the recyclerview
                recyclerView.post(() -> {

                    //  Reload the data
                    recyclerView.getAdapter().notifyDataSetChanged();
                });
            }
        }

        //  Call super
        super.initializeAdapter();
    }

    /**
     * This preference is stored as an int (1 or 0), unlike the boolean preferences around it.
     * Reading it with getBoolean would throw ClassCastException.
     */
    public boolean getBiometricsValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getInt("Login_BiometricLoginEnabled", 0) == 1;
    }

    /**
     * The preference is written with apply before the credential work, so the stored flag follows
     * the switch even when the credential step fails.
     */
    public void setBiometricsValue(boolean inValue) {

        //  Add value to shared preferences
        sharedPrefs.edit().putInt("Login_BiometricLoginEnabled", (inValue) ? 1 : 0).apply();

        //  Check whether to enable biometric authentication
        LoginCredentials localLoginCredentials = LoginCredentials.INSTANCE;
        // Credentials are stored for biometrics only when enabling, and only if storing them
        // reports success. The else branch runs both when the user disables the option and when
        // storing fails. In both cases any stored biometric credentials are removed.
        if (inValue && localLoginCredentials.setBiometricAuthCredentials(requireContext(), localLoginCredentials.getAuthCredentials(requireContext()))) {

            //  Show feature enabled message
            showAlertDialog(getString(R.string.login_with_biometrics_setting_title), "Biometric login has been enabled using the current username and password.");

        } else {

            //  Clear auth credentials for biometrics
            localLoginCredentials.removeBiometricAuthCredentials(requireContext());
        }
    }

    public boolean getNotificationWidgetVisibleValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("Input_NotificationWidgetEnabled", false);
    }

    /**
     * Written with commit so the new value is on disk before the notification is built or
     * cancelled.
     */
    public void setNotificationWidgetVisibleValue(boolean inValue) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the selected value into the prefs editor
        prefsEditor.putBoolean("Input_NotificationWidgetEnabled", inValue);

        //  Commit the changes synchronously
        prefsEditor.commit();

        // The notification id 1 used when cancelling must match the id passed to notify in
        // setUpNotificationWidget.
        if (inValue) {

            //  Setup notification widget
            setUpNotificationWidget();
        } else {

            //  Dismiss the notification
            LoginActivity.cancelStatusNotification(requireContext().getApplicationContext(), 1);
        }
    }

    public boolean getBarcodeTextEntryValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("Input_BarcodeTextEntryEnabled", false);
    }

    public void setBarcodeTextEntryValue(Boolean inBool) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the barcodeTextEntry into the prefs editor
        prefsEditor.putBoolean("Input_BarcodeTextEntryEnabled", inBool);

        //  Commit the changes synchronously
        prefsEditor.commit();
    }

    public boolean getRapidScanValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("Input_BarcodeRapidScanEnabled", false);
    }

    public void setRapidScanValue(Boolean inBool) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the rapidScan into the prefs editor
        prefsEditor.putBoolean("Input_BarcodeRapidScanEnabled", inBool);

        //  Commit the changes synchronously
        prefsEditor.commit();
    }

    /**
     * On a "qnx" OS string the default is ZXing, otherwise Android Vision. An explicitly stored
     * value always wins over the default.
     */
    public String getScanningFramework() {
        String defaultString;

        //  Set value
        defaultString = (blackBerryOrNoGooglePlay) ? "ZXing" : "Android Vision";

        //  return possible row in sharedprefs
        return sharedPrefs.getString("Input_ScanningFramework", defaultString);
    }

    /**
     * inPosition is the adapter position of the tapped row. The refresh is posted so it runs on
     * the RecyclerView's message queue after the dialog callback returns.
     */
    public void setScanningFramework(final int inPosition, String inValue) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the scanningFramework into the prefs editor
        prefsEditor.putString("Input_ScanningFramework", inValue);

        //  Commit the changes synchronously
        prefsEditor.commit();

        //  Check if the recyclerview is non-null
        if (recyclerView != null) {

            //  Post the refresh to the recyclerview
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    //  Reload the data
                    settingsAdapter.notifyItemChanged(inPosition);
                }
            });
        }
    }

    public void scanningFrameworkPicker(final Object inSetting, final int inPosition) {

        //  Create the dialog
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireContext());

        // On "qnx" devices no picker is offered. A non-cancelable error dialog is shown instead.
        if (!blackBerryOrNoGooglePlay) {

            //  Create the scanning frameworks array
            final String[] scanningFrameworks = {"Android Vision", "ZXing"};

            //  title
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            //  Create the pickers
            final CustomNumberPicker scanningFrameworksPicker = new CustomNumberPicker(getActivity());

            //  Set the picker properties
            scanningFrameworksPicker.setMinValue(0);
            // The index range must match the displayed array exactly. Here two names give the
            // range 0..1.
            scanningFrameworksPicker.setMaxValue(scanningFrameworks.length - 1);
            scanningFrameworksPicker.setDisplayedValues(scanningFrameworks);
            scanningFrameworksPicker.setWrapSelectorWheel(false);
            scanningFrameworksPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            //  Margin between the picker and the edge of the window
            linearLayout.setPadding(10, 30, 10, 0);
            linearLayout.addView(scanningFrameworksPicker);

            //  Check the current framework by parsing existing value for picker
            String scanningFramework = getScanningFramework();
            // If the stored framework matches none of the entries, the picker stays at its
            // minimum, the first entry.
            for (int i = 0; i < scanningFrameworks.length; i++) {
                if (scanningFrameworks[i].equals(scanningFramework)) {
                    scanningFrameworksPicker.setValue(i);
                    break;
                }
            }

            //  Build the dialog
            alertBuilder.setTitle(getString(R.string.scanning_framework_text));
            alertBuilder.setView(linearLayout);
            alertBuilder.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //  Set the selected value back to the setting
                    ((Setting)inSetting).settingValue = scanningFrameworksPicker.getDisplayedValues()[scanningFrameworksPicker.getValue()];

                    //  Update the shared preferences
                    setScanningFramework(inPosition, ((Setting) inSetting).settingValue.toString());
                }
            });
            alertBuilder.setNegativeButton(getString(R.string.negative_button_text), null);

        } else {

            //  Build the dialog for unsupported devices
            alertBuilder.setTitle(getString(R.string.error_text))
                    .setMessage(getString(R.string.device_does_not_support_msg))
                    .setCancelable(false).setPositiveButton(getString(R.string.positive_button_text), null);
        }

        //  Create and show the alert dialog
        alertBuilder.create().show();
    }

    public void showInputStreamliningFragment() {

        //  Create instance of InputStreamliningFragment
        InputStreamliningFragment streamliningFragment = InputStreamliningFragment.newInstance();

        //  Show the input streamlining fragment as a dialog
        streamliningFragment.show(getChildFragmentManager(), "InputStreamliningFragment");
    }

    public boolean getDefaultListOrderValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("Input_UseDefaultListOrder", false);
    }

    public void setDefaultListOrderValue(Boolean inBool) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the defaultListOrder into the prefs editor
        prefsEditor.putBoolean("Input_UseDefaultListOrder", inBool);

        //  Apply the changes asynchronously
        prefsEditor.apply();
    }

    public boolean getForceOfflineModeValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);
    }

    public void setForceOfflineModeValue(Boolean inBool) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the forceOffline into the prefs editor
        prefsEditor.putBoolean("Input_ForceOfflineEnabled", inBool);

        //  Apply the changes asynchronously
        prefsEditor.apply();
    }

    public boolean getPhotosSaveToDeviceValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("Photos_SaveToDevice", false);
    }

    public void setPhotosSaveToDeviceValue(Boolean inBool) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the photosSaveToDevice into the prefs editor
        prefsEditor.putBoolean("Photos_SaveToDevice", inBool);

        //  Apply the changes asynchronously
        prefsEditor.apply();
    }

    public String getVersionNumber() {

        //  initialize String
        String versionNumber;

        //  Get PackageManager instance
        PackageManager packageManager = requireActivity().getPackageManager();

        //  try block
        try {

            //  Get the packageInfo
            PackageInfo packageInfo = packageManager.getPackageInfo(requireActivity().getPackageName(), 0);

            //  Set the version number text
            Integer versionCode = packageInfo.versionCode;
            // versionCode is a primitive int boxed into Integer, so the non-null branch is always
            // taken. For example, versionName "X" and versionCode 12 give "X (b.12)".
            versionNumber = packageInfo.versionName + ((versionCode != null) ? " (b." + versionCode.toString() + ")" : "" );
        } catch (PackageManager.NameNotFoundException exception) {

            //  Set the version number to error
            versionNumber = getString(R.string.error_encountered_text);
        }

        //  return the value
        return versionNumber;
    }

    public void showPictureQualityPicker(final Object inSetting, final int inPosition) {

        //  Create the picker arrays
        final String qualityValues[] = {getString(R.string.quality_low_text), getString(R.string.quality_med_text), getString(R.string.quality_high_text), getString(R.string.quality_very_high_text)};

        //  Setup layout parameters for Linear layout
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        //  Create the pickers
        final CustomNumberPicker qualityPicker = new CustomNumberPicker(getActivity());

        //  Set the picker properties
        qualityPicker.setMinValue(0);
        // Four quality labels give the index range 0..3.
        qualityPicker.setMaxValue(qualityValues.length - 1);
        qualityPicker.setDisplayedValues(qualityValues);
        qualityPicker.setWrapSelectorWheel(false);
        qualityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        //  Margin between the picker and the edge of the window
        linearLayout.setPadding(10, 30, 10, 0);
        linearLayout.addView(qualityPicker);

        //  Check the current quality by parsing existing value for picker
        String pictureMethod = getPhotoUploadQuality();
        // With no matching entry the picker stays at index 0, the low-quality entry.
        for (int i = 0; i < qualityValues.length; i++) {
            if (qualityValues[i].equals(pictureMethod)) {
                qualityPicker.setValue(i);
                break;
            }
        }

        //  Build the dialog
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireContext());
        alertBuilder.setTitle(getString(R.string.picture_quality_title_text));
        alertBuilder.setView(linearLayout);
        alertBuilder.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //  Set the selected value back to the setting
                ((Setting)inSetting).settingValue = qualityPicker.getDisplayedValues()[qualityPicker.getValue()];

                //  Update the shared preferences
                setPhotoUploadQuality(inPosition, ((Setting)inSetting).settingValue.toString());
            }
        });
        alertBuilder.setNegativeButton(getString(R.string.negative_button_text), null);

        //  Create and show the alert dialog
        alertBuilder.create().show();
    }

    /**
     * The stored value is the localized display text of the chosen quality, with the medium text
     * as the default. After a language change the stored text may match none of the picker
     * entries.
     */
    public String getPhotoUploadQuality() {

        //  return possible row in sharedprefs
        return sharedPrefs.getString("Photos_PhotoUploadQuality", getString(R.string.quality_med_text));
    }

    /**
     * Same pattern as setScanningFramework: save synchronously, then post a refresh of the single
     * row.
     */
    public void setPhotoUploadQuality(final int inPosition, String inValue) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the photoUploadQuality into the prefs editor
        prefsEditor.putString("Photos_PhotoUploadQuality", inValue);

        //  Commit the changes synchronously
        prefsEditor.commit();

        //  Check if the recyclerview is non-null
        if (recyclerView != null) {

            //  Post the refresh to the recyclerview
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    //  Reload the data
                    settingsAdapter.notifyItemChanged(inPosition);
                }
            });
        }
    }

    public boolean getAllowQuickSyncValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("Sync_AllowQuickSync", false);
    }

    public void setAllowQuickSync(boolean inValue) {

        //  Setup prefs editor
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        //  Set the quickSync into the prefs editor
        prefsEditor.putBoolean("Sync_AllowQuickSync", inValue);

        //  Commit the changes synchronously
        prefsEditor.commit();
    }

    public boolean getOpenInBrowserValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("General_OpenLinksInBrowser", false);
    }

    public void setOpenInBrowserValue(Boolean inBool) {

        //  Add value to shared preferences
        sharedPrefs.edit().putBoolean("General_OpenLinksInBrowser", inBool).apply();
    }

    public boolean getOpenReportExternallyValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("General_OpenReportsExternally", false);
    }

    public void setOpenReportsExternallyValue(Boolean inBool) {

        //  Add value to shared preferences
        sharedPrefs.edit().putBoolean("General_OpenReportsExternally", inBool).apply();
    }

    /**
     * With no stored choice, the default comes from NektarApplication.shouldShowDarkMode.
     */
    public boolean getDarkModeValue() {

        //  return possible row in sharedprefs
        return sharedPrefs.getBoolean("General_DarkMode", NektarApplication.shouldShowDarkMode());
    }

    /**
     * setDefaultNightMode recreates running AppCompat activities, so this screen is rebuilt after
     * the change.
     */
    public void setDarkModeValue(Boolean inBool) {

        //  Add value to shared preferences
        sharedPrefs.edit().putBoolean("General_DarkMode", inBool).apply();

        //  Set AppCompatDelegate night mode
        AppCompatDelegate.setDefaultNightMode((inBool) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onItemClick(Object clickedItem, View inView, int position) {

        //  Check if the item is a switch view item
        if (clickedItem instanceof SwitchViewItem) {

            //  Cast the object
            SwitchViewItem switchViewItem = (SwitchViewItem) clickedItem;

            //  Toggle the switch value
            switchViewItem.settingValue = !((Boolean) switchViewItem.settingValue);

            //  Set update shared preferences update boolean variable
            boolean futureStatus = (Boolean) switchViewItem.settingValue;

            //  Find the switch and set the opposite state
            FontAwesomeSwitch faSwitch = inView.findViewById(R.id.toggle_switch);
            // The switch widget is toggled in place instead of rebinding the row. This keeps the
            // view and the flipped model value in step without a notify call.
            faSwitch.toggle();

            // Switch rows are routed by their displayed title, compared with the current string
            // resources. A title change in buildDataSource therefore has to stay equal to the
            // string compared here, or the tap toggles the row without saving it.
            if (switchViewItem.settingName.equals(getString(R.string.login_with_biometrics_setting_title))) {

                //  Add value to shared preferences
                setBiometricsValue(futureStatus);

            } else if (switchViewItem.settingName.equals(getString(R.string.barcode_entry_text))) {

                //  Update barcodeTextEntry value with the opposite switch state
                setBarcodeTextEntryValue(futureStatus);

            } else if (switchViewItem.settingName.equals(getString(R.string.rapid_scan_text))) {

                //  Update rapidScan value with the opposite switch state
                setRapidScanValue(futureStatus);

            }  else if (switchViewItem.settingName.equals(getString(R.string.photo_save_to_device))) {

                //  Update photosSaveToDevice value with the opposite switch state
                setPhotosSaveToDeviceValue(futureStatus);

            } else if (switchViewItem.sharedPrefsKey.equals("Input_UseDefaultListOrder")) {

                //  Update option to use default list order
                setDefaultListOrderValue(futureStatus);

            } else if (switchViewItem.settingName.equals(getString(R.string.force_offline_mode_text))) {

                //  Set the value for forcing offline mode
                setForceOfflineModeValue(futureStatus);

            } else if (switchViewItem.settingName.equals(getString(R.string.notification_widget_title_text))) {

                //  Show or dismiss notification widget
                setNotificationWidgetVisibleValue(futureStatus);

            } else if (switchViewItem.settingName.equals(getString(R.string.allow_quick_sync))) {

                //  Set the allow quick sync flag
                setAllowQuickSync(futureStatus);

            } else if (switchViewItem.settingName.equals(getString(R.string.open_links_in_browser_text))) {

                //  Set the should open in browser flag
                setOpenInBrowserValue(futureStatus);

            } else if (switchViewItem.settingName.equals(getString(R.string.open_reports_externally_text))) {

                //  Set the should open reports externally flag
                setOpenReportsExternallyValue(futureStatus);

            } else if (switchViewItem.settingName.equals(getString(R.string.dark_mode_title_text))) {

                //  Set the dark mode flag
                setDarkModeValue(futureStatus);
            }
        } else if (clickedItem instanceof AboutViewItem) {

            //  Create instance of AboutFragment
            AboutFragment aboutFragment = AboutFragment.newInstance();

            //  Show the about fragment as a dialog
            aboutFragment.show(getChildFragmentManager(), "About");

        } else if (clickedItem instanceof DisclosureViewItem) {

            // Disclosure rows are also matched by title, but ignoring case, against the current
            // string resources.
            String settingName = ((DisclosureViewItem) clickedItem).settingName;

            if (settingName.equalsIgnoreCase(getString(R.string.customize_menu_title_text))) {

                //  Create instance of CustomizeMenuFragment
                CustomizeMenuFragment customizeMenuFragment = CustomizeMenuFragment.newInstance();

                //  Show the customize menu fragment as a dialog
                customizeMenuFragment.show(getChildFragmentManager(), "CustomizeMenuFragment");

            } else if (settingName.equalsIgnoreCase(getString(R.string.scanning_framework_text))) {

                //  Show the picker
                scanningFrameworkPicker(clickedItem, position);

            } else if (settingName.equalsIgnoreCase(getString(R.string.input_streamlining_text))) {

                //  Show the fragment
                showInputStreamliningFragment();

            } else if (settingName.equalsIgnoreCase(getString(R.string.photo_upload_quality))) {

                //  Show the picker
                showPictureQualityPicker(clickedItem, position);

            } else if (settingName.equalsIgnoreCase(getString(R.string.photo_streamlining_text))) {

                //  Create instance of PhotoStreamliningFragment
                PhotoStreamliningFragment photoStreamliningFragment = PhotoStreamliningFragment.newInstance();

                //  Show the photo streamlining fragment as a dialog
                photoStreamliningFragment.show(getChildFragmentManager(), "PhotoStreamliningFragment");

            } else if (settingName.equalsIgnoreCase(getString(R.string.synchronize_title_text))) {

                //  Create instance of SynchronizeFragment
                SynchronizeFragment synchronizeFragment = SynchronizeFragment.newInstance();

                //  Show the synchronize fragment as a dialog
                synchronizeFragment.show(getChildFragmentManager(), "SynchronizeFragment");

            } else if (settingName.equalsIgnoreCase(getString(R.string.diagnostics_text))) {

                //  Create instance of DiagnosticsFragment
                DiagnosticsFragment diagnosticsFragment = DiagnosticsFragment.newInstance();

                //  Show the diagnostics fragment as a dialog
                diagnosticsFragment.show(getChildFragmentManager(), "DiagnosticsFragment");

            } else if (settingName.equalsIgnoreCase(getString(R.string.add_new_devices_title_text))) {

                //  Create instance of AddNewDeviceFragment
                AddNewDeviceFragment addNewDeviceFragment = AddNewDeviceFragment.newInstance();

                //  Show the add new device fragment as a dialog
                addNewDeviceFragment.show(getChildFragmentManager(), "AddNewDeviceFragment");
            }
        }
    }

    public void setUpNotificationWidget () {

        //  Get the notification manager
        NotificationManager notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        //  Initialize NotificationCompat Builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder (requireActivity(), getString(R.string.app_portal_id));

        //  Set the various configurations
        notificationBuilder.setSmallIcon(R.drawable.app_notification_icon);
        notificationBuilder.setColor(ContextCompat.getColor(requireContext(), R.color.lightGray));
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        // Ongoing and not auto-cancelled, so the widget stays until cancelled through the settings
        // switch.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setCustomContentView(setupSmallWidgetRemoteViews());
        notificationBuilder.setCustomBigContentView(setupBigWidgetRemoteViews());
        notificationBuilder.setShowWhen(false);

        //  Check if the notification manager is null
        if (notificationManager != null) {

            //  Check if os is oreo
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                //  Create notification channel
                notificationManager.createNotificationChannel(new NotificationChannel(getString(R.string.app_portal_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }

            //  Show the notification
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    public RemoteViews setupSmallWidgetRemoteViews () {

        //  Create remote views with layout
        RemoteViews remoteViews = new RemoteViews(requireActivity().getPackageName(), R.layout.notification_widget_layout);

        //  Set the button icons
        remoteViews.setImageViewBitmap(R.id.create_asset_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_cube), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.record_task_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_clipboard), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.view_asset_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_cube), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.assets_near_me_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_globe), 18).convertToBitmap());

        //  Add pending intents to open the app from the buttons
        Intent createAssetIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        createAssetIntent.setAction("ACTION_CREATE_ASSET_VIEW");
        createAssetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE only exists from API 23, so older versions pass FLAG_CANCEL_CURRENT
        // alone.
        remoteViews.setOnClickPendingIntent(R.id.create_asset_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, createAssetIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, createAssetIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        // Every button uses request code 1. The PendingIntents stay distinct only because each
        // intent has a different action.
        Intent recordTaskIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        recordTaskIntent.setAction("ACTION_RECORD_TASK_VIEW");
        recordTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.record_task_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, recordTaskIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, recordTaskIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same action, so buttons
        // from a previously built widget stop working once this one is created.
        Intent viewAssetByIdIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        viewAssetByIdIntent.setAction("ACTION_VEW_ASSET_DATA_VIEW");
        viewAssetByIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.view_asset_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, viewAssetByIdIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, viewAssetByIdIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent assetsNearMeIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        assetsNearMeIntent.setAction("ACTION_ASSET_NEAR_ME_VIEW");
        assetsNearMeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.assets_near_me_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, assetsNearMeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, assetsNearMeIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        //  return the view
        return remoteViews;
    }

    /**
     * Expanded layout with the same four buttons as the small widget plus settings, messages and
     * compose. Shared buttons use the same actions and request code, so building one layout
     * cancels the matching intents of the other.
     */
    public RemoteViews setupBigWidgetRemoteViews () {

        //  Create remote views with layout
        RemoteViews remoteViews = new RemoteViews(requireActivity().getPackageName(), R.layout.notification_widget_big_layout);

        //  Set the button icons
        remoteViews.setImageViewBitmap(R.id.create_asset_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_cube), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.record_task_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_clipboard), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.view_asset_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_cube), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.assets_near_me_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_globe), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.app_settings,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_gears), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.view_messages_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_inbox), 18).convertToBitmap());
        remoteViews.setImageViewBitmap(R.id.compose_msg_fab,  new TextDrawable(requireContext(), getResources(), getString(R.string.fa_pencil_square_o), 18).convertToBitmap());

        //  Add pending intents to open the app from the buttons
        Intent createAssetIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        createAssetIntent.setAction("ACTION_CREATE_ASSET_VIEW");
        createAssetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.create_asset_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, createAssetIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, createAssetIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent recordTaskIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        recordTaskIntent.setAction("ACTION_RECORD_TASK_VIEW");
        recordTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.record_task_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, recordTaskIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, recordTaskIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent viewAssetByIdIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        viewAssetByIdIntent.setAction("ACTION_VEW_ASSET_DATA_VIEW");
        viewAssetByIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.view_asset_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, viewAssetByIdIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, viewAssetByIdIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent assetsNearMeIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        assetsNearMeIntent.setAction("ACTION_ASSET_NEAR_ME_VIEW");
        assetsNearMeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.assets_near_me_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, assetsNearMeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, assetsNearMeIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        // The settings, messages and compose buttons follow the same login-dependent target and
        // flag rules as the other buttons.
        Intent settingsIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        settingsIntent.setAction("ACTION_SETTINGS_VIEW");
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.app_settings, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, settingsIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, settingsIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent messagesIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        messagesIntent.setAction("ACTION_MESSAGE_CENTER_VIEW");
        messagesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.view_messages_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, messagesIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, messagesIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent composeMessageIntent = new Intent(requireActivity(), (getLoginSuccess()) ? MenuActivity.class : LoginActivity.class);
        composeMessageIntent.setAction("ACTION_COMPOSE_MESSAGE_VIEW");
        composeMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.compose_msg_fab, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(requireActivity(), 1, composeMessageIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT) :
                PendingIntent.getActivity(requireActivity(), 1, composeMessageIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        //  return the view
        return remoteViews;
    }

    /**
     * sharedPrefs may still be null when this runs, so it is opened here from the "NEKTAR" file.
     * Both remember-me and the last login result must be true for the widget to open MenuActivity.
     */
    public boolean getLoginSuccess() {

        //  Check shared prefs
        if (sharedPrefs == null) {

            //  Initialize the shared prefs
            sharedPrefs = requireActivity().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        }

        //  return whether remember me is set and the last login succeeded
        return sharedPrefs.getBoolean("Login_RememberMe", false) && sharedPrefs.getBoolean("Login_Success", false);
    }

    /**
     * Row that opens a picker or another screen when tapped. Its value, if any, is shown as text
     * on the right.
     */
    static class DisclosureViewItem extends Setting {
        public DisclosureViewItem(String inTitle, Object inValue) {
            super(inTitle, inValue);
        }

        public DisclosureViewItem(String inTitle, String inDescription, Object inValue) {
            super(inTitle, inDescription, inValue);
        }
    }

    /**
     * Separate subclass so getItemViewType can give the About row its own type while it reuses the
     * disclosure layout.
     */
    class AboutViewItem extends DisclosureViewItem {
        public AboutViewItem(String inTitle, String inDesc, Object inValue) {
            super(inTitle, inDesc, inValue);
        }
    }

    /**
     * Row with a toggle switch. Its value must be a Boolean and its key names the preference it
     * mirrors.
     */
    class SwitchViewItem extends Setting {
        public SwitchViewItem(String inTitle, String inDesc, Object inValue, String inKey) {
            super(inTitle, inDesc, inValue, inKey);
        }
    }

    /**
     * The adapter keeps a reference to the fragment's list rather than a copy, so changes to
     * arrayList show up here after a notify.
     */
    class SettingsViewAdapter extends RecyclerView.Adapter {

        ArrayList mList;

        public SettingsViewAdapter(ArrayList inList) {
            mList = inList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * The AboutViewItem check has to come before the DisclosureViewItem check. AboutViewItem
         * is a subclass of DisclosureViewItem, so reversing the order would render the About row
         * as a plain disclosure row. Anything that is not a known row type falls back to the
         * header type.
         */
        @Override
        public int getItemViewType(int position) {

            //  Get the object at the position
            Object item = mList.get(position);

            //  Check for item class type
            if (item instanceof SectionHeader) {

                //  Return TYPE_HEADER_ITEM;
                return TYPE_HEADER_ITEM;
            } else if (item instanceof SwitchViewItem) {

                //  Return TYPE_SWITCH_ITEM
                return TYPE_SWITCH_ITEM;
            } else if (item instanceof AboutViewItem) {

                //  Return TYPE_ABOUT_ITEM
                return TYPE_ABOUT_ITEM;
            } else if (item instanceof DisclosureViewItem) {

                //  Return TYPE_DISCLOSURE_ITEM
                return TYPE_DISCLOSURE_ITEM;
            }

            //  return the default view type
            return TYPE_HEADER_ITEM;
        }

        public Object getObjectAtPosition(int position) {

            //  Get object
            return mList.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            //  Initialize the viewHolder to be returned
            BaseViewHolder viewHolder = null;

            //  Check the view type
            if (viewType == TYPE_HEADER_ITEM) {

                //  Inflate view
                View viewNull = LayoutInflater.from(requireContext()).inflate(R.layout.cell_section_header, viewGroup, false);

                //  Initialize the viewHolder
                viewHolder = new SectionHeaderViewHolder<>(viewNull).setHeaderAllCaps(true);

            } else if (viewType == TYPE_SWITCH_ITEM) {

                //  Inflate view
                View viewNull = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_switch, viewGroup, false);

                //  Initialize the viewHolder
                viewHolder = new TitleDescSwitchViewHolder<>(viewNull).setItemViewBackground(R.drawable.cell_selector);

            } else if (viewType == TYPE_DISCLOSURE_ITEM || viewType == TYPE_ABOUT_ITEM) {

                //  Inflate view
                View viewNull = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);

                //  Initialize the viewHolder
                viewHolder = new TitleDescDisclosureViewHolder<>(viewNull).setStartIconVisibility(View.GONE);

            } else if (viewType == TYPE_TEXT_ITEM) {

                //  Inflate view
                View viewNull = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_value, viewGroup, false);

                //  Initialize the viewHolder
                viewHolder = new TitleDescValueViewHolder<>(viewNull);
            }

            //  return the holder
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            //  Get the element
            int type = getItemViewType(position);
            // Section headers are not Setting objects, so only non-header rows are cast to
            // Setting. Casting a header here would throw ClassCastException.
            Setting selectedItem = null;
            if (type != TYPE_HEADER_ITEM) {
                selectedItem = (Setting) mList.get(position);
            }

            //  Check for viewHolder type
            if (type == TYPE_HEADER_ITEM) {

                //  Convert to proper viewtype
                SectionHeader headerObject = (SectionHeader) mList.get(position);
                // Header rows use SectionHeaderViewHolder, the holder created for TYPE_HEADER_ITEM
                // in onCreateViewHolder.
                SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) viewHolder;

                //  Set the title
                headerHolder.headerLabel.setFormattedText(headerObject.getHeaderName());
            } else if (type == TYPE_SWITCH_ITEM) {

                //  Cast the view holder
                TitleDescSwitchViewHolder switchHolder = (TitleDescSwitchViewHolder) viewHolder;

                //  Set the item properties
                switchHolder.titleView.setText(selectedItem.settingName);

                //  Check if the description is non-null and non-empty
                if (selectedItem.settingDescription != null && !selectedItem.settingDescription.isEmpty()) {
                    TextView captionView = switchHolder.captionView;
                    captionView.setText(selectedItem.settingDescription);
                    captionView.setVisibility(View.VISIBLE);
                }

                //  Set the switch view
                FontAwesomeSwitch switchView = switchHolder.switchView;
                // Switch rows must carry a non-null Boolean in settingValue. A null or non-Boolean
                // value fails on this cast and unboxing.
                switchView.setChecked((Boolean) selectedItem.settingValue);
                // The bound position is kept on the switch as its tag, so the tag is only accurate
                // until the list is rebuilt or reordered.
                switchView.setTag(position);

            } else if (type == TYPE_DISCLOSURE_ITEM || type == TYPE_ABOUT_ITEM) {

                //  Cast the object
                TitleDescDisclosureViewHolder disclosureHolder = (TitleDescDisclosureViewHolder) viewHolder;

                //  Set the item properties
                disclosureHolder.titleView.setText(selectedItem.settingName);

                //  Check if the description is non-null and non-empty
                if (selectedItem.settingDescription != null && !selectedItem.settingDescription.isEmpty()) {
                    TextView captionView = disclosureHolder.captionView;
                    captionView.setText(selectedItem.settingDescription);
                    captionView.setVisibility(View.VISIBLE);
                }

                //  Get the value label
                TextView valueLabel = disclosureHolder.valueView;

                //  Check if the value is non-null
                if (selectedItem.settingValue != null) {

                    //  Set the value and show
                    valueLabel.setText(String.valueOf(selectedItem.settingValue));
                    valueLabel.setVisibility(View.VISIBLE);

                } else {

                    //  Hide the label
                    valueLabel.setVisibility(View.INVISIBLE);
                }

            } else if (type == TYPE_TEXT_ITEM) {

                //  Cast the view holder
                TitleDescValueViewHolder textHolder = (TitleDescValueViewHolder) viewHolder;

                //  Set the item properties
                textHolder.titleView.setText(selectedItem.settingName);

                //  Check if the description is non-null and non-empty
                if (selectedItem.settingDescription != null && !selectedItem.settingDescription.isEmpty()) {
                    TextView captionView = textHolder.captionView;
                    captionView.setText(selectedItem.settingDescription);
                    captionView.setVisibility(View.VISIBLE);
                }

                //  Set the value text view
                textHolder.valueView.setText(String.valueOf(selectedItem.settingValue));
            }
        }
    }

    /**
     * Model for one settings row. settingValue is a Boolean for switch rows and display text for
     * disclosure rows; a null value hides the value label. sharedPrefsKey is set only through the
     * four-argument constructor.
     */
    public static class Setting {
        public String settingName;
        public Object settingValue;
        public String settingDescription;
        public String sharedPrefsKey;

        public Setting(String inName, Object inValue) {
            settingName = inName;
            settingValue = inValue;
        }

        public Setting(String inName, String inDescription, Object inValue) {
            settingName = inName;
            settingDescription = inDescription;
            settingValue = inValue;
        }

        public Setting(String inName, String inDescription, Object inValue, String inKey) {
            settingName = inName;
            settingDescription = inDescription;
            settingValue = inValue;
            sharedPrefsKey = inKey;
        }
    }
}
