/*
 * Exercises the app's sign-in, user, client, settings and permission fetches, asset search and
 * task posting over HTTPS against a local API server. Any test that needs a token calls signIn
 * first. signIn runs the same authenticateUser call that a user's login runs, and that call stores
 * the token the later Retrofit services send. Each result is checked in two places: in what the
 * call returns, and in the state it leaves behind in shared preferences and in the ClientSettings,
 * Permission and WorkingTask tables. The permission check also clears the active network through
 * Robolectric's ConnectivityManager shadow, to show what a failed fetch keeps.
 */
package com.zenbeno.nektarapps.Functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.ApiServerTestBase;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.kotlin.Interfaces.FetchSearchResults;
import com.zenbeno.nektarapps.kotlin.Interfaces.TaskService;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server jobs through the app's own calls (CoreDataFunctions, ScanFunctions, AssetSummaryClass
 * and the Retrofit services) against the stand-in API server (stubs/server) on https://localhost.
 * trustStubCertificate makes this JVM (OkHttp, HttpsURLConnection) trust the stand-in's certificate.
 * Robolectric has no Android Keystore, which the app's encrypted credential store needs, so a small
 * in-memory one is installed under that name for these tests.
 */
public class ApiServerJobsTest extends ApiServerTestBase {

    /**
     * Asset id that serves as the posted task's target and as the asset whose summary task list is
     * read. The clone tag test in StartJobsTest hands on the same value.
     */
    private static final String HYDRANT_MAPLE = "3f0c6a51-8d2e-4c57-9a61-1b2f4e6d7a01";

