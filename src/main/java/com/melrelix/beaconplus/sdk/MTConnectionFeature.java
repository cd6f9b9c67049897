/*
 * Decodes a device's feature-report bytes into a slot count, a coarse advertising/Tx-power
 * capability, the frame types the device can broadcast and its sorted Tx power levels, then
 * exposes them through getters and a label-to-text map for display. setVersion must run before
 * parseFeatureData, because the version chooses between a 4-byte and a 2-byte frame mask and
 * decides whether a device-info slot is added. getData and the getters only read state that
 * parseFeatureData has filled.
 */
package com.melrelix.beaconplus.sdk;

import com.melrelix.beaconplus.sdk.enums.Connectable;
import com.melrelix.beaconplus.sdk.enums.FeatureSupported;
import com.melrelix.beaconplus.sdk.enums.FrameType;
import com.melrelix.beaconplus.sdk.enums.TriggerType;
import com.melrelix.beaconplus.sdk.enums.Version;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MTConnectionFeature {

    /**
     * Defaults to CONNECTABLE_NONE so getConnectable has a value before any setter runs.
     */
    private Connectable connectable = Connectable.CONNECTABLE_NONE;
    private Version version;
    private boolean enabled;

    /**
     * Coarse capability derived from the two low bits of the feature byte; stays null until
     * parseFeatureData runs.
     */
    private FeatureSupported featureSupported;
    private int maxSlot;
    /**
     * Tx power levels taken from the tail of the feature data, sorted ascending as signed bytes.
     */
    private byte[] supportedTxpowers;
    /**
     * Frame types in the fixed order parseFeatureData tests the flags, not in bit order;
     * parseFeatureData appends to this list without clearing it first.
     */
    private List<FrameType> supportedSlots = new ArrayList<>();
    public List<TriggerType> supportTriggers = new ArrayList<>();

    protected void setConnectable(Connectable connectable) {
        this.connectable = connectable;
    }

    protected void setVersion(Version version) {
        this.version = version;
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reads the payload big-endian (ByteBuffer's default) in this layout: byte 0 skipped, byte 1
     * slot count, byte 2 skipped, byte 3 feature bits, then a frame mask of 4 bytes for
     * VERSION2_NEW or 2 bytes otherwise, then Tx power bytes up to but not including the last
     * byte. A payload shorter than the header and mask makes the ByteBuffer throw
     * BufferUnderflowException.
     */
    protected void parseFeatureData(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int featureSupported;
        buffer.get();
        // Taken as a signed byte, so the stored range is -128 to 127; a byte 0x04 gives 4 slots.
        maxSlot = buffer.get();
        buffer.get();
        // Masked with 0xff so the bits are tested on an unsigned value from 0 to 255.
        featureSupported = buffer.get() & 0xff;

        boolean ifAdvSupported, ifTXPowerSupported, ifUID, ifURL, ifTLM, ifiBeacon, ifAccSensorSupported, ifHTSensorSupported;
        boolean ifLightSensorSupported, ifForceSensorSupported, ifPIRSensorSupported, ifTempSensorSupported, ifTVOCSensorSupported, ifLineBeaconSupported;
        boolean ifSixAxisSupported, ifAPSupported, ifVibrationSupported, ifPhotoresistanceSupported, ifMagAxisSupported;

        // Read from the field set by setVersion; a null version takes the 2-byte mask path below
        // and adds no device-info slot.
        Version hardwareVersion = version;
        if (hardwareVersion == Version.VERSION2_NEW) {
            ifAdvSupported = (featureSupported & 0x01) == 0x01;
            ifTXPowerSupported = (featureSupported & 0x02) == 0x02;

        } else {
            ifAdvSupported = (featureSupported & 0x01) == 0x01;
            ifTXPowerSupported = (featureSupported & 0x02) == 0x02;
        }
        // Maps the two low bits to one enum value, e.g. feature byte 0x03 gives
        // ADV_TX_POWER_SUPPORTED, 0x02 gives TX_POWER_SUPPORTED and 0x00 gives NONE.
        if (ifAdvSupported && ifTXPowerSupported) {
            this.featureSupported = FeatureSupported.ADV_TX_POWER_SUPPORTED;
        } else if (ifAdvSupported) {
            this.featureSupported = FeatureSupported.ADV_SUPPORTED;
        } else if (ifTXPowerSupported) {
            this.featureSupported = FeatureSupported.TX_POWER_SUPPORTED;
        } else {
            this.featureSupported = FeatureSupported.NONE;
        }

        if (hardwareVersion == Version.VERSION2_NEW) {
            // Four-byte mask; bits 16 to 18 carry the FrameSixAxis, FrameMAG and FrameAP flags,
            // which only this layout can express.
            int slotType = buffer.getInt();
            ifUID = (slotType & 0x0001) == 0x0001;
            ifURL = (slotType & 0x0002) == 0x0002;
            ifTLM = (slotType & 0x0004) == 0x0004;
            ifiBeacon = (slotType & 0x0100) == 0x0100;
            ifAccSensorSupported = (slotType & 0x0200) == 0x0200;
            ifHTSensorSupported = (slotType & 0x0400) == 0x0400;
            ifLightSensorSupported = (slotType & 0x0800) == 0x0800;
            ifForceSensorSupported = (slotType & 0x1000) == 0x1000;
            ifPIRSensorSupported = (slotType & 0x2000) == 0x2000;
            ifTVOCSensorSupported = (slotType & 0x4000) == 0x4000;
            ifTempSensorSupported = (slotType & 0x8000) == 0x8000;
            ifLineBeaconSupported = (slotType & 0x0008) == 0x0008;
            ifSixAxisSupported = (slotType & 0x10000) == 0x10000;
            ifMagAxisSupported = (slotType & 0x20000) == 0x20000;
            ifAPSupported = (slotType & 0x40000) == 0x40000;
            ifVibrationSupported = (slotType & 0x0010) == 0x0010;
            ifPhotoresistanceSupported = (slotType & 0x0020) == 0x0020;
        } else {
            // getShort sign-extends into the int, but only bits 0 to 15 are tested, so bit 15
            // still reads as set; e.g. mask 0x0105 yields UID, TLM and iBeacon.
            int slotType = buffer.getShort();
            ifUID = (slotType & 0x0001) == 0x0001;
            ifURL = (slotType & 0x0002) == 0x0002;
            ifTLM = (slotType & 0x0004) == 0x0004;
            ifiBeacon = (slotType & 0x0100) == 0x0100;
            ifAccSensorSupported = (slotType & 0x0200) == 0x0200;
            ifHTSensorSupported = (slotType & 0x0400) == 0x0400;
            ifLightSensorSupported = (slotType & 0x0800) == 0x0800;
            ifForceSensorSupported = (slotType & 0x1000) == 0x1000;
            ifPIRSensorSupported = (slotType & 0x2000) == 0x2000;
            ifTVOCSensorSupported = (slotType & 0x4000) == 0x4000;
            ifTempSensorSupported = (slotType & 0x8000) == 0x8000;
            ifLineBeaconSupported = (slotType & 0x0008) == 0x0008;
            ifPhotoresistanceSupported = (slotType & 0x0020) == 0x0020;
            ifVibrationSupported = (slotType & 0x0010) == 0x0010;
            // The 2-byte mask has no room for these three flags, so they are cleared.
            ifAPSupported = ifMagAxisSupported = ifSixAxisSupported = false;
        }

        // Slots are appended in this fixed order regardless of bit position, so consumers see UID,
        // URL, TLM and iBeacon before the sensor types.
        if (ifUID) {
            supportedSlots.add(FrameType.FrameUID);
        }

        if (ifURL) {
            supportedSlots.add(FrameType.FrameURL);
        }

        if (ifTLM) {
            supportedSlots.add(FrameType.FrameTLM);
        }

        if (ifiBeacon) {
            supportedSlots.add(FrameType.FrameiBeacon);
        }

        if (ifAccSensorSupported) {
            supportedSlots.add(FrameType.FrameAccSensor);
        }

        if (ifHTSensorSupported) {
            supportedSlots.add(FrameType.FrameHTSensor);
        }

        if (ifLightSensorSupported) {
            supportedSlots.add(FrameType.FrameLightSensor);
        }

        if (ifForceSensorSupported) {
            supportedSlots.add(FrameType.FrameForceSensor);
        }

        if (ifPIRSensorSupported) {
            supportedSlots.add(FrameType.FramePIRSensor);
        }

        if (ifTempSensorSupported) {
            supportedSlots.add(FrameType.FrameTempSensor);
        }

        if (ifTVOCSensorSupported) {
            supportedSlots.add(FrameType.FrameTVOCSensor);
        }

        if (ifLineBeaconSupported) {
            supportedSlots.add(FrameType.FrameLineBeacon);
        }
        if (ifMagAxisSupported) {
            supportedSlots.add(FrameType.FrameMAG);
        }
        if (ifSixAxisSupported) {
            supportedSlots.add(FrameType.FrameSixAxis);
        }
        if (ifAPSupported) {
            supportedSlots.add(FrameType.FrameAP);
        }
        if (ifVibrationSupported) {
            supportedSlots.add(FrameType.FrameVibration);
        }
        if (ifPhotoresistanceSupported) {
            supportedSlots.add(FrameType.FramePhotoresistance);
        }

        // A device whose version value exceeds 1 also gets a device-info slot with no mask bit
        // needed.
        if (hardwareVersion != null && hardwareVersion.getValue() > 1) {
            supportedSlots.add(FrameType.FrameDeviceInfo);
        }
        // Copies from the byte after the mask up to, but excluding, the final byte, then sorts it;
        // e.g. an 11-byte old-layout payload leaves indices 6 to 9, and bytes {4, -20, 0, -8}
        // become {-20, -8, 0, 4}.
        Arrays.sort(supportedTxpowers = Arrays.copyOfRange(data, buffer.position(), data.length - 1));
    }


    protected boolean isEnabled() {
        return enabled;
    }

    public Connectable getConnectable() {
        return connectable;
    }

    /**
     * Builds display text keyed by label; expects parseFeatureData to have run, because switching
     * on a null featureSupported throws NullPointerException.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> features = new HashMap<>();
        features.put("Max Slot Supported", "" + maxSlot);
        String featureString;
        switch (featureSupported) {
            case NONE:
                featureString = "none";
                features.put("Supoorted Feature", featureString);
                break;
            case ADV_SUPPORTED:
                featureString = "ADV_SUPPORTED";
                features.put("Supoorted Feature", featureString);
                break;
            case TX_POWER_SUPPORTED:
                featureString = "TX_POWER_SUPPORTED";
                features.put("Supoorted Feature", featureString);
                break;
            case ADV_TX_POWER_SUPPORTED:
                featureString = "ADV_TX_POWER_SUPPORTED";
                features.put("Supoorted Feature", featureString);
                break;
            default:
                break;
        }


        List<String> strings = new LinkedList<>();
        for (FrameType f : supportedSlots) {
            switch (f) {
                case FrameTLM:
                    strings.add("TLM");
                    break;

                case FrameURL:
                    strings.add("URL");
                    break;
                case FrameUID:
                    strings.add("UID");
                    break;
                case FrameiBeacon:
                    strings.add("iBeacon");
                    break;
                case FrameAccSensor:
                    strings.add("ACC");
                    break;
                case FrameHTSensor:
                    strings.add("HT");
                    break;
                case FrameTVOCSensor:
                    strings.add("TVOC");
                    break;
                case FrameLightSensor:
                    strings.add("LIGHT");
                    break;
                case FrameTempSensor:
                    strings.add("Temp");
                    break;
                case FrameForceSensor:
                    strings.add("FORCE");
                    break;
                case FramePIRSensor:
                    strings.add("PIR");
                    break;
                case FrameDeviceInfo:
                    strings.add("DeviceInfo");
                    break;
                case FrameLineBeacon:
                    strings.add("LineBeacon");
                    break;
                case FrameSixAxis:
                    strings.add("SixAxis");
                    break;
                case FrameMAG:
                    strings.add("Mag");
                    break;
                case FrameAP:
                    strings.add("AP");
                    break;
                case FrameVibration:
                    strings.add("Vibra");
                    break;
                case FramePhotoresistance:
                    strings.add("PS Sensor");
                    break;
                default:
                    break;
            }
        }
        // List.toString gives "[UID, TLM]"; trimming the first and last characters leaves "UID,
        // TLM", and an empty list gives an empty string.
        String s = strings.toString();
        features.put("Supported Slot Type", s.substring(1, s.length() - 1));
        // Same bracket trimming as above, e.g. [-20, 0, 4] becomes "-20, 0, 4".
        String powers = Arrays.toString(supportedTxpowers);
        features.put("Supported Tx Power", powers.substring(1, powers.length() - 1));

        return features;
    }


    public FeatureSupported getFeatureSupported() {
        return featureSupported;
    }

    /**
     * Returns the slot count read from byte 1 of the feature data.
     */
    public int getSlotAtitude() {
        return maxSlot;
    }

    /**
     * Returns the internal list itself, so changes a caller makes also show up in getData.
     */
    public List<FrameType> getSupportedSlots() {
        return supportedSlots;
    }

    /**
     * Returns the internal sorted array, not a copy.
     */
    public byte[] getSupportedTxpowers() {
        return supportedTxpowers;
    }

    public Version getVersion() {
        return version;
    }
}
