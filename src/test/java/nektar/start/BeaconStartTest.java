/*
 * Drives attaching and removing a beacon from the asset summary, starting at sign-in, and checks
 * the server's beacon record for the asset after each step. The two-factor user signs in, opens
 * the asset through a nektar link and taps the beacon row. The test then steps through the attach
 * dialog, puts a beacon in range and advances time until the page shows an update. Finally it
 * removes the beacon from the same row.
 */
package nektar.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.BeaconController.BeaconApiOperations;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import beacons.standin.BeaconStandIn;

/**
 * A beacon attached and removed from the asset's beacon row, from the start; in a class of its own, since the app's
 * beacon controller and the beacon library keep their state in statics for the JVM, as a device does for the process.
 */
public class BeaconStartTest extends StartTestBase {
    @Test
    public void theAssetAdministratorAttachesABeaconInRangeFromTheAssetsBeaconRowAndRemovesIt() throws Exception {
        // Switched on before sign-in, ahead of any screen that uses beacons.
        BeaconStandIn.switchOn(RuntimeEnvironment.getApplication());
        MenuActivity menu = signedIn("asmith", "Secure#2024", "482913");
        StartApp.open(menu, "nektar://assetNumber=10000000002");
        AssetDetailsFragment asset = StartApp.find(menu.getSupportFragmentManager().getFragments(), AssetDetailsFragment.class);
        StartApp.tapRow(StartApp.find(asset.requireView(), RecyclerView.class), "Tap to attach beacon");
        // The attach dialog is looked up by its tag only after settling.
        StartApp.settle();
        // Attach, then Next; the boot countdown is skipped.
        Dialog attach = ((DialogFragment) asset.getChildFragmentManager().findFragmentByTag("NektarBeaconAttachFragment")).requireDialog();
        attach.findViewById(R.id.bottom_button).performClick();
        attach.findViewById(R.id.bottom_button).performClick();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The new beacon shares the first server beacon's uuid and major but has minor one higher,
        // so the server check can tell it apart from the known one.
        BeaconStandIn.Beacon known = BeaconStandIn.serverBeacons().get(0);
        BeaconStandIn.inRange(menu, new BeaconStandIn.Beacon(known.uuid, known.major, known.minor + 1), -61);
        // Advances time in 200 ms steps, at most 100 times, that is 20 seconds, until the page
        // shows Last update:.
        for (int i = 0; i < 100 && !page(menu).contains("Last update:"); i++) BeaconStandIn.passTime(menu, 200);
        // The string resource is formatted with the asset's id to build the request path.
        String path = menu.getString(R.string.get_beacon_asset_details, "3f0c6a51-8d2e-4c57-9a61-1b2f4e6d7a02");
        // The server now holds minor plus one for this asset.
        assertEquals(known.minor + 1, BeaconApiOperations.Companion.getBeaconForAsset(path).execute().body().getValueAsJsonObject().get("Minor").getAsInt());
        StartApp.tapRow(StartApp.find(asset.requireView(), RecyclerView.class), "Beacon");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // After the removal is confirmed, the server's answer for the same path is no longer a
        // success.
        assertFalse(BeaconApiOperations.Companion.getBeaconForAsset(path).execute().body().isSuccess());
    }
}
