/*
 * Static helpers for parsing and checking strings, URL encoding, storage paths, image bytes,
 * display unit conversion and left-to-right marks, plus one instance-based path for photos.
 * Calling rotateAndScaleBitmap starts a RotateAndScaleAsyncTask on the thread pool. The task reads
 * the EXIF orientation, rotates the image, scales its longest side to a size chosen from the
 * "Photos_PhotoUploadQuality" preference, and compresses it with getBitmapAsByteArray, which reads
 * the same preference. The JPEG bytes then go to the OnDoneActionListener set on that
 * HelperFunctions instance. The listener is read only when the task finishes, so it must be set
 * before then.
 */
package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class HelperFunctions {
    /*Description
     * This is a helper class with functions that makes life easy
     * */

    private static final String TAG = HelperFunctions.class.getName();

    /**
     * Double.parseDouble also accepts forms such as "1e3", "NaN" or " 12 " with surrounding
     * spaces, so these return true. Each failed parse is logged as an error before returning
     * false.
     */
    public static boolean isNumeric(String number) {
        if (number == null || number.isEmpty()) {
            return false;
        } else {
            try {
                Double.parseDouble(number);
            } catch (NumberFormatException nfe) {
                Log.e(TAG, "An exception occurred while parsing the value '" + number + "'. The exception is as follows: " + nfe, nfe);
                return false;
            }
            return true;
        }
    }


    /**
     * The object's string form is trimmed and compared, so " TRUE ", Boolean.TRUE and Integer 1
     * give true, while "yes", "0", "2" and null give false.
     */
    public static boolean getBooleanValue(Object object){
        //returns a boolean value based on supplied string value
        if (object != null) {
            String stringValue = String.valueOf(object).trim();
            if (stringValue.equalsIgnoreCase("true") || stringValue.equals("1")) {
                return true;
            }
        }
        return false;
    }


    public static boolean isValidUrl(String url){
        //check if a string is a valid url format.
        if (url != null && !url.isEmpty()){
            return
                    URLUtil.isValidUrl(url);
        }
        return false;
    }


    /**
     * A value counts only if it parses as a long and has exactly 11 characters. For example,
     * "46025904270" gives true; "4602590427" has 10 characters and gives false; "A6025904270"
     * fails the parse, is logged, and gives false.
     */
    public static boolean isPossibleAssetNumber(String queryValue){
        /*Description
        * This is used to detect if query String appears to be an asset Number
        * */
        if (queryValue != null && !queryValue.isEmpty()){
            try {
                Long.parseLong(queryValue);
            }catch (NumberFormatException nfe){
                Log.e(TAG, String.format("An exception occurred while parsing the value '%s'. Hence the query is not an asset number. The exception is as follows: %s", queryValue, nfe));
                return false;
            }

            //check if query lenght is suitable for asset number length i.e 46025904270
            if (queryValue.length() == 11){
                return true;
            }
        }
        return false;
    }


    /**
     * Quality is 100 when applyCompression is false. Otherwise it comes from the preference: 50
     * for low, 70 for medium, 90 for high and very high, and 70 for any unrecognised value. The
     * starting 90 is always overwritten.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap, boolean applyCompression) {
        int compressQuality = 90;
        String prefUploadQuality = NektarApplication.getStringFromSharedPrefs("Photos_PhotoUploadQuality", NektarApplication.getResourceString(R.string.quality_med_text));

        if (applyCompression) {
            if (prefUploadQuality.equals(NektarApplication.getResourceString(R.string.quality_low_text))) {
                compressQuality = 50;
            } else if (prefUploadQuality.equals(NektarApplication.getResourceString(R.string.quality_med_text))) {
                compressQuality = 70;
            } else if (prefUploadQuality.equals(NektarApplication.getResourceString(R.string.quality_high_text))) {
                compressQuality = 90;
            } else if (prefUploadQuality.equals(NektarApplication.getResourceString(R.string.quality_very_high_text))) {
                compressQuality = 90;
            } else {
                compressQuality = 70;
            }
        } else {
            compressQuality = 100;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
        // The input bitmap is recycled after compressing, so callers must not draw or reuse it
        // after this call.
        bitmap.recycle();
        byte[] byte_arr = stream.toByteArray();
        return byte_arr;
    }


    /**
     * The file is opened with uri.getPath(), so only URIs that carry a real file path work. If the
     * read fails, whatever bytes were copied before the failure are returned, which may be an
     * empty array.
     */
    public static byte[] getUriAsByteArray(Uri uri){
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        try{
            FileInputStream inputStream   = new FileInputStream(new File(uri.getPath()));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while converting Uri image to byte array. The exception is as follows: "+e, e);
        }
        return byteBuffer.toByteArray();
    }



    /**
     * URLEncoder form-encodes a space as "+", which is then changed to "%20"; for example "a b+c"
     * becomes "a%20b%2Bc", because a literal plus was already escaped to %2B. If encoding fails,
     * the input is returned unchanged.
     */
    public static String UTF8Encode(String value){
        //encode a string to UTF8
        String encodedString = value;
        try {
            encodedString = URLEncoder.encode(value, "UTF-8");
            //change + to %20 as it was not decoded by the server like that
            encodedString = encodedString.replace("+", "%20");
        }catch (Exception e){
            Log.e(TAG, "An error occurred while encoding a string to UTF-8. The error is as follows: "+e, e);
        }
        return encodedString;
    }



    /**
     * URLDecoder turns "+" into a space and %xx escapes into characters; only a literal "%20" left
     * after decoding, as from "%2520", becomes "+". A malformed escape such as "%zz" throws, is
     * logged, and the original value is returned.
     */
    public static String UTF8Decode(String value){
        //decode a string form UTF, then turn any remaining %20 into +
        String decodedString = value;
        try {
            decodedString = URLDecoder.decode(value, "UTF-8").replace("%20", "+");
        }catch (Exception e){
            Log.e(TAG, "An error occurred while decoding a string form UTF-8. The error is as follows: "+e, e);
        }
        return decodedString;
    }



    /**
     * Points to a folder named after the app inside the app-specific external Pictures directory.
     * mkdir creates only that last level, and the folder is passed to ImagePreviewView.scanFile on
     * every call.
     */
    public static File getSaveFileLocation(Context ctx) {
        File mediaStorageDir = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ctx.getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            Log.v(TAG, "Path does not exist. Create directory " + mediaStorageDir);
            mediaStorageDir.mkdir();
        }
        ImagePreviewView.scanFile(ctx, Uri.fromFile(mediaStorageDir));
        return mediaStorageDir;
    }



    /**
     * Same folder and scan as getSaveFileLocation, returned as an absolute path string.
     */
    public static String getSavePathLocation(Context ctx) {
        File mediaStorageDir = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ctx.getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            Log.v(TAG, "Path does not exist. Create directory " + mediaStorageDir);
            mediaStorageDir.mkdir();
        }
        ImagePreviewView.scanFile(ctx, Uri.fromFile(mediaStorageDir));
        return mediaStorageDir.getAbsolutePath();
    }


    /**
     * The leading dot makes the temp folder hidden. The returned path is always "image.jpg" inside
     * it, so each use writes over the previous image; the file itself is not created here.
     */
    public static File getTempFileLocation(Context ctx) {
        File tempDir = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "."+ctx.getString(R.string.app_name)+"_temp");

        // Create the temporary storage directory if it does not exist
        if (!tempDir.exists()) {
            Log.v(TAG, "Path does not exist. Create directory " + tempDir);
            tempDir.mkdir();
        }


        //create file object in temp directory and return it
        File image = new File(tempDir, String.format("%s.%s", "image", "jpg"));
        ImagePreviewView.scanFile(ctx, Uri.fromFile(image));
        return image;
    }

    /**
     * Ignores ctx and returns the system download cache directory.
     */
    public static File getCacheFileLocation(Context ctx){
        return
                Environment.getDownloadCacheDirectory();
    }


    /**
     * createTempFile with a null suffix uses ".tmp", giving a name such as "image.jpg1234.tmp",
     * and creates the empty file in the app cache directory. On IOException it falls back to the
     * fixed temp-folder path, which may not exist yet.
     */
    public static File createTempCacheFile(Context ctx){
        //return a cache directory where a image can be stored
        File imageFile = null;
        try {
            imageFile = File.createTempFile("image.jpg", null, ctx.getCacheDir());
        }catch (IOException e){
            //return the directory previously set
            imageFile = getTempFileLocation(ctx);
        }
        return imageFile;
    }


    /**
     * type tells the receiver what result holds. RotateAndScaleAsyncTask passes TYPE_BITMAP
     * together with JPEG bytes, not a Bitmap object.
     */
    public interface OnDoneActionListener{
        public void onDone(Object result, int type);
    }

    public static int TYPE_BITMAP = 1;

    /**
     * Read by RotateAndScaleAsyncTask.onPostExecute through its reference to this instance.
     */
    protected OnDoneActionListener mOnDoneListener;

    public void setOnDoneActionListener(OnDoneActionListener onDone){
        this.mOnDoneListener = onDone;
    }


    /**
     * Decodes the whole file into memory and passes its path so the EXIF orientation can be read.
     * If the file cannot be opened, a toast is shown and the listener is not called. If it cannot
     * be decoded, the null bitmap fails inside the task, and the listener receives null.
     */
    public void rotateAndScaleBitmap(File file){
        try {

            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            rotateAndScaleBitmap(bitmap,file.getPath());
        }catch (Exception e){
            Log.e(TAG, "An error occurred in HelperFunctions.rotateAndScaleBitmap. The error is as follows: "+e, e);
            //notify user of error
            Toast.makeText(NektarApplication.getAppContext(), NektarApplication.getResourceString(R.string.error_image_object_msg), Toast.LENGTH_SHORT).show();
        }
    }


    public void rotateAndScaleBitmap(Bitmap image, String path){
        //rotates the image based on its EXIF orientation and scales it to the upload quality size
        RotateAndScaleAsyncTask rotateAndScaleAsyncTask = new RotateAndScaleAsyncTask(image, path, this);
        // Runs on THREAD_POOL_EXECUTOR, so several images can be processed in parallel instead of
        // queuing on the default serial executor.
        rotateAndScaleAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Holds the source bitmap, its file path for EXIF, and the HelperFunctions instance whose
     * listener receives the result.
     */
    public static class RotateAndScaleAsyncTask extends AsyncTask<Void, Void, byte[]>{
        //param 1 => image
        //param 2 => path
        //param 3 => HelperFunction Instance to check for listener

        Bitmap image;
        String path;
        HelperFunctions helperFunctionInstance;

        public RotateAndScaleAsyncTask(Bitmap image, String path, HelperFunctions helperFunctionsInstance){
            this.image = image;
            this.path = path;
            this.helperFunctionInstance = helperFunctionsInstance;
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            try {
                Matrix matrix = new Matrix();
                // With no path, orientation is 0, which matches no case below. A missing tag reads
                // as ORIENTATION_NORMAL. Only the 90, 180 and 270 values cause rotation; every
                // other value leaves the image as it is.
                int orientation = (this.path != null) ? new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : 0;
                int rotate = 0;
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }


                if (rotate > 0)
                    matrix.postRotate(rotate);

                Bitmap rotatedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

                //size of image based on quality
                int imageMaxSize = 1414;
                String prefUploadQuality = NektarApplication.getStringFromSharedPrefs("Photos_PhotoUploadQuality", NektarApplication.getResourceString(R.string.quality_med_text));
                if (prefUploadQuality.equals(NektarApplication.getResourceString(R.string.quality_low_text))) {
                    imageMaxSize = 1000;
                } else if (prefUploadQuality.equals(NektarApplication.getResourceString(R.string.quality_med_text))) {
                    imageMaxSize = 1414;
                } else if (prefUploadQuality.equals(NektarApplication.getResourceString(R.string.quality_high_text))) {
                    imageMaxSize = 1732;
                } else if (prefUploadQuality.equals(NektarApplication.getResourceString(R.string.quality_very_high_text))) {
                    imageMaxSize = 2000;
                }

                int originalWidth = rotatedBitmap.getWidth();
                int originalHeight = rotatedBitmap.getHeight();

                int newWidth = imageMaxSize;
                int newHeight = imageMaxSize;


                // The longer side becomes imageMaxSize and the other keeps the ratio, using
                // integer division. For example, 4000x3000 at medium gives 1414 by 3000*1414/4000
                // = 1060. A square image gets imageMaxSize on both sides, and smaller images are
                // scaled up the same way.
                if (originalWidth > originalHeight) {
                    //image is landscape
                    newHeight = (originalHeight * imageMaxSize) / originalWidth;
                } else if (originalHeight > originalWidth) {
                    //image is portrait
                    newWidth = (originalWidth * imageMaxSize) / originalHeight;
                }


                Bitmap compressedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, newWidth, newHeight, true);

                // getBitmapAsByteArray recycles compressedBitmap, so in the normal path the
                // isRecycled check below finds it already recycled.
                byte[] imageByteArray = getBitmapAsByteArray(compressedBitmap, true);

                if (!compressedBitmap.isRecycled()){
                    compressedBitmap.recycle();
                }

                return imageByteArray;

            }catch (Exception e){
                Log.e(TAG, "An exception occurred in HelperFunctions.RotateAndScaleAsyncTask. The error is as follows: "+e, e);
                return null;
            }catch (Error e){
                Log.e(TAG, "An error occurred in HelperFunctions.RotateAndScaleAsyncTask. The error is as follows: "+e, e);
                return null;
            }
        }

        /**
         * Runs on the main thread. For a null result a toast is shown, and the listener is still
         * called with null, so listeners must handle a null result.
         */
        @Override
        protected void onPostExecute(byte[] bytes) {
            if (bytes == null){
                Toast.makeText(NektarApplication.getAppContext(), NektarApplication.getResourceString(R.string.error_processing_image_msg), Toast.LENGTH_SHORT).show();
            }

            if (this.helperFunctionInstance.mOnDoneListener != null){
                this.helperFunctionInstance.mOnDoneListener.onDone(bytes, TYPE_BITMAP);
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For example,
     * 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    public static int dpToPixels(int dp) {
        Resources r = MenuActivity.getContextOfApplication().getResources();
        int px = (int) (dp * r.getDisplayMetrics().density + 0.5);

        return px;
    }


    public static float dpToPixels(float dp) {
        Resources r = MenuActivity.getContextOfApplication().getResources();
        float px = (float) (dp * r.getDisplayMetrics().density + 0.5);

        return px;
    }



    /**
     * Uses the system Resources rather than an app context, so no context is needed.
     */
    public static int getScreenWidth(){
        return
                Resources.getSystem().getDisplayMetrics().widthPixels;
    }



    /**
     * For example, 1080 px at density 2.625 is about 411.4 dp; dividing by 180 gives 2.29, and
     * adding 0.5 gives 2 columns. A result of 0, as with a 1000 dp column on that screen, is
     * raised to 1.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) { // For example columnWidthdp=180
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
        if (noOfColumns <= 0){
            noOfColumns = 1;
        }
        return noOfColumns;
    }


    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor; at 480 dpi it is 3, so 300 px becomes 100 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }



    /**
     * Uses the SP unit, so the user's font scale affects the result as well as screen density.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }


    public static File convertByteArrayToFile(byte[] byteArray){
        //write byte array to a temporary file.
        File tempFile = null;
        try {
            // A null directory puts the file in the JVM default temp directory, and the name
            // always ends in ".png" whatever the bytes hold. If createTempFile fails, null is
            // returned; if only the write fails, the created file is returned anyway.
            tempFile = File.createTempFile("tempfile", ".png",null);
            FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(byteArray);
            fos.close();
        }catch (IOException e){
            Log.e(TAG, "An IO exception occurred while writing image byte array to file. The error is as follows: "+e, e);
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while writing image byte array to file. The error is as follows: "+e, e);
        }
        return tempFile;
    }


    /**
     * Adds a left-to-right mark (U+200E) at both ends; null gives an empty string.
     */
    public static String encodeltr(String text){
        //encodes string to ltr format.
        if (text != null){
            return "\u200e"+text+"\u200e";
        }
        return "";
    }



    /**
     * Removes every U+200E anywhere in the text, so it also strips marks that were in the string
     * before encodeltr added its own.
     */
    public static String decodeltr(String text){
        //removes ltr marks from the string.
        if (text != null){
            return text.replace("\u200e", "");
        }
        return "";
    }
}