    /**
     * Fails the calling test at once if these credentials are refused. Without this step the later
     * service calls would run with no stored token.
     */
    private static void signIn() {
        assertFalse(CoreDataFunctions.authenticateUser("jdoe", "Field#2024", "password", null, false).hasError());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLeadsToTheUserFetches() {
        // The password differs from the accepted one only in the case of its first letter, so this
        // shows the check is case-sensitive.
        Auth refused = CoreDataFunctions.authenticateUser("jdoe", "field#2024", "password", null, false);
        assertTrue(refused.hasError());
        // authError is a static field that keeps the message of the last refused sign-in. It is
        // read here right after the call that set it.
        assertEquals("The user name or password is incorrect.", CoreDataFunctions.authError);
        // The empty default comes back, which shows a refused sign-in writes no access token into
        // shared preferences.
        assertEquals("", NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", ""));

        // The second user needs a two-factor code.
        assertTrue(CoreDataFunctions.authenticateUser("asmith", "Secure#2024", "password", null, false).wasTwoFactorAuthError());

        Auth accepted = CoreDataFunctions.authenticateUser("jdoe", "Field#2024", "password", null, false);
        assertFalse(accepted.hasError());
        assertTrue(accepted.getExpiry() > 3600);
        // getOAuthToken returns the token just received, which is the one the fetches below send.
        assertEquals(accepted.getAccessToken(), CoreDataFunctions.getOAuthToken());

        // Each fetch is checked right after it runs, through the preference keys or the database
        // rows it wrote.
        CoreDataFunctions.FetchUserDetails();
        assertEquals("101", NektarApplication.getStringFromSharedPrefs("User_UserID", ""));
        assertEquals("12", NektarApplication.getStringFromSharedPrefs("User_ClientID", ""));

        CoreDataFunctions.FetchClientDetails();
        assertEquals("Riverton Public Works", NektarApplication.getStringFromSharedPrefs("Client_ClientName", ""));

        CoreDataFunctions.FetchClientSettings();
        // get(0) needs at least one stored settings row. If the fetch stored none, the test fails
        // here with an index exception rather than an assertion.
        assertEquals("RPW", ClientSettings.getClientSettingsDaoInstance().loadAll().get(0).defaultAssetPrefix);

        CoreDataFunctions.FetchMobilePermissions();
        assertTrue(Permission.hasMenuPermissions(NektarApplication.getResourceString(R.string.menu_permission_id),
                NektarApplication.getResourceString(R.string.view_all_menu_permission_id)));
        assertTrue(Permission.hasPermissionsForDefId(NektarApplication.getResourceString(R.string.edit_task_data_permission_id)));
        // The delete-asset permission is not granted. So the stored set is a real subset of
        // permissions, not one that answers true for every id.
        assertFalse(Permission.hasPermissionsForDefId(NektarApplication.getResourceString(R.string.delete_asset_permission_id)));

        // A fetch that fails (here without a network) keeps the permissions already stored.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network info the app sees no connection and the fetch fails. The check
        // below shows the rows from the earlier fetch were not cleared.
        CoreDataFunctions.FetchMobilePermissions();
        assertTrue(Permission.hasPermissionsForDefId(NektarApplication.getResourceString(R.string.edit_task_data_permission_id)));
    }

    @Test
    public void searchFindsOnlyTheMatchingActiveAssets() throws Exception {
        signIn();
        String path = NektarApplication.getResourceString(R.string.search_assets_by_value_t_get_beta);

        // execute() runs the Retrofit call on this thread. The upper-case "OAK" below still finds
        // an asset, so matching ignores case.
        assertEquals(Collections.singletonList("10000000001"), assetNumbers(new FetchSearchResults().performSearchRequest(path, "maple").execute().body()));
        assertEquals(Collections.singletonList("10000000002"), assetNumbers(new FetchSearchResults().performSearchRequest(path, "OAK").execute().body()));
        // A search with no hits is still a success with an empty array, since assetNumbers asserts
        // isSuccess before reading.
        assertTrue(assetNumbers(new FetchSearchResults().performSearchRequest(path, "birch").execute().body()).isEmpty());
    }

    /**
     * Asserts the result succeeded, reads its value as a JSON array, and collects each hit's
     * AssetInfo.AssetNumber in server order. It throws if the value is not an array or a hit lacks
     * those members.
     */
    private static List<String> assetNumbers(NektarResult result) {
        assertTrue(result.isSuccess());
        List<String> numbers = new ArrayList<>();
        for (JsonElement hit : result.value.getAsJsonArray()) {
            numbers.add(hit.getAsJsonObject().getAsJsonObject("AssetInfo").get("AssetNumber").getAsString());
        }
        return numbers;
    }

    @Test
    public void aPostedTaskIsReadBack() throws Exception {
        signIn();
        WorkingTask task = new WorkingTask();
        task.taskDefId = 501;
        task.latitude = 45.4215;
        task.longitude = -75.6972;
        // The task is inserted before the element is built, because note.parentTaskId below copies
        // task.id, which the DAO insert fills in.
        WorkingTask.getWorkingTaskDaoInstance().insert(task);
        WorkingTaskElement note = new WorkingTaskElement();
        note.parentTaskId = task.id;
        note.elementId = 703;
        // A TextBox element with id 703. Its value "Cap replaced" is what the details check at the
        // end reads back.
        note.elementType = ElementTypes.ElementType_T.TextBox;
        note.value = "Cap replaced";
        WorkingTaskElement.getWorkingTaskElementDaoInstance().insert(note);

        // The task is posted for a single asset. On failure the result's message becomes the
        // assertion text, and on success the value holds the new server task id.
        NektarResult posted = ScanFunctions.appendTaskForTaskEntry(task, Collections.singleton(HYDRANT_MAPLE), false);
        assertTrue(posted.getMessage(), posted.isSuccess());
        String taskId = posted.getValueAsString();

        // The asset summary's task list for the definition holds the new task ...
        WorkingAsset asset = new WorkingAsset();
        asset.assetId = HYDRANT_MAPLE;
        // Fetches the asset's tasks for definition 501 into the local WorkingTask table, which the
        // loop below reads instead of a return value.
        AssetSummaryClass.getTaskHeadersForTaskDefID(asset, 501, "Hydrant Inspection", "Inspection");
        boolean listed = false;
        for (WorkingTask row : WorkingTask.getWorkingTaskDaoInstance().loadAll()) {
            // The |= keeps the flag true once any row matches. That happens only when a row has
            // both the new task id and the signed-in user name.
            listed |= taskId.equals(row.taskId) && "jdoe".equals(row.user);
        }
        assertTrue(listed);

        // ... and its details carry the value sent.
        String path = NektarApplication.getResourceString(R.string.fetch_task_details_get_beta, taskId);
        // body() is null when the HTTP call does not succeed, which is why it is checked for null
        // before isSuccess.
        NektarResult details = new TaskService().fetchTaskDetailsByTaskId(path, taskId).execute().body();
        assertNotNull(details);
        assertTrue(details.isSuccess());
        // Reads the first entry of the details' ElementValues array, which is the one element
        // posted above.
        assertEquals("Cap replaced", details.getValueAsJsonObject().getAsJsonArray("ElementValues").get(0).getAsJsonObject().get("Value").getAsString());
    }
}
