package com.zenbeno.nektarapps.MenuController;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zenbeno.nektarapps.CloneTagController.CloneTagFragment;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.ShakeDetector;
import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.DataCollectionController.CombinedScanningFragment;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.DataCollectionController.RecordTasksFragment;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrdersListFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.LocationServicesController.GpsLocationReceiver;
import com.zenbeno.nektarapps.LocationServicesController.LocationService;
import com.zenbeno.nektarapps.LoginController.IntercomController;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.LoginCredentials;
import com.zenbeno.nektarapps.MapSearchController.MapSearchFragment;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.OfflineCacheController.OfflineCacheFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ReplaceTagController.ReplaceTagFragment;
import com.zenbeno.nektarapps.ReportCenterController.ReportCenterFragment;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.SettingsController.SettingsFragment;
import com.zenbeno.nektarapps.UserDetailsController.UserDetailsFragment;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncWorker;

import java.util.Date;

/**
 * The app's main menu. The class loads the left section of the drawer, which houses the menu options, and changes the right
 * section's contents based on what is selected in the left menu.
 * <p/>
 * When establishing a new route in the menu, add a new case in the onNavigationDrawerItemSelected function, and specify
 * the correct class
 */
public class MenuActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private static final String TAG = MenuActivity.class.getName(); // Log tag

    private WorkManager workManager = null;

    private NavigationDrawerFragment navigationDrawerFragment; // Handle on the left-hand menu
    private Toolbar mainToolbar; // Handle on the toolbar that appears at the top

    /**
     * This is static, so the last chosen page id survives activity recreation and is shared across
     * instances. -1 means nothing is selected, and only logout sets it back to -1.
     */
    public static int selectedMenuChoiceId = -1;
    public static boolean isTablet = false, isRTL = false;

    private ShakeDetector accelerometerDetection;
    private SensorManager sensorManager;

    /**
     * The function run upon creation of the Activity
     *
     * @param savedInstanceState the Bundle that contains the saved instance data from the Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Prompt the user to register for biometric login
        registerUserWithBiometrics();

        // Setup the toolbar
        mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mainToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Setup navigation drawer
        setUpNavigationDrawer();

        // workManager must be set before startSyncService, which skips enqueueing while the field
        // is null.
        workManager = WorkManager.getInstance(this);

        // Initiate the sync process
        startSyncService();

        // attempt to start the location service
        Intent locationService = new Intent(this, LocationService.class);

        // The service is started and also bound. Starting keeps it running after unbinding in
        // onDestroy, and binding fills in the static locationService and mBound through
        // mConnection.
        startService(locationService);
        bindService(locationService, mConnection, Context.BIND_AUTO_CREATE);
        // Associate the user with intercom
        IntercomController.Companion.updateUser(this);
    }

    /**
     * Retrieve the application context
     *
     * @return the application's context
     */
    public static Context getContextOfApplication() {
        return NektarApplication.getAppContext();
    }

    /**
     * The function run upon an option being selected from the menu on the left-hand side of the screen.
     * The page determined by the chosen option's id is shown in the main container
     *
     * @param position the selected item's position in the menu
     * @param id       the selected menu item's ID
     * @param title    the name of the option elected
     */
    @Override
    public void onNavigationDrawerItemSelected(int position, int id, String title) {
        // A repeat tap on the page already shown does nothing, so its state and back stack are
        // kept. The -1 check lets the first selection through after startup or after logout resets
        // the id.
        if (selectedMenuChoiceId != -1 && selectedMenuChoiceId == id) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        // Every back-stack entry is popped before the new page goes in, so a menu choice always
        // starts from the root. With an empty stack the Back button then opens the drawer instead
        // of returning to an older page.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (id == 0) {
            fragment = OfflineCacheFragment.newInstance();
            setTitle(title);
        } else if (id == 1) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putBoolean("isMainUrl", true);

            fragment = DashboardFragment.newInstance();
            fragment.setArguments(args);
            setTitle(title);

        } else if (id == 2) {
            Bundle args = new Bundle();
            args.putBoolean("loadedFromMenu", true);
            fragment = CreateAssetFragment.newInstance();
            fragment.setArguments(args);
            setTitle(title);
        } else if (id == 3) {
            Bundle args = new Bundle();
            args.putBoolean("loadedFromMenu", true);
            fragment = RecordTasksFragment.newInstance();
            fragment.setArguments(args);
            setTitle(title);
        } else if (id == 4) {
            fragment = CombinedScanningFragment.newInstance();
            setTitle(title);
        } else if (id == 5) {
            // The work-order list is shown inline because it is not shown as a dialog. The
            // launcher route uses newInstance() without this setter.
            fragment = WorkOrdersListFragment.newInstance().setShowAsDialog(false);
            setTitle(title);
        } else if (id == 6) {
            Bundle args = new Bundle();
            args.putBoolean("firstLoad", true);
            fragment = ReportCenterFragment.newInstance();
            fragment.setArguments(args);
            setTitle(title);
        } else if (id == 7) {
            // Launching from the menu or from an intent builds the same asset-summary scanner: the
            // same two flags, the AssetSummary purpose and fromMenu set to true.
            fragment = ScanRecordDialogFragment.Companion.newInstance(
                    false, true
            ).setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.AssetSummary)
                    .setFromMenu(true);
            setTitle(title);
        } else if (id == 8) {
            fragment = new MapSearchFragment();
            setTitle(title);
        } else if (id == 9) {
            fragment = CloneTagFragment.newInstance();
            setTitle(title);
        } else if (id == 10) {
            fragment = new ReplaceTagFragment();
            setTitle(title);
        } else if (id == 12) {
            // The help page opens in a custom tab or a fallback browser using the URL from client
            // settings. The container page does not change.
            NektarBrowserFragment.openCustomTabsOrFallback(this, null,
                    Uri.parse(ClientSettings.getClientSettings().getCustomHelpURL()), TAG);
        } else if (id == 13) {
            IntercomController.Companion.showHelp(getApplicationContext());
        } else if (id == 14) {
            IntercomController.Companion.showMessenger(getApplicationContext(), getString(R.string.describe_bug_in_detail_msg));
            // The messenger opens prefilled with the bug-report prompt, and a long toast explains
            // what to send.
            Toast.makeText(getApplicationContext(), R.string.bug_report_desc_msg, Toast.LENGTH_LONG).show();
        } else if (id == 15) {
            IntercomController.Companion.showMessenger(getApplicationContext());
        }
        // SETTINGS
        else if (id == 11) {
            fragment = new SettingsFragment();
            setTitle(title);
        } else if (id == 16) {
            logout();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_yet_implemented_text), Toast.LENGTH_SHORT).show();
        }

        // Only choices that build a fragment change the container and update selectedMenuChoiceId.
        // The help, messenger, bug report, logout and unknown ids leave the current page and the
        // remembered choice as they are, so picking the same page again still hits the early
        // return.
        if (fragment != null) {
            selectedMenuChoiceId = id;
            // update the main content by replacing the current fragment
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Function run at the top-level creation of the app's options menu. The contents of the menu are cleared and then added
     * depending on the returns of the {@link #onPrepareOptionsMenu(Menu)} function
     *
     * @param menu the Menu to be created by the function
     * @return whether the Menu was created successfully
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Function run after the contents of the menu have been cleared with the {@link #onCreateOptionsMenu(Menu)} function
     * <p>
     * Contianer activity decides whether the menu to be displayed needs to display a menu
     * button or back button depending on the container activity's back stack
     *
     * @param menu the Menu to be created by the function
     * @return whether the Menu was created successfully
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The toolbar is reset to the drawer menu icon every time the options menu is prepared.
        // Pages that want a back arrow must call showBackButton after this runs.
        setDefaultDisplayHomeAsUpEnabled(true);

        showMenuButton();

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Function run when an option is selected from a menu. If a button in the menu is pressed, the back button action is implemented
     *
     * @param item the MenuItem defining the selected option
     * @return whether an option from the menu was selected, in which case "true" returned
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A visible fragment tagged "TabBarController" gets the first chance to handle toolbar
        // items, including home. Only when it does not consume the item does home turn into a Back
        // press.
        Fragment tabBarFragment = getSupportFragmentManager().findFragmentByTag("TabBarController");
        if (tabBarFragment != null && tabBarFragment.isVisible()) {
            if (tabBarFragment.onOptionsItemSelected(item)) return true;
        }

        // The home/up icon acts like Back, so the drawer-or-logout rules in onBackPressed apply to
        // it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Intent actions are read before super.onStart(), on every start, not only on creation.
        // Repeat runs are stopped only because onPause clears the action.
        getIntentActions();
        super.onStart();
    }

    /**
     * Re-initialize location services if the app has resumed from a paused state
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "Menu Activity Resumed");
        // Location modes follow the activity: foreground while resumed, background while paused.
        // Before the first bind, both calls are skipped.
        if (mBound && locationService != null)
            locationService.switchToForegroundMode();
        super.onResume();
    }

    /**
     * Disable location services if the app's state has been paused with some other app brought into the foreground
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "Menu Activity Paused");

        // The action is cleared on pause so that onStart, which runs getIntentActions on every
        // start, does not handle the same deep-link action again when the activity comes back.
        if (getIntent() != null) {
            getIntent().setAction(null); // so that we handle the action only once
        }

        if (mBound && locationService != null)
            locationService.switchToBackgroundMode();
        super.onPause();
    }

    /**
     * Unbind from the location service if the app is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mConnection is a final-style field that is never null, so unbindService always runs.
        // This assumes the bindService call in onCreate happened.
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }


    // =================================================================================
    // <editor-fold desc="Back Button">
    // =================================================================================

    @Override
    public void onBackPressed() {
        // With an empty back stack, Back never leaves the activity directly while a drawer layout
        // exists. The first press opens the drawer, and a press with the drawer open asks to log
        // out.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawerLayout == null) {
                super.onBackPressed();
            } else {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    logout();
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Logout Function">
    // =================================================================================

    /**
     * Log the user out and prompt them to login, if the action is authorized, and stop any location services instance that
     * may be running, have Cookies removed, as well as the menu selection reset
     */
    public void logout() {
        // Nothing is cleared until the user confirms. "No" simply dismisses the dialog.
        AlertDialog alert = new AlertDialog.Builder(MenuActivity.this)
                .setTitle(getString(R.string.logout_confirmation_text))
                .setMessage(getString(R.string.logout_confirmation_msg))
                .setNegativeButton(getString(R.string.no_button_text), null)
                .setPositiveButton(getString(R.string.yes_button_text), (dialog, id) -> {
                    // Location updates, the Intercom session, browser cookies and the remembered
                    // menu choice are all reset before the login screen starts.
                    // selectedMenuChoiceId is static and outlives this activity, so leaving it set
                    // would block the first menu tap after the next login.
                    if (locationService != null)
                        locationService.stopLocationUpdates();
                    IntercomController.Companion.logoutIntercom();
                    NektarBrowserFragment.removeAllCookies();
                    selectedMenuChoiceId = -1;
                    Intent loginIntent = new Intent(MenuActivity.this, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // Back from the login screen cannot return to the menu. NO_HISTORY keeps the
                    // login screen itself off the stack once the user leaves it.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(loginIntent);
                }).create();
        alert.show();
    }

    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Intent Processing">
    // =================================================================================

    /**
     * Process any special instructions passed to the activity via an Intent
     */
    public void getIntentActions() {

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // The action names are plain strings that must match exactly what the sender sets.
                // An unknown action falls through the switch and does nothing.
                switch (action) {
                    // when the compose message view is available
                    case "ACTION_COMPOSE_MESSAGE_VIEW":
                    case "ACTION_MESSAGE_REPLY":
                        Intent composeIntent = new Intent(MenuActivity.this,
                                ComposeMessage.class);
                        // The compose screen always gets an extras Bundle, even an empty one, so
                        // code that reads its extras does not find them missing.
                        if (intent.getExtras() != null) {
                            composeIntent.putExtras(intent.getExtras());
                        } else {
                            composeIntent.putExtras(new Bundle());
                        }
                        startActivity(composeIntent);
                        break;
                    case "ACTION_OFFLINE_CACHE_VIEW":
                        // Offline Cache is the only page started with null arguments.
                        // launchOfflineCache sets arguments only when args is non-null.
                        launchOfflineCache(null);
                        break;
                    case "ACTION_SETTINGS_VIEW":
                        // The activity's intent extras are changed in place and passed to the
                        // page, so "loadedFromMenu" stays in the intent's Bundle afterwards. A
                        // missing extras Bundle becomes a new empty one, so each launcher always
                        // gets a non-null Bundle.
                        Bundle extras;
                        if (intent.getExtras() != null) {
                            extras = intent.getExtras();
                        } else {
                            extras = new Bundle();
                        }
                        extras.putBoolean("loadedFromMenu", true);
                        launchSettings(extras);
                        break;
                    case "ACTION_VEW_ASSET_DATA_VIEW":
                        if (intent.getExtras() != null) {
                            extras = intent.getExtras();
                        } else {
                            extras = new Bundle();
                        }
                        extras.putBoolean("loadedFromMenu", true);
                        launchViewAssetSummary(extras);
                        break;
                    case "ACTION_CREATE_ASSET_VIEW":
                        if (intent.getExtras() != null) {
                            extras = intent.getExtras();
                        } else {
                            extras = new Bundle();
                        }
                        extras.putBoolean("loadedFromMenu", true);
                        launchCreateAsset(extras);
                        break;
                    case "ACTION_RECORD_TASK_VIEW":
                        if (intent.getExtras() != null) {
                            extras = intent.getExtras();
                        } else {
                            extras = new Bundle();
                        }
                        extras.putBoolean("loadedFromMenu", true);
                        launchRecordTasks(extras);
                        break;
                    case "ACTION_ASSET_NEAR_ME_VIEW":
                        if (intent.getExtras() != null) {
                            extras = intent.getExtras();
                        } else {
                            extras = new Bundle();
                        }
                        extras.putBoolean("loadedFromMenu", true);
                        launchMapSearch(extras);
                        break;
                    case "ACTION_WORK_ORDER_VIEW":
                        if (intent.getExtras() != null) {
                            extras = intent.getExtras();
                        } else {
                            extras = new Bundle();
                        }
                        extras.putBoolean("loadedFromMenu", true);
                        launchWorkOrder(extras);
                        break;
                    case "ACTION_MESSAGE_CENTER_VIEW":
                    case "ACTION_MESSAGE_VIEW":
                        if (navigationDrawerFragment != null) navigationDrawerFragment.showMessageCenter();
                        break;
                    case "ACTION_SEND_DEVICE_LOG":
                    // A device-log action and a plain VIEW intent share one path. Only URLs whose
                    // text contains "sendDeviceLog" are handled, and the messenger is opened after
                    // the URL handler runs. Any other URL, or a null one, is ignored.
                    case Intent.ACTION_VIEW:
                        Uri intentURL =  intent.getData();
                        if (intentURL != null) {
                            String intentUrlString = intentURL.toString();
                            if (intentUrlString.contains("sendDeviceLog")) {
                                NektarURLHandler.handleURL(getApplicationContext(), getSupportFragmentManager(), intentUrlString);
                                IntercomController.Companion.showMessenger(getApplicationContext());
                            }
                        }
                        break;
                }
            }
        }
    }

    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Navigation Drawer">
    // =================================================================================

    /**
     * Set up the navigation drawer after establishing an AppBar
     */
    public void setUpNavigationDrawer() {
        // The drawer fragment comes from the layout. If it is missing, the field stays null, and
        // the helpers that use it without a check would fail.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.setUp(
                    R.id.navigation_drawer,
                    (androidx.drawerlayout.widget.DrawerLayout) findViewById(R.id.drawer_layout));
        }
    }

    /**
     * Show the back button instead of the navigation menu button when in a page that the user
     * expects a way to return to the previous page
     */
    public void showBackButton() {
        // drawerToggle is read without a null check. These toolbar helpers need
        // navigationDrawerFragment to have been found in setUpNavigationDrawer.
        navigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
        mainToolbar.setNavigationIcon(R.drawable.ic_back);
    }

    /**
     * Show neither a back button nor a navigation menu button.
     */
    public void hideBackButton() {
        navigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
        mainToolbar.setNavigationIcon(null);
    }

    /**
     * Show the navigation menu button when in a page that has no back button because it's
     * the root of the current navigation controller
     */
    public void showMenuButton() {
        navigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(true);
        mainToolbar.setNavigationIcon(R.drawable.ic_menu);
    }

    /**
     * Hide the navigation menu button making it impossible to use the drawer
     */
    public void hideMenuButton() {
        // The navigation icon is left as it was. Only the drawer indicator is turned off.
        navigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Discover if the drawer is currently showing
     *
     * @return whether the drawer is currently open
     */
    public boolean isDrawerOpen() {
        // On tablets the drawer is always reported closed, whatever its real state.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            return navigationDrawerFragment != null && navigationDrawerFragment.isDrawerOpen();
        } else {
            return false;
        }
    }

    /**
     * Discover if the device is a tablet in landscape orientation
     *
     * @return if the client's device is a tablet held in landscape
     */
    public boolean isTabletLandscape() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // A value of 2 is Configuration.ORIENTATION_LANDSCAPE. Square or undefined orientations
        // count as not landscape.
        boolean isLandscape = getResources().getConfiguration().orientation == 2;
        return isTablet && isLandscape;
    }

    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Menu & Title">
    // =================================================================================

    /**
     * Change the title shown in the action bar
     *
     * @param menuTitle the new title to be displayed
     */
    public void changeMenuTitle(String menuTitle) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(menuTitle);
        }
    }

    /**
     * Set the title of the toolbar
     */
    public void setTitle(String title) {
        if (mainToolbar != null) {
            mainToolbar.setTitle(title);
        }
    }

    /**
     * Set the subtitle of the toolbar
     */
    public void setSubTitle(String title) {
        if (mainToolbar != null) {
            mainToolbar.setSubtitle(title);
        }
    }

    /**
     * Show or hide the "Back"
     *
     * @param showHomeAsUp if "Back," or "Up" is to be shown
     */
    public void setDefaultDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**
     * Reload the Navigation Drawer menu option
     */
    public void reloadMenuOptions(){
        navigationDrawerFragment.reloadMenuOptions();
    }

    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Opening Routes">
    // =================================================================================

    /**
     * Display the Offline Cache page
     *
     * @param args any arguments to update the display
     */
    public void launchOfflineCache(final Bundle args) {
        // This launcher returns early when Offline Cache is already the recorded choice, so a
        // repeated intent does not rebuild the page. The other launchers have no such check.
        if (selectedMenuChoiceId == 0) return;

        // findViewById may return null if the layout has no drawer. This method uses the result
        // without a null check, unlike onBackPressed.
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.openDrawer(GravityCompat.START);

        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        final boolean isLandscape = getResources().getConfiguration().orientation == 2;

        // Phones in portrait call openDrawer a second time right after the unconditional call
        // above. Every other device relies on that first call alone.
        if (!isTablet && !isLandscape) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }

        setTitle(R.string.menu_title_offline_cache);

        // The menu highlight and the page swap are run on a worker thread that sleeps 500 ms,
        // selects the drawer item on the UI thread, then sleeps another 500 ms. The drawer opened
        // above therefore stays visible for about a second before the page appears. If the thread
        // is interrupted it keeps its interrupt flag and skips any remaining sleep.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationDrawerFragment.selectMenuOptionById(0);
                    }
                });

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }

                // The fragment transaction is built and committed on the worker thread, not
                // through runOnUiThread. Only the drawer highlight and the drawer close are sent
                // to the UI thread.
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = OfflineCacheFragment.newInstance();
                if (args != null) fragment.setArguments(args);
                // This order is the same as onNavigationDrawerItemSelected: pop the whole back
                // stack, record the choice, then replace the container.
                if (!fragmentManager.isStateSaved())
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                selectedMenuChoiceId = 0;

                fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

                // The && binds tighter than ||, so this reads (!isTablet && !isLandscape) ||
                // isRTL. For example, a tablet in landscape with isRTL true still closes the
                // drawer, while a tablet in landscape with isRTL false leaves it open.
                if (!isTablet && !isLandscape || isRTL) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDrawerLayout.closeDrawer(GravityCompat.START);
                            showMenuButton();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Show the asset summary
     *
     * @param args the arguments required to display the object the user is looking at
     */
    public void launchViewAssetSummary(final Bundle args) {
        // Each guarded page asks Permission.hasPermissionsForValue with its own permission value,
        // the shared view-all id and the menu permission id. A refusal shows a modal alert, and
        // the drawer and page stay unchanged.
        if (Permission.hasPermissionsForValue(getString(R.string.view_asset_summary_menu_permission_value),
                getString(R.string.view_all_menu_permission_id),
                getString(R.string.menu_permission_id))) {

            final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);

            final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            final boolean isLandscape = getResources().getConfiguration().orientation == 2;

            if (!isTablet && !isLandscape) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }

            setTitle(R.string.menu_title_asset_summary);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationDrawerFragment.selectMenuOptionById(7);
                        }
                    });

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = ScanRecordDialogFragment.Companion.newInstance(
                            false, true
                    ).setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.AssetSummary)
                            .setFromMenu(true);
                    fragment.setArguments(args);

                    if (!fragmentManager.isStateSaved())
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    selectedMenuChoiceId = 7;

                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

                    if (!isTablet && !isLandscape || isRTL) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                showMenuButton();
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            showAlert(
                    getString(R.string.bad_perms_text),
                    getString(R.string.bad_perms_msg));
        }
    }

    /**
     * Display the Create Asset page
     *
     * @param args the arguments required to display the object the user is looking at
     */
    public void launchCreateAsset(final Bundle args) {
        if (Permission.hasPermissionsForValue(getString(R.string.create_asset_menu_permission_value),
                getString(R.string.view_all_menu_permission_id),
                getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);

            final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            final boolean isLandscape = getResources().getConfiguration().orientation == 2;

            if (!isTablet && !isLandscape) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }

            setTitle(R.string.menu_title_create_asset);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationDrawerFragment.selectMenuOptionById(2);
                        }
                    });

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    // args comes from getIntentActions and is never null there. A direct caller
                    // passing null would fail at this putBoolean.
                    args.putBoolean("loadedFromMenu", true);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = CreateAssetFragment.newInstance();
                    fragment.setArguments(args);

                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    selectedMenuChoiceId = 2;

                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

                    if (!isTablet && !isLandscape || isRTL) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                showMenuButton();
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            showAlert(
                    getString(R.string.bad_perms_text),
                    getString(R.string.bad_perms_msg));
        }
    }

    /**
     * Display the Record Tasks page
     *
     * @param args the arguments required to display the object the user is looking at
     */
    public void launchRecordTasks(final Bundle args) {
        if (Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value),
                getString(R.string.view_all_menu_permission_id),
                getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);

            final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            final boolean isLandscape = getResources().getConfiguration().orientation == 2;

            if (!isTablet && !isLandscape) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }

            setTitle(R.string.menu_title_record_tasks);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationDrawerFragment.selectMenuOptionById(3);
                        }
                    });

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    args.putBoolean("loadedFromMenu", true);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = RecordTasksFragment.newInstance();
                    fragment.setArguments(args);

                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    // Here the commit comes before selectedMenuChoiceId is updated, the reverse of
                    // some other launchers. Both run on the worker thread with no UI step in
                    // between.
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                    selectedMenuChoiceId = 3;

                    if (!isTablet && !isLandscape || isRTL) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                showMenuButton();
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            showAlert(
                    getString(R.string.bad_perms_text),
                    getString(R.string.bad_perms_msg));
        }
    }

    /**
     * Display the Replace Tag page
     *
     * @param args the arguments required to display the object the user is looking at
     */
    public void launchReplaceTag(final Bundle args) {
        if (Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value),
                getString(R.string.view_all_menu_permission_id),
                getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);

            final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            final boolean isLandscape = getResources().getConfiguration().orientation == 2;

            if (!isTablet && !isLandscape) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }

            setTitle(R.string.menu_title_replace_tag);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationDrawerFragment.selectMenuOptionById(10);
                        }
                    });

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = ReplaceTagFragment.newInstance();
                    fragment.setArguments(args);

                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                    selectedMenuChoiceId = 10;

                    if (!isTablet && !isLandscape || isRTL) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                showMenuButton();
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            showAlert(
                    getString(R.string.bad_perms_text),
                    getString(R.string.bad_perms_msg));
        }
    }

    /**
     * Display the Clone Tag page
     *
     * @param args the arguments required to display the object the user is looking at
     */
    public void launchCloneTag(final Bundle args) {
        if (Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value),
                getString(R.string.view_all_menu_permission_id),
                getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);

            final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            final boolean isLandscape = getResources().getConfiguration().orientation == 2;

            if (!isTablet && !isLandscape) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }

            setTitle(R.string.menu_title_clone_tag);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationDrawerFragment.selectMenuOptionById(9);
                        }
                    });

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = CloneTagFragment.newInstance();
                    fragment.setArguments(args);

                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                    selectedMenuChoiceId = 9;

                    if (!isTablet && !isLandscape || isRTL) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                showMenuButton();
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            showAlert(
                    getString(R.string.bad_perms_text),
                    getString(R.string.bad_perms_msg));
        }
    }

    /**
     * Display the Map Search page
     *
     * @param args the arguments required to display the object the user is looking at
     */
    public void launchMapSearch(final Bundle args) {
        if (Permission.hasPermissionsForValue(getString(R.string.assets_near_me_menu_permission_value),
                getString(R.string.view_all_menu_permission_id),
                getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);

            final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            final boolean isLandscape = getResources().getConfiguration().orientation == 2;

            if (!isTablet && !isLandscape) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }

            setTitle(R.string.menu_title_map_search);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationDrawerFragment.selectMenuOptionById(8);
                        }
                    });

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = new MapSearchFragment();
                    fragment.setArguments(args);

                    if (!fragmentManager.isStateSaved())
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    selectedMenuChoiceId = 8;

                    // Map Search, Offline Cache and Asset Summary commit with commitAllowingStateLoss. A commit made after
                    // the activity has saved its state is then applied without throwing, and that
                    // change can be lost if the activity is recreated.
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

                    if (!isTablet && !isLandscape || isRTL) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                showMenuButton();
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            showAlert(
                    getString(R.string.bad_perms_text),
                    getString(R.string.bad_perms_msg));
        }
    }

    /**
     * Display the Settings page
     *
     * @param args the arguments required to display the object the user is looking at
     */
    public void launchSettings(final Bundle args) {
        // Settings is opened without any permission check.
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.openDrawer(GravityCompat.START);

        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        final boolean isLandscape = getResources().getConfiguration().orientation == 2;

        if (!isTablet && !isLandscape) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }

        setTitle(R.string.menu_title_settings);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationDrawerFragment.selectMenuOptionById(11);
                    }
                });

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = SettingsFragment.newInstance();
                fragment.setArguments(args);

                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                selectedMenuChoiceId = 11;

                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

                if (!isTablet && !isLandscape || isRTL) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDrawerLayout.closeDrawer(GravityCompat.START);
                            showMenuButton();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Display the Work Order page
     *
     * @param args the arguments required to display the object the user is looking at
     */
    public void launchWorkOrder(final Bundle args) {
        if (Permission.hasPermissionsForValue(getString(R.string.work_orders_menu_permission_value),
                getString(R.string.view_all_menu_permission_id),
                getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);

            final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            final boolean isLandscape = getResources().getConfiguration().orientation == 2;

            if (!isTablet && !isLandscape) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }

            setTitle(R.string.menu_title_work_orders);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigationDrawerFragment.selectMenuOptionById(5);
                        }
                    });

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = WorkOrdersListFragment.newInstance();
                    fragment.setArguments(args);

                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    selectedMenuChoiceId = 5;

                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

                    if (!isTablet && !isLandscape || isRTL) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                showMenuButton();
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            showAlert(
                    getString(R.string.bad_perms_text),
                    getString(R.string.bad_perms_msg));
        }
    }

    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Location Services">
    // =================================================================================

    static LocationService locationService;
    /**
     * Both fields are static and are shared with the static location getters, which any class can
     * call. mBound turns false when the service disconnects, but locationService keeps the last
     * instance, so callers check both.
     */
    static boolean mBound = false;

    /**
     * Returns the current fetched location as claused by the location service
     * thread. Will return a location of 0.0, 0.0 if location services are disabled
     * or the location fetch could not obtain a response
     *
     * @return last known user location
     */
    public static Location getCurrentLocation() {
        // When location services are off, 0,0 is returned even if a bound service holds a fix.
        // Callers cannot tell a real 0,0 from "no location".
        if(!GpsLocationReceiver.isLocationServicesEnabled()) {
            return getNullLocation();
        }

        if (mBound && locationService != null && locationService.getCurrentLocation() != null) {
            return locationService.getCurrentLocation();
        } else {
            return getNullLocation();
        }
    }

    /**
     * Returns a Null Location that pins location to 0,0
     *
     * @return Null location set to 0,0
     */
    public static Location getNullLocation() {
        // The empty string is the provider name. A new Location already starts at 0,0, and the
        // setters make that explicit.
        Location nullLocation = new Location(""); // default is 0,0
        nullLocation.setLatitude(0);
        nullLocation.setLongitude(0);
        return nullLocation;
    }

    /**
     * Tells the client when the last location update was fetched
     *
     * @return Date when the process was last called
     */
    public static Date getLastLocationUpdate() {
        // Returns null whenever the service is not bound, so callers must handle a missing date.
        if (mBound && locationService != null) {
            return locationService.getLastLocationUpdate();
        }
        return null;
    }

    /**
     * Retrieve the last known location from the location service
     *
     * @return last known location, or a location set to 0,0 if none is available
     */
    public static Location getLastKnownLocation() {
        Location mostRecentLocation = new Location(""); // default is 0,0
        // Availability is judged by getCurrentLocation(), but the value returned comes from
        // getLastKnownLocation(), which may still be null here.
        if (mBound && locationService != null && locationService.getCurrentLocation() != null) {
            mostRecentLocation = locationService.getLastKnownLocation();
        } else {
            mostRecentLocation.setLatitude(0);
            mostRecentLocation.setLongitude(0);
        }
        return mostRecentLocation;
    }

    // Defines callbacks for service binding, passed to bindService()
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocationService, cast the IBinder and get the LocationService instance
            LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
            locationService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared here. The getters refuse the stale instance because of
            // mBound.
            mBound = false;
        }
    };


    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Alert Dialog">
    // =================================================================================

    /**
     * Show an alert with a message
     *
     * @param alertTitle   title of the alert
     * @param alertMessage message displayed by the alert
     */
    public void showAlert(String alertTitle, String alertMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(alertTitle)
                .setMessage(alertMessage)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();

    }

    /**
     * Show an alert with a message
     *
     * @param alertTitle           title of the alert
     * @param alertMessage         message displayed by the alert
     * @param positiveButtonPrompt prompt for the positive button
     * @param positiveBtnAction    the action intended upon pressing the positive button
     * @param negativeButtonPrompt prompt for the negative button
     * @param negativeBtnAction    the action intended upon pressing the negative button
     */
    public void showAlertDialog(String alertTitle, String alertMessage, String positiveButtonPrompt, DialogInterface.OnClickListener positiveBtnAction, String negativeButtonPrompt, DialogInterface.OnClickListener negativeBtnAction) {
        // Exceptions from building or showing the dialog are swallowed, so callers get no sign
        // that it never appeared. The dialog cannot be cancelled, so one of the two buttons must
        // be pressed.
        try {
            new AlertDialog.Builder(MenuActivity.this)
                    .setTitle(alertTitle)
                    .setMessage(alertMessage)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonPrompt, positiveBtnAction)
                    .setNegativeButton(negativeButtonPrompt, negativeBtnAction)
                    .create().show();
        } catch (Exception e) {
            // ignore failures to show the dialog
        }
    }

    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Biometrics Configurations">
    // =================================================================================

    private void registerUserWithBiometrics() {
        // The prompt appears only when all three hold: no stored biometric status, "remember me"
        // off, and no saved preference. The preference is -1 when absent, 0 after "No" and 1 after
        // "Yes". Either answer sets it to 0 or 1, so the user is asked at most once until that
        // preference is cleared.
        boolean statusNotSet = LoginCredentials.INSTANCE.getBiometricsStatus() == 0;
        boolean rememberMePreference = NektarApplication.getBooleanFromSharedPrefs("Login_RememberMe", false);
        int biometricStatus = NektarApplication.getIntFromSharedPrefs("Login_BiometricLoginEnabled", -1);

        if (statusNotSet && !rememberMePreference && biometricStatus < 0) {
            LoginCredentials.AuthCredentials credentials = LoginCredentials.INSTANCE.getAuthCredentials(getApplicationContext());
            // With no registered biometric user, the user is offered registration. With a
            // registered user, the user is asked only when the current credentials belong to
            // someone else. A matching user gets no dialog.
            if (!LoginCredentials.INSTANCE.isABiometricUserRegistered(getApplicationContext())) {
                showAlertDialog("Biometric Login", "Would you like to register this user for biometric login?", getString(R.string.yes_button_text),
                        (dialog, which) -> {
                            // "Yes" stores the current credentials and "No" removes any stored
                            // ones, so after either answer the preference matches what is stored.
                            LoginCredentials.INSTANCE.setBiometricAuthCredentials(getApplicationContext(), credentials);
                            updateSharedPrefInt("Login_BiometricLoginEnabled", 1);
                        }, getString(R.string.no_button_text),
                        (dialog, which) -> {
                            LoginCredentials.INSTANCE.removeBiometricAuthCredentials(getApplicationContext());
                            updateSharedPrefInt("Login_BiometricLoginEnabled", 0);
                        });
            } else {
                if (LoginCredentials.INSTANCE.hasUserChanged(getApplicationContext(), credentials)) {
                    showAlertDialog("Biometric Login", "It appears that this user is different from user associated with biometric login. Would you like to replace the associated user with this user?", getString(R.string.yes_button_text),
                            (dialog, which) -> {
                                LoginCredentials.INSTANCE.setBiometricAuthCredentials(getApplicationContext(), credentials);
                                updateSharedPrefInt("Login_BiometricLoginEnabled", 1);
                            }, getString(R.string.no_button_text),
                            (dialog, which) -> {
                                LoginCredentials.INSTANCE.removeBiometricAuthCredentials(getApplicationContext());
                                updateSharedPrefInt("Login_BiometricLoginEnabled", 0);
                            });
                }
            }
        }
    }

    private void updateSharedPrefInt(String key, int value) {
        SharedPreferences.Editor editor = NektarApplication.getMainSharedPreferences().edit();
        editor.putInt(key, value);
        // apply() writes in the background. A read right after returns the new value from memory,
        // but the file may not be written yet.
        editor.apply();
    }

    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Users Profile">
    // =================================================================================

    /**
     * Launches a user details page from another context
     *
     * @param fragManager fragment manager doing the launching
     * @param fullName    the full name of the user
     * @param userId      the id of the user
     * @return the UserDetailsFragment Fragment that was launched
     */
    public static UserDetailsFragment userProfileClicked(FragmentManager fragManager, String fullName, String userId) {

        Bundle args = new Bundle();
        // The name and id are stored as Serializable, so the reader must get them with the same
        // keys through getSerializable or a compatible getter.
        args.putSerializable("userName", fullName);
        args.putSerializable("userID", userId);

        UserDetailsFragment newFragment = new UserDetailsFragment();
        newFragment.setArguments(args);
        // The details page is shown as a dialog under the tag "userDetails". The caller's fragment
        // manager owns it, not this activity.
        newFragment.show(fragManager, "userDetails");

        return newFragment;
    }

    /**
     * Updates the user image saved in the view in the drawer menu
     */
    public void invalidateUserAvatar(){
        if (navigationDrawerFragment != null) {
            navigationDrawerFragment.updateUserImage();
        }
    }


    // </editor-fold>

    // =================================================================================
    // <editor-fold desc="Syncing">
    // =================================================================================

    /**
     * Enqueue the sync worker and show its progress in the navigation drawer
     */
    public void startSyncService() {
        Log.v(TAG, "Initiating post login sync");
        Constraints myConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest syncRequest = new OneTimeWorkRequest.Builder(SyncWorker.class)
                .setConstraints(myConstraints)
                .addTag(SyncWorker.Companion.getTAG())
                .build();
        if (workManager != null) {
            // REPLACE cancels any pending or running sync with the same unique name, so each time
            // the activity is created, exactly one sync is queued. The work waits until a network
            // connection exists.
            workManager.enqueueUniqueWork(SyncWorker.Companion.getTAG(), ExistingWorkPolicy.REPLACE, syncRequest);
            // Observation is tied to this activity's lifecycle and stops when it is destroyed.
            // Only RUNNING, SUCCEEDED and FAILED change the drawer message. ENQUEUED, BLOCKED and
            // CANCELLED leave it as it was, so a replaced run can leave the "syncing" message
            // showing.
            workManager.getWorkInfoByIdLiveData(syncRequest.getId()).observe(this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo.getState() == WorkInfo.State.RUNNING) {
                        if (navigationDrawerFragment != null)
                            navigationDrawerFragment.setSyncMessage(true);
                    } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        if (navigationDrawerFragment != null)
                            navigationDrawerFragment.setSyncMessage(false);
                    } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                        if (navigationDrawerFragment != null)
                            navigationDrawerFragment.setSyncMessage(false);
                    }
                }
            });
        }
    }

    // </editor-fold>

}
