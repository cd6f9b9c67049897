/*
 * STAND-IN: this stands in for the BLE beacons (iBeacon advertisers such as the Minew E9, i3 and S2) that
 * the app's beacon jobs detect through the AltBeacon library. It is not a beacon and holds no beacon code:
 * under Robolectric it switches Bluetooth LE on, runs the ScanJobs AltBeacon schedules when they fall due,
 * as the system's JobScheduler would, and hands AltBeacon's running scans (Robolectric's
 * ShadowBluetoothLeScanner) the ScanResults a beacon in range would give: advertisement bytes holding an
 * iBeacon frame with the beacon's UUID, major and minor (by default the beacons of the stand-in API
 * server's data, stubs/server/data.json).
 *
 * AltBeacon finds its ScanJob (and its job ids) and its BeaconService through the app's manifest, so those
 * two entries must be declared there. Scans start only with location permission granted, as on a phone.
 */
package beacons.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.altbeacon.beacon.service.ScanJob;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BeaconStandIn {
    /** Calibrated power at 1 m that the stand-in beacons advertise. */
    public static final int TX_POWER = -59;

    /** One beacon: its iBeacon identity. */
    public static final class Beacon {
        public final String uuid;
        public final int major;
        public final int minor;

        public Beacon(String uuid, int major, int minor) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
        }

        /** Flags, then Apple's manufacturer data (0x004C): 02 15, UUID, major, minor, power at 1 m. */
        public byte[] advertisement() {
            UUID id = UUID.fromString(uuid);
            return ByteBuffer.allocate(30)
                    .put(new byte[]{2, 0x01, 0x06, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                    .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                    .putShort((short) major).putShort((short) minor).put((byte) TX_POWER)
                    .array();
        }

        String address() {
            return String.format("AC:23:3F:%02X:%02X:%02X", major & 0xFF, (minor >> 8) & 0xFF, minor & 0xFF);
        }
    }

    private static final List<ScanResult> inRange = new ArrayList<>();
    private static final Map<Integer, Long> lastRun = new HashMap<>();
    private static ScanJob scanJob;

    private BeaconStandIn() {
    }

    /** The beacons of the stand-in API server's data (the "nektar.stub.data" property, or stubs/server/data.json). */
    public static List<Beacon> serverBeacons() throws IOException {
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("nektar.stub.data", "stubs/server/data.json"))), "UTF-8");
        List<Beacon> beacons = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("beacons")) {
            JsonObject b = e.getAsJsonObject();
            beacons.add(new Beacon(b.get("UUID").getAsString(), b.get("Major").getAsInt(), b.get("Minor").getAsInt()));
        }
        return beacons;
    }

    /** The phone's Bluetooth LE: the feature is there and the adapter is on. No beacon is in range yet. */
    public static void switchOn(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter(context)).setEnabled(true);
        inRange.clear();
        lastRun.clear();
        scanJob = null;
    }

    /** The beacon comes into range: from now on it advertises, at the given signal strength, to every scan. */
    public static void inRange(Context context, Beacon beacon, int rssi) {
        // The timestamp is fixed when the beacon comes into range and repeats on every delivery,
        // whereas a real scan stamps each result with the time it was received.
        inRange.add(new ScanResult(adapter(context).getRemoteDevice(beacon.address()),
                ScanRecord.parseFromBytes(beacon.advertisement()), rssi, SystemClock.elapsedRealtimeNanos()));
    }

    /** The beacons go out of range. */
    public static void outOfRange() {
        inRange.clear();
    }

    /**
     * Lets time pass on the main looper in 100 ms steps. At each step the first ScanJob that AltBeacon has
     * scheduled and that has fallen due runs on the one ScanJob service, as the JobScheduler would run it (a
     * one-shot job then leaves the schedule; a periodic one runs again after its interval), every beacon in
     * range advertises once to each running scan whose filters it matches, and the scanner's own threads
     * get time to work.
     */
    public static void passTime(Context context, long millis) throws InterruptedException {
        ShadowBluetoothLeScanner scanner = shadowOf(adapter(context).getBluetoothLeScanner());
        for (long t = 0; t < millis; t += 100) {
            // Unlike the system's JobScheduler, only AltBeacon's ScanJob entries ever run here, at
            // most one per step, and no JobInfo constraint is checked before running it.
            runDueScanJob(context);
            for (Object o : scanner.getActiveScans().toArray()) {
                ShadowBluetoothLeScanner.ScanParams scan = (ShadowBluetoothLeScanner.ScanParams) o;
                if (scan == null || scan.scanCallback() == null) {
                    continue;
                }
                for (ScanResult result : inRange) {
                    if (matches(scan.scanFilters(), result)) {
                        // The scan's ScanSettings are ignored: there is no report delay, batching
                        // or scan mode, and every result comes as CALLBACK_TYPE_ALL_MATCHES,
                        // whereas the real scanner honours those settings and sends delayed
                        // reports through onBatchScanResults.
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void runDueScanJob(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        long now = SystemClock.elapsedRealtime();
        JobInfo due = null;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Long last = lastRun.get(job.getId());
            if (ScanJob.class.getName().equals(job.getService().getClassName())
                    && (!job.isPeriodic() || last == null || now - last >= job.getIntervalMillis())
                    && (due == null || due.isPeriodic())) {
                due = job;
            }
        }
        if (due == null) {
            return;
        }
        if (!due.isPeriodic()) {
            scheduler.cancel(due.getId());
        }
        lastRun.put(due.getId(), now);
        if (scanJob == null) {
            scanJob = Robolectric.buildService(ScanJob.class).create().get();
        }
        scanJob.onStartJob(new JobParameters(null, null, due.getId(), due.getExtras(), null, null, 0, false, false, false, null, null, null));
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }
}
