/*
 * Models an Eddystone URL frame that holds a transmit power and a URL string decoded by
 * URLEncodeDecoder, read either from the advertisement string or from connection row 3.
 * checkWriteData checks that the URL can be encoded for writing. isaSameFrame pairs frames by URL
 * after stripping spaces.
 */
package com.melrelix.beaconplus.sdk.frames;

import com.melrelix.beaconplus.sdk.Utils.Tools;
import com.melrelix.beaconplus.sdk.Utils.URLEncodeDecoder;
import com.melrelix.beaconplus.sdk.enums.FrameType;

import java.util.Arrays;
import java.util.HashMap;

/**
 * <p>类概述: Eddystone Url帧类型</p>
 */
public class UrlFrame extends MinewFrame{
    private int txPower;
    private String urlString;

    /**
     * <p>方法概述: 检查需要写入到固件中的数据是否有效</p>
     *
     * @return 数据是否有效
     */
    @Override
    public boolean checkWriteData() {
        if (urlString == null || "".equals(urlString)) {
            return false;
        }
        String scheme = URLEncodeDecoder.encodeUriScheme(urlString);
        byte[] bytes = URLEncodeDecoder.encodeUri(urlString);
        if (bytes == null) return false;
        boolean hasScheme = false;
        if (scheme != null) hasScheme = true;
        // The URL is accepted only when URLEncodeDecoder finds a scheme and the encoded form is 2
        // to 18 bytes long, so a 1-byte or 19-byte encoding is rejected.
        if (hasScheme && bytes.length < 19 && bytes.length > 1) return true;
        return false;
    }

    @Override
    public HashMap<String, String> getMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Url",urlString);
        return map;
    }

    /**
    * <p>方法概述: get当前的txpower(发射功率)</p>
    *
    * @return int
    */
    public int getTxPower() {
        return txPower;
    }

    /**
    * <p>方法概述: 获取当前的Url</p>
    *
    * @return java.lang.String
    */
    public String getUrlString() {
        return urlString.trim().replaceAll(" ","");
    }

    /**
     * <p>方法概述: 与另一个同类型的帧进行配对有效性比较(在比较Url后返回比较结果)</p>
     *
     * @param frame 另一个帧
     * @return boolean
     */
    @Override
    public boolean isaSameFrame(MinewFrame frame) {
        if (frame.getFrameType() == getFrameType()) {
            UrlFrame urlFrame = (UrlFrame) frame;
            // Both sides have their spaces removed before the comparison, which matches what
            // getUrlString returns.
            return urlString.trim().replaceAll(" ","").equals(urlFrame.getUrlString().trim().replace(" ",""));
        }
        return false;
    }

    /**
    * <p>方法概述: 设置当前的txpower(发射功率)</p>
    */
    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    /**
    * <p>方法概述: 设置当前的Url</p>
    */
    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    @Override
    public void updateConnectionValue(byte[][] values) {
        setFrameType(FrameType.FrameURL);
        radiotxPower = values[0][0]; ///< 获得开机广播，射频指令的发射功率
        advtxPower = values[1][0];///< 获得开机广播，Beacon的TxPower(发射功率)
        advInterval = Tools.toInt(values[2]);///< 获得Beacon的Advertisement Interval
        byte[] urlData = values[3];
        byte[] preUrlData = Arrays.copyOfRange(urlData, 2, urlData.length);
        urlString = URLEncodeDecoder.decodeUrlFromUrlBytes(Arrays.copyOfRange(preUrlData, 0, preUrlData.length));
        // Decoding stops before the first 0xFF byte, which is -1 as a signed byte. For the bytes
        // [A, B, C, 0xFF, 0xFF] only A–C are decoded, and when there is no 0xFF the whole tail
        // after the first two bytes is used.
        int index = -1;
        for (int i = 0; i < preUrlData.length; i++) {
            if (preUrlData[i] == -1) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            urlString = URLEncodeDecoder.decodeUrlFromUrlBytes(Arrays.copyOfRange(preUrlData, 0, preUrlData.length));
        } else {
            urlString = URLEncodeDecoder.decodeUrlFromUrlBytes(Arrays.copyOfRange(preUrlData, 0, index));
        }
    }

    @Override
    public void updateValueWithData(String AdvData) {
        super.updateValueWithData(AdvData);
        setFrameType(FrameType.FrameURL);
        byte[] urlData = Tools.hexStringToByte(AdvData);
        // Byte 3 is the signed transmit power, and every byte from index 4 to the end is decoded
        // as the URL, with no 0xFF cut-off.
        txPower = urlData[3];
        urlString = URLEncodeDecoder.decodeUrlFromUrlBytes(Arrays.copyOfRange(urlData, 4, urlData.length));
    }
}
