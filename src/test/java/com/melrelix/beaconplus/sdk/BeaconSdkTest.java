/*
 * Checks that MTFrameHandler turns raw advertisement bytes into typed frames plus a device name
 * and battery, and that MTCentralManager hands a scanned beacon to its listener. The first test
 * feeds hex-encoded advertisements straight into parseAdvData and indexes the resulting frames by
 * FrameType. The second enables the Robolectric Bluetooth adapter, starts a scan, pushes one
 * ScanResult into every registered ScanCallback, and idles the main looper so the listener runs
 * before the scan is stopped.
 */
package com.melrelix.beaconplus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Looper;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;
import com.melrelix.beaconplus.sdk.frames.HTFrame;
import com.melrelix.beaconplus.sdk.frames.MinewFrame;
import com.melrelix.beaconplus.sdk.frames.TlmFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The beacon SDK's advertisement parsing, alone and behind a scan through MTCentralManager. */
@RunWith(RobolectricTestRunner.class)
public class BeaconSdkTest {

    /** Eddystone TLM: 3000 mV, 24.5 °C, 100 advertisements, 3600 s. */
    private static final String TLM = "020106" + "0303AAFE" + "1116AAFE" + "2000" + "0BB8" + "1880" + "00000064" + "00000E10";
    /** Temperature/humidity sensor: battery 100, 25.5 °C, 50 %. */
    private static final String HT = "0303E1FF" + "0A16E1FF" + "A101" + "64" + "1980" + "3200";
    /** Device info: battery 90, MAC, name "Hive". */
    private static final String INFO = "0303E1FF" + "1016E1FF" + "A108" + "5A" + "AC233F000001" + "48697665";
    /** iBeacon companion data: major 1, minor 2, 1 m RSSI -59, battery 77 in the last byte. */
    private static final String IBEACON = "020106" + "0303F1FF" + "1716F1FF" + "0001" + "0002" + "C5"
            + "0000000000000000000000000000" + "4D";

    @Test
    public void advertisementsBecomeFramesNameAndBattery() {
        // The handler keeps its state across parseAdvData calls, so frames, name and battery all
        // come from the whole sequence below.
        MTFrameHandler handler = new MTFrameHandler();
        // Only the repeated TLM depends on order: it comes last, so the frame count shows that it
        // replaced the first TLM rather than adding a third kind.
        for (String adv : new String[]{TLM, HT, INFO, TLM}) {
            assertTrue(handler.parseAdvData(Tools.hexStringToByte(adv)));
        }
        Map<FrameType, MinewFrame> frames = new HashMap<>();
        // Indexing by FrameType lets each frame be fetched by type below and cast to its concrete
        // class.
        for (MinewFrame frame : handler.getAdvFrames()) frames.put(frame.getFrameType(), frame);
        // Device info is not kept as a frame, and the repeated TLM replaced the first one.
        assertEquals(2, frames.size());

        // The cast depends on the handler building a TlmFrame for FrameTLM; any other class would
        // fail here with a ClassCastException.
        TlmFrame tlm = (TlmFrame) frames.get(FrameType.FrameTLM);
        assertEquals(3000, tlm.getBatteryVol());
        assertEquals(24.5, tlm.getTemperature(), 0.001);
        assertEquals(3600, tlm.getSecCount());

        HTFrame ht = (HTFrame) frames.get(FrameType.FrameHTSensor);
        assertEquals(100, ht.getBattery());
        assertEquals(25.5f, ht.getTemperature(), 0.001f);
        assertEquals(50f, ht.getHumidity(), 0.001f);

        // The device-info advertisement yields no frame, so its name and battery are read from the
        // handler itself.
        assertEquals("Hive", handler.getName());
        assertEquals(90, handler.getBattery());
    }

    @Test
    public void scanReportsTheBeaconWithItsBattery() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter is enabled through its shadow before startScan, so the manager sees
        // Bluetooth as on when the scan starts.
        shadowOf(adapter).setEnabled(true);
        MTCentralManager manager = MTCentralManager.getInstance(app);
        List<MTPeripheral> reported = new ArrayList<>();
        // Each report replaces the list's contents, so reported always holds only the latest list
        // of peripherals.
        manager.setMTCentralManagerListener(peripherals -> {
            reported.clear();
            reported.addAll(peripherals);
        });
        manager.startScan();

        // The beacon's advertisement reaches the SDK's scan callback as the system would deliver it.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("AC:23:3F:00:00:01"),
                ScanRecord.parseFromBytes(Tools.hexStringToByte(IBEACON)), -61, 0);
        // The result goes to every callback the shadowed LE scanner holds, so the test does not
        // depend on how many callbacks the scan registered.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Reports may be posted to the main thread; idling the paused main looper runs them before
        // the scan is stopped and the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopScan();

        assertEquals(1, reported.size());
        MTFrameHandler beacon = reported.get(0).mMTFrameHandler;
        // MAC and RSSI come from the ScanResult, while the battery of 77 comes from the
        // advertisement bytes the SDK parsed.
        assertEquals("AC:23:3F:00:00:01", beacon.getMac());
        assertEquals(77, beacon.getBattery());
        assertEquals(-61, beacon.getRssi());
        // The iBeacon frame is expected as the first frame the handler lists for this
        // advertisement.
        assertEquals(FrameType.FrameiBeacon, beacon.getAdvFrames().get(0).getFrameType());
    }
}
