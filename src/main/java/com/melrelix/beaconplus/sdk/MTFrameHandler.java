/*
 * Keeps the latest decoded view of one scanned beacon: parseAdvData turns each raw advertisement
 * into a typed frame and files it, and getAdvFrames hands back everything gathered so far. URL,
 * UID and iBeacon frames go into a list that keeps the first copy of each distinct frame, while
 * TLM, sensor and line-beacon frames go into a map by frame type so each new packet replaces the
 * previous one of that type. Device-info packets only refresh the name and battery. RSSI,
 * last-update time, the connectable flag and the MAC are set from outside through the setters.
 */
package com.melrelix.beaconplus.sdk;

import android.text.TextUtils;

import com.melrelix.beaconplus.sdk.Utils.FrameUtils;
import com.melrelix.beaconplus.sdk.Utils.LogUtils;
import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.enums.FrameType;
import com.melrelix.beaconplus.sdk.frames.APFrame;
import com.melrelix.beaconplus.sdk.frames.AccFrame;
import com.melrelix.beaconplus.sdk.frames.DeviceInfoFrame;
import com.melrelix.beaconplus.sdk.frames.ForceFrame;
import com.melrelix.beaconplus.sdk.frames.HTFrame;
import com.melrelix.beaconplus.sdk.frames.IBeaconFrame;
import com.melrelix.beaconplus.sdk.frames.LightFrame;
import com.melrelix.beaconplus.sdk.frames.LineBeaconFrame;
import com.melrelix.beaconplus.sdk.frames.MAGFrame;
import com.melrelix.beaconplus.sdk.frames.MinewFrame;
import com.melrelix.beaconplus.sdk.frames.PIRFrame;
import com.melrelix.beaconplus.sdk.frames.PhotosensitiveFrame;
import com.melrelix.beaconplus.sdk.frames.SixAxisFrame;
import com.melrelix.beaconplus.sdk.frames.TemperatureFrame;
import com.melrelix.beaconplus.sdk.frames.TlmFrame;
import com.melrelix.beaconplus.sdk.frames.TvocFrame;
import com.melrelix.beaconplus.sdk.frames.UidFrame;
import com.melrelix.beaconplus.sdk.frames.UrlFrame;
import com.melrelix.beaconplus.sdk.frames.VibrationFrame;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTFrameHandler {

    /**
     * Placeholder until a device-info frame supplies a name.
     */
    private String name = "Unnamed";
    private int rssi;
    private int battery;
    private long lastUpdate;
    private String mac;
    private boolean connectable;
    private int interval;
    /**
     * Single list reused by getAdvFrames and rebuilt on every call.
     */
    private ArrayList<MinewFrame> advFramesCache = new ArrayList<>();

    protected void setRssi(int rssi) {
        this.rssi = rssi;
    }

    protected void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    protected void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    /**
     * Frames deduplicated by isaSameFrame; the first instance of each is kept.
     */
    private ArrayList<MinewFrame> frameList = new ArrayList<>();
    /**
     * Keyed by FrameType.getValue(), so only the most recent frame of each type is held.
     */
    private HashMap<Integer, MinewFrame> frameMap = new HashMap<>();

    /**
     * Returns false only when a UID packet carries fewer than 40 characters of service data; every
     * other path, including duplicates and unknown types, returns true. The method is synchronized
     * on the handler so parsing and getAdvFrames do not interleave.
     */
    protected synchronized boolean parseAdvData(byte[] data) {
        FrameType frameType = FrameUtils.getFrameType(data);
        // A missing serviceData or manufacturerData key throws JSONException, which is swallowed
        // and leaves that string null.
        JSONObject deviceInfo = Tools.decodeAdvData(data);
		String serviceData = null;				
			try {
				serviceData = deviceInfo.getString("serviceData");
				LogUtils.e("", "serviceData "+serviceData );
			} catch (JSONException e) {
			}
			String manufacturerData = null;				
			try {
				manufacturerData = deviceInfo.getString("manufacturerData");
			} catch (JSONException e) {
			}

			LogUtils.e("MTFrameHandler", "serviceData "+serviceData );		
			LogUtils.e("MTFrameHandler", "manufacturerData "+manufacturerData );
			boolean containF1FF = false;
			try {
				JSONArray serviceUUIDs = deviceInfo.getJSONArray("serviceUUIDs");
				for (int j = 0; j < serviceUUIDs.length(); j++) {
					String serviceUUID = serviceUUIDs.getString(j);
					// Marks the packet as an iBeacon with battery only when an F1FF service UUID
					// is listed and the service data is exactly 44 characters, the length the
					// battery read below relies on.
					if ("F1FF".equals(serviceUUID) && serviceData != null && serviceData.length() == 44) {					
						containF1FF = true;
					}
				}
			} catch (JSONException e) {
			}
			
        switch (frameType) {
            case FrameURL:
                synchronized (frameList) {
                    UrlFrame frame = new UrlFrame();
                    frame.updateValueWithData(serviceData);
                    // A matching frame already stored means there is nothing new to keep, so the
                    // method returns early without adding.
                    for (MinewFrame f : frameList) {
                        if (f.isaSameFrame(frame)) {
                            return true;
                        }
                    }
                    frameList.add(frame);
                }
                break;

            case FrameUID:
            	// Short or missing service data is rejected before parsing; this is the only false
            	// result.
            	if(TextUtils.isEmpty(serviceData) || serviceData.length()<40)
            		return false;
                synchronized (frameList) {
                    UidFrame frame = new UidFrame();
                    frame.updateValueWithData(serviceData);
                    for (MinewFrame f : frameList) {
                        if (f.isaSameFrame(frame)) {
                            return true;
                        }
                    }
                    frameList.add(frame);
                }
                break;
            case FrameTLM:

                TlmFrame tempFrame = new TlmFrame();
                tempFrame.updateValueWithData(serviceData);

                // Overwrites any earlier TLM frame, unlike the deduplicated list types.
                frameMap.put(frameType.getValue(), tempFrame);

                break;

            case FrameiBeacon:
                synchronized (frameList) {
                    IBeaconFrame iBeaconFrame = new IBeaconFrame();
                    // Without the F1FF marker the packet is ignored but still reported as handled.
                    if (containF1FF) {
						// Hex-decodes the last two characters (indices 42 and 43), e.g. "5A" gives
						// battery 90.
						battery = Integer.parseInt(serviceData.substring(42),16);
						iBeaconFrame.updateValueWithData(serviceData);
						for (MinewFrame f : frameList) {
							if (f.isaSameFrame(iBeaconFrame)) {
								return true;
							}
						}
						frameList.add(iBeaconFrame);
					}
					return true;
                }
            case FrameAccSensor:

                final AccFrame accFrame = new AccFrame();
                accFrame.updateValueWithData(serviceData);
                frameMap.put(frameType.getValue(), accFrame);

                break;
            case FrameHTSensor:


                final HTFrame htFrame = new HTFrame();
                htFrame.updateValueWithData(serviceData);
                frameMap.put(frameType.getValue(), htFrame);

                break;
            case FrameLightSensor:


                final LightFrame lightFrame = new LightFrame();
                lightFrame.updateValueWithData(serviceData);
                frameMap.put(frameType.getValue(), lightFrame);

                break;
            case FrameForceSensor:

                final ForceFrame forceFrame = new ForceFrame();
                forceFrame.updateValueWithData(serviceData);

                frameMap.put(frameType.getValue(), forceFrame);

                break;
            case FramePIRSensor:

                final PIRFrame pirFrame = new PIRFrame();
                pirFrame.updateValueWithData(serviceData);

                frameMap.put(frameType.getValue(), pirFrame);

                break;
            case FrameDeviceInfo:
                // Not stored as a frame; it only refreshes name and battery, which getName and
                // getBattery then report.
                DeviceInfoFrame frame = new DeviceInfoFrame();
                frame.updateValueWithData(serviceData);
                name = frame.name;
                battery = frame.battery;


                break;
            case FrameTVOCSensor:
                final TvocFrame tvocFrame = new TvocFrame();
                tvocFrame.updateValueWithData(serviceData);
                frameMap.put(frameType.getValue(), tvocFrame);

                break;
            case FrameTempSensor:

                final TemperatureFrame tempFrame2 = new TemperatureFrame();
                tempFrame2.updateValueWithData(serviceData);

                frameMap.put(frameType.getValue(), tempFrame2);

                break;
            case FrameLineBeacon:

                final LineBeaconFrame lineFrame = new LineBeaconFrame();
                lineFrame.updateValueWithData(serviceData);

                frameMap.put(frameType.getValue(), lineFrame);

                break;
            case FrameSixAxis:

                final SixAxisFrame sixAxisFrame = new SixAxisFrame();
                sixAxisFrame.updateValueWithData(serviceData);

                frameMap.put(frameType.getValue(), sixAxisFrame);

                break;
            case FrameMAG:

                final MAGFrame magFrame = new MAGFrame();
                magFrame.updateValueWithData(serviceData);

                frameMap.put(frameType.getValue(), magFrame);
                break;
            case FrameAP:

                final APFrame apFrame = new APFrame();
                apFrame.updateValueWithData(serviceData);
                frameMap.put(frameType.getValue(), apFrame);
                break;
            case FrameVibration:

                final VibrationFrame vibrationFrame = new VibrationFrame();
                vibrationFrame.updateValueWithData(serviceData);

                frameMap.put(frameType.getValue(), vibrationFrame);

                break;
            case FramePhotoresistance:

                final PhotosensitiveFrame photosensitiveFrame = new PhotosensitiveFrame();
                photosensitiveFrame.updateValueWithData(serviceData);
                frameMap.put(frameType.getValue(), photosensitiveFrame);

                break;
            // Unrecognised types are accepted and dropped.
            default:
                return true;
        }
        return true;
    }


    protected void setInterval(int interval) {
        this.interval = interval;
    }


    /**
     * Lists the list-held frames first, then the map values in HashMap order, which is
     * unspecified. The same ArrayList instance is returned each time, so a later call rewrites a
     * list a caller still holds.
     */
    public synchronized ArrayList<MinewFrame> getAdvFrames() {
        advFramesCache.clear();
        advFramesCache.addAll(frameList);
        advFramesCache.addAll(frameMap.values());

        return advFramesCache;
    }

    public int getBattery() {
        return battery;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public boolean isConnectable() {
        return connectable;
    }

    /**
     * Public, unlike the other setters; parseAdvData does not set the MAC.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }
}
