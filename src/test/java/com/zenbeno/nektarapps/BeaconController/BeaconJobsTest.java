/*
 * Drives the app's beacon flow end to end. It logs in against the local server, picks a
 * server-known beacon whose UUID matches a monitored region, and starts the beacon controller. It
 * then uses BeaconStandIn to move beacons in and out of range and to advance time. Scans run
 * through NektarBeaconScanningFragment in scan(), and results are checked against the server with
 * BeaconApiOperations calls whose paths come from string resources. The steps must run in this
 * order: login before any lookup, controller setup before ranging, and the known beacon must leave
 * range before the fresh beacon appears.
 */
package com.zenbeno.nektarapps.BeaconController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.google.gson.Gson;
import com.zenbeno.nektarapps.ApiServerTestBase;
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarBeaconScanningFragment;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import beacons.standin.BeaconStandIn;
import nektar.stub.ApiServer;

/**
 * The app's beacon jobs on AltBeacon, with the beacons stood in for by stubs/beacons (BeaconStandIn) and
 * the server by stubs/server (ApiServer): monitoring from the app's start, a beacon of the server's data
 * ranged and reported by NektarBeaconScanningFragment, its asset looked up as ScanRecordDialogFragment
 * does, its location posted when the region is left, and a new beacon attached to an asset and removed as
 * AssetDetailsFragment does.
 */
public class BeaconJobsTest extends ApiServerTestBase {

    /**
     * Server asset ids: location updates for the known beacon appear under the first, and the
     * fresh beacon is attached to the second.
     */
    private static final String HYDRANT_MAPLE = "3f0c6a51-8d2e-4c57-9a61-1b2f4e6d7a01";
    private static final String HYDRANT_OAK = "3f0c6a51-8d2e-4c57-9a61-1b2f4e6d7a02";

    @Before
    public void openApp() throws Exception {
        // Location permission is granted before beacon scanning is switched on, so monitoring and
        // ranging are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BeaconStandIn.switchOn(app);
    }

    @Test
    public void aRangedBeaconFindsItsAssetPostsItsLocationAndANewOneIsAttachedThenRemoved() throws Exception {
        // Every later server call depends on this login succeeding; hasError being false means the
        // server accepted the credentials.
        assertFalse(CoreDataFunctions.authenticateUser("jdoe", "Field#2024", "password", null, false).hasError());
        BeaconStandIn.Beacon known = null;
        // Keeps the last server beacon whose UUID matches any region's first identifier, compared
        // case-insensitively; later matches overwrite earlier ones.
        for (BeaconStandIn.Beacon beacon : BeaconStandIn.serverBeacons()) {
            for (Region region : BeaconRegion.INSTANCE.getBeaconRegions1()) {
                if (region.getId1().toString().equalsIgnoreCase(beacon.uuid)) known = beacon;
            }
        }
        assertNotNull("stubs/server/data.json has no beacon under a UUID of BeaconRegion", known);

        // The app's start with location permission held (NektarApplication.onCreate(owner)), then a screen.
        NektarApplication.setupBeaconController();
        Robolectric.buildActivity(Activity.class).setup();

        // The beacon advertises with an RSSI of -61.
        BeaconStandIn.inRange(app, known, -61);
        NektarBeacon ranged = scan();
        assertTrue(known.uuid.equalsIgnoreCase(ranged.getUuid()));
        assertEquals(known.minor, ranged.getMinor());
        assertEquals("10000000001", assetFor(ranged).assetNumber);

        // Out of range: after 10 s the region is left and the ranged beacon's location is posted.
        String before = lastUpdate(HYDRANT_MAPLE);
        BeaconStandIn.outOfRange();
        // Time moves in 1 s steps for at most 30 s and stops as soon as LastUpdate changes, which
        // leaves margin over the expected 10 s exit.
        for (int i = 0; i < 30 && before.equals(lastUpdate(HYDRANT_MAPLE)); i++) {
            BeaconStandIn.passTime(app, 1000);
        }
        assertNotEquals(before, lastUpdate(HYDRANT_MAPLE));

        // A beacon unknown to the server is attached to another asset, found by, and removed.
        BeaconStandIn.Beacon fresh = new BeaconStandIn.Beacon(known.uuid, known.major, known.minor + 1);
        BeaconStandIn.inRange(app, fresh, -61);
        NektarBeacon attached = scan();
        assertEquals(fresh.minor, attached.getMinor());
        String path = app.getString(R.string.post_beacon_for_asset, HYDRANT_OAK);
        // The attach request is executed synchronously, and its body must report success before
        // the lookup below can find the asset.
        assertTrue(BeaconApiOperations.Companion.updateBeaconForAsset(path, attached).execute().body().isSuccess());
        assertEquals("10000000002", assetFor(attached).assetNumber);
        path = app.getString(R.string.delete_beacon_for_asset, HYDRANT_OAK);
        assertTrue(BeaconApiOperations.Companion.deleteBeaconForAsset(path).execute().body().isSuccess());
        // After deletion, the search by UUID, major and minor fails, which shows the attachment is
        // gone.
        assertFalse(search(attached).isSuccess());
    }

    /** The first beacon NektarBeaconScanningFragment reports, while beacons advertise for up to 20 s. */
    private NektarBeacon scan() throws InterruptedException {
        // A thread-safe list is used because the listener may add from another thread while the
        // loop below reads it.
        List<NektarBeacon> ranged = new CopyOnWriteArrayList<>();
        NektarBeaconScanningFragment fragment = NektarBeaconScanningFragment.Companion.newInstance(true, true)
                .setNektarBeaconListener(ranged::add);
        fragment.registerBeaconObservable();
        // The loop runs at most 100 steps of 200 ms, 20 s of simulated time, and stops at the
        // first reported beacon.
        for (int i = 0; i < 100 && ranged.isEmpty(); i++) {
            BeaconStandIn.passTime(app, 200);
        }
        // The observer is removed before asserting, so later scans do not add to this list.
        fragment.removeBeaconObservable();
        // Exactly one report is expected; a second report in the final step would fail here.
        assertEquals(1, ranged.size());
        return ranged.get(0);
    }

    private String lastUpdate(String assetId) throws Exception {
        String path = app.getString(R.string.get_beacon_asset_details, assetId);
        // LastUpdate is returned as raw text, so the callers compare the strings exactly.
        return BeaconApiOperations.Companion.getBeaconForAsset(path).execute().body()
                .getValueAsJsonObject().get("LastUpdate").getAsString();
    }

    /** ScanRecordDialogFragment.getAssetForBeacon's look-up. */
    private NektarResult search(NektarBeacon beacon) throws Exception {
        String path = app.getString(R.string.get_beacon_asset_search, beacon.getUuid(),
                String.valueOf(beacon.getMajor()), String.valueOf(beacon.getMinor()));
        // The raw body is returned; isSuccess is false when no asset matches the beacon.
        return BeaconApiOperations.Companion.getBeaconForAssetSearch(path).execute().body();
    }

    private WorkingAsset assetFor(NektarBeacon beacon) throws Exception {
        NektarResult result = search(beacon);
        assertTrue(result.isSuccess());
        // The result's value is deserialized by Gson straight into a WorkingAsset.
        return new Gson().fromJson(result.getValue(), WorkingAsset.class);
    }
}
