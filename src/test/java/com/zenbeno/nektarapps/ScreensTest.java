/*
 * Opens single screens and static helpers the way their callers open them, using only local
 * databases, and checks what they show or return. setUp fills NektarApplication's static context
 * and DAO session by reflection, so DAO calls work under a plain Application. It then builds an
 * empty AppCompatActivity to host fragments, which tearDown finishes. Pages are swapped into the
 * activity's content view with commitNow and dialogs are shown through its fragment manager. The
 * main looper is idled, directly or through waitFor, so posted work runs before anything is
 * asserted. The map test starts ObjectBox and afterwards closes the store and deletes its files.
 */
package com.zenbeno.nektarapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CloneTagController.CloneTagFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoMaster;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.Database.NektarOpenHelper;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.SearchAsset;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox;
import com.zenbeno.nektarapps.MapController.BaseMultiMapFragment;
import com.zenbeno.nektarapps.MapController.MultiLocationMapsFragment_T;
import com.zenbeno.nektarapps.MapSearchController.MapSearchFragment;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoViewFragment;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Screens opened as their callers open them, on local data (the stand-in API
 * server needs a signed-in token the tests do not set up): the dashboard and count-pad pages, the
 * lookup's result map, the asset photo pager, an image's share and the clone tag rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {
    /**
     * The Robolectric application context. Preferences and databases written through it are what
     * the screens under test read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built again for every test in setUp, so no fragment state carries over between tests.
     */
    private AppCompatActivity activity;

    /**
     * The static fields are set before the activity is built, so any screen created afterwards
     * finds the context and DAO session in place.
     */
    @Before
    public void setUp() throws Exception {
        // What NektarApplication.onCreate would set, without its SDKs.
        set("mContext", context);
        set("daoSession", new DaoMaster(new NektarOpenHelper(context, "nektar-db").getWritableDatabase()).newSession());
        // setup() drives the activity through create, start and resume, so fragment transactions
        // can be committed right away.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        activity.finish();
    }

    /**
     * Writes a private static field of NektarApplication by name. The null target works because
     * the field is static. A renamed field throws NoSuchFieldException and fails setUp.
     */
    private static void set(String field, Object value) throws Exception {
        Field f = NektarApplication.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each round, for at most
     * about 5 seconds. It returns quietly when the condition never holds, so the asserts that
     * follow report the failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private void openPage(Fragment fragment) {
        // commitNow runs the replace synchronously, so the fragment's view exists when openPage
        // returns.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void dashboardFromTheDrawerShowsTheSavedLayoutWithItsVariables() {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the layout id is already
        // stored when the fragment reads it.
        context.getSharedPreferences("NEKTAR", 0).edit().putString("Dashboard_LayoutID", "12").commit();
        // Stores variable id 5, "Region", with value "North". It shows up in the URL below as
        // var5=North.
        EnhancedDashboardVariable.getDashboardVariableDaoInstance().insert(
                new EnhancedDashboardVariable(null, 5, "Region", EnhancedDashboardVariable.VariableType.STRING, "North", -1));

        // As MenuActivity opens drawer entry 1.
        Bundle args = new Bundle();
        args.putString("title", "Dashboard");
        args.putBoolean("isMainUrl", true);
        DashboardFragment dashboard = DashboardFragment.newInstance();
        dashboard.setArguments(args);
        openPage(dashboard);

        // Traced: layoutID=12 comes from the saved preference, and var5=North from the stored
        // variable's id and value, on the localhost host.
        assertEquals("https://localhost/MobileServices/MobileDashboard.aspx?layoutID=12&var5=North", dashboard.mUri.toString());
    }

    @Test
    public void countPadLinksOpenTheirWidgetPage() {
        HashMap<String, String> extra = new HashMap<>();
        // The extra map's entries go onto the widget URL as query parameters. Here taskTypeID=1
        // follows widgetID=91.
        extra.put("taskTypeID", "1");

        assertEquals("https://localhost/MobileServices/CountPadWidget.aspx?widgetID=91&taskTypeID=1",
                DashboardFragment.fetchCountPadData("localhost", "91", extra).toString());
        // The legacy form takes no extras and names the id countPadWidgetID on CountPad.aspx.
        assertEquals("https://localhost/MobileServices/CountPad.aspx?countPadWidgetID=91",
                DashboardFragment.fetchCountPadDataLegacy("localhost", "91").toString());
    }

    @Test
    public void assetsArePlacedAtTheFirstVertexOfTheirSpatial() {
        // In the spatial text the first coordinate is longitude and the second latitude, so
        // (-79.38 43.65) becomes latitude 43.65, longitude -79.38.
        MarkerOptions point = MapSearchFragment.assetMarker("10000000001", "Pump 1", "POINT (-79.38 43.65)");
        assertEquals(43.65, point.getPosition().latitude, 1e-9);
        assertEquals(-79.38, point.getPosition().longitude, 1e-9);
        assertEquals("10000000001", point.getTitle());

        // The polygon's first vertex (1 2) gives latitude 2, and a null name is accepted. An empty
        // spatial string yields no marker at all (null).
        MarkerOptions polygon = MapSearchFragment.assetMarker("10000000002", null, "POLYGON ((1 2, 3 4, 1 2))");
        assertEquals(2, polygon.getPosition().latitude, 1e-9);
        assertNull(MapSearchFragment.assetMarker("10000000003", null, ""));
    }

    @Test
    public void lookupMapShowsTheStoredResultsAndReturnsTheChosenAsset() throws Exception {
        // The store must be started before the SearchAsset box is used. The finally block below
        // closes it and deletes its files, so no stored results reach other tests.
        ObjectBox.INSTANCE.init(context);
        try {
            // Stored as the lookup stores a search answer.
            String answer = "[{\"AssetID\":\"a1\",\"Distance\":0.5,\"AssetInfo\":{\"AssetID\":\"a1\",\"AssetNumber\":\"10000000001\","
                    + "\"Identifier\":\"Pump 1\",\"Spatial\":\"POINT (-79.38 43.65)\"}},"
                    + "{\"AssetID\":\"a2\",\"Distance\":-1,\"AssetInfo\":{\"AssetID\":\"a2\",\"AssetNumber\":\"10000000002\"}}]";
            // The same TypeToken type is the adapter key and the target type, so
            // SearchAssetDeserializer handles the whole array rather than each element.
            Type type = new TypeToken<Collection<SearchAsset>>() {}.getType();
            List<SearchAsset> results = new GsonBuilder().registerTypeAdapter(type, new SearchAsset.SearchAssetDeserializer("pump"))
                    .create().fromJson(JsonParser.parseString(answer), type);
            // Saves the parsed results in the ObjectBox store, which is where the map fragment
            // reads them.
            SearchAsset.Companion.getSearchAssetBoxInstance().put(results);

            // As ScanRecordDialogFragment.showMapView opens it.
            BaseMultiMapFragment map = new MultiLocationMapsFragment_T();
            Bundle args = new Bundle();
            args.putString("mTitle", "Search");
            args.putBoolean("isForAssetNumber", true);
            map.setArguments(args);
            // A one-element array lets the lambda record the chosen id while the local variable
            // stays effectively final.
            String[] chosen = new String[1];
            map.setOnAssetSelectedListener(assetId -> chosen[0] = assetId);
            map.show(activity.getSupportFragmentManager(), "AssetSearchMap");
            // Idling the looper runs the dialog's creation, which builds resultMarkers from the
            // stored results.
            shadowOf(Looper.getMainLooper()).idle();

            // The asset without a location gets no marker.
            List<MarkerOptions> markers = ((MultiLocationMapsFragment_T) map).resultMarkers;
            // a2 has no Spatial in its AssetInfo, so it gets no marker. That matches assetMarker
            // returning null for an empty spatial, so one marker remains.
            assertEquals(1, markers.size());
            assertEquals("10000000001", markers.get(0).getTitle());

            ((MultiLocationMapsFragment_T) map).selectAsset(markers.get(0).getTitle());
            // The listener receives the asset number taken from the marker title, not the AssetID
            // "a1".
            assertEquals("10000000001", chosen[0]);
        } finally {
            // The store is closed first because ObjectBox deletes the files only of a closed
            // store.
            ObjectBox.INSTANCE.getBoxStore().close();
            ObjectBox.INSTANCE.getBoxStore().deleteAllFiles();
        }
    }

    @Test
    public void assetPhotosShowTheStoredPhotosWhileOffline() throws Exception {
        // Offline, the photos already stored for the asset are shown rather than fetched.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The second constructor argument, 3, matches the currentAssetId put in the bundle, so
        // both photos belong to the asset opened below.
        WorkingAssetElementObject.insertAssetElementObject(new WorkingAssetElementObject(null, 3, -1, "1/02/2026 10:00:00 AM", "Front", null, "101", "https://localhost/photo/101"));
        WorkingAssetElementObject.insertAssetElementObject(new WorkingAssetElementObject(null, 3, -1, "1/03/2026 10:00:00 AM", "Back", null, "102", "https://localhost/photo/102"));

        // As AssetDetailsFragment.showPhotoViewFragment opens it.
        Bundle bundle = new Bundle();
        bundle.putInt("currentAssetId", 3);
        bundle.putString("assetID", "a3");
        // Position 1 selects the second stored photo, "Back", and the fragment keeps it as
        // selectedPosition.
        bundle.putInt("preDefinedPosition", 1);
        PhotoViewFragment photos = new PhotoViewFragment();
        photos.setArguments(bundle);
        photos.show(activity.getSupportFragmentManager(), "assetPhotos");
        // The pager and its adapter appear only after work posted to the main looper runs, so the
        // test polls for them.
        waitFor(() -> photos.mPager != null && photos.mPager.getAdapter() != null);

        assertEquals(2, photos.mPager.getAdapter().getCount());
        assertEquals("Back", photos.assetPhotos.get(1).comment);
        assertEquals(1, photos.selectedPosition);
    }

    @Test
    public void aSharedImageGoesOutAsAContentUriTheReceiverMayRead() {
        // As the photo gallery's and the image preview's share actions call it.
        ImageView image = new ImageView(activity);
        // Any non-empty drawable will do. A 4 by 4 bitmap is enough for shareImage to write an
        // image out.
        image.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImagePreviewView.shareImage(image);

        // The share intent is started from the ImageView's context, which is this activity, so the
        // activity's shadow records it.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A content URI rather than a file path, so another app can open it through the granted
        // permission.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Masking keeps only the read-grant bit, so other flags set on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void cloneTagShowsTheNewTagRowsOnceAnAssetIsChosen() {
        // Drawer entry 9.
        CloneTagFragment clone = CloneTagFragment.newInstance();
        openPage(clone);
        // Before an asset is chosen the screen lists only two rows.
        assertEquals(2, clone.arrayList.size());

        // The Long array and the null are passed as the scan dialog would pass them. The first
        // three values are the asset number, asset id and identifier shown on the row.
        PreloadedItem asset = new PreloadedItem("10000000001", "a1", "Pump 1", null, new Long[]{0L});
        clone.setOriginalAsset(asset);
        // setOriginalAsset rebuilds the rows through the main looper, so it is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();

        // Header, asset, new header, location, copy photos, copy tasks, scan button.
        assertEquals(7, clone.arrayList.size());
        // The chosen item itself, not a copy, becomes the row at index 1.
        assertSame(asset, clone.arrayList.get(1));
        // The adapter's count equals the list size, which shows the adapter was refreshed after
        // the rows changed.
        assertEquals(7, clone.recyclerView.getAdapter().getItemCount());
    }
}
