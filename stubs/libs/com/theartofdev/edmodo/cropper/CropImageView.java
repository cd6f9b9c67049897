// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper, not served by any registry).
// Here it shows the image in an ImageView child, without a movable crop window, and crops for real: the centre
// of the image at the requested aspect, scaled to the requested size. Unlike the library, setImageUriAsync
// decodes the image at once, on the calling thread; an image that cannot be read leaves the view empty.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap bitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUriAsync(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("CropImageView", "Failed to load image " + uri, e);
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
    }

    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * reqHeight > (long) height * reqWidth)
            cropWidth = Math.max(1, (int) ((long) height * reqWidth / reqHeight));
        else
            cropHeight = Math.max(1, (int) ((long) width * reqHeight / reqWidth));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        // The result is always exactly reqWidth by reqHeight, even when that means upscaling. The
        // library's default RESIZE_INSIDE keeps the crop's aspect and only shrinks.
        return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
    }
}
