/*
 * Drawer menu built as a plain LinearLayout of inflated rows; reloadMenuOptions tears it down and
 * rebuilds it completely. Each listed choice is kept in rowsById. Its position is the number of
 * choices listed before it, and that position, its id and its title go to the host through the
 * callbacks. Section headers are held back until their section lists a choice, so an empty section
 * leaves no header. setUp must run after onCreateView, because it clicks a row that exists only
 * once the menu is built. The unread badge is read from the local store on each rebuild and
 * fetched from the server each time the drawer opens.
 */
package com.zenbeno.nektarapps.MenuController;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.zenbeno.nektarapps.CustomClasses.MenuIdConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount;
import com.zenbeno.nektarapps.MessageCenterController.MessageCenterMainActivity;
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.UserDetailsController.UserDetailsFragment;
import com.zenbeno.nektarapps.databinding.NavmenuCellBinding;
import com.zenbeno.nektarapps.databinding.NavmenuSectionHeaderBinding;

import java.util.List;

/**
 * The left-hand main menu. It lists the menu choices (ids of {@link MenuIdConstants}) that the
 * user's menu permissions allow and that are switched on in Customize Menu, grouped in sections,
 * and reports a tap to the host activity through {@link NavigationDrawerCallbacks}. Above the
 * choices it shows the user, the message center with the unread count, and the sync status.
 */
public class NavigationDrawerFragment extends Fragment {

