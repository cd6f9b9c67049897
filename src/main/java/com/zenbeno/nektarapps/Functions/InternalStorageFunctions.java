package com.zenbeno.nektarapps.Functions;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.MenuController.MenuActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InternalStorageFunctions {
    /*Description
     * This is a class used to perform internal storage functions
     * */

    private static final String TAG = InternalStorageFunctions.class.getName();


    /**
     * Overwrites any file of the same name. Returns the directory path, not the file path, even
     * when writing fails.
     */
    public static String saveImageToInternalStorage(Bitmap bitmap, String fileName){
        /*Comment
        * save the image bitmap to internal storage for persistent storage in apps directory
        * */
        //call context wrapper to receive input stream
        ContextWrapper cw = new ContextWrapper(MenuActivity.getContextOfApplication());
        File imageDir = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File imagePath = new File(imageDir, fileName);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            Log.v(TAG, "User image saved successfully");
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while saving Bitmap to storage with filename \""+fileName+"\". The exception is follows "+e, e);
        }
        return imageDir.getAbsolutePath();
    }


    public static String saveImageToInternalStorage(byte[] byteArray, String fileName){
        /*Comment
         * save the image byte Byte array to internal storage for persistent storage in apps directory
         * */
        //call context wrapper to receive input stream
        ContextWrapper cw = new ContextWrapper(MenuActivity.getContextOfApplication());
        File imageDir = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File imagePath = new File(imageDir, fileName);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(imagePath);
            fos.write(byteArray);
            fos.close();
            Log.v(TAG, "User image saved successfully");
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while saving byteArray to storage with filename \""+fileName+"\". The exception is follows "+e, e);
        }
        return imageDir.getAbsolutePath();
    }



    /**
     * The input stream is closed after decoding. A missing or undecodable file gives null.
     */
    public static Bitmap loadImageFromStorage(String filename){
        /*Comment
        * retrieves an image stored in storage and returns it as a Bitmap
        * @param - filename to be loaded
        * */
        try {
            ContextWrapper cw = new ContextWrapper(MenuActivity.getContextOfApplication());
            File imageDir = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File imagePath = new File(imageDir, filename);
            FileInputStream fis = new FileInputStream(imagePath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                return bitmap;
            } finally {
                fis.close();
            }
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while getting bitmap from storage for filename \""+filename+"\". The exception is follows "+e, e);
            return null;
        }
    }



    /**
     * Only builds the path, so the file may not exist. Nothing here throws for a missing file.
     */
    public static File loadImageFileFromStorage(String filename){
        /*Comment
         * retrieves an image file stored in storage and returns it as a File object
         * @param - filename to be loaded
         * */
        try {
            ContextWrapper cw = new ContextWrapper(MenuActivity.getContextOfApplication());
            File imageDir = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File imagePath = new File(imageDir, filename);
            return
                    imagePath;
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while getting file from storage for filename \""+filename+"\". The exception is follows "+e, e);
            return null;
        }
    }


    public static Drawable loadDrawableImageFromStorage(String filename){
        /*Comment
         * retrieves an image stored in storage and returns it as a Drawable
         * @param - filename to be loaded
         * */
        try {
            ContextWrapper cw = new ContextWrapper(MenuActivity.getContextOfApplication());
            File imageDir = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File imagePath = new File(imageDir, filename);
            FileInputStream fis = new FileInputStream(imagePath);
            try {
                Drawable drawable = Drawable.createFromStream(fis, filename);
                return drawable;
            } finally {
                fis.close();
            }
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while getting drawable from storage for filename \""+filename+"\". The exception is follows "+e, e);
            return null;
        }
    }


    /**
     * The output file is created before the request, so a non-200 response or a failure leaves an
     * empty or partial file behind. On a non-200 response, fos stays open.
     */
    public static void downloadFile(String url, String targetFilename){
        //download file from ur and save
        try {
            String baseDir = Environment.getExternalStorageDirectory().toString();
            String folderName = "fileDir";
            File directory = new File(baseDir, folderName);
            directory.mkdir();
            File outputFile = new File(directory, targetFilename);
            outputFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(outputFile);
            //open connection and send GET request
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                Log.d(TAG, "http response code for url "+url+" is as follows "+httpURLConnection.getResponseCode());
                httpURLConnection.disconnect();
                return;
            }
            InputStream is = httpURLConnection.getInputStream();
            try {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                is.close();
                httpURLConnection.disconnect();
            }

            //close the streams
            fos.close();

        }catch (Exception e){
            Log.e(TAG, "An error occurred in InternalStorageFunctions.downloadFile. The error is as follows: "+e, e);
        }
    }

    /**
     * Returns the DownloadManager id, or -1 on any failure. The file is created first so the
     * destination exists. Only the cache option keeps the notification visible without a
     * completion notice and skips media scanning.
     */
    public static long downloadFileWithManager(Context context, DownloadManager manager, String parentFolderName, String url, String filename, boolean useCacheDir){
        //download file from url using the download manager.
        try {
            String baseDir = useCacheDir ? context.getExternalCacheDir().toString() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
            File directory = new File(baseDir, parentFolderName);
            directory.mkdir();
            File outputFile = new File(directory, filename);

            outputFile.createNewFile();
            //use download manager to download file
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setDestinationUri(Uri.fromFile(outputFile))
                    .setTitle(filename);

            if (useCacheDir){
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }else {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
            }

            return
                    manager.enqueue(request);
        }catch (Exception e){
            Log.e(TAG, "An error occurred in InternalStorageFunctions.downloadFileWithManager. The error is as follows: "+e, e);
            return -1;
        }
    }
}
