/*
 * Turns a string into a bitmap by asking ZXing for a bit matrix and copying that matrix pixel by
 * pixel.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeUtils {
    /**
     * Requested width and height in pixels; ZXing scales the code to fill them and adds its
     * default quiet-zone margin.
     */
    private static final int SIZE = 512;

    /**
     * A black-on-white QR code of the text, SIZE pixels square; null when ZXing cannot encode it.
     */
    public static Bitmap generateQRCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) goes to y*width+x, so in a matrix 512 wide,
                    // (3, 2) is entry 1027.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