    private static final String TAG = NavigationDrawerFragment.class.getName();

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * @param position the choice's position among the listed choices
         * @param id       the choice's id, one of {@link MenuIdConstants}
         * @param title    the choice's title as listed
         */
        void onNavigationDrawerItemSelected(int position, int id, String title);
    }

    /**
     * Created in setUp; it stays null until then.
     */
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Set in onAttach and cleared in onDetach. A tap while detached still closes the drawer but
     * reports nothing.
     */
    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    /**
     * The drawer view that the open, close and isDrawerOpen calls act on. It is null until setUp,
     * and every such call checks for that.
     */
    private View fragmentContainerView;

    private LinearLayout menuList;
    private ImageView userImage;
    private TextView unreadCountView;
    private View syncLayout;

    // The listed rows by choice id, so a choice can be highlighted from outside.
    private final SparseArray<NavmenuCellBinding> rowsById = new SparseArray<>();
    /**
     * -1 means nothing is highlighted. The value survives rebuilds so reloadMenuOptions can
     * restore the highlight.
     */
    private int selectedId = -1;
    // A section header waiting for its first listed choice.
    private View pendingHeader;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // NavigationDrawerCallbacks, so the host must.
        callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        menuList = view.findViewById(R.id.nav_menu_list);
        userImage = view.findViewById(R.id.nav_user_image);
        unreadCountView = view.findViewById(R.id.nav_unread_count);
        syncLayout = view.findViewById(R.id.nav_sync_layout);

        TextView userName = view.findViewById(R.id.nav_user_name);
        // The name is read only when the view is created, so a later change to the stored name
        // shows only in a new view.
        userName.setText(NektarApplication.getStringFromSharedPrefs("User_UserName", ""));
        view.findViewById(R.id.nav_user_layout).setOnClickListener(v -> {
            // The id is read at tap time, so a tap before login has stored an id does nothing.
            String userId = NektarApplication.getStringFromSharedPrefs("User_UserID", "");
            if (!userId.isEmpty())
                MenuActivity.userProfileClicked(getParentFragmentManager(), userName.getText().toString(), userId);
        });
        view.findViewById(R.id.nav_message_center).setOnClickListener(v -> showMessageCenter());

        // menuList is assigned just above; reloadMenuOptions returns early without it.
        reloadMenuOptions();
        updateUserImage();
        return view;
    }

    /**
     * Connects the drawer to the host's DrawerLayout and action bar, then opens the page the host
     * last showed, or Dashboard, or Offline Cache when Dashboard is not listed.
     *
     * @param fragmentId   the id of this fragment's view in the host layout
     * @param drawerLayout the host's DrawerLayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = requireActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(requireActivity(), drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Each opening asks the server for the unread count, so the badge is refreshed
                // then.
                fetchUnreadCount();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // Deferred to a later pass of the main thread, so the toggle's indicator is synced after
        // the current layout work.
        drawerLayout.post(() -> drawerToggle.syncState());

        // If the last page's choice is not listed now, for example because Customize Menu switched
        // Reports off, Dashboard opens instead, or Offline Cache when Dashboard is hidden too.
        int id = MenuActivity.selectedMenuChoiceId;
        if (rowsById.get(id) == null)
            id = rowsById.get(MenuIdConstants.MENU_DASHBOARD) != null ? MenuIdConstants.MENU_DASHBOARD : MenuIdConstants.MENU_OFFLINE_CAHCE;
        // Offline Cache is always listed, so a row is always found once the menu is built.
        // performClick goes through selectItem, so the highlight, drawer close and host callback
        // happen just as for a real tap.
        rowsById.get(id).getRoot().performClick();
    }

    public boolean isDrawerOpen() {
        // False before setUp, since both views are still null.
        return drawerLayout != null && fragmentContainerView != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    /**
     * Rebuilds the listed choices from the current permissions and Customize Menu switches, and
     * refreshes the stored unread count.
     */
    public void reloadMenuOptions() {
        // Before onCreateView there is nothing to fill. The call is dropped, and onCreateView
        // builds the menu itself.
        if (menuList == null) return;
        menuList.removeAllViews();
        // Clearing restarts the positions at 0 and removes hidden choices from what can be
        // highlighted or clicked by setUp.
        rowsById.clear();

        SharedPreferences prefs = NektarApplication.getMainSharedPreferences();
        // Read once, because three of the data-collection choices depend on these two permissions.
        boolean createAsset = hasMenuPermission(R.string.create_asset_menu_permission_value);
        boolean recordTasks = hasMenuPermission(R.string.record_tasks_menu_permission_value);

        addSection(R.string.dashboard_header_text);
        addOption(MenuIdConstants.MENU_DASHBOARD, getString(R.string.menu_title_dashboard),
                hasMenuPermission(R.string.dashboard_menu_permission_value) && prefs.getBoolean("dashboardEnabled", true));

        addSection(R.string.data_collect_header_text);
        addOption(MenuIdConstants.MENU_CREATE_ASSET, getString(R.string.menu_title_create_asset),
                createAsset && prefs.getBoolean("createAssetEnabled", true));
        addOption(MenuIdConstants.MENU_RECORD_TASK, getString(R.string.menu_title_record_tasks),
                recordTasks && prefs.getBoolean("recordTasksEnabled", true));
        // Combined scanning both creates assets and records tasks, so it needs both permissions.
        addOption(MenuIdConstants.MENU_COMBINED_SCANNING, getString(R.string.menu_title_combined_scanning),
                createAsset && recordTasks && prefs.getBoolean("combinedScanningEnabled", true));
        // Work orders also need the client's work-order subscription.
        addOption(MenuIdConstants.MENU_WORK_ORDERS, getString(R.string.menu_title_work_orders),
                prefs.getBoolean("workOrderMenuPermission_WorkOrderEnabled", false)
                        && hasMenuPermission(R.string.work_orders_menu_permission_value)
                        && prefs.getBoolean("workOrdersEnabled", true));

        addSection(R.string.report_queries_header_text);
        addOption(MenuIdConstants.MENU_REPORTS, getString(R.string.menu_title_reports),
                hasMenuPermission(R.string.report_center_menu_permission_value) && prefs.getBoolean("reportCenterEnabled", true));
        addOption(MenuIdConstants.MENU_ASSET_SUMMARY, getString(R.string.menu_title_asset_summary),
                hasMenuPermission(R.string.view_asset_summary_menu_permission_value) && prefs.getBoolean("viewAssetSummaryEnabled", true));
        addOption(MenuIdConstants.MENU_MAP_SEARCH, getString(R.string.menu_title_map_search),
                hasMenuPermission(R.string.assets_near_me_menu_permission_value) && prefs.getBoolean("assetsNearMeEnabled", true));

        addSection(R.string.utilities_header_text);
        addOption(MenuIdConstants.MENU_CLONE_TAG, getString(R.string.menu_title_clone_tag),
                hasMenuPermission(R.string.clone_tag_menu_permission_value) && prefs.getBoolean("cloneTagEnabled", true));
        addOption(MenuIdConstants.MENU_REPLACE_TAG, getString(R.string.menu_title_replace_tag),
                hasMenuPermission(R.string.replace_tag_menu_permission_value) && prefs.getBoolean("replaceTagEnabled", true));
        // Offline Cache and Settings are always listed, so the Utilities header always appears.
        addOption(MenuIdConstants.MENU_OFFLINE_CAHCE, getString(R.string.menu_title_offline_cache), true);
        addOption(MenuIdConstants.MENU_SETTINGS, getString(R.string.menu_title_settings), true);

        addSection(R.string.support_header_text);
        ClientSettings clientSettings = ClientSettings.getClientSettings();
        // Listed only when the client has its own help, and titled with that help's name.
        addOption(MenuIdConstants.MENU_CUSTOM_HELP, clientSettings.getCustomHelpName(), ClientSettings.hasClientHelp());
        addOption(MenuIdConstants.MENU_HELP, getString(R.string.menu_title_help),
                hasMenuPermission(R.string.help_menu_permission_value) && prefs.getBoolean("helpEnabled", true));
        // Report a bug has no permission check, only its switch.
        addOption(MenuIdConstants.MENU_REPORT_A_BUG, getString(R.string.menu_title_report_a_bug), prefs.getBoolean("reportABugEnabled", true));
        addOption(MenuIdConstants.MENU_CHAT, getString(R.string.menu_title_chat), true);
        addOption(MenuIdConstants.MENU_LOGOUT, getString(R.string.logout_confirmation_text), true);

        // Restores the highlight on the rebuilt rows. If that choice is no longer listed, no row
        // matches, so nothing is highlighted, but selectedId is kept.
        selectMenuOptionById(selectedId);
        // Only the locally stored count is used here; the server is asked only when the drawer
        // opens.
        showUnreadCount(getStoredUnreadCount());
    }

    private boolean hasMenuPermission(int valueResId) {
        // Each choice passes its own permission value from resources, together with the view-all
        // and menu permission ids.
        return Permission.hasPermissionsForValue(getString(valueResId),
                getString(R.string.view_all_menu_permission_id),
                getString(R.string.menu_permission_id));
    }

    /**
     * The header is only added once a choice of its section is listed.
     */
    private void addSection(int titleResId) {
        // Inflated without attaching, so only addOption puts it into the list. A section that
        // lists no choice has its header replaced by the next addSection, and that header is never
        // shown.
        NavmenuSectionHeaderBinding header = NavmenuSectionHeaderBinding.inflate(getLayoutInflater(), menuList, false);
        header.sectionLabel.setText(titleResId);
        pendingHeader = header.getRoot();
    }

    private void addOption(int id, String title, boolean isListed) {
        if (!isListed) return;
        if (pendingHeader != null) {
            menuList.addView(pendingHeader);
            pendingHeader = null;
        }
        // Rows are attached as they are inflated, so each one lands below the header addOption
        // just added.
        NavmenuCellBinding row = NavmenuCellBinding.inflate(getLayoutInflater(), menuList, true);
        row.menuChoiceLabel.setText(title);
        row.menuChoiceIconImage.setVisibility(View.GONE);
        row.getRoot().setBackgroundResource(R.drawable.cell_selector);
        // Headers do not count. For example, with Dashboard hidden, Create Asset is the first row
        // and gets position 0.
        final int position = rowsById.size();
        row.getRoot().setOnClickListener(v -> selectItem(position, id, title));
        rowsById.put(id, row);
    }

    private void selectItem(int position, int id, String title) {
        // Only the choices that open a page in the container stay highlighted; help, chat,
        // bug report and logout leave the current page as it is.
        if (id <= MenuIdConstants.MENU_SETTINGS)
            selectMenuOptionById(id);
        // The drawer starts closing before the host is told about the choice.
        if (drawerLayout != null && fragmentContainerView != null)
            drawerLayout.closeDrawer(fragmentContainerView);
        if (callbacks != null)
            callbacks.onNavigationDrawerItemSelected(position, id, title);
    }

    /**
     * Highlights a listed choice without opening it; the caller shows the page itself.
     */
    public void selectMenuOptionById(int id) {
        selectedId = id;
        // Walks every listed row and highlights only the one whose id matches. The view's selected
        // state drives the cell_selector background, and the indicator turns the accent colour.
        for (int i = 0; i < rowsById.size(); i++) {
            boolean isSelected = rowsById.keyAt(i) == id;
            NavmenuCellBinding row = rowsById.valueAt(i);
            row.getRoot().setSelected(isSelected);
            row.activeIndicator.setBackgroundColor(isSelected
                    ? ContextCompat.getColor(requireContext(), R.color.colorAccent)
                    : ContextCompat.getColor(requireContext(), R.color.transparent));
        }
    }

    /**
     * Opens the message center over the menu.
     */
    public void showMessageCenter() {
        // The drawer starts closing before the message center activity starts.
        if (drawerLayout != null && fragmentContainerView != null)
            drawerLayout.closeDrawer(fragmentContainerView);
        startActivity(new Intent(requireContext(), MessageCenterMainActivity.class));
    }

    /**
     * Reloads the user's avatar, skipping any cached copy so a new picture shows at once.
     */
    public void updateUserImage() {
        String userId = NektarApplication.getStringFromSharedPrefs("User_UserID", "");
        // Nothing loads before the views exist or while no user id is stored, so any current image
        // stays.
        if (userImage == null || userId.isEmpty()) return;
        // Asks for a 128 × 128 avatar. The URL is the same on every call, which is why the cached
        // copy has to be dropped first.
        String imageUrl = UserDetailsFragment.getUserAvatarLink(userId, "128", "128");
        Picasso picasso = Picasso.with(userImage.getContext());
        picasso.invalidate(imageUrl);
        // The placeholder shows while the image loads. fit makes Picasso wait until the view has
        // been measured before it resizes the image.
        picasso.load(imageUrl).placeholder(R.drawable.icon_no_photo).fit().centerInside().into(userImage);
    }

    /**
     * Shows or hides the "syncing definitions" line.
     */
    public void setSyncMessage(boolean isSyncing) {
        if (syncLayout != null)
            syncLayout.setVisibility(isSyncing ? View.VISIBLE : View.GONE);
    }

    private long getStoredUnreadCount() {
        try {
            List<MessagesUnreadCount> counts = MessagesUnreadCount.Companion.getUnreadCountBoxInstance().getAll();
            // Only the first stored record is used, and an empty store counts as 0. Any read error
            // also gives 0, so the drawer still builds.
            return counts.isEmpty() ? 0 : counts.get(0).getUnreadCount();
        } catch (Exception e) {
            Log.e(TAG, "The stored unread message count could not be read: " + e, e);
            return 0;
        }
    }

    private void showUnreadCount(long count) {
        if (unreadCountView == null) return;
        unreadCountView.setText(String.valueOf(count));
        // The text is always set, but a count of 0 hides the badge.
        unreadCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the server for the unread count; the operation stores it, and a successful answer is
     * shown.
     */
    private void fetchUnreadCount() {
        // Skipped while detached, because requireContext would throw.
        if (!isAdded()) return;
        new MessageOperations().setOnOperationEventListener(new MessageOperations.OnOperationEventListener() {
            @Override
            public void onOperationCompleted(MessageOperations.OperationType operationType, MessageOperations.OperationInfo operationInfo) {
                // A failure or a payload that is not a Long leaves the badge as it is.
                if (operationInfo.isActionSuccess() && operationInfo.getPayload() instanceof Long)
                    showUnreadCount((Long) operationInfo.getPayload());
            }

            @Override
            public void onOperationFailed(MessageOperations.OperationType operationType, MessageOperations.OperationInfo operationInfo) {
            }

            @Override
            public void onOperationStarted(MessageOperations.OperationType operationType, MessageOperations.OperationInfo operationInfo) {
            }
        }).getMessageCount(requireContext(), true);
    }
}
